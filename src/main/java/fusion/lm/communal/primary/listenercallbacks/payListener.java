/*
 * Reports the outcome of a payment, success or failure, each with a message.
 */
package fusion.lm.communal.primary.listenercallbacks;

public interface payListener {
    void onPaySuc(String msg);

    void onPayFail(String msg);
}
