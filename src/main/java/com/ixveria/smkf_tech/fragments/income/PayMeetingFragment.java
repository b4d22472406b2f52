/*
 * Reads the order id, amount and order number from the activity intent, shows the amount, then
 * fetches the user's balance and selects balance payment when it covers the amount; otherwise
 * Alipay stays chosen. Once the terms box is ticked, the pay button runs doPayTask for the chosen
 * payType: balance and Alipay go through the API, WeChat through its SDK, and ICBCpayActivity
 * through startActivityForResult. Balance payment checks the order returned by the pay call,
 * Alipay uses its SDK status, and ICBC and WeChat trigger a fresh order query; every request uses
 * PayHandler, which shares the mDialog loading dialog.
 */
package com.ixveria.smkf_tech.fragments.income;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.PayMeetingActivity;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.PayOrderInfoBean;
import com.ixveria.smkf_tech.pay.ICBCpayActivity;
import com.ixveria.smkf_tech.pay.alipay.PayResult;
import com.ixveria.smkf_tech.pay.weixinpay.WeixinBean;
import com.ixveria.smkf_tech.pay.weixinpay.WeixinPayHelper;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.KeyboardUtil;
import com.ixveria.smkf_tech.utils.PriceUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频会议支付: pays the meeting order of the extras OrderId / amt / OrderNo by balance, Alipay,
 * WeChat or the ICBC page; a paid order closes the page with result 1.
 */
public class PayMeetingFragment extends BaseFragment implements View.OnClickListener {

    @InjectView(R.id.back)
    private ImageView back;
    @InjectView(R.id.tvTitle)
    private TextView tvTitle;
    @InjectView(R.id.ivGray)
    private ImageView ivGray;
    @InjectView(R.id.llNoPay)
    private LinearLayout llNoPay;
    @InjectView(R.id.tvNoPayMoney)
    private TextView tvNoPayMoney;
    @InjectView(R.id.ivCashPay)
    private ImageView ivCashPay;
    @InjectView(R.id.tvCashLeft)
    private TextView tvCashLeft;
    @InjectView(R.id.llCashPay)
    private LinearLayout llCashPay;
    @InjectView(R.id.cbCashPay)
    private CheckBox cbCashPay;
    @InjectView(R.id.llAliPay)
    private LinearLayout llAliPay;
    @InjectView(R.id.cbAipay)
    private CheckBox cbAipay;
    @InjectView(R.id.llWeiChatPay)
    private LinearLayout llWeiChatPay;
    @InjectView(R.id.cbWeixinPay)
    private CheckBox cbWeixinPay;
    @InjectView(R.id.llPostPay)
    private LinearLayout llPostPay;
    @InjectView(R.id.cbPostPay)
    private CheckBox cbPostPay;
    @InjectView(R.id.trueAmtTv)
    private TextView trueAmtTv;
    @InjectView(R.id.orderCountPriceTv)
    private TextView orderCountPriceTv;
    @InjectView(R.id.tvTiaokuan)
    private TextView tvTiaokuan;
    @InjectView(R.id.checkBox2)
    private CheckBox checkBox2;
    @InjectView(R.id.qrpayButton)
    private Button qrpayButton;

