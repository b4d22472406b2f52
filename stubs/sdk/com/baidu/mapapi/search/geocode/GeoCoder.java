/* Stand-in for the Baidu map SDK (not served by any registry): geocoding without the Baidu servers.
 * Addresses resolve against an in-memory gazetteer that a test fills with addPlace(); any other address
 * is RESULT_NOT_FOUND. Results reach the listener on the main thread, as with the real service. */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.HashMap;
import java.util.Map;

public class GeoCoder {

    private static final Map<String, LatLng> PLACES = new HashMap<String, LatLng>();

    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    /** Makes address (in city) known to every geocoder. */
    public static void addPlace(String city, String address, double latitude, double longitude) {
        synchronized (PLACES) {
            PLACES.put(key(city, address), new LatLng(latitude, longitude));
        }
    }

    private static String key(String city, String address) {
        return (city == null ? "" : city.trim()) + "\n" + (address == null ? "" : address.trim());
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        if (option == null || option.address == null || option.address.trim().isEmpty()) {
            return false;
        }
        LatLng location;
        synchronized (PLACES) {
            location = PLACES.get(key(option.city, option.address));
        }
        final GeoCodeResult result = new GeoCodeResult(location);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    /** Releases this geocoder: its listener is dropped, so no later result reaches it. */
    public void destroy() {
        listener = null;
    }
}
