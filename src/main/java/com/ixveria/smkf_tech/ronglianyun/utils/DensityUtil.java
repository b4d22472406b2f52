package com.ixveria.smkf_tech.ronglianyun.utils;

import android.content.Context;
import android.content.res.Resources;

public class DensityUtil {

    /** dp to px with the device density. */
    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int fromDPToPix(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
