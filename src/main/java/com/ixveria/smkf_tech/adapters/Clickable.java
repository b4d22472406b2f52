package com.ixveria.smkf_tech.adapters;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ixveria.smkf_tech.R;

/**
 * A tappable span inside message text: a tap is passed to the given listener, and the span is
 * drawn in the app's link blue without an underline.
 */
class Clickable extends ClickableSpan {

    private final View.OnClickListener mListener;
    private final Context mContext;

    public Clickable(View.OnClickListener listener, Context context) {
        mListener = listener;
        mContext = context;
    }

    @Override
    public void onClick(View v) {
        mListener.onClick(v);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(mContext.getResources().getColor(R.color.textcolor_0096ff));
        ds.setUnderlineText(false);
    }
}
