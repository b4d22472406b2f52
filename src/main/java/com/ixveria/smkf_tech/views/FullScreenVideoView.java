package com.ixveria.smkf_tech.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 铺满父布局的 VideoView。setVideoWidth / setVideoHeight 给出视频尺寸，未定尺寸的方向按视频尺寸测量。
 */
public class FullScreenVideoView extends VideoView {

    private int videoWidth;
    private int videoHeight;

    public FullScreenVideoView(Context context) {
        super(context);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(videoWidth, widthMeasureSpec),
                getDefaultSize(videoHeight, heightMeasureSpec));
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
        requestLayout();
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
        requestLayout();
    }
}
