/*
 * Caches screen width, height and density from a context once, so later dip2px calls need no
 * Context.
 */
package com.ixveria.smkf_tech.yunxinLive.base.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕参数，App 启动时 init 一次，之后按 dp 换算像素无需 Context
 */
public class ScreenUtil {

    public static int screenWidth;
    public static int screenHeight;
    public static float density;

    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
    }

    public static int dip2px(float dipValue) {
        // Before init runs, density is still 0, so the system display density is used instead.
        float scale = density > 0 ? density : Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dipValue * scale + 0.5f);
    }
}
