/*
 * Holds the full record of one teaching video for its detail page. This covers the media and cover
 * paths, major and lecturer names, description, and several int flags for collection, charging and
 * purchase, plus view count and price. The flags are independent ints with no checks between them,
 * so, for example, IsPurchase may be 1 while FeeFlag is 0.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

/**
 * Detail of a teaching video. IsSelected 1 = collected; FeeFlag 1 = charged; FreeDura = free minutes; IsPurchase 1 = bought.
 */
public class HealthClassDetailBean implements Serializable {
    private int Id;
    private String VideoName;
    /**
     * Path of the playable video, kept separate from the cover picture path.
     */
    private String VideoPath;
    private String PhotoPath;
    private String MajorName;
    private String LectName;
    private String VideoDesc;
    private int IsSelected;
    private int FeeFlag;
    /**
     * Whole minutes only, since it is an int. A value of 5 means five free minutes, and it
     * defaults to 0 until set.
     */
    private int FreeDura;
    private int IsPurchase;
    private int BrowseNum;
    /**
     * Kept as a double, as in the list bean, so a price read from a list row and from the detail
     * carries the same type.
     */
    private double Price;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getVideoName() {
        return VideoName;
    }

    public void setVideoName(String videoName) {
        VideoName = videoName;
    }

    public String getVideoPath() {
        return VideoPath;
    }

    public void setVideoPath(String videoPath) {
        VideoPath = videoPath;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public void setPhotoPath(String photoPath) {
        PhotoPath = photoPath;
    }

    public String getMajorName() {
        return MajorName;
    }

    public void setMajorName(String majorName) {
        MajorName = majorName;
    }

    public String getLectName() {
        return LectName;
    }

    public void setLectName(String lectName) {
        LectName = lectName;
    }

    public String getVideoDesc() {
        return VideoDesc;
    }

    public void setVideoDesc(String videoDesc) {
        VideoDesc = videoDesc;
    }

    public int getIsSelected() {
        return IsSelected;
    }

    public void setIsSelected(int isSelected) {
        IsSelected = isSelected;
    }

    public int getFeeFlag() {
        return FeeFlag;
    }

    public void setFeeFlag(int feeFlag) {
        FeeFlag = feeFlag;
    }

    public int getFreeDura() {
        return FreeDura;
    }

    public void setFreeDura(int freeDura) {
        FreeDura = freeDura;
    }

    public int getIsPurchase() {
        return IsPurchase;
    }

    public void setIsPurchase(int isPurchase) {
        IsPurchase = isPurchase;
    }

    public int getBrowseNum() {
        return BrowseNum;
    }

    public void setBrowseNum(int browseNum) {
        BrowseNum = browseNum;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }
}
