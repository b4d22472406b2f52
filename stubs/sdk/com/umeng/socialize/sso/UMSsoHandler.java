/* Stand-in for the Umeng social-share SDK (not served by any registry): a platform handler. It knows the
 * platform's client app and, once added to the SDK, is what a post to that platform goes through. */
package com.umeng.socialize.sso;

import android.content.Context;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public abstract class UMSsoHandler {

    private static final Map<SHARE_MEDIA, UMSsoHandler> ADDED = new EnumMap<SHARE_MEDIA, UMSsoHandler>(SHARE_MEDIA.class);

    private final Context context;
    private final String clientPackage;

    protected UMSsoHandler(Context context, String clientPackage) {
        this.context = context.getApplicationContext();
        this.clientPackage = clientPackage;
    }

    protected abstract SHARE_MEDIA getMedia();

    public void addToSocialSDK() {
        synchronized (ADDED) {
            ADDED.put(getMedia(), this);
        }
    }

    public static UMSsoHandler getAdded(SHARE_MEDIA media) {
        synchronized (ADDED) {
            return ADDED.get(media);
        }
    }

    public boolean isClientInstalled() {
        try {
            context.getPackageManager().getPackageInfo(clientPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
