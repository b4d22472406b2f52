/*
 * Fills in the sender name label for a chat room message, and holds a private helper that picks an
 * admin or creator badge from the role stored in the message's remote extension map.
 */
package com.ixveria.smkf_tech.yunxinLive.education.viewholder;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.yunxinLive.DemoCache;

import java.util.Map;

/**
 * 聊天室消息Viewholder辅助类
 */

public class ChatRoomViewHolderHelper {

    /**
     * 设置名字
     */
    public static void setNameTextView(ChatRoomMessage message, TextView nameTextView, ImageView nameIconView, Context context) {
        // Notification messages are skipped entirely, so the name view keeps whatever text, colour
        // and visibility it had before.
        if (message.getMsgType() != MsgTypeEnum.notification) {
            if (message.getChatRoomMessageExtension() != null) {
                nameTextView.setText(message.getChatRoomMessageExtension().getSenderNick());
                Log.e("now", "SenderNick:" + message.getChatRoomMessageExtension().getSenderNick());
            } else {
                // Without an extension the message is shown as the local user's own: the cached
                // user's name is used, or the cached account when no user info is cached.
                nameTextView.setText(DemoCache.getUserInfo() == null ? DemoCache.getAccount() : DemoCache.getUserInfo().getName());
                Log.e("now", "DemoCache.getUserInfo():" + (DemoCache.getUserInfo() == null ? DemoCache.getAccount() : DemoCache.getUserInfo().getName()));
            }
            nameTextView.setTextColor(context.getResources().getColor(R.color.color_black_ff999999));
            nameTextView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 设置内置标识
     */
    private static void setNameIconView(ChatRoomMessage message, ImageView nameIconView) {
        Map<String, Object> ext = message.getRemoteExtension();
        if (ext != null && ext.containsKey("type")) {
            // The cast assumes the stored "type" value is an Integer; any other stored type throws
            // ClassCastException.
            MemberType type = MemberType.typeOfValue((Integer) ext.get("type"));
            if (type == MemberType.ADMIN) {
                nameIconView.setImageResource(R.drawable.admin_icon);
                nameIconView.setVisibility(View.VISIBLE);
            } else if (type == MemberType.CREATOR) {
                nameIconView.setImageResource(R.drawable.master_icon);
                nameIconView.setVisibility(View.VISIBLE);
            } else {
                // Plain members, guests and any other role get no badge, and the view is removed
                // from layout.
                nameIconView.setVisibility(View.GONE);
            }
        } else {
            nameIconView.setVisibility(View.GONE);
        }
    }
}
