/*
 * Drag-to-move image button for an overlay window. The window position lives in the
 * WindowManager.LayoutParams shared through App.getWindowParams(). A press records the pointer and
 * the window's start position; moves past the touch slop shift that position by the pointer delta;
 * and a release without dragging becomes a click.
 */
package com.ixveria.smkf_tech.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ixveria.smkf_tech.App;

/**
 * 悬浮按钮：加在 WindowManager 上（窗口参数来自 App.getWindowParams()），可以拖动；没拖动的轻点算作点击。
 */
public class FloatView extends ImageView {

    private final int touchSlop;
    private float downRawX, downRawY;
    private int startX, startY;
    private boolean moved;

    public FloatView(Context context) {
        this(context, null);
    }

    public FloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Distance in pixels that a finger may drift before the gesture counts as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        WindowManager.LayoutParams params = App.getInstance().getWindowParams();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // Window origin at press time; later moves are applied relative to it rather than
                // added step by step.
                startX = params.x;
                startY = params.y;
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Once moved is set, every further move follows the finger, even inside the slop.
                // Example: with a slop of 8, dx 5 is ignored and dx 20 sets x to startX + 20.
                if (moved || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    moved = true;
                    params.x = startX + (int) dx;
                    params.y = startY + (int) dy;
                    // Only a view already added to a window can be updated.
                    if (getParent() != null) {
                        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                        wm.updateViewLayout(this, params);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    // Runs the OnClickListener, since ImageView's own click handling never sees
                    // these events.
                    performClick();
                }
                break;
            default:
                break;
        }
        // Returning true for every action keeps the whole gesture coming to this view.
        return true;
    }
}
