/*
 * ImageView that loads an avatar from a URL through Universal Image Loader. One shared set of
 * options shows the default avatar while loading, on failure and for an empty URL, and caches
 * results in memory and on disk.
 */
package com.ixveria.smkf_tech.yunxinLive.im.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixveria.smkf_tech.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 头像：按 url 加载，加载中、失败或无地址时显示默认头像
 */
public class AvatarImageView extends ImageView {

    /**
     * Built once and shared by every instance.
     */
    private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.avatar_def)
            .showImageForEmptyUri(R.drawable.avatar_def)
            .showImageOnFail(R.drawable.avatar_def)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    public AvatarImageView(Context context) {
        super(context);
    }

    public AvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvatarImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadAvatarByUrl(String url) {
        // If ImageLoader was never initialised, the default avatar is set directly instead of
        // calling displayImage.
        if (!ImageLoader.getInstance().isInited()) {
            setImageResource(R.drawable.avatar_def);
            return;
        }
        // A null or empty URL shows avatar_def through showImageForEmptyUri.
        ImageLoader.getInstance().displayImage(url, this, OPTIONS);
    }
}
