/*
 * Application subclass that publishes itself through a static reference and forwards activity
 * registration and app exit to the AppManager singleton.
 */
package com.ixveria.smkf_tech.base;

import android.app.Activity;
import android.app.Application;

/**
 * Application基类：Activity的登记与退出交给AppManager
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set only here, so getInstance returns null before the application's onCreate has run.
        instance = this;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        AppManager.getInstance().addActivity(activity);
    }

    public void finishActivity(Activity activity) {
        AppManager.getInstance().finishActivity(activity);
    }

    /**
     * 退出应用
     */
    public void exitApp() {
        AppManager.getInstance().AppExit(this);
    }
}
