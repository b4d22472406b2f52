/*
 * Carries one doctor's profile as a serializable data holder. It holds a name, photo path, sex, a
 * position code and name, region, hospital and department ids with their display names, a
 * CheckStatus code with RejReqson text, phone, experience, skill, birthday, and identity-card and
 * certificate image paths. Every getter returns its field unchanged and every setter overwrites it
 * with no validation, so ids and names are stored separately and nothing here ties an id to its
 * name. Fields never set keep Java defaults: 0 for ints and null for strings.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DoctorInfoByUserBean implements Serializable {
    /**
     * Id and the other int ids below default to 0, so a 0 read back may mean the value was never
     * filled in.
     */
    private int Id;
    private String DoctName;
    private String PhotoPath;
    private int Sex;
    private int PostCd;
    private int ProvId;
    private int CityId;
    private int AreaId;
    private int HospId;
    private int DepId;
    private String ProvName;
    private String CityName;
    private String AreaName;
    private String HospName;
    private String DepName;
    /**
     * CheckStatus is a plain int code; no constants or checks here limit its range.
     */
    private int CheckStatus;
    private String TelePhone;
    private String Exp;
    private String Skill;
    private String PostName;
    private String RejReqson;
    /**
     * Birthday is public and starts at 0, so callers can read or write it directly as well as
     * through its accessors; the class never converts it, so its unit is whatever the writer used.
     */
    public long Birthday = 0;
    /**
     * TwoDepId and TwoDepName are set independently, like DepId and DepName, so they can disagree.
     */
    private int TwoDepId;
    private String TwoDepName;

    public List<CertificatePathBean> getCertificatePath() {
        return CertificatePath;
    }

    /**
     * Stores the passed reference rather than copying items, so later changes to that list show
     * through getCertificatePath; passing null replaces the initial empty list with null.
     */
    public void setCertificatePath(List<CertificatePathBean> certificatePath) {
        CertificatePath = certificatePath;
    }

    /**
     * Starts as an empty ArrayList, so a new bean returns a non-null empty list; being public, it
     * can also be reassigned directly.
     */
    public List<CertificatePathBean> CertificatePath = new ArrayList<>();

    /**
     * Both identity-card paths are public fields with matching accessors, so direct writes and
     * setter calls change the same value; they start as null.
     */
    public String IdcBackPath;
    public String IdcFrontPath;

    public String getIdcBackPath() {
        return IdcBackPath;
    }

    public void setIdcBackPath(String idcBackPath) {
        IdcBackPath = idcBackPath;
    }

    public String getIdcFrontPath() {
        return IdcFrontPath;
    }

    public void setIdcFrontPath(String idcFrontPath) {
        IdcFrontPath = idcFrontPath;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getDoctName() {
        return DoctName;
    }

    public void setDoctName(String doctName) {
        DoctName = doctName;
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

    public int getPostCd() {
        return PostCd;
    }

    public void setPostCd(int postCd) {
        PostCd = postCd;
    }

    public int getProvId() {
        return ProvId;
    }

    public void setProvId(int provId) {
        ProvId = provId;
    }

    public int getCityId() {
        return CityId;
    }

    public void setCityId(int cityId) {
        CityId = cityId;
    }

    public int getAreaId() {
        return AreaId;
    }

    public void setAreaId(int areaId) {
        AreaId = areaId;
    }

    public int getHospId() {
        return HospId;
    }

    public void setHospId(int hospId) {
        HospId = hospId;
    }

    public int getDepId() {
        return DepId;
    }

    public void setDepId(int depId) {
        DepId = depId;
    }

    public String getProvName() {
        return ProvName;
    }

    public void setProvName(String provName) {
        ProvName = provName;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public String getHospName() {
        return HospName;
    }

    public void setHospName(String hospName) {
        HospName = hospName;
    }

    public String getDepName() {
        return DepName;
    }

    public void setDepName(String depName) {
        DepName = depName;
    }

    public int getCheckStatus() {
        return CheckStatus;
    }

    public void setCheckStatus(int checkStatus) {
        CheckStatus = checkStatus;
    }

    public String getTelePhone() {
        return TelePhone;
    }

    public void setTelePhone(String telePhone) {
        TelePhone = telePhone;
    }

    public String getExp() {
        return Exp;
    }

    public void setExp(String exp) {
        Exp = exp;
    }

    public String getSkill() {
        return Skill;
    }

    public void setSkill(String skill) {
        Skill = skill;
    }

    public String getPostName() {
        return PostName;
    }

    public void setPostName(String postName) {
        PostName = postName;
    }

    public String getRejReqson() {
        return RejReqson;
    }

    public void setRejReqson(String rejReqson) {
        RejReqson = rejReqson;
    }

    public long getBirthday() {
        return Birthday;
    }

    public void setBirthday(long birthday) {
        Birthday = birthday;
    }

    public int getTwoDepId() {
        return TwoDepId;
    }

    public void setTwoDepId(int twoDepId) {
        TwoDepId = twoDepId;
    }

    public String getTwoDepName() {
        return TwoDepName;
    }

    public void setTwoDepName(String twoDepName) {
        TwoDepName = twoDepName;
    }
}
