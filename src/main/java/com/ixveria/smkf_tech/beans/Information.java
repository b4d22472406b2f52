/*
 * Holds one row of a news list, which is either a news item or a section title. Type decides which
 * fields matter, and InfoId and VideoNum serve the title rows. All values are stored unchecked
 * through plain setters.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

/**
 * A news item or, with Type 0, a section title row (InfoId tells the section, VideoNum 1 shows "more"). AddTime is epoch ms.
 */
public class Information implements Serializable {
    private int Id;
    private int InfoId;
    private int Type;
    private String Title;
    private String Source;
    /**
     * A long is required here. An int holds at most 2,147,483,647 ms, about 24.8 days, while epoch
     * milliseconds today are around 1.7 trillion.
     */
    private long AddTime;
    private String PhotoPath;
    /**
     * On a title row, a value of 1 turns on the "more" link, as the class note says. Other values
     * leave it off.
     */
    private int VideoNum;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getInfoId() {
        return InfoId;
    }

    public void setInfoId(int infoId) {
        InfoId = infoId;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        Source = source;
    }

    public long getAddTime() {
        return AddTime;
    }

    public void setAddTime(long addTime) {
        AddTime = addTime;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public void setPhotoPath(String photoPath) {
        PhotoPath = photoPath;
    }

    public int getVideoNum() {
        return VideoNum;
    }

    public void setVideoNum(int videoNum) {
        VideoNum = videoNum;
    }
}
