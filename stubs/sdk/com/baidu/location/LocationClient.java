/* Stand-in for the Baidu location SDK (not served by any registry): there is no positioning here, so a
 * started client delivers a fix only when a test has set one with setLocation(). The current fix is
 * delivered on start() and again to every started client whenever a test sets a new one, on the
 * main thread. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final List<LocationClient> STARTED = new ArrayList<LocationClient>();
    private static BDLocation current;

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();

    public LocationClient(Context context) {
    }

    /** Sets (or with null clears) the device position the stand-in reports. */
    public static void setLocation(BDLocation location) {
        List<LocationClient> clients;
        synchronized (STARTED) {
            current = location;
            clients = new ArrayList<LocationClient>(STARTED);
        }
        for (LocationClient client : clients) {
            client.deliver();
        }
    }

    public void registerLocationListener(BDLocationListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        synchronized (STARTED) {
            if (STARTED.contains(this)) {
                return;
            }
            STARTED.add(this);
        }
        deliver();
    }

    public void stop() {
        synchronized (STARTED) {
            STARTED.remove(this);
        }
    }

    private void deliver() {
        final BDLocation location;
        synchronized (STARTED) {
            location = current;
        }
        if (location == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<BDLocationListener> copy;
                synchronized (STARTED) {
                    if (!STARTED.contains(LocationClient.this)) {
                        return;
                    }
                }
                synchronized (listeners) {
                    copy = new ArrayList<BDLocationListener>(listeners);
                }
                for (BDLocationListener l : copy) {
                    l.onReceiveLocation(location);
                }
            }
        });
    }
}
