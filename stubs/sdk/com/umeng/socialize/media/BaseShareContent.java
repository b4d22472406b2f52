/* Stand-in for the Umeng social-share SDK (not served by any registry): the content of one share. */
package com.umeng.socialize.media;

public abstract class BaseShareContent {
    public String title;
    public String shareContent;
    public String targetUrl;
    public UMImage image;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setShareImage(UMImage image) {
        this.image = image;
    }

    public void setShareMedia(UMImage image) {
        this.image = image;
    }
}
