/*
 * Serializable holder of public fields pairing a group and child position with one contact's name,
 * ids, photo, and voip account and password strings.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

public class GroupGridBean implements Serializable {
    public int GroupPosition;
    public int ChildPosition;
    public String Name;
    public int DepartId;
    public int Id;
    public String PhotoPath;
    public String VoipAccount;
    public String VoipPwd;
}
