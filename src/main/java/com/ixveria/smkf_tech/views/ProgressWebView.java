/*
 * WebView with a 3dp horizontal ProgressBar added as a child at its top-left. It installs a
 * WebChromeClient that copies load progress (0 to 100) into the bar, hiding it at 100 and showing
 * it for lower values. A later setWebChromeClient call replaces this client, and the bar then
 * stops updating.
 */
package com.ixveria.smkf_tech.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * 顶部带加载进度条的 WebView，页面加载完进度条隐藏。
 */
public class ProgressWebView extends WebView {

    private final ProgressBar progressBar;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        // WebView.LayoutParams takes width, height, x and y. The height is 3dp converted to
        // pixels, and the bar sits at 0,0.
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (3 * getResources().getDisplayMetrics().density), 0, 0));
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // A new page load reports progress below 100 again, which brings the hidden bar
                // back.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                super.onProgressChanged(view, newProgress);
            }
        });
    }
}
