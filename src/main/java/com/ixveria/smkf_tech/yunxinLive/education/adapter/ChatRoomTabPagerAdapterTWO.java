/*
 * Gives the sliding tab pager the two tabs of a meeting room: discussion and participants. It uses
 * the same fragments as the live class adapter with different titles, matched by position.
 */
package com.ixveria.smkf_tech.yunxinLive.education.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.ixveria.smkf_tech.yunxinLive.education.fragment.ChatRoomMessageFragment;
import com.ixveria.smkf_tech.yunxinLive.education.fragment.OnlinePeopleFragment;
import com.ixveria.smkf_tech.yunxinLive.im.ui.tab.SlidingTabPagerAdapter;

/**
 * 视频会议房间的标签页：讨论、参会人员
 */
public class ChatRoomTabPagerAdapterTWO extends SlidingTabPagerAdapter {

    public ChatRoomTabPagerAdapterTWO(FragmentManager fm, Context context, ViewPager pager, int position) {
        super(fm, new Fragment[]{new ChatRoomMessageFragment(), new OnlinePeopleFragment()},
                new CharSequence[]{"讨论", "参会人员"}, context, pager, position);
    }

    @Override
    public int getCacheCount() {
        // Reports every page, here 2, as the cache count.
        return fragments.length;
    }
}
