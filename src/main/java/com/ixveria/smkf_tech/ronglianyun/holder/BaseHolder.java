package com.ixveria.smkf_tech.ronglianyun.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixveria.smkf_tech.R;

/**
 * Views every chat row has: time, sender name, avatar and, on sent rows, the send state.
 */
public class BaseHolder {

    private final int mType;
    protected TextView timeTv;
    protected TextView userTv;
    protected ImageView avatarIv;
    protected TextView stateTv;
    protected ProgressBar uploadingPb;

    public BaseHolder(int type) {
        mType = type;
    }

    /** The row type (ChattingRowType ordinal) the view was built for. */
    public int getType() {
        return mType;
    }

    protected void initBaseViews(View view) {
        timeTv = (TextView) view.findViewById(R.id.chatting_time_tv);
        userTv = (TextView) view.findViewById(R.id.chatting_user_tv);
        avatarIv = (ImageView) view.findViewById(R.id.chatting_avatar_iv);
        stateTv = (TextView) view.findViewById(R.id.chatting_state_tv);
        uploadingPb = (ProgressBar) view.findViewById(R.id.uploading_pb);
    }

    public TextView getTimeTextView() {
        return timeTv;
    }

    public TextView getUserTextView() {
        return userTv;
    }

    public ImageView getAvatarView() {
        return avatarIv;
    }

    /** null on received rows. */
    public TextView getStateView() {
        return stateTv;
    }

    /** null on received rows. */
    public ProgressBar getUploadingView() {
        return uploadingPb;
    }
}
