package com.ixveria.smkf_tech.ronglianyun.manager;

import android.content.Context;

import com.ixveria.smkf_tech.ronglianyun.utils.ClientUser;

/**
 * 云通讯: the application context and the chat account in use.
 */
public class CCPAppManager {

    private static Context sContext;
    private static ClientUser sClientUser;

    public static void setContext(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static ClientUser getClientUser() {
        return sClientUser;
    }

    public static void setClientUser(ClientUser user) {
        sClientUser = user;
    }

    /** The chat account, or null before one is set. */
    public static String getUserId() {
        return sClientUser == null ? null : sClientUser.getUserId();
    }
}
