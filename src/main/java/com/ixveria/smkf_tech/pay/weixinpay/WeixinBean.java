package com.ixveria.smkf_tech.pay.weixinpay;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付参数 (Response of GetWxParameter): the fields of the WeChat pay request, as the server
 * prepared them. OrderNo and Money are then set by the paying page from its own order.
 */
public class WeixinBean {

    @SerializedName("AppId")
    private String AppId;
    @SerializedName("PartnerId")
    private String PartnerId;//商户号
    @SerializedName("PrepayId")
    private String PrepayId;//预支付交易会话ID
    @SerializedName("NonceStr")
    private String NonceStr;
    @SerializedName("TimeStamp")
    private String TimeStamp;
    @SerializedName("Package")
    private String Package;
    @SerializedName("Sign")
    private String Sign;
    @SerializedName("OrderNo")
    private String OrderNo;
    @SerializedName("Money")
    private double Money;

    public String getAppId() {
        return AppId;
    }

    public String getPartnerId() {
        return PartnerId;
    }

    public String getPrepayId() {
        return PrepayId;
    }

    public String getNonceStr() {
        return NonceStr;
    }

    public String getTimeStamp() {
        return TimeStamp;
    }

    public String getPackage() {
        return Package;
    }

    public String getSign() {
        return Sign;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public void setMoney(double money) {
        Money = money;
    }
}
