/*
 * Lists the current members of a room. onActivityCreated reads the room id and room kind from
 * ChatRoomActivity, turns on ChatRoomMemberCache's notification listening, registers for member
 * changes and fetches the list. Each member entering or leaving, tab selection or tab click
 * triggers a fresh fetch. Every result is saved into the shared cache and shown sorted: creator
 * first, then admins, then everyone else.
 */
package com.ixveria.smkf_tech.yunxinLive.education.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.yunxinLive.base.ui.TViewHolder;
import com.ixveria.smkf_tech.yunxinLive.base.ui.TFragment;
import com.ixveria.smkf_tech.yunxinLive.education.activity.ChatRoomActivity;
import com.ixveria.smkf_tech.yunxinLive.education.helper.ChatRoomMemberCache;
import com.ixveria.smkf_tech.yunxinLive.education.viewholder.OnlinePeopleViewHolder;
import com.ixveria.smkf_tech.yunxinLive.im.ui.tab.SlidingTabPagerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 房间的在线成员页：主讲人、管理员在前，其后为观众；有人进出时刷新
 */
public class OnlinePeopleFragment extends TFragment implements SlidingTabPagerAdapter.TabPage {

    private final List<ChatRoomMember> members = new ArrayList<>();
    private ListView listView;
    private BaseAdapter adapter;
    private String roomId;
    private int livenum;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chat_room_online_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ChatRoomActivity activity = (ChatRoomActivity) getActivity();
        roomId = activity.getRoomId();
        livenum = activity.getLivenum();
        listView = (ListView) findView(R.id.chat_room_online_list);
        adapter = new MemberAdapter();
        listView.setAdapter(adapter);
        // Without this, the cache never turns in or exit notifications into the onRoomMemberIn and
        // onRoomMemberExit calls this fragment relies on.
        ChatRoomMemberCache.getInstance().registerObservers(true);
        ChatRoomMemberCache.getInstance().registerRoomMemberChangedObserver(memberChangedObserver, true);
        fetchMembers();
    }

    @Override
    public void onDestroy() {
        // Only this fragment's observer is removed; the cache's notification listening is left as
        // it is.
        ChatRoomMemberCache.getInstance().registerRoomMemberChangedObserver(memberChangedObserver, false);
        super.onDestroy();
    }

    private final ChatRoomMemberCache.RoomMemberChangedObserver memberChangedObserver = new ChatRoomMemberCache.RoomMemberChangedObserver() {
        @Override
        public void onRoomMemberIn(ChatRoomMember member) {
            fetchMembers();
        }

        @Override
        public void onRoomMemberExit(ChatRoomMember member) {
            fetchMembers();
        }

        // Left empty because saveMembers calls this during this fragment's own fetch; answering
        // with another fetch would start again for every new member.
        @Override
        public void onRoomMemberADD(ChatRoomMember member) {
        }
    };

    private void fetchMembers() {
        NIMClient.getService(ChatRoomService.class).fetchRoomMembers(roomId).setCallback(new RequestCallback<List<ChatRoomMember>>() {
            @Override
            public void onSuccess(List<ChatRoomMember> result) {
                // Results that arrive after the fragment has been removed are ignored.
                if (!isAdded()) {
                    return;
                }
                // Also fires onRoomMemberADD for accounts not cached before, including back into
                // this fragment.
                ChatRoomMemberCache.getInstance().saveMembers(roomId, result);
                members.clear();
                members.addAll(result);
                Collections.sort(members, new Comparator<ChatRoomMember>() {
                    @Override
                    public int compare(ChatRoomMember a, ChatRoomMember b) {
                        // Ranks are only 0, 1 or 2, so the subtraction cannot overflow.
                        // Collections.sort is stable, so members of equal rank keep the server's
                        // order.
                        return rank(a) - rank(b);
                    }
                });
                adapter.notifyDataSetChanged();
            }

            // On failure, the previously shown list stays.
            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }

    private static int rank(ChatRoomMember member) {
        // The creator maps to 0 and an admin to 1; every other member type maps to 2, so the list
        // reads creator, admins, then the rest.
        return member.getMemberType() == MemberType.CREATOR ? 0 : member.getMemberType() == MemberType.ADMIN ? 1 : 2;
    }

    @Override
    public void onCurrent() {
        // Refreshes whenever this tab becomes the current one.
        fetchMembers();
    }

    @Override
    public void onCurrentTabClicked() {
        fetchMembers();
    }

    @Override
    public void onCurrentTabDoubleTap() {
        // Jumps to the top of the list, where the creator sorts.
        listView.setSelection(0);
    }

    private class MemberAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return members.size();
        }

        @Override
        public Object getItem(int position) {
            return members.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TViewHolder holder;
            if (convertView == null) {
                holder = new OnlinePeopleViewHolder();
                convertView = holder.getView(LayoutInflater.from(getActivity()));
                convertView.setTag(holder);
            } else {
                holder = (TViewHolder) convertView.getTag();
            }
            // Each row gets its member together with the sorted list and the room kind.
            holder.bind(members.get(position), members, livenum);
            return convertView;
        }
    }
}
