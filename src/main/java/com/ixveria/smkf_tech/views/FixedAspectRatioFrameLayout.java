/*
 * Measures the height from the given width at a 2:1 ratio unless the parent fixes the height
 * exactly.
 */
package com.ixveria.smkf_tech.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 高度按宽度固定比例（宽:高 = 2:1）的 FrameLayout，用于广告位和项目图片；布局里给了确定高度时按布局的高度。
 */
public class FixedAspectRatioFrameLayout extends FrameLayout {

    private static final int ASPECT_WIDTH = 2;
    private static final int ASPECT_HEIGHT = 1;

    public FixedAspectRatioFrameLayout(Context context) {
        super(context);
    }

    public FixedAspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && width > 0) {
            // Example: a width of 720 px gives an exact height of 720 × 1 / 2 = 360 px; a width of
            // 0 leaves the height spec untouched.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * ASPECT_HEIGHT / ASPECT_WIDTH, MeasureSpec.EXACTLY);
        }
        // The rewritten spec is passed on so the children are measured against the derived height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
