/*
 * Reads the default display's width and height in pixels, and converts dp values to pixels using
 * the screen density.
 */
package com.ixveria.smkf_tech.utils;

import android.content.Context;
import android.util.Log;
import android.view.WindowManager;

public class ScreenUtil {
    @SuppressWarnings("deprecation")
    public static int getScreenHeight(Context context){
        WindowManager winMgr = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        return winMgr.getDefaultDisplay().getHeight();
    }

    @SuppressWarnings("deprecation")
    public static int getScreenWidth(Context context){
        WindowManager winMgr = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        return winMgr.getDefaultDisplay().getWidth();
    }
    /**
     * 根据手机的分辨率把dp单位 转成为 px(像素)
     */
    public static int  Dp2Px(Context context,float dpValue){
        // Adding 0.5 before the int cast rounds to nearest: density 3.0 and 16.3dp give 48.9 + 0.5
        // = 49.4, so 49. Each call also writes the result to the error log.
        final float scale = context.getResources().getDisplayMetrics().density;
        Log.e("now","dp转px："+( int ) ( dpValue * scale + 0.5f ));
        return (int)(dpValue*scale+0.5f);
    }



}
