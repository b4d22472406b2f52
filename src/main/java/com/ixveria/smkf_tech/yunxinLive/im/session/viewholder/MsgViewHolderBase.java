/*
 * Base for chat room message rows. All rows share one item layout with a nickname and a content
 * frame, and each subclass supplies a content layout that is inflated into that frame. The
 * subclass finds its views in inflateContentView and fills them in bindContentView. refresh stores
 * the message first, then sets the nickname, then calls bindContentView, so subclasses can read
 * message there.
 */
package com.ixveria.smkf_tech.yunxinLive.im.session.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.yunxinLive.base.ui.TViewHolder;
import com.ixveria.smkf_tech.yunxinLive.education.viewholder.ChatRoomViewHolderHelper;
import com.ixveria.smkf_tech.yunxinLive.im.session.ModuleProxy;

/**
 * 聊天室消息项：发送者昵称 + 由子类提供的消息内容
 */
public abstract class MsgViewHolderBase extends TViewHolder {

    /**
     * Set in refresh just before bindContentView runs; it is not set yet while inflate runs.
     */
    protected ChatRoomMessage message;

    private TextView nameText;

    /**
     * 点击消息内容时收起输入面板
     */
    private final View.OnClickListener contentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tap collapses the input panel only when the holder's context is a ModuleProxy;
            // with any other context the click does nothing.
            if (context instanceof ModuleProxy) {
                ((ModuleProxy) context).shouldCollapseInputPanel();
            }
        }
    };

    @Override
    protected final int getResId() {
        // Declared final so that every subclass uses the same outer layout, which holds the
        // nickname and content views that inflate looks up.
        return R.layout.nim_message_item;
    }

    @Override
    protected final void inflate() {
        nameText = (TextView) findView(R.id.message_item_nickname);
        FrameLayout content = (FrameLayout) findView(R.id.message_item_content);
        // The content layout is attached to the frame here, before inflateContentView, so the
        // subclass's views exist when it looks them up.
        LayoutInflater.from(context).inflate(getContentResId(), content, true);
        inflateContentView();
    }

    @Override
    protected void refresh(Object item, Context context) {
        message = (ChatRoomMessage) item;
        ChatRoomViewHolderHelper.setNameTextView(message, nameText, null, context);
        // The shared click listener is passed down so each subclass decides which of its views
        // responds to taps.
        bindContentView(contentClickListener, context);
    }

    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView(View.OnClickListener listener, Context cxt);
}
