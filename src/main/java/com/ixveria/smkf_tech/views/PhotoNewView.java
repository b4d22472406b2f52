/*
 * PhotoView with entry and exit animations for a full-image viewer. animateFrom snaps the view to
 * half size and full transparency, then grows and fades it in over ANIM_DURATION. animateTo
 * shrinks and fades it out the same way and runs the given callback once the animation ends.
 */
package com.ixveria.smkf_tech.views;

import android.content.Context;
import android.util.AttributeSet;

import com.ixveria.smkf_tech.beans.ImageInfo;

/**
 * 查看大图用的 PhotoView，带进入 / 退出动画：animateFrom 从缩小透明渐变到正常，
 * animateTo 缩小淡出后执行回调。
 */
public class PhotoNewView extends PhotoView {

    /**
     * Milliseconds, shared by the entry and exit animations.
     */
    private static final long ANIM_DURATION = 250;

    public PhotoNewView(Context context) {
        super(context);
    }

    public PhotoNewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 是否可以缩放、拖动。 */
    public void touchEnable(boolean enable) {
        setTouchEnabled(enable);
    }

    /** 进入动画：从缩小的原图位置放大到全屏。 */
    public void animateFrom(ImageInfo info) {
        // Starting values are set directly so the animation always begins from half size and
        // invisible, whatever state the view was in.
        setScaleX(0.5f);
        setScaleY(0.5f);
        setAlpha(0f);
        animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(ANIM_DURATION).start();
    }

    /** 退出动画：缩小淡出，结束后执行 completeCallBack。 */
    public void animateTo(ImageInfo info, final Runnable completeCallBack) {
        animate().scaleX(0.5f).scaleY(0.5f).alpha(0f).setDuration(ANIM_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                // A null callback is allowed; the animation still runs.
                if (completeCallBack != null) {
                    completeCallBack.run();
                }
            }
        }).start();
    }
}
