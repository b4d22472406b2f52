package com.ixveria.smkf_tech.yunxinLive.base.ui;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 直播/会议模块 Fragment 的基类
 */
public abstract class TFragment extends Fragment {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 主线程 Handler
     */
    protected final Handler getHandler() {
        return handler;
    }

    /**
     * 在本 Fragment 的视图中查找 id 为 resId 的 View
     */
    protected View findView(int resId) {
        return getView().findViewById(resId);
    }
}
