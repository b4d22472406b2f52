/*
 * Maps a payment-order record to and from JSON through Gson, with seven private fields that each
 * have a getter and setter assigning directly.
 */
package com.ixveria.smkf_tech.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PayOrderInfoBean implements Serializable{
    /**
     * MembId : 1	用户编号
     * PayStatus : 4	支付状态(1：已支付；4：未支付)
     * OrderId : 88	订单编号
     * OrderNo : xxxxxx	订单流水
     * PayerId : 2	支付者编号
     * PayAmt : 1000 支付金额
     * Status : 4	订单状态(1：已支付；4：未支付)
     */

    @SerializedName("MembId")
    private int MembId;
    @SerializedName("PayStatus")
    private int PayStatus;
    @SerializedName("OrderId")
    private int OrderId;
    @SerializedName("OrderNo")
    private String OrderNo;
    @SerializedName("PayerId")
    private int PayerId;
    /**
     * PayAmt is the only double, so it accepts fractional amounts such as 1000.5. The int fields
     * need whole numbers. A key missing from the JSON leaves its field at 0 or null.
     */
    @SerializedName("PayAmt")
    private double PayAmt;
    @SerializedName("Status")
    private int Status;

    public int getMembId() {
        return MembId;
    }

    public void setMembId(int MembId) {
        this.MembId = MembId;
    }

    public int getPayStatus() {
        return PayStatus;
    }

    public void setPayStatus(int PayStatus) {
        this.PayStatus = PayStatus;
    }

    public int getOrderId() {
        return OrderId;
    }

    public void setOrderId(int OrderId) {
        this.OrderId = OrderId;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String OrderNo) {
        this.OrderNo = OrderNo;
    }

    public int getPayerId() {
        return PayerId;
    }

    public void setPayerId(int PayerId) {
        this.PayerId = PayerId;
    }

    public double getPayAmt() {
        return PayAmt;
    }

    public void setPayAmt(double PayAmt) {
        this.PayAmt = PayAmt;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }
}
