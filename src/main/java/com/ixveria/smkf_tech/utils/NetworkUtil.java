/*
 * Answers connectivity questions from ConnectivityManager's active network: any connection, Wi-Fi,
 * or mobile data. Each call reads the current state afresh, and a missing service or no active
 * network counts as not connected.
 */
package com.ixveria.smkf_tech.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtil {

    /**
     * Returns null when the system service is unavailable or no network is active; every caller
     * treats null as false.
     */
    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** 是否有可用网络 */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    /** 当前是否为WIFI */
    public static boolean isWifi(Context context) {
        NetworkInfo info = activeInfo(context);
        // A Wi-Fi network that is still connecting, and so not yet connected, gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** 当前是否为移动数据 */
    public static boolean isMobile(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
