/*
 * Fades pages with their distance from the centre: alpha is 1 - |position|, so 0.25 gives 0.75,
 * and pages at or beyond ±1 are fully transparent.
 */
package com.ixveria.smkf_tech.yunxinLive.im.ui.tab;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 切换页面时淡入淡出
 */
public class FadeInOutPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position <= -1 || position >= 1) {
            page.setAlpha(0f);
        } else {
            page.setAlpha(1f - Math.abs(position));
        }
    }
}
