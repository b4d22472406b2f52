/*
 * Zoomable image view built on the MATRIX scale type and three matrices. baseMatrix fits the
 * drawable centered in the padded area, suppMatrix holds the user's zoom and pan, and drawMatrix
 * combines the two for drawing. Touches go to a pinch detector, clamped to between 1x and
 * MAX_SCALE, and, when no pinch is running, to a gesture detector. That detector handles dragging
 * while zoomed, double-tap toggling 1x/2x at the tap point, and single tap as a click. Every
 * change ends in applyMatrix, which centers a smaller image and keeps a larger one from showing
 * empty edges.
 */
package com.ixveria.smkf_tech.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放查看的大图：图片先居中完整显示，双指缩放（1~4 倍）、放大后拖动、双击放大/还原，单击算作点击。
 */
public class PhotoView extends ImageView {

    private static final float MAX_SCALE = 4f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private boolean touchEnabled = true;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // Clamps so the resulting zoom stays in [1, MAX_SCALE]. For example, at scale 3
                // with factor 1.5: min(1.5, 4/3) gives 1.333, so the new zoom is 4. At scale 1.2
                // with factor 0.5: max(1/1.2, 0.5) gives 0.833, so the new zoom is 1.
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Drag only pans when zoomed; at 1x the image already fits and applyMatrix would
                // re-center it anyway.
                if (getScale() > 1f) {
                    suppMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1 resets to the fitted view; otherwise it doubles around the tap
                // point, and applyMatrix then pulls back any empty edge.
                if (getScale() > 1f) {
                    suppMatrix.reset();
                } else {
                    suppMatrix.postScale(2f, 2f, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Confirmed only after the double-tap window passes, so a double tap does not also
                // fire the click listener.
                return performClick();
            }
        });
    }

    /** 是否响应缩放、拖动手势。 */
    protected void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // resetMatrix also drops any zoom, so every new image starts fitted.
        if (suppMatrix != null) { // ImageView 的构造里也会调用，此时字段还没初始化
            resetMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change refits the image and discards the current zoom and pan.
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With touch disabled, ImageView handles the event, so no zoom, drag or double tap
        // happens.
        if (!touchEnabled) {
            return super.onTouchEvent(event);
        }
        // Interception is also blocked while two or more fingers are down, so a pinch begun at 1x
        // is not taken as a parent swipe.
        if (getParent() != null) {
            // 放大时由本控件处理拖动，不让 ViewPager 等父控件抢走
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1f || event.getPointerCount() > 1);
        }
        scaleDetector.onTouchEvent(event);
        // Skipping the gesture detector during a pinch stops a two-finger move from also panning
        // as a drag.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Returning true keeps the rest of the touch sequence coming to this view.
        return true;
    }

    /**
     * Reads only the x scale of suppMatrix; scaling is always uniform and never rotated, so this
     * is the zoom relative to the fitted size, where 1 means fitted.
     */
    private float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** 图片按 FIT_CENTER 放进控件，清除缩放。 */
    private void resetMatrix() {
        suppMatrix.reset();
        baseMatrix.reset();
        Drawable d = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no drawable, a zero intrinsic size, or no laid-out size yet, baseMatrix stays
        // identity. The later onSizeChanged call then refits the image.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && vw > 0 && vh > 0) {
            // For example, a 1000x500 drawable in a 500x500 area scales by 0.5 to 500x250, and
            // CENTER places its top at 125.
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /** 限制平移不露出空白后应用矩阵。 */
    private void applyMatrix() {
        // postConcat applies suppMatrix after baseMatrix, so zoom and pan work in view coordinates
        // on the already-fitted image.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        Drawable d = getDrawable();
        if (d != null) {
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            float dx = fit(rect.left, rect.right, getWidth() - getPaddingLeft() - getPaddingRight());
            float dy = fit(rect.top, rect.bottom, getHeight() - getPaddingTop() - getPaddingBottom());
            // The correction goes into suppMatrix too, so later gestures start from the corrected
            // position instead of jumping back.
            suppMatrix.postTranslate(dx, dy);
            drawMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(drawMatrix);
    }

    /**
     * Returns the shift for one axis. If the image is no larger than size, it centers it: 300 wide
     * at 100..400 in 500 gives 200/2 - 100 = 0. If the image is larger, it closes a gap at the
     * start (50..1050 gives -50) or at the end (-600..400 gives 100), and otherwise returns 0.
     */
    private static float fit(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }
}
