/*
 * Holds a service id plus two further int values, InteNum and IsCheckHelp. Each sits behind a
 * getter and setter that assign directly, and all three start at 0.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

/**
 * 服务列表
 */

public class ServiceListBeans implements Serializable {

    private int ServiceId;
    private int InteNum;
    private int IsCheckHelp;

    public int getServiceId() {
        return ServiceId;
    }

    public void setServiceId(int serviceId) {
        ServiceId = serviceId;
    }

    public int getInteNum() {
        return InteNum;
    }

    public void setInteNum(int inteNum) {
        InteNum = inteNum;
    }

    public int getIsCheckHelp() {
        return IsCheckHelp;
    }

    public void setIsCheckHelp(int isCheckHelp) {
        IsCheckHelp = isCheckHelp;
    }
}
