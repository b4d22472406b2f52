/*
 * A plain SurfaceView with constructors for creation in code and for XML inflation. LivePlayer
 * registers on its holder to drive camera preview and recording.
 */
package com.ixveria.smkf_tech.yunxinLive.thirdparty.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * 直播（推流端）摄像头预览画面
 */
public class LiveSurfaceView extends SurfaceView {

    public LiveSurfaceView(Context context) {
        super(context);
    }

    public LiveSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
