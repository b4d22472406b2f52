package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

/**
 * A service item of a technician. IsSelected is 1 when the technician offers it; IsMortgage 1
 * lets points (ScoreVal, at most 20% of Price) be used; IsHelp 1 means the item may be a help
 * order and IsCheckHelp 1 that the technician accepts that. IsSelected is public because the
 * settings screen reads the field directly.
 */
public class Project implements Serializable {
    private int Id;
    private String Name;
    private String Target;
    private int ServiceTime;
    private double Price;
    private String PhotoPath;
    public int IsSelected;
    private int IsMortgage;
    private int ScoreVal;
    private double ConvRate;
    private int IsHelp;
    private int IsCheckHelp;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getTarget() {
        return Target;
    }

    public void setTarget(String target) {
        Target = target;
    }

    public int getServiceTime() {
        return ServiceTime;
    }

    public void setServiceTime(int serviceTime) {
        ServiceTime = serviceTime;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public void setPhotoPath(String photoPath) {
        PhotoPath = photoPath;
    }

    public int getIsSelected() {
        return IsSelected;
    }

    public void setIsSelected(int isSelected) {
        IsSelected = isSelected;
    }

    public int getIsMortgage() {
        return IsMortgage;
    }

    public void setIsMortgage(int isMortgage) {
        IsMortgage = isMortgage;
    }

    public int getScoreVal() {
        return ScoreVal;
    }

    public void setScoreVal(int scoreVal) {
        ScoreVal = scoreVal;
    }

    public double getConvRate() {
        return ConvRate;
    }

    public void setConvRate(double convRate) {
        ConvRate = convRate;
    }

    public int getIsHelp() {
        return IsHelp;
    }

    public void setIsHelp(int isHelp) {
        IsHelp = isHelp;
    }

    public int getIsCheckHelp() {
        return IsCheckHelp;
    }

    public void setIsCheckHelp(int isCheckHelp) {
        IsCheckHelp = isCheckHelp;
    }
}
