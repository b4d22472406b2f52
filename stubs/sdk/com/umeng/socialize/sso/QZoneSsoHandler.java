/* Stand-in for the Umeng social-share SDK (not served by any registry): QQ zone handler. */
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class QZoneSsoHandler extends UMSsoHandler {

    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
        super(activity, "com.tencent.mobileqq");
    }

    @Override
    protected SHARE_MEDIA getMedia() {
        return SHARE_MEDIA.QZONE;
    }
}
