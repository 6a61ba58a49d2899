/*
 * Channel identity: a numeric id, a name and a version string.
 */
package fusion.lm.means.module;

/** 渠道信息，随每个融合服务端请求发送 */
public interface CommonInterface {
    int getChannelId();

    String getChannelName();

    String getChannelVersion();
}
