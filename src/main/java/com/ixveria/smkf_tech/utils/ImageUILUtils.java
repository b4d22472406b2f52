/*
 * Hands a URL and a view to the shared ImageLoader, with its default options, with rounded
 * corners, or with options the caller builds. The shared loader must have been initialized before
 * these calls.
 */
package com.ixveria.smkf_tech.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Universal-Image-Loader 加载网络图片
 */
public class ImageUILUtils {

    public static void displayImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    /**
     * 圆角显示
     *
     * @param cornerRadius 圆角半径（px）
     */
    public static void displayImage(String url, int cornerRadius, ImageView imageView) {
        // New options are built on every call; they cache in memory and on disk and round the
        // corners by the given radius in px.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(cornerRadius))
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    public static void displayImageOptions(String url, ImageView imageView, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }
}
