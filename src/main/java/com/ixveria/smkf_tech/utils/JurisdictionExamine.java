/*
 * Runtime permission checks for an Activity. Each public permission method passes its permission
 * names to checkAndRequest, which returns true when all of them are already granted; otherwise it
 * asks the system for only the missing ones and returns false. A false result means a system
 * dialog is pending: the answer arrives in the Activity's onRequestPermissionsResult with request
 * code 101, and the caller should check again then. Overlay permission is handled separately by
 * opening the system settings page, whose result comes back through onActivityResult with code
 * 100.
 */
package com.ixveria.smkf_tech.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限检查：已授权返回true；未授权时向用户申请并返回false
 */
public class JurisdictionExamine {

    /** 悬浮窗权限设置页的请求码（MainActivity.onActivityResult 处理） */
    public static final int REQUEST_SUSPENSION = 100;
    /**
     * Request code used for every runtime request made by checkAndRequest, so the Activity can
     * tell these results apart from the overlay settings result.
     */
    private static final int REQUEST_PERMISSIONS = 101;

    private static JurisdictionExamine instance;

    /**
     * Creates one shared instance on first use; the instance holds no state of its own.
     */
    public static JurisdictionExamine getInstance() {
        if (instance == null) {
            instance = new JurisdictionExamine();
        }
        return instance;
    }

    /**
     * 检查并申请一组权限
     */
    private static boolean checkAndRequest(Activity activity, String... permissions) {
        // A null activity gives false without any request, the same result as "not granted".
        if (activity == null) {
            return false;
        }
        List<String> denied = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // Also true when no permission names were passed.
        if (denied.isEmpty()) {
            return true;
        }
        // Only the names still denied are requested. Example: with storage granted but camera and
        // audio denied, the video check asks for just those two.
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[denied.size()]), REQUEST_PERMISSIONS);
        return false;
    }

    /** 存储读取权限 */
    public boolean StorageReadPermission(Activity activity) {
        return checkAndRequest(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** 存储写入权限 */
    public boolean StorageWritePermission(Activity activity) {
        return checkAndRequest(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** 视频所需的存储、录音和摄像头权限 */
    public boolean StorageWriteVideoPermission(Activity activity) {
        return checkAndRequest(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    /** 录音权限 */
    public static boolean isHasPermission(Activity activity) {
        return checkAndRequest(activity, Manifest.permission.RECORD_AUDIO);
    }

    /** 拨打电话权限 */
    public boolean CallPhonePermission(Activity activity) {
        return checkAndRequest(activity, Manifest.permission.CALL_PHONE);
    }

    /** 是否有悬浮窗权限 */
    public boolean isSuspension(Activity activity) {
        // Below Android 6.0 (API 23) overlays need no runtime grant, so this returns true there
        // without asking Settings.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity);
    }

    /**
     * 没有悬浮窗权限时打开设置页申请，返回结果以请求码100回到activity
     */
    public void isSuspensionPermission(Activity activity) {
        // Does nothing when the permission is already held, so it can be called on every start.
        if (!isSuspension(activity)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, REQUEST_SUSPENSION);
        }
    }
}
