/* Stand-in for the Umeng social-share SDK (not served by any registry): what one post shared, and where. */
package com.umeng.socialize.bean;

import com.umeng.socialize.media.BaseShareContent;

public class SocializeEntity {
    public final String descriptor;
    public final SHARE_MEDIA media;
    public final BaseShareContent content;

    public SocializeEntity(String descriptor, SHARE_MEDIA media, BaseShareContent content) {
        this.descriptor = descriptor;
        this.media = media;
        this.content = content;
    }
}
