/* Stand-in for the Umeng analytics SDK (not served by any registry): every call is a no-op, nothing
 * is collected or sent anywhere. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    private MobclickAgent() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void openActivityDurationTrack(boolean open) {
    }

    /** The app installs its own crash handler; nothing is caught here. */
    public static void setCatchUncaughtExceptions(boolean catchExceptions) {
    }

    public static void updateOnlineConfig(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
