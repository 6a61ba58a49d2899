/*
 * pay() treats an order with an empty order_id as failed. Both fields have getters only.
 */
package fusion.lm.communal.bean;

/** 渠道支付前由融合服务端创建的订单 */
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
