/*
 * Fluent runtime-permission request for an Activity or support Fragment. with() sets the target,
 * addRequestCode and permissions fill in the request, and request() either reports a grant at once
 * or asks the system for the missing permissions. The system result must be passed back through
 * the static onRequestPermissionsResult. That method picks the granted, never-ask-again or denied
 * handler and invokes it on the target through MPermissionUtil.
 */
package com.ixveria.smkf_tech.yunxinLive.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.ixveria.smkf_tech.yunxinLive.permission.annotation.OnMPermissionDenied;
import com.ixveria.smkf_tech.yunxinLive.permission.annotation.OnMPermissionGranted;
import com.ixveria.smkf_tech.yunxinLive.permission.annotation.OnMPermissionNeverAskAgain;
import com.ixveria.smkf_tech.yunxinLive.permission.util.MPermissionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：MPermission.with(activity 或 fragment).addRequestCode(..).permissions(..).request()；
 * 结果由宿主的 onRequestPermissionsResult 转交 MPermission.onRequestPermissionsResult，
 * 再调用宿主中以 @OnMPermissionGranted / @OnMPermissionDenied / @OnMPermissionNeverAskAgain 标注、请求码相同的方法。
 */
public class MPermission {

    /**
     * The constructor is private and reached only through the two with() overloads, so target is
     * always an Activity or a support Fragment; the casts below depend on that.
     */
    private final Object target;
    private int requestCode;
    /**
     * With no permissions set, nothing is denied, so request() goes straight to the granted
     * handler.
     */
    private String[] permissions = new String[0];

    private MPermission(Object target) {
        this.target = target;
    }

    public static MPermission with(Activity activity) {
        return new MPermission(activity);
    }

    public static MPermission with(Fragment fragment) {
        return new MPermission(fragment);
    }

    public MPermission addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public MPermission permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * 已全部授予（或系统低于 6.0）时直接回调授予方法，否则向系统申请未授予的权限
     */
    public void request() {
        List<String> denied = getDeniedPermissions(target, permissions);
        // Below Android 6.0 permissions are granted at install, so the granted handler runs
        // without a system request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || denied.isEmpty()) {
            MPermissionUtil.invokeAnnotatedMethod(target, OnMPermissionGranted.class, requestCode);
            return;
        }
        // Only the permissions still missing are requested; ones already granted are left out.
        String[] toRequest = denied.toArray(new String[denied.size()]);
        // Requesting through the Fragment sends the result to the fragment's own
        // onRequestPermissionsResult and not only to its activity.
        if (target instanceof Fragment) {
            ((Fragment) target).requestPermissions(toRequest, requestCode);
        } else {
            ActivityCompat.requestPermissions((Activity) target, toRequest, requestCode);
        }
    }

    public static void onRequestPermissionsResult(Object target, int requestCode, String[] permissions, int[] grantResults) {
        if (permissions.length == 0) {
            // 申请被中断（如界面重建），不回调
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching grant result is treated as denied.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            MPermissionUtil.invokeAnnotatedMethod(target, OnMPermissionGranted.class, requestCode);
        } else if (getNeverAskAgainPermissions(target, denied.toArray(new String[denied.size()])).isEmpty()
                || !MPermissionUtil.invokeAnnotatedMethod(target, OnMPermissionNeverAskAgain.class, requestCode)) {
            MPermissionUtil.invokeAnnotatedMethod(target, OnMPermissionDenied.class, requestCode);
        }
    }

    /**
     * 尚未授予的权限
     */
    public static List<String> getDeniedPermissions(Object target, String[] permissions) {
        List<String> denied = new ArrayList<>();
        Activity activity = getActivity(target);
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                denied.add(p);
            }
        }
        return denied;
    }

    /**
     * 未授予、但下次仍可向用户申请的权限
     */
    public static List<String> getDeniedPermissionsWithoutNeverAskAgain(Object target, String[] permissions) {
        List<String> result = new ArrayList<>();
        for (String p : getDeniedPermissions(target, permissions)) {
            // The rationale flag is true after an ordinary denial, meaning the user can still be
            // asked again.
            if (shouldShowRationale(target, p)) {
                result.add(p);
            }
        }
        return result;
    }

    /**
     * 未授予且用户选择了“不再询问”的权限
     */
    public static List<String> getNeverAskAgainPermissions(Object target, String[] permissions) {
        List<String> result = new ArrayList<>();
        for (String p : getDeniedPermissions(target, permissions)) {
            // A false rationale flag also covers permissions that were never requested, so calling
            // this before any request counts them here too.
            if (!shouldShowRationale(target, p)) {
                result.add(p);
            }
        }
        return result;
    }

    private static boolean shouldShowRationale(Object target, String permission) {
        if (target instanceof Fragment) {
            return ((Fragment) target).shouldShowRequestPermissionRationale(permission);
        }
        return ActivityCompat.shouldShowRequestPermissionRationale((Activity) target, permission);
    }

    private static Activity getActivity(Object target) {
        // For a Fragment the permission check uses its host activity.
        return target instanceof Fragment ? ((Fragment) target).getActivity() : (Activity) target;
    }
}
