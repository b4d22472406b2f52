/* Stand-in for the Umeng social-share SDK (not served by any registry): share content type. */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
