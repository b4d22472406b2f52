/*
 * Holds one order as a mutable data object: its id, number and category, the assigned technician,
 * the booked service with price, quantity and appointment time, the contact and address, an
 * optional package, and coupon details. Each private field has a getter and setter that read or
 * assign it directly. Status is the exception: it is public and also has accessors, so callers may
 * write it either way and both reach the same field. The class is Serializable with no declared
 * serialVersionUID, so the JVM derives one from the class shape; adding, removing or retyping a
 * field makes earlier serialized copies fail to read back.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

/**
 * 订单信息
 */

public class OrderInfo implements Serializable {

    /**
     * Starts at 0, so a new order reads status 0 until something sets it, whether through
     * setStatus or by assigning the public field.
     */
    public int Status = 0;
    /**
     * The three constants give the values 1, 2 and 3. setOrderCd stores any int without checking
     * it against them, so a value such as 0 or 4 is kept as is.
     */
    public static final int ORDER_CD_STORE = 1;
    public static final int ORDER_CD_TECHNICIAN = 2;
    public static final int ORDER_CD_SERVICE = 3;

    //状态
    private int OrderId;
    private String OrderNo;
    private int OrderCd;
    private int TechId;
    private String TechName;
    private int isCheck;
    //服务信息
    private int ServiceId;
    private String ServiceName;
    private int Num;
    private String ServicePhotoPath;
    private String Target;
    private double ServicePrice;
    private long AppointTimeStamp;
    private int EvalFlag;
    private String PostName;
    /**
     * An int here, so the mileage cost holds whole units only and a fractional amount cannot be
     * stored.
     */
    private int MileCost;
    /**
     * A primitive double, so it reads 0.0 until set; its accessors below take and return the boxed
     * Double.
     */
    private double TrueAmt;
    //服务地址
    private String ContactName;
    private String ContactPhone;
    private  String CoorAddress;
    private String DetAddress;
    private int UserId;
    private int PackageId;
    private String PackageName;
    //优惠卷
    private int CoupId;
    private double CoupAmt;
    private String CoupName;

    public int getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(int isCheck) {
        this.isCheck = isCheck;
    }

    public String getTarget() {
        return Target;
    }

    public void setTarget(String target) {
        Target = target;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public int getOrderId() {
        return OrderId;
    }

    public void setOrderId(int orderId) {
        OrderId = orderId;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public int getOrderCd() {
        return OrderCd;
    }

    public void setOrderCd(int orderCd) {
        OrderCd = orderCd;
    }

    public int getTechId() {
        return TechId;
    }

    public void setTechId(int techId) {
        TechId = techId;
    }

    public String getTechName() {
        return TechName;
    }

    public void setTechName(String techName) {
        TechName = techName;
    }

    public int getServiceId() {
        return ServiceId;
    }

    public void setServiceId(int serviceId) {
        ServiceId = serviceId;
    }

    public String getServiceName() {
        return ServiceName;
    }

    public void setServiceName(String serviceName) {
        ServiceName = serviceName;
    }

    public String getServicePhotoPath() {
        return ServicePhotoPath;
    }

    public void setServicePhotoPath(String servicePhotoPath) {
        ServicePhotoPath = servicePhotoPath;
    }

    public double getServicePrice() {
        return ServicePrice;
    }

    public void setServicePrice(double servicePrice) {
        ServicePrice = servicePrice;
    }

    public long getAppointTimeStamp() {
        return AppointTimeStamp;
    }

    public void setAppointTimeStamp(long appointTimeStamp) {
        AppointTimeStamp = appointTimeStamp;
    }

    public int getNum() {
        return Num;
    }

    public void setNum(int num) {
        Num = num;
    }

    public int getEvalFlag() {
        return EvalFlag;
    }

    public void setEvalFlag(int evalFlag) {
        EvalFlag = evalFlag;
    }

    public String getPostName() {
        return PostName;
    }

    public void setPostName(String postName) {
        PostName = postName;
    }

    public int getTimeInt() {
        return TimeInt;
    }

    public void setTimeInt(int timeInt) {
        TimeInt = timeInt;
    }

    /**
     * Declared after its accessors. Field order has no effect in Java, and like the other int
     * fields it starts at 0.
     */
    private int TimeInt;

    public int getCoupId() {
        return CoupId;
    }

    public void setCoupId(int coupId) {
        CoupId = coupId;
    }

    public double getCoupAmt() {
        return CoupAmt;
    }

    public void setCoupAmt(double coupAmt) {
        CoupAmt = coupAmt;
    }

    public String getCoupName() {
        return CoupName;
    }

    public void setCoupName(String coupName) {
        CoupName = coupName;
    }

    /**
     * Autoboxes the primitive field, so the result is never null; an order whose amount was never
     * set returns 0.0.
     */
    public Double getTrueAmt() {
        return TrueAmt;
    }

    /**
     * Unboxes the argument into the primitive field, so passing null throws NullPointerException;
     * callers must always supply a value.
     */
    public void setTrueAmt(Double trueAmt) {
        TrueAmt = trueAmt;
    }

    public String getContactPhone() {
        return ContactPhone;
    }

    public void setContactPhone(String contactPhone) {
        ContactPhone = contactPhone;
    }

    public String getContactName() {
        return ContactName;
    }

    public void setContactName(String contactName) {
        ContactName = contactName;
    }

    public String getCoorAddress() {
        return CoorAddress;
    }

    public void setCoorAddress(String coorAddress) {
        CoorAddress = coorAddress;
    }

    public String getDetAddress() {
        return DetAddress;
    }

    public void setDetAddress(String detAddress) {
        DetAddress = detAddress;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public int getPackageId() {
        return PackageId;
    }

    public void setPackageId(int packageId) {
        PackageId = packageId;
    }
    public String getPackageName() {
        return PackageName;
    }

    public void setPackageName(String packageName) {
        PackageName = packageName;
    }

    public int getMileCost() {
        return MileCost;
    }

    public void setMileCost(int mileCost) {
        MileCost = mileCost;
    }
}
