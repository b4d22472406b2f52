/* Stand-in for the Umeng social-share SDK (not served by any registry): post callbacks. */
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

    public interface SnsPostListener {
        void onStart();

        /** eCode 200 means the post went out. */
        void onComplete(SHARE_MEDIA media, int eCode, SocializeEntity entity);
    }
}
