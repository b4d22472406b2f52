/*
 * Holds one participant's member record in public fields, with a boolean view over the int
 * GagFlag.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

public class PartcipantsListBean implements Serializable {
    public int MemberId;
    public int MemberCd;
    public String MembName;
    public String VoipAccount;
    public String PhotoPath;
    public int OnlineStatus; //状态(0：脱机；1：上线；6：离开)
    public long EnrollTime;
    public int GagFlag;


    public void setGagFlsg(boolean isShow) {
        if (isShow){
            this.GagFlag = 1;
        }else{
            this.GagFlag = 0;
        }
    }

    /**
     * Returns true only when GagFlag is exactly 1. setGagFlsg writes only 1 or 0, but any other
     * value assigned directly to the public field reads as false.
     */
    public boolean getGagFlsg() {
        return this.GagFlag == 1? true :false;
    }

}