    /**
     * Request code for the ICBC page; onActivityResult matches it to query the order again.
     */
    private static final int ICBCPAY = 10;
    /**
     * The what value of Alipay results posted to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Result code given to the calling activity when the order is paid.
     */
    public static final int PAY_RESULT_CODE_OK = 1;
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /**
     * activity and app are set in onInitView and used by every request and callback after that.
     */
    private Activity activity;
    private App app;
    private IWXAPI api;
    private Dialog mDialog;
    private RefreshBroadcastReceiver receiver;
    /** 0 余额, 1 支付宝, 2 微信, 3 工行 */
    private int payType = 1;
    /**
     * Set only after a WeChat payment is launched, so the receiver ignores WeChat broadcasts that
     * arrive before this page has started one.
     */
    private boolean beginWeixinPay = false;
    private int OrderId;
    private double amt;
    /**
     * leftMoney stays 0 until the balance request answers.
     */
    private double leftMoney;
    private String OrderNo;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_baoming_pay;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        // Missing extras fall back to 0 for OrderId and amt and to null for OrderNo.
        OrderId = activity.getIntent().getIntExtra("OrderId", 0);
        amt = activity.getIntent().getDoubleExtra("amt", 0.0);
        OrderNo = activity.getIntent().getStringExtra("OrderNo");
        api = WXAPIFactory.createWXAPI(activity, WX_APP_ID);
        // The app id has to be registered with this IWXAPI before WeixinPayHelper can send a pay
        // request through api.
        api.registerApp(WX_APP_ID);
        receiver = new RefreshBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(RefreshBroadcastReceiver.Name1);
        filter.addAction(RefreshBroadcastReceiver.Name2);
        // The receiver is registered here and unregistered in onDestroy; both actions share this
        // one receiver.
        activity.registerReceiver(receiver, filter);

