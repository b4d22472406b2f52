/*
 * Holds one collected video in seven fields with pass-through getters and setters; nothing here
 * computes a price from FeeFlag or formats AddTime.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

/**
 * A collected video. AddTime is epoch ms; FeeFlag 1 means charged.
 */
public class UserCollectionListBean implements Serializable {
    private int ObjId;
    private String Title;
    private String PhotoPath;
    /**
     * AddTime is a long, so epoch milliseconds fit; 0 means unset.
     */
    private long AddTime;
    private int BrowseNum;
    /**
     * FeeFlag is an int flag stored apart from Price, so a caller must check the flag rather than
     * treat a nonzero Price as a charge.
     */
    private int FeeFlag;
    /**
     * Price is a binary double, so round it before display.
     */
    private double Price;

    public int getObjId() {
        return ObjId;
    }

    public void setObjId(int objId) {
        ObjId = objId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public void setPhotoPath(String photoPath) {
        PhotoPath = photoPath;
    }

    public long getAddTime() {
        return AddTime;
    }

    public void setAddTime(long addTime) {
        AddTime = addTime;
    }

    public int getBrowseNum() {
        return BrowseNum;
    }

    public void setBrowseNum(int browseNum) {
        BrowseNum = browseNum;
    }

    public int getFeeFlag() {
        return FeeFlag;
    }

    public void setFeeFlag(int feeFlag) {
        FeeFlag = feeFlag;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }
}
