package com.ixveria.smkf_tech.ronglianyun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Voice message waves: while playing, the waves grow ")" ")) " ")))" in turn (mirrored for a
 * message one sent).
 */
public class CCPAnimImageView extends TextView {

    private static final String[] WAVES_FROM = {")", "))", ")))"};
    private static final String[] WAVES_TO = {"(", "((", "((("};
    private boolean mFrom = true;
    private int mFrame;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            restBackground(mFrame + 1);
            postDelayed(this, 300);
        }
    };

    public CCPAnimImageView(Context context) {
        this(context, null);
    }

    public CCPAnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        restBackground(2);
    }

    /** true for a received message (waves to the right), false for a sent one. */
    public void setVoiceFrom(boolean from) {
        mFrom = from;
        setGravity((from ? Gravity.START : Gravity.END) | Gravity.CENTER_VERTICAL);
        restBackground(mFrame);
    }

    /** Shows wave step frame (0..2). */
    public void restBackground(int frame) {
        mFrame = frame % WAVES_FROM.length;
        setText((mFrom ? WAVES_FROM : WAVES_TO)[mFrame]);
    }

    public void startVoiceAnimation() {
        removeCallbacks(mTick);
        post(mTick);
    }

    public void stopVoiceAnimation() {
        removeCallbacks(mTick);
        restBackground(2);
    }
}
