/*
 * Converts dp to px and reads screen size from display metrics.
 */
package com.ixveria.smkf_tech.utils;

import android.content.Context;

public class DensityUtil {

    /** dp转px */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 rounds to nearest, e.g. 10.3 dp at density 1.5 gives 15.45 + 0.5, cast to 15.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 屏幕宽度（px） */
    public static int getWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** 屏幕高度（px） */
    public static int getHeightInPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
