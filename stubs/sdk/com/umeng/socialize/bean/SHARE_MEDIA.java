/* Stand-in for the Umeng social-share SDK (not served by any registry): the share targets. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, SINA, WEIXIN, WEIXIN_CIRCLE
}
