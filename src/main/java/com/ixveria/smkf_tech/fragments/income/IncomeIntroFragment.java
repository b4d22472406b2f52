/*
 * Reads two optional arguments, sets the top bar title from one and loads the other into a
 * JavaScript-enabled web view that keeps followed links inside itself.
 */
package com.ixveria.smkf_tech.fragments.income;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.views.FragmentTopBar;
import com.ixveria.smkf_tech.views.ProgressWebView;

/**
 * 说明/条款页: shows the web page of the "url" argument under the title "strTitle". The top bar's
 * back arrow pops this page.
 */
public class IncomeIntroFragment extends BaseFragment {

    @InjectView(R.id.title_bar)
    private FragmentTopBar titleBar;
    @InjectView(R.id.web_my_server_terms)
    private ProgressWebView webView;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.my_service_terms_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        Bundle args = getArguments();
        // Missing arguments give null for both values instead of throwing.
        String url = args == null ? null : args.getString("url");
        String title = args == null ? null : args.getString("strTitle");
        // A null title leaves the bar's current title in place.
        if (title != null) {
            titleBar.setTitle(title);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // With no URL the web view stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
