/*
 * Lets the user pick an extension length in steps of 10 and shows its price. It also loads an info
 * page and counts down the remaining time. When submitted, it creates a renewal order and opens a
 * payment screen. The host intent supplies the person count, remaining seconds, type and video Id.
 * A one-second Handler loop decrements the shared time field until under a minute is left, then
 * permanently disables submit. A non-cancelled payment result sends hour_time back to the caller
 * and finishes the activity.
 */
package com.ixveria.smkf_tech.fragments.vedios;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.PayRechargeCouseActivity;
import com.ixveria.smkf_tech.activities.PayRechargeMeetingActivity;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播延时
 */
public class VedioRechargeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Keys for extras read from the host activity's intent in onArguments; TIME is also the key
     * under which hour_time is returned to the caller.
     */
    public static final String NUMBER = "NUMBER";
    public static final String TIME = "TIME";
    public static final String TYPE = "TYPE";
    public static final String CrtVideoId = "CrtVideoId";

    /**
     * Video id from the CrtVideoId extra (0 if absent), sent to both renewal-order endpoints.
     */
    public int Id;
    /**
     * Only type == MEETING takes the meeting path; any other value, including the default 0, takes
     * the live path.
     */
    public static final int MEETING = 1;
    public static final int COUSE = 2;
    private int type;

    /**
     * Selected extension, sent to the order endpoints and returned under TIME; the buttons change
     * it by 10 and never take it below 10.
     */
    private int hour_time = 10;
    /**
     * Remaining time in whole minutes, rounded up, recomputed on every countdown tick.
     */
    private int min;

    /**
     * Request code for the payment activity.
     */
    public static final int VEDIORECHAGER = 10;

    @InjectView(R.id.hour_add)
    private ImageView hour_add;
    @InjectView(R.id.hour_del)
    private ImageView hour_del;
    @InjectView(R.id.hour_text)
    private TextView hour_text;
    @InjectView(R.id.webView)
    private ProgressWebView webView;
    @InjectView(R.id.total_price)
    private TextView priceText;
    @InjectView(R.id.submit)
    private Button submit;
    @InjectView(R.id.surplusTime)
    private TextView surplusTime;
    @InjectView(R.id.end_time)
    private TextView end_time;
    @InjectView(R.id.person_number)
    private TextView person_number;
    @InjectView(R.id.person_text)
    private TextView person_text;
    @InjectView(R.id.time_text)
    private TextView time_text;
    /**
     * initData replaces this in both branches before loading, so this initial page is not the one
     * shown.
     */
    private String LinkUrl = ApiService.prefix + "/PageConf/39";
    /**
     * Remaining seconds from the TIME extra, decremented once per tick by runnable.
     */
    private int time;
    /**
     * Person count from the NUMBER extra; the live path adds 1 to it for both display and price.
     */
    private int Numebr = 0;
    private double total_price;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_vedio_recharge;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
        Numebr = getActivity().getIntent().getIntExtra(NUMBER, 0);
        time = getActivity().getIntent().getIntExtra(TIME, 0);
        type = getActivity().getIntent().getIntExtra(TYPE, 0);
        Id = getActivity().getIntent().getIntExtra(CrtVideoId, 0);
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

    Handler handler = new Handler();
    // 每秒倒计时一次，剩余不足两分钟时禁止提交
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Example: time 62 becomes 61, 61/60 = 1 with remainder 1, so min = 2 and the loop
            // continues. At 61 it becomes 60, min = 1 and submit is disabled. A missing TIME extra
            // gives -1, so min = 1 and submit is disabled on the first tick.
            time--;
            min = time / 60;
            if (time % 60 != 0) {
                min = min + 1;
            }
            String part = String.valueOf(min);
            surplusTime.setText(part + "分钟");
            // Shows one minute less than surplusTime, e.g. 3 displayed with "2 minutes" to pay.
            end_time.setText("请在" + (min - 1) + "分钟内完成支付，如未完成，您将无法延长直播时间。");
            if (min < 2) {
                // Not reposting ends the loop, so submit is never re-enabled once disabled; only
                // this branch changes the background.
                handler.removeCallbacks(this);
                submit.setBackgroundResource(R.drawable.btn_grey_nl);
                submit.setFocusable(false);
                submit.setEnabled(false);
            } else {
                // Reposting itself keeps the once-per-second tick alive while two or more minutes
                // remain.
                handler.postDelayed(this, 1000);
                submit.setFocusable(true);
                submit.setEnabled(true);
            }

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending tick so runnable does not touch views or reschedule after destruction.
        if (handler != null)
            handler.removeCallbacks(runnable);
    }

    /**
     * Shared by both order methods; each submit replaces it and the response callbacks dismiss it.
     */
    Dialog loadingDialog;

    private void initData() {
        PlatformCost.getInstance().FristPlatform(getActivity());
        // The first tick runs one second after setup, so the labels stay empty until then.
        handler.postDelayed(runnable, 1000);

        if (type == MEETING) {
            person_number.setText(Numebr + "人");
            LinkUrl = ApiService.prefix + "/PageConf/41";
            person_text.setText("参会人数");
            time_text.setText("剩余会议时长：");
        } else {
            LinkUrl = ApiService.prefix + "/PageConf/40";
            person_text.setText("剩余人数");
            // Evaluated left to right, so the addition happens before concatenation: Numebr 3
            // shows "4人".
            person_number.setText(Numebr + 1 + "人");
            time_text.setText("剩余直播时长：");
        }
        hour_text.setText(String.valueOf(hour_time));

        // The price arrives later through the PlatformCost callback, not before this method
        // returns.
        disposePrice();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        if (LinkUrl != null) {
            webView.loadUrl(LinkUrl);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                handler.cancel(); // 证书无效时拒绝加载
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) // 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
            {
                // Loads every link in this same WebView and returns true to mark the navigation as
                // handled.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                if (type == MEETING)
                    CreateMeetingVideoReNewOrder();
                else
                    CreateLiveVideoReNewOrder();
                break;
            case R.id.hour_del:
                // At the minimum of 10 a press is ignored and the price is not recomputed.
                if (hour_time > 10) {
                    hour_time = hour_time - 10;
                    hour_text.setText(String.valueOf(hour_time));
                    disposePrice();
                }
                break;
            case R.id.hour_add:
                // No upper bound; each press adds 10 and requests a new price.
                hour_time = hour_time + 10;
                hour_text.setText(String.valueOf(hour_time));
                disposePrice();
                break;
        }
    }

    /**
     * Computes price = hour_time × rate × persons, using the rate passed to the callback. The
     * result is rounded through PriceUtil.price and parsed back to a double. Example: live,
     * hour_time 20, rate 0.5, Numebr 3 gives 20 × 0.5 × 4 = 40, shown as "40.0元" by Double's text
     * form.
     */
    private void disposePrice() {
        PlatformCost.getInstance().getPlatform(getActivity(), new PlatformCost.CallBack() {
            @Override
            public void Call(double Platform) {
                // The price update is skipped if the price view is not present.
                if (priceText != null) {
                    if (type == MEETING) {
                        // Meeting uses Numebr as-is; live uses Numebr + 1, matching the count
                        // shown by initData.
                        total_price = Double.valueOf(PriceUtil.price(hour_time * Platform * Numebr));
                    } else {
                        total_price = Double.valueOf(PriceUtil.price(hour_time * Platform * (Numebr + 1)));
                    }
                    priceText.setText(total_price + "元");
                }
            }
        });
    }

    /**
     * Posts Id and hour_time to the meeting renewal endpoint. A Status of 0 opens
     * PayRechargeMeetingActivity with the order fields, and 100 sends the user to login. Any other
     * status only dismisses the dialog.
     */
    private void CreateMeetingVideoReNewOrder() {
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        // Its return value is discarded; the call comes before the static service field is read.
        ApiService.getInstance();
        ApiService.service.CreateMeetingVideoReNewOrder(HeaderUtil.getHeader(getActivity(), App.getInstance().getLoginUser()), Id, hour_time,
                new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        JSONObject Meta = response.getJSONObject("Meta");
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        int status = Meta.getInt("Status");
                        Meta.getString("Message");
                        // Read before the status check, so a reply without Response makes
                        // getJSONObject throw JSONException even on a non-zero status.
                        JSONObject Response = response.getJSONObject("Response");
                        if (status == 0) {
                            VedioOrderBean LiveOrderBean = new Gson().fromJson(Response.toString(), VedioOrderBean.class);
                            Intent Recharge = new Intent(getActivity(), PayRechargeMeetingActivity.class);
                            Recharge.putExtra("OrderId", LiveOrderBean.OrderId);
                            Recharge.putExtra("Id", LiveOrderBean.CrtVideoId);
                            Recharge.putExtra("amt", LiveOrderBean.PayAmt);
                            Recharge.putExtra("OrderNo", LiveOrderBean.OrderNo);
                            // The outcome arrives in onActivityResult, which ends this screen
                            // unless payment was cancelled.
                            startActivityForResult(Recharge, VEDIORECHAGER);
                        } else if (100 == status) {
                            ToastUtils.showToastShort(getActivity(), "登录凭证已过期，请重新登录！");
                            goLoginActivity(getActivity(), 2);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        // Failure only dismisses the dialog; nothing is shown and the user may
                        // submit again.
                        super.onFailure(statusCode);
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    /**
     * Same flow as the meeting order, but it calls the live endpoint and opens
     * PayRechargeCouseActivity. It has no status-100 login branch.
     */
    private void CreateLiveVideoReNewOrder() {
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        ApiService.getInstance();
        ApiService.service.CreateLiveVideoReNewOrder(HeaderUtil.getHeader(getActivity(), App.getInstance().getLoginUser()), Id, hour_time,
                new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        JSONObject Meta = response.getJSONObject("Meta");
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        int status = Meta.getInt("Status");
                        Meta.getString("Message");
                        JSONObject Response = response.getJSONObject("Response");
                        if (status == 0) {
                            VedioOrderBean LiveOrderBean = new Gson().fromJson(Response.toString(), VedioOrderBean.class);
                            Intent Recharge = new Intent(getActivity(), PayRechargeCouseActivity.class);
                            Recharge.putExtra("OrderId", LiveOrderBean.OrderId);
                            Recharge.putExtra("Id", LiveOrderBean.CrtVideoId);
                            Recharge.putExtra("amt", LiveOrderBean.PayAmt);
                            Recharge.putExtra("OrderNo", LiveOrderBean.OrderNo);
                            startActivityForResult(Recharge, VEDIORECHAGER);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_CANCELED is treated as completion. The chosen hour_time
        // goes back under TIME with result code 1, and the host activity finishes.
        if (resultCode != Activity.RESULT_CANCELED) {
            // requestCode is not compared with VEDIORECHAGER, so any non-cancelled child result
            // triggers this.
            Intent intent = new Intent();
            intent.putExtra(TIME, hour_time);
            getActivity().setResult(1, intent);
            getActivity().finish();
        }
    }
}
