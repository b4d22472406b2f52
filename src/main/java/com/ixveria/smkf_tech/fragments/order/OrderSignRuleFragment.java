/*
 * Shows a signing-rules web page and, from it, opens a signature screen whose outcome is passed
 * back to the hosting activity. onInitView wires the click handlers, reads signFlag, orderId, type
 * and signPic from the host activity's intent, loads the page, then sets up the confirm button and
 * sign areas. A signFlag of 0 shows the sign-button area; any other value shows the signed area
 * with the stored signature image. Confirm opens SignatureActivity, and a result code of 111 is
 * relayed to the host activity, which then closes.
 */
package com.ixveria.smkf_tech.fragments.order;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.SignatureActivity;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.utils.ImageUILUtils;
import com.ixveria.smkf_tech.utils.KeyboardUtil;
import com.ixveria.smkf_tech.utils.StringUtil;

public class OrderSignRuleFragment extends BaseFragment implements View.OnClickListener {
    private final static String Tag = OrderSignRuleFragment.class.getSimpleName();

    @InjectView(R.id.back)
    private ImageView back;
    @InjectView(R.id.webView)
    private WebView webView;
    @InjectView(R.id.tvConfirm)
    private TextView tvConfirm;
    @InjectView(R.id.checkBox2)
    private CheckBox checkBox2;

    @InjectView(R.id.llSigned)
    private LinearLayout llSigned;

    @InjectView(R.id.ivSign)
    private ImageView ivSign;

    /**
     * Image source for an existing signature, displayed in ivSign only when signFlag is nonzero
     * and this is non-empty.
     */
    private String signPic;
    @InjectView(R.id.llbtsign)
    private LinearLayout llbtsign;


    private String url = "";
    /**
     * 0 selects the sign-button layout; any other value selects the signed layout.
     */
    private int signFlag = 0;
    private int orderId;
    private int type;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_order_sign_rule;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);


        onClick();
        Intent intent = getActivity().getIntent();

        // Missing extras default to 0, so an intent without signFlag shows the sign button and
        // sends orderId 0 to the signature screen.
        signFlag = intent.getIntExtra("signFlag", 0);
        orderId = intent.getIntExtra("orderId", 0);
        type = intent.getIntExtra("type", 0);
        signPic = intent.getStringExtra("signPic");

        // Built by appending a fixed page path to ApiService.prefix, so the page follows whichever
        // server prefix is configured.
        url = ApiService.prefix + "/PageConf/44";
        initWeb(url);

        initUi();
    }

    private void initUi() {
        // Confirm starts enabled whatever the checkbox's initial state; only a click on checkBox2
        // re-evaluates it, disabling and greying the button when unchecked.
        tvConfirm.setEnabled(true);
        tvConfirm.setBackgroundResource(R.drawable.bg_bt_health_pay_nl);
        checkBox2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox2.isChecked()) {
                    tvConfirm.setEnabled(true);
                    tvConfirm.setBackgroundResource(R.drawable.bg_bt_health_pay_nl);
                } else {
                    tvConfirm.setEnabled(false);
                    tvConfirm.setBackgroundResource(R.drawable.bg_bt_cant_press);
                }
            }
        });

        if (signFlag == 0) {
            llbtsign.setVisibility(View.VISIBLE);
            llSigned.setVisibility(View.GONE);
        } else {
            llbtsign.setVisibility(View.GONE);
            llSigned.setVisibility(View.VISIBLE);
            // With an empty or null signPic nothing is loaded, and ivSign keeps its layout
            // default.
            if (!StringUtil.isEmpty(signPic)) {
                ImageUILUtils.displayImage(signPic, ivSign);
            }
        }

    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);

    }

    private void initWeb(String url) {
        if (url != null) {
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webView.loadUrl(url);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Cancelling makes the WebView abandon a page whose certificate fails instead
                    // of showing it.
                    handler.cancel();

                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // The default implementation returns false, so links load inside this WebView
                    // rather than in another app.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            });

        }
    }

    private void onClick() {
        back.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps arriving in quick succession are dropped, which keeps a double tap from opening two
        // signature screens.
        if (!KeyboardUtil.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.back:
                    getActivity().finish();
                    break;
                case R.id.tvConfirm:
                    // Request code 1 is sent, but onActivityResult checks only the result code.
                    this.startActivityForResult(new Intent().setClass(getActivity(), SignatureActivity.class)
                            .putExtra("orderId", orderId)
                            .putExtra("type", type), 1);
                    break;
                default:
                    break;
            }

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 111 is forwarded to the host activity's caller before closing; any other result
        // leaves the user on this page.
        switch (resultCode) {
            case 111:
                getActivity().setResult(111);
                getActivity().finish();
                break;
            default:
                break;
        }
    }
}
