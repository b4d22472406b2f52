/*
 * Serializable holder for one video list item: id, photo and video paths, name, a video code, a
 * browse count, price, a fee flag, watched and total durations, and an addtype marker. Accessors
 * return or overwrite fields with no checks.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

public class HealthClassListMoreBean implements Serializable {
    private int Id;
    private String PhotoPath;
    /**
     * The field and its accessors are spelled VedioPath, while the name field uses VideoName;
     * references must keep that exact spelling.
     */
    private String VedioPath;
    private String VideoName;
    private int VideoCd;
    private int BrowseNum;
    private double Price;
    private int FeeFlag;
    /**
     * WatchDura and VideoDura are separate ints; nothing here caps WatchDura at VideoDura or fixes
     * their unit, so any progress ratio must check VideoDura for 0 before dividing.
     */
    private int WatchDura;
    private int VideoDura;
    /**
     * addtype starts at 0 and changes only through setAddtype.
     */
    private int addtype=0;

    public int getAddtype() {
        return addtype;
    }

    public void setAddtype(int addtype) {
        this.addtype = addtype;
    }

    public String getVedioPath() {
        return VedioPath;
    }

    public void setVedioPath(String vedioPath) {
        VedioPath = vedioPath;
    }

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

    public int getVideoCd() {
        return VideoCd;
    }

    public void setVideoCd(int videoCd) {
        VideoCd = videoCd;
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

    public int getFeeFlag() {
        return FeeFlag;
    }

    public void setFeeFlag(int feeFlag) {
        FeeFlag = feeFlag;
    }

    public int getWatchDura() {
        return WatchDura;
    }

    public void setWatchDura(int watchDura) {
        WatchDura = watchDura;
    }

    public int getVideoDura() {
        return VideoDura;
    }

    public void setVideoDura(int videoDura) {
        VideoDura = videoDura;
    }
}
