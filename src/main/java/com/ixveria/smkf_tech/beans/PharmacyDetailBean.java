/*
 * Holds one pharmacy's detail: name, photo, address, grade, distance, description, collection
 * flag, id, phone, a customer id, and two lists of drug categories typed DrugSortListOneBean and
 * DrugSortListTwoBean. Each private field has a getter and setter that read or assign it directly.
 * Both lists start as empty ArrayLists and CustId starts at 0, so a freshly built instance returns
 * non-null lists.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//详情
public class PharmacyDetailBean implements Serializable {
    private String PharName;
    private String PhotoPath;
    private String Address;
    private int Grade;
    private double Distance;
    private String PharDesc;
    private int IsCollection;
    private int Id;
    private String TelePhone;
    private int CustId=0;
    /**
     * The getters return these lists themselves, not copies, so adding to a returned list changes
     * the bean. The setters store whatever reference they receive, including null, after which the
     * matching getter returns null.
     */
    private List<DrugSortListOneBean> DrugsClassList = new ArrayList<>();
    /**
     * Kept apart from DrugsClassList; each setter replaces only its own field and leaves the other
     * list untouched.
     */
    private List<DrugSortListTwoBean> DrugsClassLists = new ArrayList<>();

    public int getCustId() {
        return CustId;
    }

    public void setCustId(int custId) {
        CustId = custId;
    }

    public List<DrugSortListOneBean> getDrugsClassList() {
        return DrugsClassList;
    }

    public void setDrugsClassList(List<DrugSortListOneBean> drugsClassList) {
        DrugsClassList = drugsClassList;
    }

    public List<DrugSortListTwoBean> getDrugsClassLists() {
        return DrugsClassLists;
    }

    public void setDrugsClassLists(List<DrugSortListTwoBean> drugsClassLists ) {
        DrugsClassLists = drugsClassLists;
    }

    public String getTelePhone() {
        return TelePhone;
    }

    public void setTelePhone(String telePhone) {
        TelePhone = telePhone;
    }
    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getPharName() {
        return PharName;
    }

    public void setPharName(String pharName) {
        PharName = pharName;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public void setPhotoPath(String photoPath) {
        PhotoPath = photoPath;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public int getGrade() {
        return Grade;
    }

    public void setGrade(int grade) {
        Grade = grade;
    }

    public double getDistance() {
        return Distance;
    }

    public void setDistance(double distance) {
        Distance = distance;
    }

    public String getPharDesc() {
        return PharDesc;
    }

    public void setPharDesc(String pharDesc) {
        PharDesc = pharDesc;
    }

    public int getIsCollection() {
        return IsCollection;
    }

    public void setIsCollection(int isCollection) {
        IsCollection = isCollection;
    }
}
