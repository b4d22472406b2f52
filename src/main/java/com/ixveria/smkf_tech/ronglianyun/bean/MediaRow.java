/*
 * Shows picture, voice and file messages in the chat list, in a sent or received layout chosen by
 * mReceive. buildChatView creates or reuses the row view and tags it with a DescriptionViewHolder.
 * buildChattingData fills that holder from the message. getChatViewType gives the list the view
 * type that keeps sent and received rows apart.
 */
package com.ixveria.smkf_tech.ronglianyun.bean;

import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.ronglianyun.ChattingActivity;
import com.ixveria.smkf_tech.ronglianyun.ChattingGroupActivity;
import com.ixveria.smkf_tech.ronglianyun.holder.BaseHolder;
import com.ixveria.smkf_tech.ronglianyun.holder.DescriptionViewHolder;
import com.ixveria.smkf_tech.ronglianyun.utils.MediaPlayTools;
import com.ixveria.smkf_tech.ronglianyun.view.ChattingItemContainer;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

import java.io.File;

/**
 * Picture, voice or file message, sent or received. A voice message plays when tapped.
 */
public class MediaRow extends BaseChattingRow {

    /**
     * Picks both the layout (received or sent) and the view type this row reports.
     */
    private final boolean mReceive;

    public MediaRow(int type, boolean receive) {
        super(type);
        mReceive = receive;
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {
        // A recycled view is reused only when its holder was built for this same row type;
        // otherwise a new container is inflated and tagged with a fresh holder.
        if (convertView == null || ((BaseHolder) convertView.getTag()).getType() != mRowType) {
            convertView = new ChattingItemContainer(inflater, mReceive ? R.layout.chatting_item_from : R.layout.chatting_item_to);
            convertView.setTag(new DescriptionViewHolder(mRowType).initBaseHolder(convertView, mReceive));
        }
        return convertView;
    }

    @Override
    public void buildChattingData(Context context, BaseHolder baseHolder, ECMessage msg, int position, String name, long peerId, int helpFlag) {
        DescriptionViewHolder holder = (DescriptionViewHolder) baseHolder;
        ECFileMessageBody body = (ECFileMessageBody) msg.getBody();
        boolean image = msg.getType() == ECMessage.Type.IMAGE;
        // The local copy is used when it exists as a file, and the remote URL otherwise, so a sent
        // picture still on disk is shown from disk.
        final String path = body.getLocalUrl() != null && new File(body.getLocalUrl()).isFile() ? body.getLocalUrl() : body.getRemoteUrl();
        // Media rows never show the card container, only the bubble.
        holder.getDescLayoutView().setVisibility(View.GONE);
        holder.getFaceLayout().setVisibility(View.VISIBLE);
        holder.getMessageLayout().setVisibility(View.VISIBLE);
        holder.getContentImageView().setVisibility(image ? View.VISIBLE : View.GONE);
        holder.getDescTextView().setVisibility(image ? View.GONE : View.VISIBLE);
        // Rows are recycled, so a play listener left from an earlier voice message is cleared
        // before the row is refilled.
        holder.getMessageLayout().setOnClickListener(null);
        if (image) {
            ImageLoader.getInstance().displayImage(path != null && path.startsWith("/") ? "file://" + path : path, holder.getContentImageView());
        } else if (msg.getType() == ECMessage.Type.VOICE) {
            // Duration in seconds followed by a voice label.
            holder.getDescTextView().setText(((ECVoiceMessageBody) body).getDuration() + "″ 语音");
            holder.getMessageLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MediaPlayTools.getInstance().playVoice(path);
                }
            });
        } else {
            holder.getDescTextView().setText("[文件] " + body.getFileName());
        }
        View.OnClickListener onClickListener = null;
        // The adapter's click listener is taken from whichever chat activity hosts the list; in
        // any other context it stays null.
        if (context instanceof ChattingActivity) {
            onClickListener = ((ChattingActivity) context).mChattingFragment.getChattingAdapter().getOnClickListener();
        } else if (context instanceof ChattingGroupActivity) {
            onClickListener = ((ChattingGroupActivity) context).mChattingFragment.getChattingAdapter().getOnClickListener();
        }
        // Sets the send-state views from the message and its position, using that listener.
        getMsgStateResId(position, holder, msg, onClickListener);
    }

    @Override
    public int getChatViewType() {
        // A received row gives MEDIA_ROW_RECEIVED, ordinal 3; a sent row gives MEDIA_ROW_TRANSMIT,
        // ordinal 2.
        return (mReceive ? ChattingRowType.MEDIA_ROW_RECEIVED : ChattingRowType.MEDIA_ROW_TRANSMIT).ordinal();
    }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu menu, View targetView, ECMessage msg) {
        // Media rows add no long-press menu items.
        return false;
    }
}
