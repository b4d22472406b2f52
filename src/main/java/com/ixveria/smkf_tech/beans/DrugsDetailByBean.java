/*
 * Serializable data holder for one drug's detail: name, photo, factory, grade, standard, pharmacy
 * id and name, usage text, address, price, distance, a collection flag, a CustId, a link, a
 * pharmacy list and a photo list. Accessors store and return values with no checks. The two lists
 * start empty and non-null, while the other reference fields start null.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DrugsDetailByBean implements Serializable {
    private int Id;
    private String DrugName;
    private String PhotoPath;
    private String FactName;
    private int Grade;
    private int PharId;
    private String Standard;
    private String PharName;
    private String UseDesc;
    private String Address;
    /**
     * Price and Distance are primitive doubles, so an unset value reads as 0.0 rather than null.
     */
    private double Price;
    private double Distance;
    /**
     * IsCollection and CustId are explicitly set to 0, which matches the int default.
     */
    private int IsCollection = 0;
    private int CustId = 0;

    public int getCustId() {
        return CustId;
    }

    public void setCustId(int custId) {
        CustId = custId;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        LinkUrl = linkUrl;
    }

    private String LinkUrl;

    public int getIsCollection() {
        return IsCollection;
    }

    public void setIsCollection(int isCollection) {
        IsCollection = isCollection;
    }

    public List<PharmacyListByBean> getPharmacyList() {
        return PharmacyList;
    }

    /**
     * Stores the given reference, so the caller's list is shared with this bean; a null argument
     * replaces the empty default with null.
     */
    public void setPharmacyList(List<PharmacyListByBean> pharmacyList) {
        PharmacyList = pharmacyList;
    }

    /**
     * Both lists start as empty ArrayLists, so a bean whose lists were never set still returns a
     * usable empty list from each getter.
     */
    private List<PharmacyListByBean> PharmacyList = new ArrayList<>();
    private List<BannerAds> PhotoPathList = new ArrayList<>();

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getDrugName() {
        return DrugName;
    }

    public void setDrugName(String drugName) {
        DrugName = drugName;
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

    public int getGrade() {
        return Grade;
    }

    public void setGrade(int grade) {
        Grade = grade;
    }

    public int getPharId() {
        return PharId;
    }

    public void setPharId(int pharId) {
        PharId = pharId;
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

    public String getUseDesc() {
        return UseDesc;
    }

    public void setUseDesc(String useDesc) {
        UseDesc = useDesc;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public double getDistance() {
        return Distance;
    }

    public void setDistance(double distance) {
        Distance = distance;
    }

    public List<BannerAds> getPhotoPathList() {
        return PhotoPathList;
    }

    /**
     * Same as setPharmacyList: the reference is stored, not copied, and null is kept as null.
     */
    public void setPhotoPathList(List<BannerAds> photoPathList) {
        PhotoPathList = photoPathList;
    }
}
