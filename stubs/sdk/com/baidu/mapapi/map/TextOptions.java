/* Stand-in for the Baidu map SDK (not served by any registry): describes a text label on the map. */
package com.baidu.mapapi.map;

import android.graphics.Color;

import com.baidu.mapapi.model.LatLng;

public final class TextOptions extends OverlayOptions {
    private int fontSize = 12;
    private int fontColor = Color.BLACK;
    private String text;
    private LatLng position;

    public TextOptions fontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public TextOptions fontColor(int fontColor) {
        this.fontColor = fontColor;
        return this;
    }

    public TextOptions text(String text) {
        this.text = text;
        return this;
    }

    public TextOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    @Override
    Overlay createOverlay() {
        if (position == null || text == null) {
            throw new IllegalArgumentException("a text label needs a position and a text");
        }
        // Unlike the Baidu SDK, which returns a Text overlay, this stub returns a bare Overlay and
        // drops the text, size and colour.
        return new Overlay(position, 0);
    }
}
