/*
 * Holds the parsed check_h5 reply. isStauts and gettype return status and type. money is a String,
 * while amount, type and equal_date are ints.
 */
package fusion.lm.communal.bean;

/** check_h5 应答: {"status":true,"money":100,"equal_date":1,"amount":100,"orderId":"..","type":12} */
public class OrderStatus extends IResponse {
    private boolean status;
    private int amount;
    private int type;
    private int equal_date;
    private String money;

    public boolean isStauts() {
        return status;
    }

    public int getAmount() {
        return amount;
    }

    public int gettype() {
        return type;
    }

    public int getEqual_date() {
        return equal_date;
    }

    public String getMoney() {
        return money;
    }
}
