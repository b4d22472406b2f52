/* Stand-in for the Baidu map SDK (not served by any registry): no native libraries; initialize() only
 * records the application context, and map views can't be made before it ran. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context appContext;

    private SDKInitializer() {
    }

    public static synchronized void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    /** For the other stand-in classes: the context given to initialize(), or null before it. */
    public static synchronized Context getContext() {
        return appContext;
    }
}
