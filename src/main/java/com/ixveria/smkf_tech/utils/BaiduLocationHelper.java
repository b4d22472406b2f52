/*
 * Wraps a location client created on the application context, configured once in the constructor
 * and registered with a single callback that forwards each result to the listener currently set.
 * The listener can be set or replaced at any time, before or after start; results that arrive
 * while none is set are dropped.
 */
package com.ixveria.smkf_tech.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位: start() asks for a fix every second (GPS on, bd09ll coordinates) until stop(); each fix
 * goes to the listener with its latitude and longitude, a missing one to onError().
 */
public class BaiduLocationHelper {

    public interface BaiduLocationOnChangeListener {
        void onChange(BDLocation location, double latitude, double lontitude);

        void onError();
    }

    private final LocationClient mLocationClient;
    private BaiduLocationOnChangeListener mListener;

    public BaiduLocationHelper(Context context) {
        // The application context keeps the client from referencing the caller's context, which
        // may be a screen.
        mLocationClient = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        // Interval in milliseconds between requested fixes.
        option.setScanSpan(1000);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Read on each callback, so a later setListener takes effect from the next fix.
                if (mListener == null) {
                    return;
                }
                if (location == null) {
                    mListener.onError();
                } else {
                    mListener.onChange(location, location.getLatitude(), location.getLongitude());
                }
            }
        });
    }

    public void setListener(BaiduLocationOnChangeListener listener) {
        mListener = listener;
    }

    public void start() {
        mLocationClient.start();
    }

    public void stop() {
        mLocationClient.stop();
    }
}
