/*
 * Activity base that hosts its pages as fragments in one container. onCreate registers with
 * AppManager, inflates the container layout, adds the subclass's first fragment on a fresh start,
 * and then calls onInitView. showFragment and replaceFragment push further pages onto the back
 * stack. A static counter, shared by all instances, tracks how many of these activities are
 * between onStart and onStop.
 */
package com.ixveria.smkf_tech.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ixveria.smkf_tech.R;

/**
 * 以fragment为页面的Activity基类：onLoadFragment 提供首个页面，showFragment 在其上叠加新页面
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    /**
     * 已start且未stop的BaseFragmentActivity个数
     */
    private static int startedCount = 0;

    /**
     * 是否有BaseFragmentActivity在前台
     */
    public static Boolean getBaseBooleanF() {
        // During a switch between two of these activities, the new one's onStart can run before
        // the old one's onStop, so the count may briefly be 2 rather than 1.
        return startedCount > 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.base_fragment_activity);
        Fragment fragment = onLoadFragment();
        // 首个页面不进回退栈，返回时直接结束Activity
        if (savedInstanceState == null && fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.base_fragment_container, fragment).commit();
        }
        onInitView();
    }

    /**
     * 首个显示的fragment
     */
    protected abstract Fragment onLoadFragment();

    /**
     * 首个fragment加入后调用
     */
    protected void onInitView() {
    }

    /**
     * 在当前页面之上显示fragment（当前页面隐藏，可返回）
     */
    public void showFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment current = fm.findFragmentById(R.id.base_fragment_container);
        if (current != null) {
            // The current page is hidden rather than removed, so it keeps its view and state and
            // reappears when back pops this transaction.
            ft.hide(current);
        }
        ft.add(R.id.base_fragment_container, fragment);
        ft.addToBackStack(null);
        // Lets the call run after the state has been saved, at the cost that this transaction may
        // be lost if the activity is then recreated.
        ft.commitAllowingStateLoss();
    }

    /**
     * 用fragment替换当前页面（可返回）
     */
    public void replaceFragment(Fragment fragment) {
        // Unlike showFragment, the old page is removed from the container, and back adds it again.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.base_fragment_container, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        startedCount++;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Keeps the counter from going below zero if a stop arrives without a matching counted
        // start.
        if (startedCount > 0) {
            startedCount--;
        }
    }

    @Override
    protected void onDestroy() {
        AppManager.getInstance().finishActivity(this);
        super.onDestroy();
    }
}
