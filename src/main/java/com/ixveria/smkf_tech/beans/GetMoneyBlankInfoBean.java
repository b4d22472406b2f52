/*
 * Holds the bank card details for a withdrawal: bank, card number, holder name, sub name, and
 * province, city and area, each location both as an id and as a name. The ids and names are
 * separate fields set independently, so code that changes one must update its partner to keep them
 * consistent.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

/**
 * The default bank card for a withdrawal (GetMoneyInfoBean.DefaultBankInfo).
 */
public class GetMoneyBlankInfoBean implements Serializable {
    private int BankId;
    private String BankName;
    /**
     * Kept as a String, so leading zeros and card numbers longer than a long can hold survive
     * unchanged.
     */
    private String BankCardNo;
    private String UserName;
    private String BankSubName;
    /**
     * Int ids default to 0 until set, alongside their name fields, which default to null.
     */
    private int ProvId;
    private String ProvName;
    private int CityId;
    private String CityName;
    private int AreaId;
    private String AreaName;

    public int getBankId() {
        return BankId;
    }

    public void setBankId(int bankId) {
        BankId = bankId;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public String getBankCardNo() {
        return BankCardNo;
    }

    public void setBankCardNo(String bankCardNo) {
        BankCardNo = bankCardNo;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getBankSubName() {
        return BankSubName;
    }

    public void setBankSubName(String bankSubName) {
        BankSubName = bankSubName;
    }

    public int getProvId() {
        return ProvId;
    }

    public void setProvId(int provId) {
        ProvId = provId;
    }

    public String getProvName() {
        return ProvName;
    }

    public void setProvName(String provName) {
        ProvName = provName;
    }

    public int getCityId() {
        return CityId;
    }

    public void setCityId(int cityId) {
        CityId = cityId;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public int getAreaId() {
        return AreaId;
    }

    public void setAreaId(int areaId) {
        AreaId = areaId;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }
}
