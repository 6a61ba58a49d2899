/*
 * Order data that the game fills through setters before passing it to pay; only goodsId and
 * orderPrice can be read back, and toString renders the whole object as Gson JSON. The fields are
 * independent: goodsCount 2 at goodsPrice 600 does not make orderPrice 1200, because nothing here
 * computes or checks totals.
 */
package com.netease.yofun.external.data;

import com.google.gson.Gson;

/**
 * 支付订单信息, 金额单位为分
 */
public class PayInfo {
    private String gameOrderId;
    private String goodsId;
    private String goodsName;
    private int goodsCount;
    private int goodsPrice;
    private int orderPrice;
    private int actualPrice;
    private String currency;
    private String notifyUrl;
    private String reserved;

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public void setGoodsPrice(int goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public void setOrderPrice(int orderPrice) {
        this.orderPrice = orderPrice;
    }

    public int getOrderPrice() {
        return orderPrice;
    }

    public void setActualPrice(int actualPrice) {
        this.actualPrice = actualPrice;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }

    @Override
    public String toString() {
        // Gson reads the private fields directly and by default leaves out null ones, so unset
        // strings are missing from the output while unset ints appear as 0.
        return new Gson().toJson(this);
    }
}
