package fusion.lm.means.callback;

/** 交给渠道闪屏页代理的回调 */
public interface ICommonCallBack {
}
