/* Stand-in for the Umeng social-share SDK (not served by any registry): posts the current share content
 * to a platform. A QQ/QZone/WeChat post succeeds only when that platform's handler was added with
 * addToSocialSDK() and its client app is installed; Sina needs no client. The result reaches the
 * listener on the main thread, unless the listener was unregistered before. */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashSet;
import java.util.Set;

public class UMSocialService {

    private static final int CODE_OK = 200;
    private static final int CODE_NO_CLIENT = 40000;

    private final String descriptor;
    private final Set<SnsPostListener> listeners = new HashSet<SnsPostListener>();
    private BaseShareContent shareContent;

    UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    public void setShareMedia(BaseShareContent content) {
        shareContent = content;
    }

    public void postShare(Context context, final SHARE_MEDIA media, final SnsPostListener listener) {
        listeners.add(listener);
        listener.onStart();
        UMSsoHandler handler = UMSsoHandler.getAdded(media);
        final int code = media == SHARE_MEDIA.SINA || (handler != null && handler.isClientInstalled())
                ? CODE_OK : CODE_NO_CLIENT;
        final SocializeEntity entity = new SocializeEntity(descriptor, media, shareContent);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) {
                    listener.onComplete(media, code, entity);
                }
            }
        });
    }

    public void unregisterListener(SnsPostListener listener) {
        listeners.remove(listener);
    }
}
