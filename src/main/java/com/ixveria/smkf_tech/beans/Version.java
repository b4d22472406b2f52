/*
 * Holds version data as fields: EditName, EditNo, cue and detail text, a force flag, a URL,
 * pubDate and AppSize. The fields are private, and their accessors store and return values
 * unchanged.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

public class Version implements Serializable {
    private String EditName;
    /**
     * EditNo is an int and can be compared with < or >, while EditName is free text.
     */
    private int EditNo;
    private String EditCue;
    private String EditDet;
    /**
     * ForceFlag is a String, not a boolean or int, so checks on it must use equals. Using ==
     * compares references and can fail for equal text.
     */
    private String ForceFlag;
    private String Url;
    private double pubDate;
    private double AppSize;

    public String getEditName() {
        return EditName;
    }

    public void setEditName(String editName) {
        EditName = editName;
    }

    public int getEditNo() {
        return EditNo;
    }

    public void setEditNo(int editNo) {
        EditNo = editNo;
    }

    public String getEditDet() {
        return EditDet;
    }

    public void setEditDet(String editDet) {
        EditDet = editDet;
    }

    public String getForceFlag() {
        return ForceFlag;
    }

    public void setForceFlag(String forceFlag) {
        ForceFlag = forceFlag;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public double getPubDate() {
        return pubDate;
    }

    public void setPubDate(double pubDate) {
        this.pubDate = pubDate;
    }

    public double getAppSize() {
        return AppSize;
    }

    public void setAppSize(double appSize) {
        AppSize = appSize;
    }

    public String getEditCue() {
        return EditCue;
    }

    public void setEditCue(String editCue) {
        EditCue = editCue;
    }
}
