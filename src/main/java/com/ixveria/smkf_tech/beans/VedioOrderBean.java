/*
 * Six public order fields with no accessors; VideoMeetingBean declares each of them with the same
 * name and type.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

public class VedioOrderBean implements Serializable {
    public int OrderId;
    public int CrtVideoId;
    public String OrderNo;
    public int MembId;
    public double PayAmt;
    public int Status;
}
