/*
 * Holds one user's profile as plain fields: ids, contact and token strings, status codes, HospName
 * and HospAddress, a longitude and latitude, and a set of Yun-prefixed values. Every field is
 * private and is reached only through its own getter and setter pair. Each accessor copies the
 * value in or out with no checks, so any int, double, string or null is accepted. Fields hold Java
 * defaults (0, 0.0, false, null) until they are set. The class is Serializable with no declared
 * serialVersionUID, so the runtime derives one from the class shape; adding, removing or retyping
 * a field makes earlier serialized copies unreadable.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

public class User implements Serializable {
    /**
     * Id and userId are two unrelated int slots. setId never touches userId and setUserId never
     * touches Id, so code must read whichever one its source filled.
     */
    private int Id;
    private int userId;
    private String NickName;
    private String Telphone;
    private String Token;
    private String PostName;
    /**
     * RejReqson and the later RejReason are separate fields with separate accessors. A value
     * written through setRejReqson is not returned by getRejReason, and the reverse also holds.
     */
    private String RejReqson;
    /**
     * CheckStatus, like ApplyState, FirChkFlag, PartFlag and IsHelp, is stored raw. Its setter
     * accepts any int, negative values included, and nothing here maps it to named states.
     */
    private int CheckStatus;
    private String VoipAccount;
    private String VoipPwd;
    private String SubAccountSid;
    private String SubToken;
    private int AcctCd;
    private String AcctCdPostName;
    private int InstId;
    private String HospAddress;
    /**
     * Longitude and Latitude default to 0.0, so an unset position cannot be told apart from a real
     * 0.0 value by the number alone.
     */
    private double Longitude;
    private double Latitude;
    private int CityId;
    private String Reason;


    /**
     * TechName and DoctName are independent strings; setting one leaves the other null.
     */
    private String TechName;
    private int PartFlag;
    private int Sex;
    private String Position;
    private String DepName;
    private String HospName;
    private String DoctName;
    private String PhotoPath;
    private String RejReason;
    private int FirChkFlag;
    private int ApplyState;
    private int IsHelp;
    private String YunAcct;
    private String YunName;
    private String YunToken;
    /**
     * YunRoomId is an int here, while RoomId in WyChannelDetailBean is a String, so moving a value
     * between them needs parsing or formatting.
     */
    private int YunRoomId;
    private boolean YunLIev;
    private int YunLivenum;

    /**
     * This explicit false matches the default a boolean field already gets. Its getter is
     * isonstorint(), not isIsonstorint(), and its setter is setIsonstorint.
     */
    private boolean Isonstorint=false;

    /**
     * Starts at 0, the same as an int field's default, and changes only through setChoosetype.
     */
    private  int choosetype=0;

    public String getTechName() {
        return TechName;
    }

    public void setTechName(String techName) {
        TechName = techName;
    }

    public int getPartFlag() {
        return PartFlag;
    }

    public void setPartFlag(int partFlag) {
        PartFlag = partFlag;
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

    public String getDepName() {
        return DepName;
    }

    public void setDepName(String depName) {
        DepName = depName;
    }

    public String getHospName() {
        return HospName;
    }

    public void setHospName(String hospName) {
        HospName = hospName;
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

    public int getFirChkFlag() {
        return FirChkFlag;
    }

    public void setFirChkFlag(int firChkFlag) {
        FirChkFlag = firChkFlag;
    }


    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        // The parameter shares the field's name, so this. is required. A bare userId = userId
        // would assign the parameter to itself and leave the field at 0.
        this.userId = userId;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getTelphone() {
        return Telphone;
    }

    public void setTelphone(String telphone) {
        Telphone = telphone;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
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

    public int getCheckStatus() {
        return CheckStatus;
    }

    public void setCheckStatus(int checkStatus) {
        CheckStatus = checkStatus;
    }

    public String getVoipAccount() {
        return VoipAccount;
    }

    public void setVoipAccount(String voipAccount) {
        VoipAccount = voipAccount;
    }

    public String getVoipPwd() {
        return VoipPwd;
    }

    public void setVoipPwd(String voipPwd) {
        VoipPwd = voipPwd;
    }

    public String getSubAccountSid() {
        return SubAccountSid;
    }

    public void setSubAccountSid(String subAccountSid) {
        SubAccountSid = subAccountSid;
    }

    public String getSubToken() {
        return SubToken;
    }

    public void setSubToken(String subToken) {
        SubToken = subToken;
    }

    public int getAcctCd() {
        return AcctCd;
    }

    public void setAcctCd(int acctCd) {
        AcctCd = acctCd;
    }

    public String getAcctCdPostName() {
        return AcctCdPostName;
    }

    public void setAcctCdPostName(String acctCdPostName) {
        AcctCdPostName = acctCdPostName;
    }

    public int getInstId() {
        return InstId;
    }

    public void setInstId(int instId) {
        InstId = instId;
    }

    public String getHospAddress() {
        return HospAddress;
    }

    public void setHospAddress(String hospAddress) {
        HospAddress = hospAddress;
    }

    public int getApplyState() {
        return ApplyState;
    }

    public void setApplyState(int applyState) {
        ApplyState = applyState;
    }

    public String getRejReason() {
        return RejReason;
    }

    public void setRejReason(String rejReason) {
        RejReason = rejReason;
    }

    public int getIsHelp() {
        return IsHelp;
    }

    public void setIsHelp(int isHelp) {
        IsHelp = isHelp;
    }

    public boolean isonstorint() {
        return Isonstorint;
    }

    public void setIsonstorint(boolean isonstorint) {
        Isonstorint = isonstorint;
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String reason) {
        Reason = reason;
    }

    public int getCityId() {
        return CityId;
    }

    public void setCityId(int cityId) {
        CityId = cityId;
    }

    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public int getChoosetype() {
        return choosetype;
    }

    public void setChoosetype(int choosetype) {
        // The same shadowing applies as in setUserId; without this., the field would stay at its
        // initial 0.
        this.choosetype = choosetype;
    }

    public String getYunAcct() {
        return YunAcct;
    }

    public void setYunAcct(String yunAcct) {
        YunAcct = yunAcct;
    }

    public String getYunName() {
        return YunName;
    }

    public void setYunName(String yunName) {
        YunName = yunName;
    }

    public String getYunToken() {
        return YunToken;
    }

    public void setYunToken(String yunToken) {
        YunToken = yunToken;
    }

    public boolean isYunLIev() {
        return YunLIev;
    }

    public void setYunLIev(boolean yunLIev) {
        YunLIev = yunLIev;
    }

    public int getYunRoomId() {
        return YunRoomId;
    }

    public void setYunRoomId(int yunRoomId) {
        YunRoomId = yunRoomId;
    }

    public int getYunLivenum() {
        return YunLivenum;
    }

    public void setYunLivenum(int yunLivenum) {
        YunLivenum = yunLivenum;
    }
}
