/*
 * Finds the current process's name by matching this process id against the system's
 * running-process list. It falls back to the application's declared process name when the list is
 * unavailable or does not contain the pid.
 */
package com.ixveria.smkf_tech.yunxinLive.base.util.sys;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class SystemUtil {

    /**
     * 当前进程名；系统列表中查不到本进程时取应用的默认进程名
     */
    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Both the service lookup and the process list can come back null; either case goes
        // straight to the fallback.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return context.getApplicationInfo().processName;
    }
}
