package com.ixveria.smkf_tech.ronglianyun.view;

import android.graphics.Color;

/**
 * One function of the chat's "+" panel: its name and icon (the icon also selects the action).
 */
public class Capability {

    private final String mName;
    private final int mIcon;

    public Capability(String name, int icon) {
        mName = name;
        mIcon = icon;
    }

    public int getIcon() {
        return mIcon;
    }

    public String getCapabilityName() {
        return mName;
    }

    public int getTextColor() {
        return Color.DKGRAY;
    }
}
