/*
 * Lets the user choose a meeting length in half-hour steps, shows a price built from a platform
 * rate, the length and the participant count, and on submit creates an order and opens the payment
 * screen. The participant count and group id come from the hosting activity's intent, read in
 * onArguments before the view is set up. Each change to the length asks PlatformCost for the rate
 * again, and the price label is rewritten in its callback. The order request sends the length in
 * minutes. On a zero status it forwards the returned order fields to PayMeetingActivity and closes
 * the current activity. A web view below the controls loads a configuration page and keeps its
 * navigation inside the view.
 */
package com.ixveria.smkf_tech.fragments.vedios;

import android.app.Dialog;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.PayMeetingActivity;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.VedioOrderBean;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.PlatformCost;
import com.ixveria.smkf_tech.utils.PriceUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;
import com.ixveria.smkf_tech.views.ProgressWebView;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeStandardFragment extends BaseFragment implements View.OnClickListener {


    @InjectView(R.id.hour_add)
    private ImageView hour_add;

    @InjectView(R.id.hour_del)
    private ImageView hour_del;

    @InjectView(R.id.hour_text)
    private TextView hour_text;

    @InjectView(R.id.submit)
    private android.widget.Button submit;

    @InjectView(R.id.price)
    private TextView priceText;

    @InjectView(R.id.webView)
    private ProgressWebView  webView;
    @InjectView(R.id.number)
    private TextView number;

    /**
     * Last price from disposePrice; it is written only inside the rate callback, so it stays 0
     * until the first callback runs.
     */
    private double total_price;

    /**
     * Starts at 0.5 and only moves in 0.5 steps. 0.5 is exact in binary, so repeated adding and
     * subtracting keeps exact multiples of 0.5.
     */
    private double hour_time = 0.5;

    private String LinkUrl = ApiService.prefix+"/PageConf/"+41;
    /**
     * Participant count from the "Numebr" extra. It defaults to 0 when the extra is absent, which
     * makes every computed price 0.
     */
    private int Numebr=0;
    public int GroupId;
    Dialog loadingDialog;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_charge_standard;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
        // Extras are read from the activity's intent, not from fragment arguments, so this
        // fragment depends on how its activity was started.
        Numebr=getActivity().getIntent().getIntExtra("Numebr",0);
        GroupId = getActivity().getIntent().getIntExtra("GroupId",0);
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        submit.setOnClickListener(this);
        hour_del.setOnClickListener(this);
        hour_add.setOnClickListener(this);
    }

    private void initData() {
        //自动设置平台费用
        PlatformCost.getInstance().FristPlatform(getActivity());
        // The first label uses String.valueOf ("0.5"), while later updates go through
        // DecimalFormat("0.0"). Both print one decimal for multiples of 0.5.
        hour_text.setText(String.valueOf(hour_time));
        number.setText(Numebr+"人");
        // Prices the initial 0.5 hours before the user touches anything.
        disposePrice();
        webView.getSettings().setJavaScriptEnabled(true);//启用js
        if (LinkUrl!=null){
            webView.loadUrl(LinkUrl);//在webview里加载
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();//证书无效时不加载页面
            }

            //只需要这个，网页就可以保持在webview里，而不是跳转到浏览器中
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                CreateVideoMeetingOrder();
                break;
            case R.id.hour_del:
                // Decreasing stops at 0.5: from 1.0 one tap gives 0.5, and further taps change
                // nothing. Increasing has no upper limit.
                if (hour_time > 0.5) {
                    hour_time= hour_time-0.5;
                    // "0.0" keeps one decimal, so 2.0 shows as "2.0" rather than "2".
                    hour_text.setText(new DecimalFormat("0.0").format(hour_time));
                    disposePrice();
                }
                break;
            case R.id.hour_add:
                hour_time= hour_time+0.5;
                hour_text.setText(new DecimalFormat("0.0").format(hour_time));
                disposePrice();
                break;

        }
    }

    private void disposePrice() {
        PlatformCost.getInstance().getPlatform(getActivity(), new PlatformCost.CallBack() {
            @Override
            public void Call(double price) {
                // The rate arrives through a callback, so the view field is checked before the
                // label is written.
                if (priceText!=null){
                    // Hours times 60 gives minutes, then times the rate and the participant count.
                    // For example, 1.5 h at rate 0.5 with 10 people gives 1.5*0.5*60*10 = 450. The
                    // result goes through PriceUtil.price and is parsed back to a double.
                    total_price = Double.valueOf(PriceUtil.price(hour_time * price*60*Numebr));
                    priceText.setText(total_price + "元");
                }
            }
        });
    }
    //创建视频会议订单
    private void CreateVideoMeetingOrder() {
        // The dialog is dismissed in both onData and onFailure, so every reply path closes it.
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        // Minutes are sent as an int. Because hour_time is a multiple of 0.5, the product is a
        // multiple of 30 and the cast loses nothing, e.g. 1.5 → 90.
        ApiService.getInstance().service.CreateVideoMeetingOrder(HeaderUtil.getHeader(getActivity(), App.getInstance().getLoginUser()), GroupId,  (int) (hour_time*60),new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                // The dialog is dismissed before any parsing, so it closes even if reading Meta
                // throws.
                if(loadingDialog!=null) {
                    loadingDialog.dismiss();
                }
                JSONObject meta = response.getJSONObject("Meta");
                int status = meta.getInt("Status");
                String message = meta.getString("Message");
                // Status 0 is the only path that proceeds to payment.
                if(status==0){
                    JSONObject jsonObject = response.getJSONObject("Response");
                    VedioOrderBean bean = new Gson().fromJson(jsonObject.toString(),VedioOrderBean.class);
                    Intent intent = new Intent(getActivity(), PayMeetingActivity.class);
                    intent.putExtra("OrderId",bean.OrderId);
                    intent.putExtra("Id",bean.CrtVideoId);
                    intent.putExtra("amt",bean.PayAmt);
                    intent.putExtra("OrderNo",bean.OrderNo);
                    startActivity(intent);
                    // Finishing the activity means going back from the payment screen does not
                    // return here.
                    getActivity().finish();
                }else{
                    // A non-zero status shows the server's Message and leaves the user on this
                    // screen to retry.
                    ToastUtils.showToastShort(getActivity(),message);
                }
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                if(loadingDialog!=null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }
}
