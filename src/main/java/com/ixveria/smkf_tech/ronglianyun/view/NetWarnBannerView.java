/*
 * Builds in code a pale yellow horizontal banner holding a spinner and a text label, hidden until
 * a caller shows it. setNetWarnText fills the label and shows the banner, reconnect toggles only
 * the spinner and shows the banner, and hideWarnBannerView hides the whole view; the label keeps
 * its last text across these calls.
 */
package com.ixveria.smkf_tech.ronglianyun.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Banner above the conversation list telling the chat connection state; hidden while connected.
 */
public class NetWarnBannerView extends LinearLayout {

    private final ProgressBar mProgress;
    private final TextView mText;

    public NetWarnBannerView(Context context) {
        this(context, null);
    }

    public NetWarnBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.parseColor("#FFF3CD"));
        // Padding of 8dp in px, e.g. density 2.0 gives 16px; the spinner is a square three times
        // that size (48px).
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        mProgress = new ProgressBar(context);
        mProgress.setLayoutParams(new LayoutParams(pad * 3, pad * 3));
        mText = new TextView(context);
        mText.setPadding(pad, 0, 0, 0);
        addView(mProgress);
        addView(mText);
        setVisibility(GONE);
    }

    public void setNetWarnText(String text) {
        mText.setText(text);
        setVisibility(VISIBLE);
    }

    /** true: connecting (with a spinner); false: failed, tap the banner to retry. */
    public void reconnect(boolean connecting) {
        mProgress.setVisibility(connecting ? VISIBLE : GONE);
        setVisibility(VISIBLE);
    }

    public void hideWarnBannerView() {
        setVisibility(GONE);
    }
}
