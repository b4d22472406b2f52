package com.ixveria.smkf_tech.ronglianyun.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixveria.smkf_tech.R;

/**
 * A chat row showing a text bubble, a picture, or a card in place of the bubble.
 */
public class DescriptionViewHolder extends BaseHolder {

    private LinearLayout descLayout;
    private View faceLayout;
    private View messageLayout;
    private TextView descTextView;
    private ImageView contentImageView;

    public DescriptionViewHolder(int type) {
        super(type);
    }

    /**
     * @param receive true for rows of received messages (their layout has no send state)
     */
    public BaseHolder initBaseHolder(View view, boolean receive) {
        initBaseViews(view);
        descLayout = (LinearLayout) view.findViewById(R.id.chatting_desc_layout);
        faceLayout = view.findViewById(R.id.chatting_face_layout);
        messageLayout = view.findViewById(R.id.chatting_msg_layout);
        descTextView = (TextView) view.findViewById(R.id.chatting_content_itv);
        contentImageView = (ImageView) view.findViewById(R.id.chatting_content_iv);
        return this;
    }

    /** The card container of a sent row. */
    public LinearLayout getDescRecView() {
        return descLayout;
    }

    /** The card container of a received row. */
    public LinearLayout getDescLayoutView() {
        return descLayout;
    }

    public View getFaceLayout() {
        return faceLayout;
    }

    public View getMessageLayout() {
        return messageLayout;
    }

    public TextView getDescTextView() {
        return descTextView;
    }

    public ImageView getContentImageView() {
        return contentImageView;
    }
}
