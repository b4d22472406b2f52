/* Stand-in for the Umeng social-share SDK (not served by any registry): QQ handler. */
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMQQSsoHandler extends UMSsoHandler {

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
        super(activity, "com.tencent.mobileqq");
    }

    @Override
    protected SHARE_MEDIA getMedia() {
        return SHARE_MEDIA.QQ;
    }
}
