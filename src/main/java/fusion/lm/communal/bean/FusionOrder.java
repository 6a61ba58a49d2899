package fusion.lm.communal.bean;

/** The order the fusion server creates before a channel pays. */
public class FusionOrder extends IResponse {
    private String order_id;
    private String order_sign;

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_sign() {
        return order_sign;
    }
}
