/*
 * ImageView that clips its drawing to a rounded rectangle covering the whole view. The 6dp corner
 * radius is converted to pixels once in the constructor. onDraw rebuilds the path from the current
 * size on every draw, clips, lets ImageView draw, then restores the canvas.
 */
package com.ixveria.smkf_tech.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角矩形的 ImageView：图片按 6dp 圆角裁剪。
 */
public class RectangleImageView extends ImageView {

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private final float radius;

    public RectangleImageView(Context context) {
        this(context, null);
    }

    public RectangleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 6 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Saving and restoring to that count keeps the clip from affecting anything drawn on the
        // canvas after this view.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
