/*
 * Holds one time slot tied to an order: the order id, a long timestamp, a status and a selection
 * value, each behind a plain getter and setter.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

/**
 * 服务时间
 */

public class ServiceTime implements Serializable{

    private int OrderId;
    private long PointTimeStamp;
    /**
     * Status and isselect are set to 0 explicitly, the same as Java's default, so a new slot reads
     * 0 for both until set.
     */
    private int Status=0;
    private int isselect=0;

    public int getOrderId() {
        return OrderId;
    }

    public void setOrderId(int orderId) {
        OrderId = orderId;
    }

    public long getPointTimeStamp() {
        return PointTimeStamp;
    }

    public void setPointTimeStamp(long pointTimeStamp) {
        PointTimeStamp = pointTimeStamp;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public int getIsselect() {
        return isselect;
    }

    public void setIsselect(int isselect) {
        this.isselect = isselect;
    }
}
