/*
 * Replaces the contents of an aspect-ratio container with a fresh image carousel that fills it,
 * fed with the given image URLs and click listener; a null container is ignored.
 */
package com.ixveria.smkf_tech.utils;

import android.content.Context;
import android.view.ViewGroup;

import com.ixveria.smkf_tech.views.FixedAspectRatioFrameLayout;
import com.ixveria.smkf_tech.views.ImageCycleView;

import java.util.ArrayList;

/**
 * 广告位：在容器中放入自动轮播的 ImageCycleView
 */
public class AdcolumnUtil {

    /**
     * 用新的图片地址重建容器中的轮播（容器原有内容被清除）
     */
    public static void autoPager(Context context, FixedAspectRatioFrameLayout root, ArrayList<String> imageUrls,
                                 ImageCycleView.ImageCycleViewListener listener) {
        if (root == null) {
            return;
        }
        // Clearing first keeps repeated calls from stacking several carousels in the container.
        root.removeAllViews();
        ImageCycleView cycleView = new ImageCycleView(context);
        root.addView(cycleView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        cycleView.setImageResources(imageUrls, listener);
    }
}
