/*
 * Message view holder that only supplies a fixed content layout. Its inflate, bind and refresh
 * steps are empty, so whatever that layout contains is shown unchanged for every message.
 */
package com.ixveria.smkf_tech.yunxinLive.im.session.viewholder;

import android.content.Context;
import android.view.View;

import com.ixveria.smkf_tech.R;

import java.util.List;

public class MsgViewHolderUnknown extends MsgViewHolderBase {

    @Override
    protected int getContentResId() {
        // Only this layout resource distinguishes the holder, because no data is ever bound into
        // it.
        return R.layout.nim_message_item_unknown;
    }

    @Override
    protected void inflateContentView() {

    }

    @Override
    protected void bindContentView(View.OnClickListener listener, Context cxt) {
    }

    @Override
    protected <T> void refresh(Object obj, List<T> list, int i) {

    }
}
