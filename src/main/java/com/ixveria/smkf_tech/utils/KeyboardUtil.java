/*
 * Small input helpers: a click debounce kept in one static timestamp shared by all callers,
 * soft-keyboard hiding through InputMethodManager, and a layout listener that scrolls a ScrollView
 * to its bottom while the keyboard is up.
 */
package com.ixveria.smkf_tech.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;

public class KeyboardUtil {

    /** 两次点击的最小间隔（毫秒） */
    private static final long CLICK_INTERVAL = 500;
    /**
     * Starting one interval in the past makes the very first call count as a fresh click.
     */
    private static long lastClickTime = -CLICK_INTERVAL;

    /**
     * 是否为快速重复点击：距上次被接受的点击不足500毫秒（同一时刻的再次判断不算重复）
     */
    public static boolean isFastDoubleClick() {
        long time = SystemClock.uptimeMillis();
        long delta = time - lastClickTime;
        // Example: last accepted click at 1000 ms and a new call at 1300 ms give delta 300, so the
        // call is a repeat and the timestamp stays at 1000; a call at 1600 ms is accepted and
        // becomes the new reference.
        if (delta > 0 && delta < CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /** 隐藏软键盘 */
    public static void hiddenKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** 隐藏当前焦点的软键盘 */
    public static void hintKbTwo(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With nothing focused, the decor view supplies the window token, which belongs to the
        // same window.
        hiddenKeyboard(activity, focus != null ? focus : activity.getWindow().getDecorView());
    }

    /**
     * 软键盘弹出时把ScrollView滚到底部，使输入框和按钮不被遮挡
     */
    public static void showKeyboardMode(final View root, final ScrollView scrollView) {
        // Each call registers another listener; none is removed here.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                root.getWindowVisibleDisplayFrame(rect);
                // Example: a root view 1920 px high with the visible frame ending at 1000 px gives
                // 920 px hidden, above the 480 px threshold.
                int hidden = root.getRootView().getHeight() - rect.bottom;
                // 被遮挡超过屏幕的1/4认为软键盘已弹出
                if (hidden > root.getRootView().getHeight() / 4) {
                    // Posted so the scroll runs after the current layout pass has finished.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                }
            }
        });
    }
}
