/*
 * Shows a configured web page together with a toggleable select icon and a submit button, and
 * opens ReservationWriteActivity only while the icon is selected. The type extra read from the
 * host activity's intent is passed through to that activity, and its result decides whether the
 * host is given result 1 before it closes.
 */
package com.ixveria.smkf_tech.fragments.vedios;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.ReservationWriteActivity;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.views.ProgressWebView;

public class VedioCreateFragment extends BaseFragment implements View.OnClickListener {
    @InjectView(R.id.select_icon)
    private ImageView select_icon;
    @InjectView(R.id.submit)
    private Button submit;

    @InjectView(R.id.webView)
    private ProgressWebView webView;

    /**
     * Selection state; select(false) in initData sets the starting visuals so they match this
     * value.
     */
    private boolean isSelect = false;
    private String LinkUrl = ApiService.prefix + "/PageConf/39";

    /**
     * Read from the host intent's "type" extra, 0 when absent, and forwarded unchanged to the
     * reservation screen.
     */
    private int type = 0;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_vedio_create;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
        type = getActivity().getIntent().getIntExtra("type", 0);
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        initView();

        initData();
    }

    private void initView() {
        submit.setOnClickListener(this);
        select_icon.setOnClickListener(this);

    }

    private void initData() {
        webView.getSettings().setJavaScriptEnabled(true);
        if (LinkUrl != null) {
            webView.loadUrl(LinkUrl);
        } else {
            webView.loadUrl(ApiService.prefix + "/PageConf/7");
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Pages with certificate errors are not loaded.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Followed links load inside this WebView rather than leaving the app.
                view.loadUrl(url);
                return true;
            }
        });
        select(false);
    }

    /**
     * Keeps the flag, the icon image and the submit background in step, so the grey button always
     * means submit will do nothing.
     */
    private void select(boolean isSelect) {
        this.isSelect = isSelect;
        if (isSelect) {
            select_icon.setImageResource(R.drawable.select_vedio_hl);
            submit.setBackgroundResource(R.drawable.btn_nl);
        } else {
            select_icon.setImageResource(R.drawable.select_vedio_nl);
            submit.setBackgroundResource(R.drawable.btn_grey_nl);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // Submit does nothing until the icon is selected; request code 1 is sent, though
                // onActivityResult does not check it.
                if (isSelect) {
                    startActivityForResult(new Intent(getActivity(), ReservationWriteActivity.class).putExtra("type", type), 1);
                }
                break;
            case R.id.select_icon:
                select(!isSelect);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_CANCELED reports 1 to the host. The host
        // closes whatever the result or request code.
        if (resultCode != Activity.RESULT_CANCELED) {
            getActivity().setResult(1);
        }
        getActivity().finish();
    }
}
