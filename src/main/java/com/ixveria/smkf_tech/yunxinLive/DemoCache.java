/*
 * Keeps static state for the live module: the application context and the logged-in account.
 * setContext must run before initImageLoaderKit, because that method builds the image loader's
 * default configuration from the stored context. getUserInfo asks the SDK's UserService for the
 * profile of the stored account. It returns null before setAccount is called and again after
 * clear.
 */
package com.ixveria.smkf_tech.yunxinLive;

import android.content.Context;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 网易云信部分的全局缓存：应用上下文与当前登录的云信账号
 */
public class DemoCache {

    private static Context context;

    private static String account;

    public static void setContext(Context context) {
        // When the context has an application context, that is stored instead, so the static field
        // does not keep an Activity alive.
        DemoCache.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * 退出登录时清空账号
     */
    public static void clear() {
        account = null;
    }

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        DemoCache.account = account;
    }

    /**
     * 当前账号的用户资料，未登录或资料未知时为 null
     */
    public static NimUserInfo getUserInfo() {
        // Checking the account first keeps a null account away from the SDK lookup.
        return account == null ? null : NIMClient.getService(UserService.class).getUserInfo(account);
    }

    /**
     * 头像等图片加载使用 UIL，未初始化时按默认配置初始化
     */
    public static void initImageLoaderKit() {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        }
    }
}
