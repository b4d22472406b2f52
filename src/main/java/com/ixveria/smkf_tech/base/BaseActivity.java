/*
 * Plain activity base that registers itself with AppManager after creation and unregisters before
 * the framework teardown, keeping the stack in step with live activities.
 */
package com.ixveria.smkf_tech.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * 不使用fragment的Activity基类，向AppManager登记
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        AppManager.getInstance().finishActivity(this);
        super.onDestroy();
    }
}
