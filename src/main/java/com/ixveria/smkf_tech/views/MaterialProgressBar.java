/*
 * ProgressBar subclass that adds no behaviour; both constructors pass straight to ProgressBar, so
 * its look comes from the theme or XML attributes.
 */
package com.ixveria.smkf_tech.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 图片加载时显示的圆形转圈进度条（不确定进度）。
 */
public class MaterialProgressBar extends ProgressBar {

    public MaterialProgressBar(Context context) {
        super(context);
    }

    public MaterialProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
