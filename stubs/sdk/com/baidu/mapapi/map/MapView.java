/* Stand-in for the Baidu map SDK (not served by any registry): a plain view holding the map state
 * (no tiles are drawn). Like the real view it needs SDKInitializer.initialize() first. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;

public class MapView extends View {

    private final BaiduMap map = new BaiduMap(this);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (SDKInitializer.getContext() == null) {
            throw new IllegalStateException("SDKInitializer.initialize(Context) must be called first");
        }
    }

    public BaiduMap getMap() {
        return map;
    }

    /** Nothing is rendered, so there is nothing to start or stop with the host's lifecycle. */
    public void onResume() {
    }

    public void onPause() {
    }
}
