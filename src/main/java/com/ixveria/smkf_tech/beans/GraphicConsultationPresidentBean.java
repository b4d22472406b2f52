/*
 * Serializable holder for a conversation list entry that carries both the per-user fields also
 * found in GraphicConsultationBean and group fields. The group fields are a group name, member
 * text, a voip group name, a group chat id and a CrtVideoId, along with RoleId, UserType and the
 * last sender's name. It does not extend GraphicConsultationBean, so the shared fields are
 * separate copies, and any conversion between the two types must copy each field. Accessors are
 * plain pass-through.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

public class GraphicConsultationPresidentBean implements Serializable {
    private int Id;
    private String UserId;
    private String UserName;
    private String UserPhotoPath;
    private long CreatedTime;
    private String VoipAccount;
    private int TechCd;
    private String ChatContent;
    /**
     * RoleId and UserType are independent int codes defaulting to 0; nothing here checks their
     * range or that they agree.
     */
    private int RoleId;
    private int UserType;
    private String NickName;
    private String GroupName;
    /**
     * GroupUserList is a single String, not a list; this class does no parsing or splitting of it.
     */
    private String GroupUserList;
    private String VoipGroupName;
    /**
     * GroupChatId and CrtVideoId default to 0 when never set.
     */
    private int GroupChatId;
    private int CrtVideoId;
    /**
     * LastSendName is stored apart from UserName and NickName, so it can differ from both.
     */
    private String LastSendName;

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

    public String getVoipAccount() {
        return VoipAccount;
    }

    public void setVoipAccount(String voipAccount) {
        VoipAccount = voipAccount;
    }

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

    public int getRoleId() {
        return RoleId;
    }

    public void setRoleId(int roleId) {
        RoleId = roleId;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public String getGroupUserList() {
        return GroupUserList;
    }

    public void setGroupUserList(String groupUserList) {
        GroupUserList = groupUserList;
    }

    public String getVoipGroupName() {
        return VoipGroupName;
    }

    public void setVoipGroupName(String voipGroupName) {
        VoipGroupName = voipGroupName;
    }

    public int getGroupChatId() {
        return GroupChatId;
    }

    public void setGroupChatId(int groupChatId) {
        GroupChatId = groupChatId;
    }

    public int getUserType() {
        return UserType;
    }

    public void setUserType(int userType) {
        UserType = userType;
    }

    public int getCrtVideoId() {
        return CrtVideoId;
    }

    public void setCrtVideoId(int crtVideoId) {
        CrtVideoId = crtVideoId;
    }

    public String getLastSendName() {
        return LastSendName;
    }

    public void setLastSendName(String lastSendName) {
        LastSendName = lastSendName;
    }
}
