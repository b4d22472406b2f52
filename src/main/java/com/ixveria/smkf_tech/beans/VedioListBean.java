/*
 * Carries the summary of one video item: id, cover path, title, begin, end and close times, join
 * count, fee flag and price, speaker and post strings, and status and sign-up codes. Fields are
 * public, and most also have a getter and setter that touch the same field with no checks. BrocCd,
 * VoipGroupName, SpeakId and SpeakCd have no accessor and are used as fields. Each field exists
 * with the same name and type in VedioDetailBean.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

public class VedioListBean implements Serializable {
    public int Id;
    public String CoverPath;
    public String Title;
    /**
     * The times are longs, as in VedioDetailBean, so copying them between the two classes needs no
     * cast.
     */
    public long BeiginTime;
    public long EndTime;
    public long CloseTime;
    public int JoinNum;
    /**
     * FeeFlag is a raw int and CourPrice a separate double. No code here ties a price of 0.0 to
     * any flag value.
     */
    public int FeeFlag;
    public double CourPrice;
    public String SpeakName;
    public String SpeakPath;
    public String DepName;
    public String PostName;
    public int Status;
    public int IsSignUp;
    public int BrocCd;
    public String VoipGroupName;
    public int SpeakId;
    /**
     * SpeakId and SpeakCd are two separate int fields, and neither is derived from the other.
     */
    public int SpeakCd;

    public int getIsSignUp() {
        return IsSignUp;
    }

    public void setIsSignUp(int isSignUp) {
        IsSignUp = isSignUp;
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
}
