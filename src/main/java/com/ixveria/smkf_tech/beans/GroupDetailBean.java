/*
 * Serializable holder for one group member, exposed only as public fields with no accessors, so
 * any caller can change them directly.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

public class GroupDetailBean implements Serializable {
    public int Id;
    public String PhotoPath;
    public int UserId;
    public String VoipAccount;

    public String NickName;

    public String VoipPwd;
    public int UserCd;
    public int PushFlag;

    public int CreateFlag;
}
