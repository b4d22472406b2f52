/*
 * Shows the payment screen for one order whose id, number and amount arrive as extras in the host
 * activity's intent. The user can settle the order from their account balance, Alipay, WeChat Pay
 * or a separate bank payment activity. On setup the fragment fetches the user's balance, and that
 * reply picks the default method and wires the method selectors, which all write the shared
 * payType that doPayTask later reads. Balance payment answers directly, while Alipay runs its SDK
 * on a worker thread and reports back through mHandler. WeChat and the bank activity report back
 * through a broadcast or onActivityResult, both of which call getOrderStatus, and a confirmed
 * payment finishes the activity with PAY_RESULT_CODE_OK.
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
import android.view.inputmethod.InputMethodManager;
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
import com.ixveria.smkf_tech.activities.PayRechargeMeetingActivity;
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
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.PriceUtil;
import com.ixveria.smkf_tech.utils.ScreenUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must be a PayRechargeMeetingActivity, because the terms link casts
 * getActivity() to that class and would throw a ClassCastException otherwise.
 */
public class PayRechageMeetingFragment extends BaseFragment {


        private static final String Tag = PayRechageMeetingFragment.class.getSimpleName();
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
        @InjectView(R.id.cbCashPay)
        private CheckBox cbCashPay;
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
         * Cached in onInitView and used by the later network callbacks, by showToast and by
         * onDestroy, which unregisters the receiver from this same activity.
         */
        private Activity activity;
        @InjectView(R.id.ivCashPay)
        private ImageView ivCashPay;
        @InjectView(R.id.tvCashLeft)
        private TextView tvCashLeft;
        @InjectView(R.id.llCashPay)
        private LinearLayout llCashPay;
        @InjectView(R.id.cbAipay)
        private CheckBox cbAipay;
        @InjectView(R.id.llAliPay)
        private LinearLayout llAliPay;
        @InjectView(R.id.cbWeixinPay)
        private CheckBox cbWeixinPay;
        @InjectView(R.id.llWeiChatPay)
        private LinearLayout llWeiChatPay;
        @InjectView(R.id.cbPostPay)
        private CheckBox cbPostPay;
        @InjectView(R.id.llPostPay)
        private LinearLayout llPostPay;
    /**
     * Holds only the most recent loading dialog; showLoadingDialog replaces it and
     * hidenLoadingDialog dismisses it and clears it back to null.
     */
    private Dialog mDialog = null;

    private IWXAPI api;

