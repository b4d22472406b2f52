/*
 * Holds one teaching video as shown in a list row: id, cover path, name, fee flag, price and view
 * count. The fields are plain values with no cross-checks.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

/**
 * One teaching video in a home/list section. FeeFlag 1 means charged (Price applies).
 */
public class HealthAllListBaseBean implements Serializable {
    private int Id;
    private String PhotoPath;
    private String VideoName;
    private int FeeFlag;
    /**
     * A double, so a fractional price such as 9.9 is carried directly. Formatting it for display
     * is left to the caller.
     */
    private double Price;
    /**
     * Int view count, which defaults to 0 when not set.
     */
    private int BrowseNum;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public void setPhotoPath(String photoPath) {
        PhotoPath = photoPath;
    }

    public String getVideoName() {
        return VideoName;
    }

    public void setVideoName(String videoName) {
        VideoName = videoName;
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

    public int getBrowseNum() {
        return BrowseNum;
    }

    public void setBrowseNum(int browseNum) {
        BrowseNum = browseNum;
    }
}
