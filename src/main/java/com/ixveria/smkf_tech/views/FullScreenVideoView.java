/*
 * VideoView whose measured size comes from the parent's measure specs; it uses the sizes from the
 * two setters only where the parent leaves a dimension unspecified.
 */
package com.ixveria.smkf_tech.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 铺满父布局的 VideoView。setVideoWidth / setVideoHeight 给出视频尺寸，未定尺寸的方向按视频尺寸测量。
 * 时长未知（尚未准备好）时 getDuration 为 -1，与平台一致，调用方可直接拿它作除数。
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
        // getDefaultSize returns the spec size for EXACTLY and AT_MOST, so the view fills the
        // space offered instead of VideoView's aspect-fitted size; only UNSPECIFIED falls back to
        // videoWidth or videoHeight, which are 0 until set.
        setMeasuredDimension(getDefaultSize(videoWidth, widthMeasureSpec),
                getDefaultSize(videoHeight, heightMeasureSpec));
    }

    @Override
    public int getDuration() {
        int duration = super.getDuration();
        // A result of zero also counts as unknown.
        return duration > 0 ? duration : -1;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
        // Re-measures so the new size takes effect.
        requestLayout();
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
        requestLayout();
    }
}
