/*
 * Shows and hides a playback control layer when the player area is tapped, first asking the module
 * proxy to collapse the chat input panel. For live media, a main-thread handler hides the layer
 * again three seconds after each show.
 */
package com.ixveria.smkf_tech.yunxinLive.thirdparty.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ixveria.smkf_tech.yunxinLive.im.session.ModuleProxy;

/**
 * 播放控制层：点击画面显示/隐藏控制层（并收起聊天输入面板），直播时控制层显示 3 秒后自动隐藏
 */
public class NEVideoController {

    public static final int MEDIA_TYPE_LIVE = 1;
    private static final long AUTO_HIDE_MS = 3000;

    private final ViewGroup controllerView;
    private final ModuleProxy moduleProxy;
    private final int mediaType;
    /**
     * The handler uses the main looper, so the delayed hide changes the view on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * @param anchor         播放画面所在的布局，点击它切换控制层
     * @param controllerView 控制层
     * @param mediaType      1 直播
     */
    public NEVideoController(Context context, View anchor, ViewGroup controllerView, ModuleProxy moduleProxy, int mediaType) {
        this.controllerView = controllerView;
        this.moduleProxy = moduleProxy;
        this.mediaType = mediaType;
        anchor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // moduleProxy may be null; in that case only the controls toggle.
                if (NEVideoController.this.moduleProxy != null) {
                    NEVideoController.this.moduleProxy.shouldCollapseInputPanel();
                }
                if (isShowing()) {
                    hide();
                } else {
                    show();
                }
            }
        });
    }

    public boolean isShowing() {
        return controllerView.getVisibility() == View.VISIBLE;
    }

    public void show() {
        controllerView.setVisibility(View.VISIBLE);
        // Cancelling first restarts the three-second countdown on every show instead of stacking
        // hides. Other media types stay visible until tapped.
        handler.removeCallbacks(hideRunnable);
        if (mediaType == MEDIA_TYPE_LIVE) {
            handler.postDelayed(hideRunnable, AUTO_HIDE_MS);
        }
    }

    public void hide() {
        // Cancels any pending auto-hide, so no stale hide stays queued.
        handler.removeCallbacks(hideRunnable);
        controllerView.setVisibility(View.GONE);
    }
}
