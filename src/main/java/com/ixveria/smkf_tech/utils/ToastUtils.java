/*
 * Shows custom-layout toasts, all through one static Toast that each call cancels before building
 * a new one, so only the newest message is visible. The string-message short and long calls end in
 * the bottom-aligned warm layout at a 150 offset. The resource-id calls use the custom_toast
 * layout centred on screen. Each builder inflates its layout, puts the text into the TextView with
 * id custom_toast, then sets the duration and gravity and shows it. getToastHeight measures how
 * far a view sits from the screen bottom, a value that can be passed as marginbottom.
 */
package com.ixveria.smkf_tech.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixveria.smkf_tech.R;

public final class ToastUtils {
	
	/**
	 * Shared by every show method; it holds the last toast so the next call can cancel it.
	 */
	private static Toast toast = null;

	/**
	 * Private so the class is used only through its static methods.
	 */
	private ToastUtils() {
		super();
	}

	/**
	 * 显示较长的Toast
	 * 
	 * @param context
	 * @param msg
	 */
	public static void showToastLong(Context context, String msg) {
		showToast(context, msg, Toast.LENGTH_LONG);
	}

	/**
	 * 显示较短的Toast
	 * 
	 * @param context
	 * @param msg
	 */
	public static void showToastShort(Context context, String msg) {
		showToast(context, msg, Toast.LENGTH_SHORT);
	}

	/**
	 * 显示Toast
	 * 
	 * @param context
	 * @param msg
	 * @param duration
	 */
	private static void showToast(Context context, String msg, int duration) {
		// String messages use the warm layout at the bottom, 150 above the edge, whatever the
		// call's name suggests.
		showWarmBottomToast(context,msg,duration,150);
	}

	
	
	public static void showToastLong(Context context, int res) {
		showToast(context, res, Toast.LENGTH_LONG);
	}

	public static void showToastShort(Context context, int res) {
		showToast(context, res, Toast.LENGTH_SHORT);
	}

	private static void showToast(Context context, int res, int duration) {

		// Cancelling first keeps toasts from queuing one after another.
		if (toast != null) {
			toast.cancel();
		}

		// With a null context nothing is shown, though the previous toast has already been
		// cancelled.
		if (context != null) {
			toast = new Toast(context);
			View v = ((LayoutInflater) context
					.getSystemService("layout_inflater")).inflate(
					R.layout.custom_toast, null);
			TextView textView = (TextView) v.findViewById(R.id.custom_toast);
			// setText(int) looks the text up as a string resource, so res must be a resource id.
			textView.setText(res);
			toast.setView(v);
			toast.setDuration(duration);
			// Centred with no offset.
			toast.setGravity(Gravity.CENTER,0,0);
			toast.show();
		}
	}


    /**
     * Warm layout, centred on screen.
     */
    public static void showWarmToast(Context context, String msg, int duration)
    {
        if (toast != null)
            toast.cancel();
        if (context != null)
        {
            ToastUtils.toast = new Toast(context);
            View v = ((LayoutInflater)context.getSystemService("layout_inflater")).inflate(R.layout.toast_warm_layout, null);
            TextView textView = (TextView)v.findViewById(R.id.custom_toast);
            textView.setText(msg);
            ToastUtils.toast.setView(v);
            ToastUtils.toast.setDuration(duration);
            ToastUtils.toast.setGravity(Gravity.CENTER,0,0);
            ToastUtils.toast.show();
        }
    }

    /**
     * Same as showWarmToast but inflates the circle variant of the warm layout.
     */
    public static void showWarmToastCircle(Context context, String msg, int duration)
    {
        if (toast != null)
            toast.cancel();
        if (context != null)
        {
            ToastUtils.toast = new Toast(context);
            View v = ((LayoutInflater)context.getSystemService("layout_inflater")).inflate(R.layout.toast_warm_circle_layout, null);
            TextView textView = (TextView)v.findViewById(R.id.custom_toast);
            textView.setText(msg);
            ToastUtils.toast.setView(v);
            ToastUtils.toast.setDuration(duration);
            ToastUtils.toast.setGravity(Gravity.CENTER,0,0);
            ToastUtils.toast.show();
        }
    }


    public static void showWarmBottomToast(Context context, String msg, int duration) {
        // Default bottom margin of 150.
        showWarmBottomToast(context,msg,duration,150);
    }
    /**
     *
     * @param context
     * @param msg
     * @param duration
     * @param marginbottom 提示距下面高度
     */
    public static void showWarmBottomToast(Context context, String msg, int duration, int marginbottom) {
        if (toast != null) {
            toast.cancel();
        }
        if (context != null) {
            toast = new Toast(context);
            View v = ((LayoutInflater) context
                    .getSystemService("layout_inflater")).inflate(R.layout.toast_warm_layout, null);
            TextView textView = (TextView) v.findViewById(R.id.custom_toast);
            textView.setText(msg);
            toast.setView(v);
            toast.setDuration(duration);
            // marginbottom is the vertical offset up from the bottom edge.
            toast.setGravity(Gravity.BOTTOM,0,marginbottom);
            toast.show();
        }
    }
    /**
     * Same steps as showWarmBottomToast but with the plain custom_toast layout.
     */
    public static void showBottomToast(Context context, String msg, int duration,int marginbottom) {
        if (toast != null) {
            toast.cancel();
        }
        if (context != null) {
            toast = new Toast(context);
            View v = ((LayoutInflater) context
                    .getSystemService("layout_inflater")).inflate(R.layout.custom_toast, null);
            TextView textView = (TextView) v.findViewById(R.id.custom_toast);
            textView.setText(msg);
            toast.setView(v);
            toast.setDuration(duration);
            toast.setGravity(Gravity.BOTTOM,0,marginbottom);
            toast.show();
        }
    }
    /**
     * 返回控件距屏幕底部的距离
     * @param context
     * @param v
     * @return
     */
    public static int getToastHeight(Context context, View v) {

        int[] location = new int[2] ;
        // location receives the view's top-left corner in screen coordinates.
        v.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        // Screen height minus the view's top y, so the view's own height is included; for example,
        // a 1920 screen and a top at 1500 give 420.
        int distance = ScreenUtil.getScreenHeight(context)-y;
        return distance;
    }
}
