/*
 * Auto-scrolling image banner built from a ViewPager and a row of dot indicators added in code.
 * setImageResources replaces the data, rebuilds the dots and the adapter, and starts the timer.
 * cycleTask advances one page, wrapping back to the first, and reposts itself while cycling is
 * true. startImageCycle and pushImageCycle switch that flag and the pending task; touches pause
 * the timer until release, and detaching cancels the pending task.
 */
package com.ixveria.smkf_tech.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixveria.smkf_tech.R;

import java.util.ArrayList;

/**
 * 广告轮播：ViewPager 显示一组图片地址，底部圆点指示当前页，自动每 4 秒翻一页（手指按住时暂停）。
 * 图片由 ImageCycleViewListener.displayImage 加载，点击回调 onImageClick(下标, 视图)。
 * 用法：setImageResources(地址列表, 监听器)，离开页面时 pushImageCycle()，回来时 startImageCycle()。
 */
public class ImageCycleView extends FrameLayout {

    /**
     * Delay in milliseconds between automatic page turns, and after a touch ends.
     */
    private static final long CYCLE_DELAY = 4000;

    private final ViewPager viewPager;
    private final LinearLayout indicatorGroup;
    /**
     * Kept as passed in, not copied; the adapter reads its size and entries from it.
     */
    private ArrayList<String> imageUrls = new ArrayList<String>();
    private ImageCycleViewListener listener;
    /**
     * Whether the timer should keep reposting; pushImageCycle clears it, while touches only remove
     * the pending task.
     */
    private boolean cycling;

    private final Runnable cycleTask = new Runnable() {
        @Override
        public void run() {
            int count = imageUrls.size();
            if (count > 1) {
                // Example: with 3 images, page 2 advances to page 0, so the banner wraps around.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
            }
            // A run that finds the flag cleared does not schedule another.
            if (cycling) {
                postDelayed(this, CYCLE_DELAY);
            }
        }
    };

    public ImageCycleView(Context context) {
        this(context, null);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorGroup = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // dp(8) converts to pixels, for example 16 px at density 2.0.
        lp.bottomMargin = dp(8);
        addView(indicatorGroup, lp);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The dots are rebuilt along with the data, so each dot's index matches its page
                // position; with no dots this loop does nothing.
                for (int i = 0; i < indicatorGroup.getChildCount(); i++) {
                    ((ImageView) indicatorGroup.getChildAt(i)).setImageResource(
                            i == position ? R.drawable.indicator_guide_hl : R.drawable.indicator_guide);
                }
            }
        });
    }

    /** 设置要轮播的图片地址和回调，并开始自动轮播。 */
    public void setImageResources(ArrayList<String> imageUrlList, ImageCycleViewListener imageCycleViewListener) {
        // null becomes an empty list, giving a banner with no pages.
        imageUrls = imageUrlList == null ? new ArrayList<String>() : imageUrlList;
        listener = imageCycleViewListener;
        indicatorGroup.removeAllViews();
        // The size test keeps a single image from getting a lone dot.
        for (int i = 0; i < imageUrls.size() && imageUrls.size() > 1; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageResource(i == 0 ? R.drawable.indicator_guide_hl : R.drawable.indicator_guide);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(8), dp(8));
            lp.leftMargin = lp.rightMargin = dp(3);
            indicatorGroup.addView(dot, lp);
        }
        // A new adapter each time makes the ViewPager rebuild its pages for the new list.
        viewPager.setAdapter(new CyclePagerAdapter());
        startImageCycle();
    }

    /** 开始（继续）自动轮播。 */
    public void startImageCycle() {
        // Clearing first keeps at most one task pending, even when this is called repeatedly.
        pushImageCycle();
        cycling = true;
        postDelayed(cycleTask, CYCLE_DELAY);
    }

    /** 暂停自动轮播。 */
    public void pushImageCycle() {
        cycling = false;
        removeCallbacks(cycleTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A press cancels the pending turn so the page does not move under the finger; cycling
            // stays true.
            removeCallbacks(cycleTask);
        } else if (cycling && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)) {
            removeCallbacks(cycleTask);
            postDelayed(cycleTask, CYCLE_DELAY);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The pending task is dropped along with the window; cycling keeps its value, so
        // startImageCycle is needed to resume after reattaching.
        removeCallbacks(cycleTask);
        super.onDetachedFromWindow();
    }

    private int dp(int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class CyclePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // One page per address in the list.
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // position is captured per page, so a click reports the index of the tapped image.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onImageClick(position, v);
                    }
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Loading is left to the listener; without one the page stays empty.
            if (listener != null) {
                listener.displayImage(imageUrls.get(position), imageView);
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page view itself is the key object, which matches isViewFromObject.
            container.removeView((View) object);
        }
    }

    /** 轮播图的加载与点击回调。 */
    public interface ImageCycleViewListener {
        void displayImage(String imageURL, ImageView imageView);

        void onImageClick(int position, View imageView);
    }
}
