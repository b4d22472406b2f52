/*
 * Serializable data holder for one drug entry in a list: identity, picture path, factory, name,
 * standard, pharmacy, price, a count and some per-row flags. Getters and setters pass values
 * through unchanged with no checks.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

public class DrugMoreListBean implements Serializable {
    private int Id;
    private String PhotoPath;
    private String FactName;
    private String DrugName;
    private String Standard;
    private String PharName;
    private int PharId;
    /**
     * Price is a boxed Double, so an unset price is null and getPrice returns null; unboxing that
     * into a double without a check throws NullPointerException.
     */
    private Double Price;
    private int DrugId;
    private int Num;
    /**
     * editboolen is public and starts false; it can be changed directly or through setEditboolen,
     * and nothing in this class reads it.
     */
    public boolean editboolen = false;
    /**
     * addNum is held apart from Num and defaults to 0; no code here keeps the two in step.
     */
    private int addNum;
    /**
     * IsCollection starts at 0 and is an int rather than a boolean, so any int value is accepted.
     */
    private int IsCollection = 0;
    private int ObjId;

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

    public String getFactName() {
        return FactName;
    }

    public void setFactName(String factName) {
        FactName = factName;
    }

    public String getDrugName() {
        return DrugName;
    }

    public void setDrugName(String drugName) {
        DrugName = drugName;
    }

    public String getStandard() {
        return Standard;
    }

    public void setStandard(String standard) {
        Standard = standard;
    }

    public String getPharName() {
        return PharName;
    }

    public void setPharName(String pharName) {
        PharName = pharName;
    }

    public int getPharId() {
        return PharId;
    }

    public void setPharId(int pharId) {
        PharId = pharId;
    }

    public Double getPrice() {
        return Price;
    }

    public void setPrice(Double price) {
        Price = price;
    }

    public int getDrugId() {
        return DrugId;
    }

    public void setDrugId(int drugId) {
        DrugId = drugId;
    }

    public int getNum() {
        return Num;
    }

    public void setNum(int num) {
        Num = num;
    }

    public boolean isEditboolen() {
        return editboolen;
    }

    public void setEditboolen(boolean editboolen) {
        this.editboolen = editboolen;
    }

    public int getAddNum() {
        return addNum;
    }

    public void setAddNum(int addNum) {
        this.addNum = addNum;
    }

    public int getIsCollection() {
        return IsCollection;
    }

    public void setIsCollection(int isCollection) {
        IsCollection = isCollection;
    }

    public int getObjId() {
        return ObjId;
    }

    public void setObjId(int objId) {
        ObjId = objId;
    }
}
