/*
 * Serializable holder for a group and its members as public fields; GroupUserList has no
 * initializer, so it is null until assigned.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;
import java.util.List;

public class GroupDetailBeans implements Serializable {
    public int Id;
    public int CreateId;
    public String Name;
    public int CreateCd;
    public double ServTime;
    public List<GroupDetailBean> GroupUserList;
    public String VoipGroupName;
    public int PushFlag;

}
