/*
 * Manages one floating call button drawn in its own window over other content, shown only while a
 * logged-in user has a stored video meeting record. ShowView and FristShowView read that record
 * from preferences under "vedio_phone" plus the user id and parse it with Gson. They then either
 * build the window through initFloatView or make the existing view visible again. Cancle erases
 * the record and hides the view. floatView is static and built once, so later calls only toggle
 * its visibility, and it is never removed from the window manager here.
 */
package com.ixveria.smkf_tech.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.VideoMeetingBean;
import com.ixveria.smkf_tech.views.FloatView;

public class FloatViewUtil {
    private Context context;
    public static FloatViewUtil floatViewUtil;
    /**
     * Static and shared by every caller; null means initFloatView has not run yet.
     */
    public static FloatView floatView = null;
    private FloatViewUtil(Context context) {
        this.context = context;
    }
    /**
     * The Context passed on the first call is kept for the life of the singleton, and contexts
     * passed on later calls are ignored.
     */
    public static synchronized FloatViewUtil getInstance(Context context) {
        if(floatViewUtil == null){
            floatViewUtil = new FloatViewUtil(context);
        }
        return floatViewUtil;
    }
    /**
     * API 16 is required by setImageAlpha below.
     */
    @TargetApi(16)
    private void initFloatView() {
        //创建悬浮球控件
        floatView = new FloatView(App.getInstance());
        floatView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rapid repeat taps are skipped so one press cannot send the broadcast twice.
                if(!KeyboardUtil.isFastDoubleClick()){
                    Intent i = new Intent();
                    i.setAction("com.ymy.guotaiyayi.broadcast.ECCPCONTECTION_tech_click");
                    App.getInstance().getApplicationContext().sendBroadcast(i);
                    // Hiding only sets GONE, so the view stays attached and ShowView can reveal it
                    // again.
                    dismissView();
                }
            }
        });
        floatView.setImageResource(R.drawable.im_vedio_phone_sel);
        floatView.setImageAlpha(255);
        //初始化
        windowManager = (WindowManager) App.getInstance().getSystemService(Context.WINDOW_SERVICE);
        windowManagerParams = App.getInstance().getWindowParams();
        // 悬浮球 窗口类型
        windowManagerParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        // 悬浮球 像素格式
        windowManagerParams.format = PixelFormat.RGBA_8888;
        // 悬浮球 FLAG
        windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // 悬浮球 坐标以左上角为原点
        windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;
        // 悬浮球 默认位置
        int mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // The division happens before the multiplication, so a 1920px-high screen gives 1920/6*4 =
        // 1280, two-thirds down; x is the full width, which places the button at the right edge.
        int mScreenHeight = context.getResources().getDisplayMetrics().heightPixels/6*4;
        windowManagerParams.x = mScreenWidth;
        windowManagerParams.y = mScreenHeight;
        // 悬浮球宽高
        windowManagerParams.width = DensityUtil.dip2px(context,60);
        windowManagerParams.height = DensityUtil.dip2px(context,60);
        // 显示悬浮球控件
        windowManager.addView(floatView, windowManagerParams);
    }
    /**
     * Set by initFloatView, and only read there.
     */
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams windowManagerParams = null;
    public void ShowView(){
        //如果再视频中则显示悬浮窗
        if(App.getInstance().isUserLogin()){
            Gson Gson_videoing = new Gson();
            // Gson returns null for the empty string that Cancle writes, so a cleared record means
            // no view is shown or revealed.
            VideoMeetingBean VideoMeeting = Gson_videoing.fromJson(SpfUtil.getInstance(App.getInstance()).get("vedio_phone"+App.getInstance().getLoginUser().getId(),""), VideoMeetingBean.class);
            if(VideoMeeting!=null){
                if(floatView==null){
                    initFloatView();
                }else{
                    floatView.setVisibility(View.VISIBLE);
                }
            }
        }else{
            dismissView();
        }
    }

    /**
     * Unlike ShowView, the stored record is checked only before the view is first built; an
     * existing view is made visible without re-reading the record.
     */
    public void FristShowView(){
        if(App.getInstance().isUserLogin()) {
            if (floatView==null){
                Gson Gson_videoing = new Gson();
                VideoMeetingBean VideoMeeting = Gson_videoing.fromJson(SpfUtil.getInstance(App.getInstance()).get("vedio_phone"+App.getInstance().getLoginUser().getId(), ""), VideoMeetingBean.class);
                if (VideoMeeting != null) {
                    initFloatView();
                }
            }else{
                floatView.setVisibility(View.VISIBLE);
            }
        }else{
            dismissView();
        }
    }

    /**
     * Clearing the record stops later ShowView calls from revealing the button; with no logged-in
     * user, only the hide runs.
     */
    public void Cancle(){
        if(App.getInstance().isUserLogin()){
            SpfUtil.getInstance(App.getInstance()).put("vedio_phone"+App.getInstance().getLoginUser().getId(),"");
        }
        dismissView();
    }
    public void dismissView(){
        //隐藏悬浮窗
        if(floatView != null){
            floatView.setVisibility(View.GONE);
        }
    }
}
