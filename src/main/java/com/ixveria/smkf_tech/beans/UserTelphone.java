/*
 * Pairs a Telphone string with a password string, each reached through plain accessors; both stay
 * null until set.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

public class UserTelphone implements Serializable {
    private String Telphone;
    private String password;

    public String getTelphone() {
        return Telphone;
    }

    public void setTelphone(String telphone) {
        Telphone = telphone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
