/*
 * Shows a page in a progress web view with JavaScript enabled. It loads the LinkUrl intent extra
 * when present, or else a fixed PageConf path under ApiService.prefix. A type extra of 1 changes
 * the top bar's title.
 */
package com.ixveria.smkf_tech.fragments.login;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.views.FragmentTopBar;
import com.ixveria.smkf_tech.views.ProgressWebView;

public class ServiceTermsFragment extends BaseFragment implements View.OnClickListener {


    Bundle bundle;
    @InjectView(R.id.title_bar)
    private FragmentTopBar titleBar;

    private int type;

    @InjectView(R.id.web_my_server_terms)
    private ProgressWebView web_my_server_terms;

    String text = "";
    private String LinkUrl = null;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.my_service_terms_fragment;
    }


    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        // Both values come from the host activity's intent, not from the fragment arguments; type
        // 0 keeps the layout's own title.
        type = getActivity().getIntent().getIntExtra("type", 0);
        LinkUrl = getActivity().getIntent().getStringExtra("LinkUrl");
        if (type == 1) {
            titleBar.setTitle("宣传页");
        }
        //设置启用JS
        WebSettings webSettings = web_my_server_terms.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // A null LinkUrl, including a missing extra, selects the fixed page.
        if (LinkUrl != null) {
            web_my_server_terms.loadUrl(LinkUrl);
        } else {
            web_my_server_terms.loadUrl(ApiService.prefix + "/PageConf/" + 7);
        }
        web_my_server_terms.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling blocks the load for any certificate error, so such a page stays
                // blank.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL and returning true keeps every link inside this view instead of
                // passing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }


    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }


}
