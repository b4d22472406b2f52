package com.ixveria.smkf_tech.pay;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.MyProperUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * 工行网银支付。Extras: "id" the order id, "channel" the kind of order. The server signs the order
 * (GetOrderICBCParamer) and the signed fields are posted to the ICBC gateway in a web view, where the
 * user pays. Nothing is decided here: the calling page asks the server for the order status when
 * this page closes.
 */
public class ICBCpayActivity extends Activity {

    /** appConfig.properties key of the ICBC mobile-bank pay gateway (工行手机银行支付网关) */
    private static final String ICBC_URL_KEY = "icbcGatewayUrl";

    private WebView webView;
    private String icbcUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // 银行页面在本页内打开
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        icbcUrl = MyProperUtil.getProperties(this, ((App) getApplication()).appConfigFile).getProperty(ICBC_URL_KEY);

        App app = (App) getApplication();
        int orderId = getIntent().getIntExtra("id", 0);
        ApiService.getInstance();
        ApiService.service.GetOrderICBCParamer(HeaderUtil.getHeader(this, app.getLoginUser()), orderId, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                if (meta.getInt("Status") != 0) {
                    ToastUtils.showToastShort(ICBCpayActivity.this, meta.getString("Message"));
                    finish();
                    return;
                }
                postToBank(response.getJSONObject("Response"));
            }

            @Override
            public void onFailure(int statusCode) {
                ToastUtils.showToastShort(ICBCpayActivity.this, R.string.connect_server_error);
                finish();
            }
        });
    }

    /**
     * Every field of the signed order becomes a hidden input of a form that submits itself to the
     * gateway as soon as it is loaded.
     */
    private void postToBank(JSONObject params) {
        StringBuilder html = new StringBuilder("<html><body onload=\"document.forms[0].submit()\">")
                .append("<form method=\"post\" action=\"").append(icbcUrl).append("\">");
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            html.append("<input type=\"hidden\" name=\"").append(TextUtils.htmlEncode(key))
                    .append("\" value=\"").append(TextUtils.htmlEncode(params.optString(key))).append("\"/>");
        }
        html.append("</form></body></html>");
        webView.loadDataWithBaseURL(icbcUrl, html.toString(), "text/html", "utf-8", null);
    }

    @Override
    public void onBackPressed() {
        // 先在银行页面内后退, 退到头再关闭本页
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
