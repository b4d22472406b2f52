/*
 * Carries the detail record of one video item as fields: title and description text, begin, end
 * and close times and a countdown as longs, and fee and amount values as doubles. It also holds
 * speaker and hospital strings and int status and flag codes. All fields are public, so callers
 * may use them directly or through the accessors, and both routes share the same storage with no
 * checks. Nine fields have no accessor and are reachable only as fields: AllAmt, PerAmt, BrocCd,
 * IncomeAmt, PeopId, SpeakCd, PeopNum, SpeakId and VoipGroupName. Every VedioListBean field
 * appears here with the same name and type, but the classes share no parent, so copying between
 * them is done field by field.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

public class VedioDetailBean implements Serializable {
    public int Id;
    public String CoverPath;
    public String Title;
    public String CoutDesc;
    public String Exp;
    /**
     * BeiginTime, EndTime, CloseTime and CountDown are longs, so values past the int limit of
     * 2147483647 fit without overflow. Nothing here checks that the begin time comes before the
     * end time.
     */
    public long BeiginTime;
    public long EndTime;
    public long CloseTime;
    public int JoinNum;
    public int FeeFlag;
    public double CourPrice;
    public String SpeakName;
    public String SpeakPath;
    public String DepName;
    public String PostName;
    public int Status;
    /**
     * AllAmt and PerAmt sit beside CourPrice and IncomeAmt as independent doubles, and none of
     * them is computed from another inside this class.
     */
    public double AllAmt;
    public double PerAmt;
    public long CountDown;
    public int IsSignUp;
    public int CheckStatus;
    /**
     * Difference is an int here and in VedioEndBean and VedioLaunchPayBean, so its value passes
     * between them without conversion.
     */
    public int Difference;
    public int BrocCd;
    public int IsPayment;
    public double IncomeAmt;
    public String HospName;
    public int PeopId;
    public int SpeakCd;
    public String RejReason;
    public int PeopNum;
    public int SpeakId;
    public int AutoCancFlag;
    /**
     * VoipGroupName also appears in VedioListBean, and it has no accessor in either class.
     */
    public String VoipGroupName;

    public int getAutoCancFlag() {
        return AutoCancFlag;
    }

    public void setAutoCancFlag(int autoCancFlag) {
        AutoCancFlag = autoCancFlag;
    }

    public int getIsPayment() {
        return IsPayment;
    }

    public void setIsPayment(int isPayment) {
        IsPayment = isPayment;
    }

    public long getCountDown() {
        return CountDown;
    }

    public void setCountDown(long countDown) {
        CountDown = countDown;
    }

    public String getHospName() {
        return HospName;
    }

    public void setHospName(String hospName) {
        HospName = hospName;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getCoverPath() {
        return CoverPath;
    }

    public void setCoverPath(String coverPath) {
        CoverPath = coverPath;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getCoutDesc() {
        return CoutDesc;
    }

    public void setCoutDesc(String coutDesc) {
        CoutDesc = coutDesc;
    }

    public String getExp() {
        return Exp;
    }

    public void setExp(String exp) {
        Exp = exp;
    }

    public long getBeiginTime() {
        return BeiginTime;
    }

    public void setBeiginTime(long beiginTime) {
        BeiginTime = beiginTime;
    }

    public long getEndTime() {
        return EndTime;
    }

    public void setEndTime(long endTime) {
        EndTime = endTime;
    }

    public long getCloseTime() {
        return CloseTime;
    }

    public void setCloseTime(long closeTime) {
        CloseTime = closeTime;
    }

    public int getJoinNum() {
        return JoinNum;
    }

    public void setJoinNum(int joinNum) {
        JoinNum = joinNum;
    }

    public int getFeeFlag() {
        return FeeFlag;
    }

    public void setFeeFlag(int feeFlag) {
        FeeFlag = feeFlag;
    }

    public double getCourPrice() {
        return CourPrice;
    }

    public void setCourPrice(double courPrice) {
        CourPrice = courPrice;
    }

    public String getSpeakName() {
        return SpeakName;
    }

    public void setSpeakName(String speakName) {
        SpeakName = speakName;
    }

    public String getSpeakPath() {
        return SpeakPath;
    }

    public void setSpeakPath(String speakPath) {
        SpeakPath = speakPath;
    }

    public String getPostName() {
        return PostName;
    }

    public void setPostName(String postName) {
        PostName = postName;
    }

    public String getDepName() {
        return DepName;
    }

    public void setDepName(String depName) {
        DepName = depName;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public int getIsSignUp() {
        return IsSignUp;
    }

    public void setIsSignUp(int isSignUp) {
        IsSignUp = isSignUp;
    }

    public int getDifference() {
        return Difference;
    }

    public void setDifference(int difference) {
        Difference = difference;
    }

    public int getCheckStatus() {
        return CheckStatus;
    }

    public void setCheckStatus(int checkStatus) {
        CheckStatus = checkStatus;
    }

    public String getRejReason() {
        return RejReason;
    }

    public void setRejReason(String rejReason) {
        RejReason = rejReason;
    }

}
