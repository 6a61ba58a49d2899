/*
 * Reports whether channel initialisation succeeded or failed, each with a message.
 */
package fusion.lm.communal.primary.listenercallbacks;

public interface initListener {
    void initSuc(String msg);

    void initFailed(String msg);
}
