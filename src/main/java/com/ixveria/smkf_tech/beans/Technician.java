/*
 * Holds a technician's profile as twenty-three scalar fields plus three lists, with getters and
 * setters that pass values through. ServiceList and mEvaluate start as empty ArrayLists, but their
 * setters store whatever reference is passed, including null, so they stay non-null only until a
 * setter is called; CertificatePath starts null. The getters return the live lists, so a caller
 * that adds to getServiceList() changes this profile directly.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A technician's profile (TechnicianInfoByUserId). ServiceList holds the offered items; mEvaluate
 * holds the reviews, which the caller loads separately. Both lists start empty, not null.
 */
public class Technician implements Serializable {
    private int Id;
    private String FullName;
    private String PhotoPath;
    private int Sex;
    /**
     * Birthday is a long, so a timestamp above Integer.MAX_VALUE, such as epoch milliseconds,
     * fits; 0 is the unset value.
     */
    private long Birthday;
    private String Telephone;
    /**
     * Province, city and area are each kept as an id and a name in separate fields; setting an id
     * does not update its name, so set both together.
     */
    private int ProvId;
    private String ProvName;
    private int CityId;
    private String CityName;
    private int AreaId;
    private String AreaName;
    private String Position;
    private String ServArea;
    /**
     * PostList and PostName are independent Strings; neither is parsed from or derived from the
     * other here.
     */
    private String PostList;
    private String PostName;
    private String Exp;
    private String IdcFront;
    private String IdcBack;
    /**
     * CheckStatus and RejReqson are stored independently, and nothing here clears the rejection
     * text when the status changes.
     */
    private int CheckStatus;
    private String RejReqson;
    private int Grade;
    private int OrderNum;
    /**
     * CertificatePath has no initializer, so unlike the two lists below it is null until set and
     * must be null-checked before use.
     */
    private List<CertificatePathBean> CertificatePath;
    /**
     * The empty ArrayList lets callers add items straight away; setServiceList replaces the list
     * rather than merging into it.
     */
    private List<Project> ServiceList = new ArrayList<Project>();
    /**
     * mEvaluate is separate from the profile fields and stays empty until a caller fills or
     * replaces it.
     */
    private List<Evaluate> mEvaluate = new ArrayList<Evaluate>();

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getFullName() {
        return FullName;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public void setPhotoPath(String photoPath) {
        PhotoPath = photoPath;
    }

    public int getSex() {
        return Sex;
    }

    public void setSex(int sex) {
        Sex = sex;
    }

    public long getBirthday() {
        return Birthday;
    }

    public void setBirthday(long birthday) {
        Birthday = birthday;
    }

    public String getTelephone() {
        return Telephone;
    }

    public void setTelephone(String telephone) {
        Telephone = telephone;
    }

    public int getProvId() {
        return ProvId;
    }

    public void setProvId(int provId) {
        ProvId = provId;
    }

    public String getProvName() {
        return ProvName;
    }

    public void setProvName(String provName) {
        ProvName = provName;
    }

    public int getCityId() {
        return CityId;
    }

    public void setCityId(int cityId) {
        CityId = cityId;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public int getAreaId() {
        return AreaId;
    }

    public void setAreaId(int areaId) {
        AreaId = areaId;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public String getPosition() {
        return Position;
    }

    public void setPosition(String position) {
        Position = position;
    }

    public String getServArea() {
        return ServArea;
    }

    public void setServArea(String servArea) {
        ServArea = servArea;
    }

    public String getPostList() {
        return PostList;
    }

    public void setPostList(String postList) {
        PostList = postList;
    }

    public String getPostName() {
        return PostName;
    }

    public void setPostName(String postName) {
        PostName = postName;
    }

    public String getExp() {
        return Exp;
    }

    public void setExp(String exp) {
        Exp = exp;
    }

    public String getIdcFront() {
        return IdcFront;
    }

    public void setIdcFront(String idcFront) {
        IdcFront = idcFront;
    }

    public String getIdcBack() {
        return IdcBack;
    }

    public void setIdcBack(String idcBack) {
        IdcBack = idcBack;
    }

    public int getCheckStatus() {
        return CheckStatus;
    }

    public void setCheckStatus(int checkStatus) {
        CheckStatus = checkStatus;
    }

    public String getRejReqson() {
        return RejReqson;
    }

    public void setRejReqson(String rejReqson) {
        RejReqson = rejReqson;
    }

    public int getGrade() {
        return Grade;
    }

    public void setGrade(int grade) {
        Grade = grade;
    }

    public int getOrderNum() {
        return OrderNum;
    }

    public void setOrderNum(int orderNum) {
        OrderNum = orderNum;
    }

    public List<CertificatePathBean> getCertificatePath() {
        return CertificatePath;
    }

    public void setCertificatePath(List<CertificatePathBean> certificatePath) {
        CertificatePath = certificatePath;
    }

    public List<Project> getServiceList() {
        return ServiceList;
    }

    public void setServiceList(List<Project> serviceList) {
        ServiceList = serviceList;
    }

    public List<Evaluate> getmEvaluate() {
        return mEvaluate;
    }

    /**
     * Stores the given list reference itself, so a null argument makes getmEvaluate return null
     * afterwards.
     */
    public void setmEvaluate(List<Evaluate> mEvaluate) {
        this.mEvaluate = mEvaluate;
    }
}
