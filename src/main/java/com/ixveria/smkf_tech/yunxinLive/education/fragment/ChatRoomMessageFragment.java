/*
 * Shows a room's chat as a list and sends typed text. onActivityCreated reads the room id and room
 * kind from the hosting ChatRoomActivity, so the fragment works only inside that activity, and it
 * subscribes to incoming chat-room messages until onDestroy. Sent and received messages both go
 * through addMessage, which removes duplicates by uuid before appending. The adapter picks a text
 * holder or a fallback holder for each message type and passes the whole list and the room kind to
 * bind.
 */
package com.ixveria.smkf_tech.yunxinLive.education.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.yunxinLive.base.ui.TFragment;
import com.ixveria.smkf_tech.yunxinLive.base.ui.TViewHolder;
import com.ixveria.smkf_tech.yunxinLive.education.activity.ChatRoomActivity;
import com.ixveria.smkf_tech.yunxinLive.im.session.ModuleProxy;
import com.ixveria.smkf_tech.yunxinLive.im.session.viewholder.MsgViewHolderText;
import com.ixveria.smkf_tech.yunxinLive.im.session.viewholder.MsgViewHolderUnknown;
import com.ixveria.smkf_tech.yunxinLive.im.ui.tab.SlidingTabPagerAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 房间的聊天消息页：消息列表 + 文字输入
 */
public class ChatRoomMessageFragment extends TFragment implements SlidingTabPagerAdapter.TabPage {

    private final List<ChatRoomMessage> messages = new ArrayList<>();
    /**
     * Holds the uuid of every message in messages; kept in step with that list so each message
     * appears only once.
     */
    private final Set<String> uuids = new HashSet<>();
    private ListView listView;
    private EditText editText;
    private BaseAdapter adapter;
    private String roomId;
    private int livenum;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chat_room_message_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This cast fails if the fragment is hosted by any other activity.
        ChatRoomActivity activity = (ChatRoomActivity) getActivity();
        roomId = activity.getRoomId();
        livenum = activity.getLivenum();
        listView = (ListView) findView(R.id.chat_room_message_list);
        editText = (EditText) findView(R.id.chat_room_message_edit);
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        findView(R.id.chat_room_message_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        // Registered only after the list and adapter exist, because the observer writes to them.
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incomingMessageObserver, true);
    }

    @Override
    public void onDestroy() {
        // Passes the same observer instance, so the registration made in onActivityCreated is the
        // one removed.
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incomingMessageObserver, false);
        super.onDestroy();
    }

    private void sendText() {
        // Input that is only whitespace trims to empty and is not sent.
        String text = editText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomTextMessage(roomId, text);
        // The host returns true once the send is queued, so the box is cleared and the message
        // shown before delivery is confirmed.
        if (((ModuleProxy) getActivity()).sendMessage(message)) {
            editText.setText("");
            addMessage(message);
        }
    }

    private final Observer<List<ChatRoomMessage>> incomingMessageObserver = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> list) {
            for (ChatRoomMessage message : list) {
                // Notifications, such as members entering or leaving, are left to
                // ChatRoomMemberCache, and messages whose session is another room are dropped.
                if (message.getMsgType() != MsgTypeEnum.notification && TextUtils.equals(roomId, message.getSessionId())) {
                    addMessage(message);
                }
            }
        }
    };

    private void addMessage(ChatRoomMessage message) {
        // Set.add returns false for a uuid already present, for example when a message this client
        // sent comes back from the server.
        if (!uuids.add(message.getUuid())) {
            return; // 自己发出的消息已在列表中
        }
        messages.add(message);
        adapter.notifyDataSetChanged();
        // Scrolls to the newest message; with a single message this selects index 0.
        listView.setSelection(messages.size() - 1);
    }

    @Override
    public void onCurrent() {
    }

    @Override
    public void onCurrentTabClicked() {
    }

    /**
     * 双击标签跳到最新消息
     */
    @Override
    public void onCurrentTabDoubleTap() {
        // Guards against selecting index -1 when the list is empty.
        if (!messages.isEmpty()) {
            listView.setSelection(messages.size() - 1);
        }
    }

    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is text and type 1 is everything else; both must stay below the view type
            // count of 2.
            return messages.get(position).getMsgType() == MsgTypeEnum.text ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TViewHolder holder;
            // A recycled row keeps its holder in its tag, and the list only reuses a row for the
            // same view type, so the cast holder matches the message type.
            if (convertView == null) {
                holder = getItemViewType(position) == 0 ? new MsgViewHolderText() : new MsgViewHolderUnknown();
                convertView = holder.getView(LayoutInflater.from(getActivity()));
                convertView.setTag(holder);
            } else {
                holder = (TViewHolder) convertView.getTag();
            }
            // bind runs for new and recycled rows alike, so each row shows its current message.
            holder.bind(messages.get(position), messages, livenum);
            return convertView;
        }
    }
}
