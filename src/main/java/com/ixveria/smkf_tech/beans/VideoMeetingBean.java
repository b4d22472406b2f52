/*
 * Public fields with no accessors. Six of them match VedioOrderBean's by name and type, and the
 * rest add member, AddTime, recipient, group and photo values.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

public class VideoMeetingBean implements Serializable {
    public int CrtVideoId;
    public int OrderId;
    public String OrderNo;
    public int IsMember;
    public int MembCd;
    public int MembId;
    public String MembName;
    public double PayAmt;
    public int Status;
    public long AddTime;
    public String mRecipients ;
    public int GroupId;
    public String MemPhotoPath;
}
