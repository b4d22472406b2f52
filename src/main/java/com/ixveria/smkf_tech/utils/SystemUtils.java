/*
 * Tells whether an app is running. For this app it asks AppManager whether any activity is
 * current; for another package it scans up to 100 running tasks for one whose base activity
 * belongs to that package.
 */
package com.ixveria.smkf_tech.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.ixveria.smkf_tech.base.AppManager;

import java.util.List;

public class SystemUtils {

    /** 本应用是否有存活的界面 */
    public static boolean isAppAlive(Context context) {
        return isAppAlive(context, context.getPackageName());
    }

    /**
     * 指定包名的应用是否在运行（本应用看是否有存活的Activity，其他应用看任务栈）
     */
    public static boolean isAppAlive(Context context, String packageName) {
        if (packageName.equals(context.getPackageName())) {
            return AppManager.getInstance().currentActivity() != null;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the base activity of each task is compared, so a package whose activities sit on
        // top of another app's task is not found.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
        if (tasks != null) {
            for (ActivityManager.RunningTaskInfo task : tasks) {
                if (task.baseActivity != null && packageName.equals(task.baseActivity.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
