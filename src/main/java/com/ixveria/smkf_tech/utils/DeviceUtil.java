/*
 * Reads the device's ANDROID_ID, the system release, the clock and this app's version from the
 * package manager, giving 0 or an empty string where a value is missing.
 */
package com.ixveria.smkf_tech.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

/**
 * 设备与应用版本信息
 */
public class DeviceUtil {

    /** 设备标识（ANDROID_ID） */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null id becomes an empty string.
        return id == null ? "" : id;
    }

    /** 系统版本，如 "9" */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Null when the package manager cannot find this app's own package, which the two version
     * getters turn into 0 or "".
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** 版本号 versionCode */
    public static int getVersion(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /** 版本名 versionName */
    public static String getCurrVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** 请求头中的App版本 */
    public static String getCurrVersion(Context context) {
        // Returns the versionName, not the versionCode.
        return getCurrVersionName(context);
    }
}
