/*
 * Holds app keys, app IDs and secrets for Umeng, WeChat, QQ and Weibo as String constants
 * inherited by any implementing class.
 */
package com.ixveria.smkf_tech.interfaces;

public interface AppKey {
    /*
     * 友盟AppKey
	 */
    public static final String UM_AppKey = "YOUR_UM_APPKEY";

    /**
     * 微信 AppId
     */
    public static final String WeiXin_APPID = "YOUR_WEIXIN_APPID";
    /**
     * Paired with WeiXin_APPID; references must use the field's own spelling.
     */
    public static final String WerXin_SECRET = "YOUR_WEIXIN_SECRET";

    /**
     * QQ AppID
     */
    public static final String QQ_APPID = "YOUR_QQ_APPID";
    public static final String QQ_APPKEY = "YOUR_QQ_APPKEY";

    /**
     * 微博 AppKey
     */
    public static final String WeiBo_AppKey = "YOUR_WEIBO_APPKEY";
    public static final String WeiBo_AppSecret = "YOUR_WEIBO_APPSECRET";
}
