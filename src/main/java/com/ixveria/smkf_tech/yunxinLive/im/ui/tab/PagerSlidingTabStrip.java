/*
 * Builds one tab per adapter page inside a horizontal LinearLayout. It colours the selected tab's
 * title, keeps the tab under the pager scrolled to the centre, and draws an indicator bar that
 * slides between tabs as the pager moves. Two positions are tracked: currentPosition and
 * currentPositionOffset follow scrolling and drive the indicator, while selectedPosition follows
 * onPageSelected and drives the styling. setViewPager creates the tabs and reads customTabListener
 * at that moment, so that listener must be set before it. Clicking another tab switches pages;
 * clicking the current tab fires the click and double-tap callbacks.
 */
package com.ixveria.smkf_tech.yunxinLive.im.ui.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixveria.smkf_tech.R;

/**
 * ViewPager 的标签栏：每页一个标签（标题取 adapter 的 getPageTitle），当前页下方画指示条。
 * 不监听 ViewPager，由宿主把 onPageScrolled / onPageSelected / onPageScrollStateChanged 转给它。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    public interface OnCustomTabListener {
        /**
         * 标签布局，标题显示在其中 id 为 tab_title_label 的 TextView
         */
        int getTabLayoutResId(int position);

        /**
         * true 时各标签平分宽度
         */
        boolean screenAdaptation();
    }

    public interface OnTabClickListener {
        void onCurrentTabClicked(int position);
    }

    public interface OnTabDoubleTapListener {
        void onCurrentTabDoubleTap(int position);
    }

    /**
     * COLOR_SELECTED is used both for the selected title and for the indicator bar.
     */
    private static final int COLOR_SELECTED = Color.parseColor("#2BB4A9");
    private static final int COLOR_NORMAL = Color.parseColor("#666666");

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The bar is 2 dp in pixels, for example 6 at density 3.0, since 6.5 truncates to 6.
     */
    private final int indicatorHeight;

    private ViewPager pager;
    /**
     * The page whose left edge is visible during a scroll; it is used with currentPositionOffset
     * to place the indicator in onDraw.
     */
    private int currentPosition;
    private float currentPositionOffset;
    /**
     * The page most recently selected; it decides which tab is marked selected and coloured.
     */
    private int selectedPosition;

    private OnCustomTabListener customTabListener;
    private OnTabClickListener tabClickListener;
    private OnTabDoubleTapListener tabDoubleTapListener;
    /**
     * Starts at -1, which no tab position can match, so the first click can never count as a
     * double tap.
     */
    private int lastClickPosition = -1;
    private long lastClickTime;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setFillViewport stretches the container to the strip's width when the tabs are narrower,
        // which lets weighted tabs share the full width.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; this turns drawing back on so the indicator bar is
        // painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = (int) (2 * getResources().getDisplayMetrics().density + 0.5f);
        indicatorPaint.setColor(COLOR_SELECTED);
    }

    public void setOnCustomTabListener(OnCustomTabListener listener) {
        customTabListener = listener;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        tabClickListener = listener;
    }

    public void setOnTabDoubleTapListener(OnTabDoubleTapListener listener) {
        tabDoubleTapListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Existing tabs are removed, so a repeated call rebuilds the tabs from the pager's current
        // adapter; with no adapter the strip stays empty.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            addTab(i, adapter.getPageTitle(i));
        }
        // Both positions start at the pager's current page, so the indicator and the styling line
        // up before any scroll event arrives.
        currentPosition = selectedPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    private void addTab(final int position, CharSequence title) {
        View tab;
        if (customTabListener != null) {
            // attachToRoot is false because the tab is added below with its own LinearLayout
            // params.
            tab = LayoutInflater.from(getContext()).inflate(customTabListener.getTabLayoutResId(position), tabsContainer, false);
        } else {
            tab = new TextView(getContext());
            ((TextView) tab).setGravity(Gravity.CENTER);
        }
        // A custom layout must contain a TextView with id tab_title_label, because the title is
        // set on it without a null check.
        titleOf(tab).setText(title);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClick(position);
            }
        });
        // Filling tabs get width 0 and weight 1, so they split the width evenly: 3 tabs in a 900
        // px strip get 300 px each. Other tabs wrap their content.
        boolean fill = customTabListener == null || customTabListener.screenAdaptation();
        tabsContainer.addView(tab, fill ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    private void onTabClick(int position) {
        long now = SystemClock.uptimeMillis();
        // Clicking another tab only moves the pager; styles update when the host forwards
        // onPageSelected.
        if (pager.getCurrentItem() != position) {
            pager.setCurrentItem(position);
        } else {
            if (tabClickListener != null) {
                tabClickListener.onCurrentTabClicked(position);
            }
            // A double tap is a second click on the same tab, which is the current page, within
            // the system double-tap timeout. The first click of the pair also fires
            // onCurrentTabClicked.
            if (tabDoubleTapListener != null && lastClickPosition == position
                    && now - lastClickTime < ViewConfiguration.getDoubleTapTimeout()) {
                tabDoubleTapListener.onCurrentTabDoubleTap(position);
            }
        }
        // The click is recorded even when it switched pages, so a quick second tap on a newly
        // selected tab can count as a double tap.
        lastClickPosition = position;
        lastClickTime = now;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Positions with no tab are ignored, for example while tabs do not match the adapter
        // count.
        if (position >= tabsContainer.getChildCount()) {
            return;
        }
        currentPosition = position;
        currentPositionOffset = positionOffset;
        View tab = tabsContainer.getChildAt(position);
        // Centres the moving tab: with left 600, width 200, offset 0.5 and strip width 1000, the
        // target is 600 + 100 - 400 = 300.
        smoothScrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2, 0);
        // Forces onDraw so the indicator follows the new offset.
        invalidate();
    }

    public void onPageSelected(int position) {
        selectedPosition = position;
        updateTabStyles();
    }

    public void onPageScrollStateChanged(int state) {
        // When scrolling settles, this snaps to the current page with offset 0 so the indicator
        // rests exactly under one tab.
        if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
            onPageScrolled(pager.getCurrentItem(), 0, 0);
        }
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            // setSelected lets custom tab layouts use state-based drawables for the selected tab.
            tab.setSelected(i == selectedPosition);
            titleOf(tab).setTextColor(i == selectedPosition ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    private TextView titleOf(View tab) {
        // The default tab is itself the TextView; custom tabs are searched for tab_title_label.
        return tab instanceof TextView ? (TextView) tab : (TextView) tab.findViewById(R.id.tab_title_label);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        // Nothing is drawn when there are no tabs, or when the scroll position is beyond the last
        // tab.
        if (count == 0 || currentPosition >= count) {
            return;
        }
        View tab = tabsContainer.getChildAt(currentPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        // The bar's edges are interpolated toward the next tab. With offset 0.25, a tab spanning
        // 0–200 and a next tab spanning 200–500, the bar spans 50–275.
        if (currentPositionOffset > 0f && currentPosition < count - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
        }
        // The bar sits along the bottom edge of the strip, indicatorHeight pixels tall.
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
