/*
 * Holds detail values as fields: id, cover, title, begin and end times, join count, speaker and
 * status. It also holds ChanId, one push URL, three pull URLs, room id, name and creator, and a
 * current time. Every field is private with its own getter and setter that pass values straight
 * through, so null strings and zero numbers stay as given. The class is Serializable with no
 * declared serialVersionUID, so changing its fields changes the derived one, and older serialized
 * copies no longer read back.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

public class WyChannelDetailBean implements Serializable {
    private int Id;
    private String CoverPath;
    private String Title;
    private long BeiginTime;
    private long EndTime;
    private int JoinNum;
    private String SpeakName;
    private int Status;
    private String ChanId;
    /**
     * PushUrl and the three pull URLs (HTTP, HLS, RTMP) are independent strings; setting one fills
     * none of the others.
     */
    private String PushUrl;
    private String HttpPullUrl;
    private String HlsPullUrl;
    private String RtmpPullUrl;
    /**
     * RoomId is a String here, but YunRoomId in User is an int, so passing one to the other needs
     * Integer.parseInt or String.valueOf.
     */
    private String RoomId;
    private String RoomName;
    private String RoomCreator;
    /**
     * CurrentTime is a long set by callers like any other field; the class never reads a clock
     * itself.
     */
    private long CurrentTime;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getCoverPath() {
        return CoverPath;
    }

    public void setCoverPath(String coverPath) {
        CoverPath = coverPath;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public long getBeiginTime() {
        return BeiginTime;
    }

    public void setBeiginTime(long beiginTime) {
        BeiginTime = beiginTime;
    }

    public long getEndTime() {
        return EndTime;
    }

    public void setEndTime(long endTime) {
        EndTime = endTime;
    }

    public int getJoinNum() {
        return JoinNum;
    }

    public void setJoinNum(int joinNum) {
        JoinNum = joinNum;
    }

    public String getSpeakName() {
        return SpeakName;
    }

    public void setSpeakName(String speakName) {
        SpeakName = speakName;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getChanId() {
        return ChanId;
    }

    public void setChanId(String chanId) {
        ChanId = chanId;
    }

    public String getPushUrl() {
        return PushUrl;
    }

    public void setPushUrl(String pushUrl) {
        PushUrl = pushUrl;
    }

    public String getHttpPullUrl() {
        return HttpPullUrl;
    }

    public void setHttpPullUrl(String httpPullUrl) {
        HttpPullUrl = httpPullUrl;
    }

    public String getHlsPullUrl() {
        return HlsPullUrl;
    }

    public void setHlsPullUrl(String hlsPullUrl) {
        HlsPullUrl = hlsPullUrl;
    }

    public String getRtmpPullUrl() {
        return RtmpPullUrl;
    }

    public void setRtmpPullUrl(String rtmpPullUrl) {
        RtmpPullUrl = rtmpPullUrl;
    }

    public String getRoomId() {
        return RoomId;
    }

    public void setRoomId(String roomId) {
        RoomId = roomId;
    }

    public String getRoomName() {
        return RoomName;
    }

    public void setRoomName(String roomName) {
        RoomName = roomName;
    }

    public String getRoomCreator() {
        return RoomCreator;
    }

    public void setRoomCreator(String roomCreator) {
        RoomCreator = roomCreator;
    }

    public long getCurrentTime() {
        return CurrentTime;
    }

    public void setCurrentTime(long currentTime) {
        CurrentTime = currentTime;
    }
}
