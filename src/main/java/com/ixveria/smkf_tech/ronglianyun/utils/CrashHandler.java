package com.ixveria.smkf_tech.ronglianyun.utils;

import android.content.Context;

/**
 * Remembers the chat screen in front, and names it in the log when the app crashes. The handler
 * that was installed before keeps handling the crash.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler sInstance;
    private Thread.UncaughtExceptionHandler mDefault;
    private String mScreen;

    public static synchronized CrashHandler getInstance() {
        if (sInstance == null) {
            sInstance = new CrashHandler();
        }
        return sInstance;
    }

    public void setContext(Context context) {
        mScreen = context.getClass().getName();
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefault = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        LogUtil.e("CrashHandler", "crash while " + mScreen + " was shown: " + e);
        if (mDefault != null) {
            mDefault.uncaughtException(t, e);
        }
    }
}
