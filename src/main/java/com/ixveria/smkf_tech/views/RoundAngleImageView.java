/*
 * Adds nothing to RectangleImageView; it inherits the same 6dp rounded clip on all four corners.
 */
package com.ixveria.smkf_tech.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 四角为圆角的 ImageView（项目图片等）。
 */
public class RoundAngleImageView extends RectangleImageView {

    public RoundAngleImageView(Context context) {
        super(context);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
