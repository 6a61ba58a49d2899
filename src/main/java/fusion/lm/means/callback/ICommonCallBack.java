package fusion.lm.means.callback;

/** Handed to a channel's welcome-activity proxy. */
public interface ICommonCallBack {
}