        tvTitle.setText("会议费用：");
        orderCountPriceTv.setText(PriceUtil.price(amt) + "元");
        trueAmtTv.setText(PriceUtil.price(amt));
        // Each row and its checkbox both select the same pay type in onClick.
        View[] clickable = {back, tvTiaokuan, qrpayButton, llCashPay, cbCashPay, llAliPay, cbAipay,
                llWeiChatPay, cbWeixinPay, llPostPay, cbPostPay};
        for (View v : clickable) {
            v.setOnClickListener(this);
        }
        // Alipay is the default until the balance answer shows there is enough money.
        choose(1);
        getUserBalance();
    }

    /**
     * Keeps exactly one checkbox ticked: choose(2) sets payType to 2 and checks only cbWeixinPay,
     * so the boxes never disagree with payType.
     */
    private void choose(int type) {
        payType = type;
        cbCashPay.setChecked(type == 0);
        cbAipay.setChecked(type == 1);
        cbWeixinPay.setChecked(type == 2);
        cbPostPay.setChecked(type == 3);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                activity.finish();
                break;
            case R.id.tvTiaokuan:
                IncomeIntroFragment introFragment = new IncomeIntroFragment();
                Bundle args = new Bundle();
                // The terms page is opened over this one through the host activity, which must be
                // a PayMeetingActivity or the cast throws.
                args.putString("url", ApiService.prefix + "/PageConf/42");
                args.putString("strTitle", "免责条款");
                introFragment.setArguments(args);
                ((PayMeetingActivity) activity).showFragment(introFragment);
                break;
            case R.id.llCashPay:
            case R.id.cbCashPay:
                choose(0);
                break;
            case R.id.llAliPay:
            case R.id.cbAipay:
                choose(1);
                break;
            case R.id.llWeiChatPay:
            case R.id.cbWeixinPay:
                choose(2);
                break;
            case R.id.llPostPay:
            case R.id.cbPostPay:
                choose(3);
                break;
            case R.id.qrpayButton:
                // Taps that isFastDoubleClick reports are ignored, and a payment starts only when
                // the terms box is ticked.
                if (!KeyboardUtil.isFastDoubleClick()) {
                    if (!checkBox2.isChecked()) {
                        ToastUtils.showToastShort(activity, "您还未同意上门康复《免责条款》");
                    } else {
                        doPayTask();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void doPayTask() {
        // Balance payment sends amt along with the order id; the response carries the order, and
        // checkPaid reads its status.
        if (payType == 0) {
            ApiService.getInstance();
            ApiService.service.VideoMeetingOrderPayWithBal(HeaderUtil.getHeader(activity, app.getLoginUser()),
                    OrderId, amt, new PayHandler() {
                        @Override
                        void onOk(JSONObject response) throws JSONException {
                            checkPaid(response);
                        }
                    });
        } else if (payType == 1) {
            ApiService.getInstance();
            ApiService.service.AlipayVideoMeetingOrder(HeaderUtil.getHeader(activity, app.getLoginUser()),
                    OrderId, new PayHandler() {
                        @Override
                        void onOk(JSONObject response) throws JSONException {
                            // The order string for the SDK sits in Response.Res; if it is missing
                            // or empty, nothing starts and no message is shown.
                            JSONObject obj = response.optJSONObject("Response");
                            String res = obj == null ? null : obj.optString("Res");
                            if (!StringUtil.isEmpty(res)) {
                                alipay(res);
                            }
                        }
                    });
        } else if (payType == 2) {
            weixinPay();
        } else {
            // The ICBC page gets the order id and channel 12; when it returns, onActivityResult
            // queries the order again whatever the result code.
            startActivityForResult(new Intent(activity, ICBCpayActivity.class).putExtra("id", OrderId)
                    .putExtra("channel", 12), ICBCPAY);
        }
    }

    /** 余额 (Id 1 technician balance, 2 doctor balance) */
    private void getUserBalance() {
        int acctCd = app.getLoginUser().getAcctCd();
        ApiService.getInstance();
        // Account codes 1 and 2 request balance type 1 and any other code type 2, so AcctCd 3
        // sends 2.
        ApiService.service.GetUserBalance(HeaderUtil.getHeader(activity, app.getLoginUser()),
                acctCd == 1 || acctCd == 2 ? 1 : 2, new PayHandler() {
                    @Override
                    void onOk(JSONObject response) throws JSONException {
                        // Response is read as a bare number; a non-numeric value makes getDouble
                        // throw JSONException.
                        leftMoney = response.getDouble("Response");
                        tvCashLeft.setText(PriceUtil.price(leftMoney) + "元");
                        tvNoPayMoney.setText("我的余额(" + PriceUtil.price(leftMoney) + ")元");
                        // Balance payment is offered only when it covers the whole amount: a
                        // balance of 50 with amt 30 shows the row and selects it, while a balance
                        // of 20 hides the row and shows the gray hint instead.
                        if (leftMoney >= amt) {
                            ivCashPay.setVisibility(View.VISIBLE);
                            llCashPay.setVisibility(View.VISIBLE);
                            choose(0);
                        } else {
                            ivGray.setVisibility(View.VISIBLE);
                            llNoPay.setVisibility(View.VISIBLE);
                            // payType is not changed here, so the earlier choice, Alipay by
                            // default, stays selected.
                            llCashPay.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /** 查询订单是否已支付 */
    private void getOrderStatus() {
        ApiService.getInstance();
        ApiService.service.GetVideoMeetingOrder(HeaderUtil.getHeader(activity, app.getLoginUser()),
                OrderId, new PayHandler() {
                    @Override
                    void onOk(JSONObject response) throws JSONException {
                        checkPaid(response);
                    }
                });
    }

    private void checkPaid(JSONObject response) throws JSONException {
        // Gson maps the Response object onto PayOrderInfoBean; a status of 0 counts as unpaid and
        // any other value as paid.
        PayOrderInfoBean order = new Gson().fromJson(response.getJSONObject("Response").toString(),
                PayOrderInfoBean.class);
        if (order.getStatus() == 0) {
            ToastUtils.showToastShort(activity, "支付失败");
        } else {
            closePage();
        }
    }

    private void closePage() {
        ToastUtils.showToastShort(activity, "支付成功");
        // Result code 1 with an empty intent tells the caller the order is paid before the
        // activity closes.
        activity.setResult(PAY_RESULT_CODE_OK, new Intent());
        activity.finish();
    }

    private void weixinPay() {
        UMWXHandler wxHandler = new UMWXHandler(activity, WX_APP_ID, "YOUR_WX_APP_SECRET");
        // When the WeChat client is not installed, no parameter request is made.
        if (!wxHandler.isClientInstalled()) {
            ToastUtils.showToastShort(activity, "你还未安装微信");
            return;
        }
        ApiService.getInstance();
        ApiService.service.GetWxParameter(HeaderUtil.getHeader(activity, app.getLoginUser()), new PayHandler() {
            @Override
            void onOk(JSONObject response) throws JSONException {
                WeixinBean bean = new Gson().fromJson(response.getJSONObject("Response").toString(), WeixinBean.class);
                // The server parameters are combined with this page's order number and amount
                // before the SDK call.
                bean.setOrderNo(OrderNo);
                bean.setMoney(amt);
                WeixinPayHelper.weixinPay(bean, activity, api);
                // The flag is set after the launch so that the broadcast receiver acts on the
                // result that follows.
                beginWeixinPay = true;
            }
        });
    }

    /** PayTask.pay blocks, so it runs on its own thread and posts the result here. */
    private void alipay(final String payInfo) {
        // new Handler() binds to the looper of the thread that builds this fragment, so the posted
        // result is handled there and may update views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new PayTask(activity).pay(payInfo);
                mHandler.sendMessage(mHandler.obtainMessage(SDK_PAY_FLAG, result));
            }
        }).start();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                String resultStatus = new PayResult((String) msg.obj).getResultStatus();
                // Status 9000 closes the page as paid, 8000 only shows a pending message, and any
                // other status shows the not-completed message.
                if (TextUtils.equals(resultStatus, "9000")) {
                    closePage();
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    ToastUtils.showToastShort(activity, "支付结果确认中");
                } else {
                    ToastUtils.showToastShort(activity, "支付未完成！");
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the ICBC page, even a cancel, triggers a status query, because the
        // result code is not checked.
        if (requestCode == ICBCPAY) {
            getOrderStatus();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The guard covers the case where onInitView never ran and left activity and receiver
        // null.
        if (activity != null && receiver != null) {
            activity.unregisterReceiver(receiver);
        }
    }

    /** Shows the loading dialog while a request runs; status 0 goes to onOk, else the message. */
    private abstract class PayHandler extends ApiResponHandler {
        /**
         * Called only when Meta.Status is 0, with the whole response, so each caller extracts
         * Response itself.
         */
        abstract void onOk(JSONObject response) throws JSONException;

        @Override
        public void onStart() {
            super.onStart();
            // Each request start replaces mDialog; hideLoading clears it on both success and
            // failure.
            mDialog = DialogUtil.loadingDialog(activity);
            mDialog.show();
        }

        @Override
        public void onFailure(int statusCode) {
            super.onFailure(statusCode);
            hideLoading();
            // Network failures show a generic error string rather than any server message.
            ToastUtils.showToastShort(activity, R.string.network_status_data_error);
        }

        @Override
        public void onData(JSONObject response) throws JSONException {
            // The dialog is hidden before parsing, so a JSONException thrown below still leaves no
            // spinner on screen.
            hideLoading();
            JSONObject meta = response.getJSONObject("Meta");
            int status = meta.getInt("Status");
            if (status == 0) {
                onOk(response);
            } else if (status == 100) {
                ToastUtils.showToastShort(activity, meta.getString("Message"));
                goLoginActivity(activity, 2);
            } else {
                ToastUtils.showToastShort(activity, meta.getString("Message"));
            }
        }
    }

    private void hideLoading() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // mDialog is cleared even when the dialog was already dismissed, so the next onStart
        // begins fresh.
        mDialog = null;
    }

    public class RefreshBroadcastReceiver extends BroadcastReceiver {
        public static final String Name1 = "com.ymy.gtyy.broadcast.refreshpayweixin";
        public static final String Name2 = "com.ymy.gtyy.broadcast.refreshpayweixinfail";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Returns early unless weixinPay has launched the SDK from this page.
            if (!beginWeixinPay) {
                return;
            }
            // Name1 triggers a server query rather than relying on the broadcast alone; Name2, or
            // any other action, shows the not-completed message.
            if (Name1.equals(intent.getAction())) {
                getOrderStatus();
            } else {
                ToastUtils.showToastShort(activity, "支付未完成！");
            }
        }
    }
}