    /**
     * Selected payment method: 0 is balance, 1 is Alipay, 2 is WeChat and 3 is the bank activity.
     * It starts at 1, is reset by showPayType and by every selector listener, and doPayTask
     * dispatches on it.
     */
    int payType = 1;
    /**
     * Becomes true only after a WeChat payment has been launched from this fragment, so the
     * receiver ignores WeChat result broadcasts that arrive before that.
     */
    boolean beginWeixinPay = false;
    /**
     * Request code passed to startActivityForResult for the bank activity; onActivityResult
     * matches it to know when to re-query the order.
     */
    private static final int ICBCPAY = 10;//工行支付号
    int type = 0;  //默认会议
    private WeixinBean weixinbean = new WeixinBean();
    /**
     * Tag on the Message that carries Alipay's raw result string from the worker thread to
     * mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

        /**
         * OrderId, Id, amt and OrderNo are filled from the intent extras in onInitView and default
         * to 0, 0, 0.0 and null when an extra is absent.
         */
        private int OrderId;
        private int Id;
        private double amt;
    /**
     * Balance from the server. It is compared with amt to choose the default method and is sent
     * with a balance payment.
     */
    private double leftMoney;
    private String OrderNo;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_baoming_pay;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);

    }
        /**
         * Created anew on each WeChat attempt, here only to check that the WeChat client is
         * installed.
         */
        UMWXHandler wxCircleHandler;
        App app;
        /**
         * The logged-in user's account code, read once in onInitView; getUserBalance derives its
         * balance type from it.
         */
        int  accCd;
        int auto;
    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) getActivity().getApplication();
        accCd = app.getLoginUser().getAcctCd();
        // This registered API object is what WeixinPayHelper later uses to launch WeChat Pay.
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
        // The receiver is registered on the activity rather than the fragment, which is why
        // onDestroy must unregister it from that activity.
        receiver = new RefreshBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(RefreshBroadcastReceiver.Name1);
        filter.addAction(RefreshBroadcastReceiver.Name2);
        getActivity().registerReceiver(receiver, filter);
        // These extras must be read before initUi, which formats amt, and before any payment call,
        // which sends OrderId or OrderNo.
        OrderId=  getActivity().getIntent().getIntExtra("OrderId",0);
        Id=  getActivity().getIntent().getIntExtra("Id",0);
        amt = getActivity().getIntent().getDoubleExtra("amt", 0.0);
        OrderNo = getActivity().getIntent().getStringExtra("OrderNo");


        tvTitle.setText("平台流量费：");
        // The balance request is asynchronous, so the payment choices and the default method
        // appear only after its reply; initUi fills the amounts in the meantime.
        getUserBalance();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hide runs straight after show on the same view, so the keyboard ends up hidden when the
        // screen opens.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        imm.hideSoftInputFromWindow(view.getWindowToken(),0);
        initUi();
        tvTiaokuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayRechargeMeetingActivity payActivity = (PayRechargeMeetingActivity) getActivity();
                IncomeIntroFragment introFragment = new IncomeIntroFragment();
                Bundle args = new Bundle();
                // Opens the disclaimer page inside the host activity by passing a server URL and
                // title to IncomeIntroFragment.
                args.putString("url", ApiService.prefix + "/PageConf/" + 42);
                args.putString("strTitle", "免责条款");
                introFragment.setArguments(args);
                payActivity.showFragment(introFragment);
            }
        });

        qrpayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quick repeat taps are dropped so one tap cannot start two payments, and payment
                // only starts once the disclaimer checkbox is ticked.
                if (!KeyboardUtil.isFastDoubleClick()) {//快速点击一次
                    if (!checkBox2.isChecked()) {
                        showToast("您还未同意上门康复《免责条款》");

                    } else {
                        doPayTask();
                    }
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes without setting a result, unlike closePage, so the caller sees no
                // PAY_RESULT_CODE_OK.
                getActivity().finish();
            }
        });
    }


    /**
     * Fetches the user's balance and, on success, stores it in leftMoney and calls showPayType. A
     * loading dialog covers the request from onStart until onFailure or onData.
     */
    public void getUserBalance() {
        App app = (App) activity.getApplication();
        ApiService.getInstance();
        int type = 2;
        // The balance type is 1 for account codes 1 and 2 and 2 for every other code; for example,
        // accCd 3 sends type 2.
        if (accCd == 1 || accCd == 2) {
            type = 1;
        }
        ApiService.service.GetUserBalance(HeaderUtil.getHeader(activity, app.getLoginUser()),type, new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog(getActivity());
            }
            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                hidenLoadingDialog();
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                final int status = meta.getInt("Status");
                final String msg = meta.getString("Message");
                hidenLoadingDialog();
                // Only status 0 reaches showPayType; otherwise the server message is shown, the
                // selectors stay without listeners and payType keeps its initial 1.
                if (status == 0) {
                    leftMoney = response.getDouble("Response");
                  showPayType();
                } else {
                    ToastUtils.showToastShort(getActivity(), msg);
                }
            }
        });
    }


    private void showPayType() {
        // Both labels show the same balance; which of their containers is visible is chosen just
        // below.
        tvCashLeft.setText(PriceUtil.price(leftMoney)+"元");
        tvNoPayMoney.setText("我的余额(" + PriceUtil.price(leftMoney) + ")元");
        // A balance equal to the total selects balance. For example, leftMoney 50 and amt 50
        // selects balance, while 49.99 against 50 selects Alipay.
        if (leftMoney>= amt) {
            cbCashPay.setChecked(true);
            payType = 0;
            ivCashPay.setVisibility(View.VISIBLE);
            llCashPay.setVisibility(View.VISIBLE);
        } else {
            //默认选中支付宝支付
            ivGray.setVisibility(View.VISIBLE);
            llNoPay.setVisibility(View.VISIBLE);
            cbAipay.setChecked(true);
            payType = 1;
        }
        // Each checkbox and its row set the same payType and tick only their own box while
        // clearing the other three, which keeps the four choices mutually exclusive.
        cbCashPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 0;
                cbCashPay.setChecked(true);
                cbAipay.setChecked(false);
                cbWeixinPay.setChecked(false);
                cbPostPay.setChecked(false);
            }
        });
        cbAipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 1;
                cbCashPay.setChecked(false);
                cbAipay.setChecked(true);
                cbWeixinPay.setChecked(false);
                cbPostPay.setChecked(false);
            }
        });
        cbWeixinPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 2;
                cbCashPay.setChecked(false);
                cbWeixinPay.setChecked(true);
                cbAipay.setChecked(false);
                cbPostPay.setChecked(false);
            }
        });
        cbPostPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 3;
                cbCashPay.setChecked(false);
                cbPostPay.setChecked(true);
                cbAipay.setChecked(false);
                cbWeixinPay.setChecked(false);
            }
        });

        // The row listeners repeat the checkbox logic so that tapping anywhere on a row selects
        // that method.
        llCashPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 0;
                cbCashPay.setChecked(true);
                cbAipay.setChecked(false);
                cbWeixinPay.setChecked(false);
                cbPostPay.setChecked(false);
            }
        });
        llAliPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 1;
                cbCashPay.setChecked(false);
                cbAipay.setChecked(true);
                cbWeixinPay.setChecked(false);
                cbPostPay.setChecked(false);

            }
        });
        llWeiChatPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 2;
                cbCashPay.setChecked(false);
                cbWeixinPay.setChecked(true);
                cbAipay.setChecked(false);
                cbPostPay.setChecked(false);

            }
        });
        llPostPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 3;
                cbCashPay.setChecked(false);
                cbPostPay.setChecked(true);
                cbAipay.setChecked(false);
                cbWeixinPay.setChecked(false);

            }
        });
    }


        /**
         * 初始化UI（合计金额）
         */
        private void initUi() {
            // Shows the order total in two labels, with a separate branch for amounts below 1.
            DecimalFormat df = new DecimalFormat("###.00");
            // The pattern "###.00" has no required integer digit, so 0.5 would print as ".50";
            // below 1 the raw double is shown instead, giving "0.5". At or above 1, 12.3 prints as
            // "12.30".
            if (amt < 1) {
                orderCountPriceTv.setText(amt + "元");
                trueAmtTv.setText(amt + "");
            } else {
                orderCountPriceTv.setText(df.format(amt) + "元");
                trueAmtTv.setText(df.format(amt));
            }


    }
    //系统加载提示框
        private void showLoadingDialog(Context context) {
            // Each call builds a new dialog and overwrites mDialog, so only the latest one can be
            // dismissed by hidenLoadingDialog.
            mDialog = DialogUtil.loadingDialog(context);
            mDialog.show();
        }
    //隐藏系统加载提示框
        private void hidenLoadingDialog() {
            // The null and isShowing checks let this run more than once per request without error,
            // since it clears mDialog after dismissing.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
        }


        private void showToast(String value) {
            int screenHight = ScreenUtil.getScreenHeight(activity);
            final int[] location = new int[2];
            qrpayButton.getLocationOnScreen(location);
            // Places the toast 60 pixels above the pay button's top edge; for example, a
            // 1920-pixel screen with the button top at 1700 gives a bottom margin of 220 + 60 =
            // 280.
            int toastMaginBottomHeight = (screenHight - location[1] ) + 60 ;
            ToastUtils.showWarmBottomToast(activity, value, 1, toastMaginBottomHeight);
        }

    public final static int PAY_RESULT_CODE_OK = 1;

    /**
     * Reports success to the caller with PAY_RESULT_CODE_OK and an empty intent, then finishes the
     * host activity.
     */
    private void closePage() {
        Intent intent = new Intent();
        activity.setResult(PAY_RESULT_CODE_OK, intent);
        activity.finish();
    }
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // The bank activity's result code is ignored; the server's order status alone decides
            // success.
            if (requestCode == ICBCPAY) {
                getOrderStatus();
            }
        }

        /**
         * Asks the server for the order's current state after a bank or WeChat payment. An order
         * status of 0 shows the failure toast, any other value shows success and closes the page,
         * and a non-zero Meta status shows the server message.
         */
        public void getOrderStatus() {
            App app = (App) activity.getApplication();
            ApiService.getInstance();
            ApiService.service.GetMeetingVideoReNewOrder(HeaderUtil.getHeader(activity, app.getLoginUser()),OrderId,new ApiResponHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    showLoadingDialog(getActivity());
                }

                @Override
                public void onFailure(int statusCode) {
                    super.onFailure(statusCode);
                    hidenLoadingDialog();
                }

                @Override
                public void onData(JSONObject response) throws JSONException {
                    JSONObject meta = response.getJSONObject("Meta");
                    final int status = meta.getInt("Status");
                    final String msg = meta.getString("Message");
                    hidenLoadingDialog();
                    if (status == 0) {
                        JSONObject responseObj = response.getJSONObject("Response");
                        Gson gson = new Gson();
                        PayOrderInfoBean mOrderInfo = gson.fromJson(responseObj.toString(), PayOrderInfoBean.class);
                        // The order bean's status, not the Meta status, tells whether the order is
                        // paid; 0 counts as unpaid.
                        if (mOrderInfo.getStatus() == 0) {
                            ToastUtils.showToastShort(getActivity(), "支付失败");
                        } else {
                            ToastUtils.showToastShort(getActivity(), "支付成功");
                            closePage();
                        }
                    } else {
                        ToastUtils.showToastShort(getActivity(), msg);
                    }
                }
            });
        }


    /**
     * Pays the order from the balance by sending OrderId and the fetched leftMoney, then reads the
     * returned order status the same way getOrderStatus does.
     */
    public void CourseEnrollOrderPayWithBal() {
        App app = (App) activity.getApplication();
        ApiService.getInstance();
        ApiService.service.MeetingVideoReNewOrderPayWithBal(HeaderUtil.getHeader(activity, app.getLoginUser()),OrderId,leftMoney, new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog(getActivity());
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                hidenLoadingDialog();
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                final int status = meta.getInt("Status");
                final String msg = meta.getString("Message");
                hidenLoadingDialog();
                if (status == 0) {
                    JSONObject responseObj = response.getJSONObject("Response");
                    Gson gson = new Gson();
                    PayOrderInfoBean mOrderInfo = gson.fromJson(responseObj.toString(), PayOrderInfoBean.class);
                    if (mOrderInfo.getStatus() == 0) {
                        ToastUtils.showToastShort(getActivity(), "支付失败");
                    } else {
                        ToastUtils.showToastShort(getActivity(), "支付成功");
                        closePage();
                    }
                } else {
                    ToastUtils.showToastShort(getActivity(), msg);
                }
            }
        });
    }

    /**
     * 下单
     */
    public void doPayTask() {
        // Dispatches on payType as set by showPayType and the selectors; each branch starts one
        // asynchronous payment flow.
        if (payType == -1) {
            showToast("请选择支付方式");
        } else if (payType == 0) {
            CourseEnrollOrderPayWithBal();
        } else if (payType == 1) {
            alipayOrder(OrderId);
        } else if (payType == 2) {
            GetWxParameter(OrderNo,  amt);
        } else if (payType == 3) {
            // Opens the bank payment activity with the order id and a channel extra; its result
            // comes back to onActivityResult under ICBCPAY.
            startActivityForResult(new Intent(getActivity(), ICBCpayActivity.class).putExtra("id", OrderId)
                    .putExtra("channel", 13), ICBCPAY);
        }
    }

    //微信支付
    private void GetWxParameter(final String orderNo, final double payAmt) {
        // The installed-client check runs before the loading dialog, so a missing WeChat app only
        // produces a toast.
        wxCircleHandler = new UMWXHandler(getActivity(), "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
        if (!wxCircleHandler.isClientInstalled()) {
            ToastUtils.showToastShort(getActivity(), "你还未安装微信");
            return;
        }

        showLoadingDialog(getActivity());

        // The dialog is shown before the network check and hidden again if there is no network, so
        // it never stays up without a request.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
            hidenLoadingDialog();
            return;
        }

        ApiService.getInstance();

        // The request sends only the auth header; the order number and amount are attached to the
        // returned bean locally.
        ApiService.service.GetWxParameter(
                HeaderUtil.getHeader(activity, app.getLoginUser()),
                new ApiResponHandler() {
                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        hidenLoadingDialog();
                    }

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        hidenLoadingDialog();

                        JSONObject meta = response.getJSONObject("Meta");
                        final String msg = meta.getString("Message");
                        int status = meta.getInt("Status");

                        if (status == 0) {
                            JSONObject object = response.getJSONObject("Response");
                            if (object != null) {
                                Gson gson = new Gson();
                                weixinbean = gson.fromJson(object.toString(), WeixinBean.class);
                                if (weixinbean != null) {
                                    // orderNo and payAmt are the OrderNo and amt passed in by
                                    // doPayTask.
                                    weixinbean.setOrderNo(orderNo);
                                    weixinbean.setMoney(payAmt);
                                    WeixinPayHelper.weixinPay(weixinbean, getActivity(), api);
                                    // Set only after the launch call, so result broadcasts count
                                    // only once a payment has actually been started.
                                    beginWeixinPay = true;
                                }
                            }

                        } else if (status == 100) {
                            ToastUtils.showToastShort(getActivity(), msg);
                        } else {
                            ToastUtils.showToastShort(getActivity(), msg);
                        }
                    }
                });
    }

    //支付宝支付
    private void alipayOrder(int Id) {
        // Asks the server for a signed Alipay order string for this order and hands it to pay().
        // The loading dialog is hidden on failure, on no network and as soon as data arrives.
        showLoadingDialog(getActivity());
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
            hidenLoadingDialog();
            return;
        }

        ApiService.getInstance();
        ApiService.service.AlipayMeetingVideoReNewOrder(
                HeaderUtil.getHeader(activity, app.getLoginUser()),Id,
                new ApiResponHandler() {
                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        hidenLoadingDialog();
                    }

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        hidenLoadingDialog();
                        JSONObject meta = response.getJSONObject("Meta");
                        JSONObject responseObj = null;
                        // A missing or non-object Response is swallowed here, leaving responseObj
                        // null, so that case falls through to the Meta message toast.
                        try {
                            responseObj = response.getJSONObject("Response");

                        } catch (Exception e) {

                        }
                        final int status = meta.getInt("Status");
                        final String msg = meta.getString("Message");
                        if (status == 0 && responseObj != null) {
                            String res = responseObj.getString("Res");
                            // An empty order string ends the flow silently, with the dialog
                            // already hidden.
                            if (!StringUtil.isEmpty(res)) {
                                pay(res);
                            }
                        } else {
                            ToastUtils.showToastLong(getActivity(), msg);
                        }
                    }
                });

    }


    public RefreshBroadcastReceiver receiver;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The checks cover a destroy before onInitView ran, when neither the activity nor the
        // receiver has been set.
        if (activity != null && receiver != null) {
            activity.unregisterReceiver(receiver);
        }
    }

    public class RefreshBroadcastReceiver extends BroadcastReceiver {
        public static final  String Name1 = "com.ymy.gtyy.broadcast.refreshpayweixin";
        public static final  String Name2 = "com.ymy.gtyy.broadcast.refreshpayweixinfail";
        @Override
        public void onReceive(Context context, Intent intent) {
            // A success broadcast re-queries the order on the server, and a failure broadcast
            // shows the not-complete toast; both are ignored until beginWeixinPay is set.
            if (intent.getAction().equals(Name1)) {
                if (beginWeixinPay){
                    getOrderStatus();
                }

            }else  if (intent.getAction().equals(Name2)){
                if (beginWeixinPay) {
                    ToastUtils.showToastShort(activity, "支付未完成！");
                }
            }
        }
    }

    /**
     * Runs the Alipay SDK's blocking pay call on a new thread and posts its raw result to mHandler
     * as an SDK_PAY_FLAG message.
     */
    private void pay(final String payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(activity);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);
                // The result travels as a Message because this code runs on the worker thread;
                // toasts and closePage are done only in mHandler.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * Created with the no-argument constructor, so it handles messages on the looper of the thread
     * that constructed this fragment. Messages with any other what value are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Only "9000" closes the page. "8000" shows the confirming toast, and every
                    // other status the not-complete toast.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToastUtils.showToastShort(getActivity(), "支付成功");
                        // On 9000 the page closes with PAY_RESULT_CODE_OK without a server query,
                        // unlike the bank and WeChat flows.
                        closePage();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtils.showToastShort(getActivity(), "支付结果确认中");
                        } else {
                            ToastUtils.showToastShort(activity, "支付未完成！");
                        }

                    }
                    break;
                }
                default:
                    break;
            }
        }

    };


}
