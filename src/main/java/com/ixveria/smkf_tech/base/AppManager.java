/*
 * Process-wide registry of live activities, kept in a stack in creation order with the newest as
 * the current one. The base activities add themselves on create and remove themselves through
 * finishActivity on destroy. The bulk methods finish the registered activities and either shrink
 * or clear the stack.
 */
package com.ixveria.smkf_tech.base;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 应用Activity管理：保存所有存活的Activity，栈顶为当前Activity
 */
public class AppManager {

    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<Activity>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        // Created on the first call.
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加Activity到栈（onCreate时调用）
     */
    public void addActivity(Activity activity) {
        // Registering an activity twice is ignored, so each one appears at most once.
        if (!activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    /**
     * 当前Activity（最后压入栈的），没有时为null
     */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * 从栈中移除并结束指定的Activity（onDestroy时调用只移除，已结束或已销毁的不再finish）
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            // When called from onDestroy the activity is already finishing, so only the removal
            // happens. finish runs only when the activity is still live.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                activity.finish();
            }
        }
    }

    /**
     * 结束除cls以外的所有Activity
     */
    public void finishOthersActivity(Class<?> cls) {
        // Iterates over a copy because finishActivity removes entries from the stack during the
        // loop.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (!activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivity() {
        // Entries are finished here and the stack is cleared after the loop. The later onDestroy
        // removal then finds nothing to remove, which is harmless.
        for (Activity activity : activityStack) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }

    /**
     * 退出应用程序
     */
    public void AppExit(Context context) {
        finishAllActivity();
        // The process is killed right after the activities are finished, so no code after this
        // call runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
