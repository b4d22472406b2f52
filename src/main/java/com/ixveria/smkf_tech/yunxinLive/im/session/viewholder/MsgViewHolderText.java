/*
 * Shows a chat room message's text content in the body TextView. Tapping the body runs the base
 * class listener, which collapses the input panel when the context allows it.
 */
package com.ixveria.smkf_tech.yunxinLive.im.session.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixveria.smkf_tech.R;

import java.util.List;

/**
 * 文本消息
 */
public class MsgViewHolderText extends MsgViewHolderBase {

    private TextView bodyText;

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_text;
    }

    @Override
    protected void inflateContentView() {
        bodyText = (TextView) findView(R.id.message_item_text_body);
    }

    @Override
    protected void bindContentView(View.OnClickListener listener, Context cxt) {
        // message is set by the base refresh just before this call, so it refers to the row's
        // current item.
        bodyText.setText(message.getContent());
        bodyText.setOnClickListener(listener);
    }

    @Override
    protected <T> void refresh(Object obj, List<T> list, int i) {
    }
}
