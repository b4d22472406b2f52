/*
 * Gives the sliding tab pager the two tabs of a live class room: chat messages and online members.
 * The titles match the fragments by position.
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
 * 直播课程房间的标签页：互动消息、在线观众
 */
public class ChatRoomTabPagerAdapter extends SlidingTabPagerAdapter {

    public ChatRoomTabPagerAdapter(FragmentManager fm, Context context, ViewPager pager, int position) {
        super(fm, new Fragment[]{new ChatRoomMessageFragment(), new OnlinePeopleFragment()},
                new CharSequence[]{"互动", "在线"}, context, pager, position);
    }

    @Override
    public int getCacheCount() {
        // Reports every page, here 2, as the cache count.
        return fragments.length;
    }
}
