/*
 * Serializable holder for one chat conversation entry: id, user id and name, photo path, creation
 * time, nickname, a voip account, a tech code and chat content text. Each accessor just returns or
 * overwrites its field.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

public class GraphicConsultationBean implements Serializable {
    private int Id;
    /**
     * UserId is a String here while Id is an int, so the two are not interchangeable.
     */
    private String UserId;
    private String UserName;
    private String UserPhotoPath;
    /**
     * CreatedTime is a long defaulting to 0; no unit or conversion is applied here.
     */
    private long CreatedTime;
    private String NickName;

    public String getVoipAccount() {
        return VoipAccount;
    }

    public void setVoipAccount(String voipAccount) {
        VoipAccount = voipAccount;
    }

    private String VoipAccount;

    public int getTechCd() {
        return TechCd;
    }

    public void setTechCd(int techCd) {
        TechCd = techCd;
    }

    public String getChatContent() {
        return ChatContent;
    }

    public void setChatContent(String chatContent) {
        ChatContent = chatContent;
    }

    /**
     * TechCd and ChatContent are declared after their accessors, which has no effect on behavior;
     * they default to 0 and null.
     */
    private int TechCd;
    private String ChatContent;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getUserPhotoPath() {
        return UserPhotoPath;
    }

    public void setUserPhotoPath(String userPhotoPath) {
        UserPhotoPath = userPhotoPath;
    }

    public long getCreatedTime() {
        return CreatedTime;
    }

    public void setCreatedTime(long createdTime) {
        CreatedTime = createdTime;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }
}
