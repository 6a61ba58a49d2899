package fusion.lm.means.module;

/** Who a channel is: sent with every fusion server request. */
public interface CommonInterface {
    int getChannelId();

    String getChannelName();

    String getChannelVersion();
}
