/*
 * Carries one purchase from the game to the channel: what is bought, for which role and server,
 * the amounts in fen, and the callback URL and extension text passed through. The game fills it
 * with setters and hands it to the payment call. The order the server creates is attached later
 * through setFusionOrder, before the channel's payment runs. No setter checks its value, so zero,
 * negative or null amounts and names are kept as given.
 */
package fusion.lm.means.proxy;

import fusion.lm.communal.bean.FusionOrder;

/** 游戏发起的支付，金额单位为分 */
public class FusionPayParams {
    /**
     * per_price and totalPrice are in fen: a totalPrice of 600 is 6.0 yuan, which is how the
     * cashier page prints it in GameSdkTest.
     */
    private int buyNum, per_price, ratio, remainCoinNum, roleLevel, totalPrice;
    private long time;
    private String callBackUrl, extension, orderId, partyName, productDesc, productId, productName, roleId, roleName,
            serverId, serverName, vip;
    private FusionOrder fusionOrder;

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public int getPer_price() {
        return per_price;
    }

    public void setPer_price(int per_price) {
        this.per_price = per_price;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setRemainCoinNum(int remainCoinNum) {
        this.remainCoinNum = remainCoinNum;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    /**
     * This is the amount for the whole purchase in fen, not per_price times buyNum. Nothing here
     * computes or checks that product.
     */
    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /** 游戏（CP）的订单号 */
    public String getOrderId() {
        return orderId;
    }

    /**
     * Kept as given. GameSdkTest.order makes it unique per call with a System.nanoTime() suffix.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    /** 融合服务端为本次支付创建的订单，渠道支付前设置 */
    public FusionOrder getFusionOrder() {
        return fusionOrder;
    }

    public void setFusionOrder(FusionOrder fusionOrder) {
        this.fusionOrder = fusionOrder;
    }
}
