package com.ixveria.smkf_tech.ronglianyun.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixveria.smkf_tech.ronglianyun.manager.CCPAppManager;

/**
 * 提示信息; may be called from any thread, the toast is always shown on the main thread.
 */
public class ToastUtil {

    public static void show(String text) {
        showMessage(text, Toast.LENGTH_SHORT);
    }

    public static void showMessage(String text) {
        showMessage(text, Toast.LENGTH_SHORT);
    }

    public static void showMessage(int resId) {
        showMessage(CCPAppManager.getContext().getString(resId), Toast.LENGTH_SHORT);
    }

    /**
     * duration: Toast.LENGTH_SHORT / LENGTH_LONG, or a time in ms (over 2000 counts as long).
     */
    public static void showMessage(final String text, final int duration) {
        if (TextUtils.isEmpty(text) || CCPAppManager.getContext() == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int length = duration == Toast.LENGTH_LONG || duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
                Toast.makeText(CCPAppManager.getContext(), text, length).show();
            }
        });
    }
}
