package com.ixveria.smkf_tech.ronglianyun.manager;

import android.app.NotificationManager;
import android.content.Context;

public class ECNotificationManager {

    private static ECNotificationManager sInstance;

    public static synchronized ECNotificationManager getInstance() {
        if (sInstance == null) {
            sInstance = new ECNotificationManager();
        }
        return sInstance;
    }

    /** Removes every notification the app shows. */
    public void forceCancelNotification() {
        NotificationManager nm = (NotificationManager) CCPAppManager.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
    }
}
