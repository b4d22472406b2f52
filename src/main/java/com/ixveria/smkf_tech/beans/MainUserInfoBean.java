/*
 * Carries the user block as eight independent fields, each with a getter and setter that pass the
 * value straight through; nothing links the fields, so OnTheListRanking keeps whatever it was
 * given even when IsOnTheList is 0.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

/**
 * The user block of the home page answer.
 */
public class MainUserInfoBean implements Serializable {
    /**
     * Int flags such as IsHelp and IsOnTheList are 0 until set, because Java zeroes the int fields
     * of a new object.
     */
    private int IsHelp;
    private String FullName;
    private String PostName;
    /**
     * Sex is a bare int with no range check, so the setter accepts any value.
     */
    private int Sex;
    private String Position;
    private String PhotoPath;
    private int IsOnTheList;
    private int OnTheListRanking;

    public int getIsHelp() {
        return IsHelp;
    }

    public void setIsHelp(int isHelp) {
        IsHelp = isHelp;
    }

    public String getFullName() {
        return FullName;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }

    public String getPostName() {
        return PostName;
    }

    public void setPostName(String postName) {
        PostName = postName;
    }

    public int getSex() {
        return Sex;
    }

    public void setSex(int sex) {
        Sex = sex;
    }

    public String getPosition() {
        return Position;
    }

    public void setPosition(String position) {
        Position = position;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public void setPhotoPath(String photoPath) {
        PhotoPath = photoPath;
    }

    public int getIsOnTheList() {
        return IsOnTheList;
    }

    public void setIsOnTheList(int isOnTheList) {
        IsOnTheList = isOnTheList;
    }

    public int getOnTheListRanking() {
        return OnTheListRanking;
    }

    public void setOnTheListRanking(int onTheListRanking) {
        OnTheListRanking = onTheListRanking;
    }
}
