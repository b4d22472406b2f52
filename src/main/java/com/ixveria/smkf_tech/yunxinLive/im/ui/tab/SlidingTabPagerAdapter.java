/*
 * FragmentPagerAdapter over a fixed array of fragments and titles. It also receives the tab
 * strip's click and double-tap callbacks and passes them to the page at that position. The host
 * forwards the pager's onPageScrolled and onPageSelected here: scrolling collapses the input
 * panel, and selecting a different page calls onCurrent on it. Pages are notified only if they
 * implement TabPage and are currently added.
 */
package com.ixveria.smkf_tech.yunxinLive.im.ui.tab;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.ixveria.smkf_tech.yunxinLive.im.session.ModuleProxy;

/**
 * 标签页 adapter：页面固定为构造时给出的 Fragment，标签栏的点击、双击转给当前页
 */
public abstract class SlidingTabPagerAdapter extends FragmentPagerAdapter
        implements PagerSlidingTabStrip.OnTabClickListener, PagerSlidingTabStrip.OnTabDoubleTapListener {

    /**
     * 页面实现它以得知自己成为当前页、以及标签被再次点击/双击
     */
    public interface TabPage {
        void onCurrent();

        void onCurrentTabClicked();

        void onCurrentTabDoubleTap();
    }

    protected final Fragment[] fragments;
    protected final Context context;
    private final CharSequence[] titles;
    private int lastPosition;

    /**
     * 界面重建时 FragmentManager 中已有的页面（按 ViewPager 的 id 命名）优先于新建的 fragments
     *
     * @param position 初始页
     */
    public SlidingTabPagerAdapter(FragmentManager fm, Fragment[] fragments, CharSequence[] titles, Context context, ViewPager pager, int position) {
        super(fm);
        for (int i = 0; i < fragments.length; i++) {
            // FragmentPagerAdapter tags its fragments "android:switcher:" + container id + ":" +
            // item id, and the item id defaults to the position. After recreation this finds the
            // restored instance, so callbacks reach the fragment that is actually displayed.
            Fragment existing = fm.findFragmentByTag("android:switcher:" + pager.getId() + ":" + i);
            if (existing != null) {
                // This writes into the caller's array, so the caller's references also switch to
                // the restored fragments.
                fragments[i] = existing;
            }
        }
        this.fragments = fragments;
        this.titles = titles;
        this.context = context;
        // Starting from the initial page means the first onPageSelected for that page does not
        // call onCurrent.
        this.lastPosition = position;
    }

    /**
     * 需要常驻（不销毁）的页面数
     */
    public abstract int getCacheCount();

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when no fragment with the matching tag already
        // exists; that is the case where a preset array entry gets used.
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    /**
     * 滑动中收起输入面板
     */
    public void onPageScrolled(int position) {
        // The position is not used; any scroll collapses the panel when the context is a
        // ModuleProxy.
        if (context instanceof ModuleProxy) {
            ((ModuleProxy) context).shouldCollapseInputPanel();
        }
    }

    /**
     * 换到另一页时通知该页
     */
    public void onPageSelected(int position) {
        // Repeated selection of the same page is ignored, so onCurrent fires once per page change.
        if (position == lastPosition) {
            return;
        }
        lastPosition = position;
        TabPage page = pageAt(position);
        if (page != null) {
            page.onCurrent();
        }
    }

    @Override
    public void onCurrentTabClicked(int position) {
        TabPage page = pageAt(position);
        if (page != null) {
            page.onCurrentTabClicked();
        }
    }

    @Override
    public void onCurrentTabDoubleTap(int position) {
        TabPage page = pageAt(position);
        if (page != null) {
            page.onCurrentTabDoubleTap();
        }
    }

    private TabPage pageAt(int position) {
        if (position < 0 || position >= fragments.length) {
            return null;
        }
        Fragment f = fragments[position];
        // Fragments that are not added yet, or that do not implement TabPage, are skipped, so
        // callbacks never reach a fragment without a host.
        return f instanceof TabPage && f.isAdded() ? (TabPage) f : null;
    }
}
