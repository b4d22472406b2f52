/*
 * Adapts one chat's messages to four row kinds: text or media, each sent or received.
 * getItemViewType picks a ChattingRowType ordinal, and getView uses it as the index into mRows.
 * The chosen row inflates or reuses the view and fills it. getView then sets the avatar and sender
 * name from the message's JSON userData. Rows get the resend listener through getOnClickListener.
 */
package com.ixveria.smkf_tech.ronglianyun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.beans.User;
import com.ixveria.smkf_tech.ronglianyun.bean.BaseChattingRow;
import com.ixveria.smkf_tech.ronglianyun.bean.ChattingRowType;
import com.ixveria.smkf_tech.ronglianyun.bean.DescriptionRxRow;
import com.ixveria.smkf_tech.ronglianyun.bean.DescriptionTxRow;
import com.ixveria.smkf_tech.ronglianyun.bean.MediaRow;
import com.ixveria.smkf_tech.ronglianyun.chatting.IMChattingHelper;
import com.ixveria.smkf_tech.ronglianyun.holder.BaseHolder;
import com.yuntongxun.ecsdk.ECMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Messages of one chat; the row kind follows the message type and direction.
 */
public class ChattingListAdapter extends CCPListAdapter<ECMessage> {

    private final Context mContext;
    /**
     * getView indexes this array by ChattingRowType ordinal, so each entry must sit at the index
     * of the ordinal it is built with; its length is also the view type count.
     */
    private final BaseChattingRow[] mRows = {
            new DescriptionTxRow(ChattingRowType.DESCRIPTION_ROW_TRANSMIT.ordinal()),
            new DescriptionRxRow(ChattingRowType.DESCRIPTION_ROW_RECEIVED.ordinal()),
            new MediaRow(ChattingRowType.MEDIA_ROW_TRANSMIT.ordinal(), false),
            new MediaRow(ChattingRowType.MEDIA_ROW_RECEIVED.ordinal(), true)};
    private final String mName;
    private final long mPeerId;
    private final int mHelpFlag;
    private final String mPeerPhoto;
    private final boolean mShowNames;

    /** Resends the failed message that is the tag of the tapped view. */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            IMChattingHelper.reSendECMessage((ECMessage) v.getTag(), mContext);
            // Redraws the list so the resent message shows its new send state.
            notifyDataSetChanged();
        }
    };

    /**
     * @param context   the chat activity
     * @param showNames show the sender's name (group chats)
     */
    public ChattingListAdapter(Context context, String name, long peerId, int helpFlag, String peerPhoto, boolean showNames) {
        mContext = context;
        mName = name;
        mPeerId = peerId;
        mHelpFlag = helpFlag;
        mPeerPhoto = peerPhoto;
        mShowNames = showNames;
    }

    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    @Override
    public int getViewTypeCount() {
        return mRows.length;
    }

    @Override
    public int getItemViewType(int position) {
        ECMessage msg = getItem(position);
        boolean received = msg.getDirection() == ECMessage.Direction.RECEIVE;
        // Every type other than TXT is drawn with a media row.
        if (msg.getType() == ECMessage.Type.TXT) {
            return (received ? ChattingRowType.DESCRIPTION_ROW_RECEIVED : ChattingRowType.DESCRIPTION_ROW_TRANSMIT).ordinal();
        }
        return (received ? ChattingRowType.MEDIA_ROW_RECEIVED : ChattingRowType.MEDIA_ROW_TRANSMIT).ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ECMessage msg = getItem(position);
        BaseChattingRow row = mRows[getItemViewType(position)];
        View view = row.buildChatView(LayoutInflater.from(mContext), convertView);
        BaseHolder holder = (BaseHolder) view.getTag();
        row.buildChattingBaseData(mContext, holder, msg, position, mName, mPeerId, mHelpFlag);

        JSONObject data;
        try {
            // Missing or malformed userData becomes an empty object, so the optString fallbacks
            // below apply.
            data = new JSONObject(msg.getUserData());
        } catch (JSONException | NullPointerException e) {
            data = new JSONObject();
        }
        boolean received = msg.getDirection() == ECMessage.Direction.RECEIVE;
        User me = App.getInstance().getLoginUser();
        // Received rows use the sender's HeadPhoto, else mPeerPhoto; sent rows use the login
        // user's photo, or none when no user is logged in.
        String photo = received ? data.optString("HeadPhoto", mPeerPhoto) : me == null ? null : me.getPhotoPath();
        ImageLoader.getInstance().displayImage(photo, holder.getAvatarView(), App.imageOptionsHead);
        TextView user = holder.getUserTextView();
        // Names appear only on received rows of a group chat; the name falls back to the message's
        // sender account when userData has no "Name".
        user.setVisibility(mShowNames && received ? View.VISIBLE : View.GONE);
        user.setText(data.optString("Name", msg.getFrom()));
        return view;
    }
}
