package com.ixveria.smkf_tech.ronglianyun.bean;

import android.content.Context;
import android.view.ContextMenu;
import android.view.View;

import com.ixveria.smkf_tech.ronglianyun.holder.BaseHolder;
import com.ixveria.smkf_tech.ronglianyun.utils.DateUtil;
import com.yuntongxun.ecsdk.ECMessage;

/**
 * A kind of chat row: fills the time, then the row's own content.
 */
public abstract class BaseChattingRow implements IChattingRow {

    /** ChattingRowType ordinal of this row. */
    protected int mRowType;

    public BaseChattingRow(int type) {
        mRowType = type;
    }

    @Override
    public void buildChattingBaseData(Context context, BaseHolder holder, ECMessage msg, int position, String name, long peerId, int helpFlag) {
        holder.getTimeTextView().setText(DateUtil.getDateString(msg.getMsgTime(), DateUtil.SHOW_TYPE_CHAT));
        buildChattingData(context, holder, msg, position, name, peerId, helpFlag);
    }

    /**
     * @param name     the doctor's name of the chat
     * @param peerId   the peer's id
     * @param helpFlag the patient's help flag
     */
    public abstract void buildChattingData(Context context, BaseHolder holder, ECMessage msg, int position, String name, long peerId, int helpFlag);

    public abstract boolean onCreateRowContextMenu(ContextMenu menu, View targetView, ECMessage msg);

    /**
     * Send state of a sent row: a spinner while sending; after a failure "重发", which calls
     * listener with the message as the view's tag. Received rows have no state.
     */
    protected void getMsgStateResId(int position, BaseHolder holder, ECMessage msg, View.OnClickListener listener) {
        if (holder.getStateView() == null) {
            return;
        }
        boolean failed = msg.getMsgStatus() == ECMessage.MessageStatus.FAILED;
        holder.getUploadingView().setVisibility(msg.getMsgStatus() == ECMessage.MessageStatus.SENDING ? View.VISIBLE : View.GONE);
        holder.getStateView().setVisibility(failed ? View.VISIBLE : View.GONE);
        holder.getStateView().setTag(msg);
        holder.getStateView().setOnClickListener(failed ? listener : null);
    }
}
