/*
 * Supplies a platform cost unit price, cached in preferences under "platform_cost". getPlatform
 * answers from the cache when a value is stored and otherwise fetches one, passing the result to
 * the caller's CallBack. FristPlatform fetches only to refresh the cache. The singleton holds one
 * callback at a time and drops it once answered or once its request ends.
 */
package com.ixveria.smkf_tech.utils;

import android.app.Activity;
import android.util.Log;

import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformCost {
    private static PlatformCost platformCost;
    private CallBack callBack;

    public static PlatformCost getInstance() {
        if (platformCost == null) {
            platformCost = new PlatformCost();
        }
        return platformCost;
    }

    public void getPlatform(final Activity context, CallBack callBack) {
        this.callBack = callBack;
        // "0" marks no cached price; a fetched 0 is stored as "0.0" and so counts as cached.
        String str = SpfUtil.getInstance(context).get("platform_cost", "0");
        if ("0".equals(str)) {
            GetLiveRadioCostUnitPrice(context, true);
        } else {
            if (callBack != null) {
                if (!context.isFinishing()) {
                    // The call is skipped if the activity is finishing, but the callback is still
                    // cleared.
                    callBack.Call(Double.valueOf(str));
                }
            }
            this.callBack = null;
        }
    }
    public void FristPlatform(final Activity context) {
            // Passes false, so the reply updates the cache but never calls or clears a callback.
            GetLiveRadioCostUnitPrice(context, false);

    }

    private void GetLiveRadioCostUnitPrice(final Activity context, final boolean flag) {
        // Remembers which callback started this request, so a later getPlatform's callback is not
        // cleared by this older reply.
        final CallBack pending = callBack;
        ApiService.getInstance().service.GetLiveRadioCostUnitPrice(HeaderUtil.getHeader(context, App.getInstance().getLoginUser()), 2, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject Meta = response.getJSONObject("Meta");
                int statuscode = Meta.getInt("Status");
                Meta.getString("Message");
                if (statuscode == 0) {
                    if (!context.isFinishing()) {
                        // A missing Response field is cached as 0.0.
                        double Response = response.optDouble("Response", 0);
                        SpfUtil.getInstance(context).put("platform_cost", String.valueOf(Response));
                        Log.e("TAg", "Response=" + Response);
                        // The field is read at reply time, so whichever callback is current gets
                        // called.
                        if (callBack != null && flag) {
                            callBack.Call(Response);
                        }
                    }
                }
                if (flag && callBack == pending) {
                    callBack = null;
                }
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                if (flag && callBack == pending) {
                    callBack = null;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    public interface CallBack {
        void Call(double cost);
    }
}
