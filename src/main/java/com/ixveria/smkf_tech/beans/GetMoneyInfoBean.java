/*
 * Serializable holder for a remaining amount, two identity-card image strings, a description URL
 * and a nested default bank info object, all with pass-through accessors.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

public class GetMoneyInfoBean implements Serializable {
    /**
     * RemainAmt is a double, so amounts are binary floating point and may not hold decimal
     * fractions exactly.
     */
    private double RemainAmt;
    private String IdCardFront;
    private String IdCardBack;
    private String IncomeDescriptionUrl;

    public String getIncomeDescriptionUrl() {
        return IncomeDescriptionUrl;
    }

    public void setIncomeDescriptionUrl(String incomeDescriptionUrl) {
        IncomeDescriptionUrl = incomeDescriptionUrl;
    }

    public String getIdCardFront() {
        return IdCardFront;
    }

    public void setIdCardFront(String idCardFront) {

        IdCardFront = idCardFront;
    }

    public String getIdCardBack() {
        return IdCardBack;
    }

    public void setIdCardBack(String idCardBack) {
        IdCardBack = idCardBack;
    }

    public double getRemainAmt() {
        return RemainAmt;
    }

    public void setRemainAmt(double remainAmt) {
        RemainAmt = remainAmt;
    }

    public GetMoneyBlankInfoBean getDefaultBankInfo() {
        return DefaultBankInfo;
    }

    public void setDefaultBankInfo(GetMoneyBlankInfoBean defaultBankInfo) {
        DefaultBankInfo = defaultBankInfo;
    }

    /**
     * DefaultBankInfo has no initializer, so getDefaultBankInfo returns null until
     * setDefaultBankInfo is called with an object.
     */
    private GetMoneyBlankInfoBean DefaultBankInfo;
}
