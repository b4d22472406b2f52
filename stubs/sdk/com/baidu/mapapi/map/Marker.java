/* Stand-in for the Baidu map SDK (not served by any registry): a marker overlay. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    final BitmapDescriptor icon;
    final boolean draggable;

    Marker(LatLng position, int zIndex, BitmapDescriptor icon, boolean draggable) {
        super(position, zIndex);
        this.icon = icon;
        this.draggable = draggable;
    }
}
