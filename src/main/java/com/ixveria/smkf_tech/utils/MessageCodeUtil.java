/*
 * Drives a verification-code button through a 60-second countdown. getMessageCode starts a
 * countdown at once through onClick3, then wires the button so each click calls either a
 * phone-check request (onClick1) or a send-code request (onClick2). Those start the same countdown
 * when the reply's Meta Status is 0; otherwise they toast the server's Message and re-enable the
 * button. The countdown state lives in static fields shared by every button, so only one countdown
 * runs at a time, and setIsBack lets other code stop it early.
 */
package com.ixveria.smkf_tech.utils;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.beans.User;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageCodeUtil {
    /**
     * Non-null while a countdown runs; each starter sees it and does nothing more, and the final
     * tick sets it back to null.
     */
    static Runnable runnable;
    /**
     * Seconds left to display; set to 60 before each countdown and again when it ends.
     */
    static int time;
    /**
     * When true, the next tick ends the countdown and clears the flag.
     */
    static boolean isBack;
    /**
     * 统一 获取验证码的接口
     *
     * @param context       上下文
     * @param btnMessageSMS 请求验证码按钮
     * @param phone         手机号
     * @param user          用户对象
     * @param statusCode    为 6 时点击走手机号校验接口，否则走发送验证码接口
     * @param choosetype    传给手机号校验接口的类型
     */
    public static void getMessageCode(final Context context, final Button btnMessageSMS, String phone, final User user, final int statusCode, int choosetype) {

        // Starts the countdown before any click, without making a request here.
        onClick3(context, btnMessageSMS, phone, user, statusCode, choosetype);
        btnMessageSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A statusCode of 6 selects the phone check; any other value sends the code.
                if (statusCode == 6) {
                    onClick1(context, btnMessageSMS, phone, user, statusCode, choosetype);
                } else {
                    onClick2(context, btnMessageSMS, phone, user, statusCode, choosetype);
                }
            }
        });

    }

    public static void onClick3(final Context context, final Button btnMessageSMS, String phone, final User user, final int statusCode, int choosetype) {
        // The button is disabled before the guard, so a repeat call during a countdown leaves it
        // off until the running countdown re-enables it.
        btnMessageSMS.setClickable(false);
        btnMessageSMS.setEnabled(false);
        if (null == runnable) {
            time = 60;
            btnMessageSMS.setEnabled(false);
            ToastUtils.showToastShort(context, "短信已发送");
            runnable = new Runnable() {
                @Override
                public void run() {
                    // The first tick shows "60S" at once, and each later tick comes a second after
                    // the last. Ticks show 60S down to 0S, then time reaches -1 and the button
                    // resets: 61 ticks over about 60 seconds.
                    btnMessageSMS.setText(time + "S");
                    time--;
                    if (time < 0 || isBack) {
                        btnMessageSMS.setClickable(true);
                        btnMessageSMS.setEnabled(true);
                        btnMessageSMS.setText("获取验证码");
                        time = 60;
                        isBack = false;
                        runnable = null;
                    } else btnMessageSMS.postDelayed(this, 1000);
                }
            };
            btnMessageSMS.post(runnable);
        }
    }

    public static void onClick1(final Context context, final Button btnMessageSMS, String phone, final User user, final int statusCode, int choosetype) {
        btnMessageSMS.setClickable(false);
        btnMessageSMS.setEnabled(false);
        if (null == runnable) {
            time = 60;
            // Sends the header, phone and choosetype; the countdown starts only after the server
            // answers with Status 0.
            ApiService.getInstance().service.postPhoneValid(HeaderUtil.getHeader(context, user), phone, choosetype, new ApiResponHandler() {

                @Override
                public void onData(JSONObject response) throws JSONException {
                    JSONObject Meta = response.getJSONObject("Meta");
                    int code = Meta.getInt("Status");
                    if (code == 0) {//发送验证码成功
                        btnMessageSMS.setEnabled(false);
                        ToastUtils.showToastShort(context, "短信已发送");
                        runnable = new Runnable() {

                            @Override
                            public void run() {
                                btnMessageSMS.setText(time + "S");
                                time--;
                                if (time <= -1 || isBack) {
                                    btnMessageSMS.setClickable(true);
                                    btnMessageSMS.setEnabled(true);
                                    btnMessageSMS.setText("获取验证码");
                                    time = 60;
                                    isBack = false;
                                    runnable = null;
                                } else btnMessageSMS.postDelayed(runnable, 1000);
                            }
                        };
                        btnMessageSMS.post(runnable);
                    } else {
                        String Message = Meta.getString("Message");
                        ToastUtils.showToastShort(context, Message);
                        btnMessageSMS.setClickable(true);
                        btnMessageSMS.setEnabled(true);
                    }

                }

                // A failed request re-enables the button; runnable stays null, so the next click
                // retries.
                @Override
                public void onFailure(int statusCode) {
                    btnMessageSMS.setClickable(true);
                    btnMessageSMS.setEnabled(true);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

            });
        }
    }

    public static void onClick2(final Context context, final Button btnMessageSMS, String phone, final User user, final int statusCode, int choosetype) {
        btnMessageSMS.setClickable(false);
        btnMessageSMS.setEnabled(false);
        if (null == runnable) {
            time = 60;
            // Same flow as onClick1, but the request carries only the phone number.
            ApiService.getInstance().service.sendCaptCha(HeaderUtil.getHeader(context, user), phone, new ApiResponHandler() {
                @Override
                public void onData(JSONObject response) throws JSONException {
                    JSONObject Meta = response.getJSONObject("Meta");
                    int code = Meta.getInt("Status");
                    if (code == 0) {//发送验证码成功
                        btnMessageSMS.setEnabled(false);
                        ToastUtils.showToastShort(context, "短信已发送");
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                btnMessageSMS.setText(time + "S");
                                time--;
                                if (time <= -1 || isBack) {
                                    btnMessageSMS.setClickable(true);
                                    btnMessageSMS.setEnabled(true);
                                    btnMessageSMS.setText("获取验证码");
                                    time = 60;
                                    isBack = false;
                                    runnable = null;
                                } else btnMessageSMS.postDelayed(runnable, 1000);
                            }
                        };
                        btnMessageSMS.post(runnable);
                    } else {
                        String Message = Meta.getString("Message");
                        ToastUtils.showToastShort(context, Message);
                        btnMessageSMS.setClickable(true);
                        btnMessageSMS.setEnabled(true);
                    }

                }

                @Override
                public void onFailure(int statusCode) {
                    btnMessageSMS.setClickable(true);
                    btnMessageSMS.setEnabled(true);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

            });
        }
    }

    /**
     * Passing true ends the running countdown on its next tick; with no countdown running, the
     * flag stays set and ends the next countdown after its first tick.
     */
    public static void setIsBack(boolean isBack) {
        MessageCodeUtil.isBack = isBack;
    }
}
