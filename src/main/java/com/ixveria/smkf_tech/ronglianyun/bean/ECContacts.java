/*
 * Holds a contact's id and display name, both filled from a ClientUser by setClientUser.
 */
package com.ixveria.smkf_tech.ronglianyun.bean;

import com.ixveria.smkf_tech.ronglianyun.utils.ClientUser;

/**
 * A chat contact: its account and nickname.
 */
public class ECContacts {

    private String contactid;
    private String nickname;

    public void setClientUser(ClientUser user) {
        contactid = user.getUserId();
        // When the user name is null, the user id also serves as the nickname; for example, id
        // "u1" gives nickname "u1".
        nickname = user.getUserName() != null ? user.getUserName() : user.getUserId();
    }

    public String getContactid() {
        return contactid;
    }

    public String getNickname() {
        return nickname;
    }
}
