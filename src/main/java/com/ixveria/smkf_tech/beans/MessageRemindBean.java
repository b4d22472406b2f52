/*
 * Holds a reminder or thank-you message in twelve fields, nine Strings, one double and two longs,
 * all passed through their getters and setters unchanged, so a new instance has null Strings, 0.0
 * money and 0 times until set.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

/**
 * A revisit reminder or thank-you message. VisitTime is epoch ms.
 */
public class MessageRemindBean implements Serializable {
    private String Title;
    private String HospName;
    private String Address;
    private String Remark;
    private String DoctName;
    private String PostName;
    private String DepartName;
    private String UserName;
    private String Message;
    /**
     * Money is a binary double, so a decimal amount such as 0.1 is stored only approximately;
     * round or format it before display or comparison rather than testing with ==.
     */
    private double Money;
    /**
     * AddTime and VisitTime are separate longs; nothing here orders them or checks that the visit
     * falls after the add time.
     */
    private long AddTime;
    /**
     * A VisitTime of 0, the default, is the epoch instant itself, so by value alone an unset visit
     * time cannot be told apart from that instant.
     */
    private long VisitTime;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getHospName() {
        return HospName;
    }

    public void setHospName(String hospName) {
        HospName = hospName;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getDoctName() {
        return DoctName;
    }

    public void setDoctName(String doctName) {
        DoctName = doctName;
    }

    public String getPostName() {
        return PostName;
    }

    public void setPostName(String postName) {
        PostName = postName;
    }

    public String getDepartName() {
        return DepartName;
    }

    public void setDepartName(String departName) {
        DepartName = departName;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public double getMoney() {
        return Money;
    }

    public void setMoney(double money) {
        Money = money;
    }

    public long getAddTime() {
        return AddTime;
    }

    public void setAddTime(long addTime) {
        AddTime = addTime;
    }

    public long getVisitTime() {
        return VisitTime;
    }

    public void setVisitTime(long visitTime) {
        VisitTime = visitTime;
    }
}
