/*
 * Runs the payment screen for one order: reads the order id, order number and amount from the
 * hosting activity's intent, shows the price, fetches the user's balance and then offers balance,
 * Alipay, WeChat or a separate bank-payment activity as the way to pay. onInitView wires
 * everything and registers a broadcast receiver that onDestroy unregisters, and the balance
 * response from getUserBalance calls showPayType, which sets the default payType and attaches the
 * selection listeners. The confirm button sends payType to doPayTask, which starts one
 * asynchronous payment path. Results come back through network callbacks, the Alipay handler,
 * onActivityResult or the WeChat broadcasts, and every confirmed success goes through closePage.
 * The loading dialog, payType, leftMoney, OrderId and beginWeixinPay are shared by these paths.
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
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.PayRechargeCouseActivity;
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
 * Fragment hosted by PayRechargeCouseActivity; the terms link casts getActivity() to that type, so
 * another host would fail with a ClassCastException on that click.
 */
public class PayRechageCourseFragment extends BaseFragment {

    private static final String Tag = PayRechageCourseFragment.class.getSimpleName();
    @InjectView(R.id.back)
    private ImageView back;
    @InjectView(R.id.tvTitle)
    private TextView tvTitle;
    @InjectView(R.id.orderCountPriceTv)
    private TextView orderCountPriceTv;
    @InjectView(R.id.tvTiaokuan)
    private TextView tvTiaokuan;
    @InjectView(R.id.qrpayButton)
    private Button qrpayButton;
    @InjectView(R.id.tvCashLeft)
    private TextView tvCashLeft;
    @InjectView(R.id.tvNoPayMoney)
    private TextView tvNoPayMoney;
    @InjectView(R.id.cbCashPay)
    private CheckBox cbCashPay;
    @InjectView(R.id.ivCashPay)
    private ImageView ivCashPay;
    @InjectView(R.id.ivGray)
    private ImageView ivGray;
    @InjectView(R.id.llCashPay)
    private LinearLayout llCashPay;
    @InjectView(R.id.llNoPay)
    private LinearLayout llNoPay;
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
    @InjectView(R.id.trueAmtTv)
    private TextView trueAmtTv;
    @InjectView(R.id.checkBox2)
    private CheckBox checkBox2;

    /**
     * Holds the dialog most recently created by showLoadingDialog; hidenLoadingDialog nulls it
     * after dismissing, so a second hide call does nothing.
     */
    private Dialog mDialog = null;

    /**
     * Filled from intent extras in onInitView. OrderId is sent by the balance, Alipay, bank and
     * status requests, while OrderNo and amt go to the WeChat request.
     */
    private int OrderId;
    private int Id;
    private double amt;
    private String OrderNo;

    /**
     * Payment method chosen for doPayTask: 0 balance, 1 Alipay, 2 WeChat, 3 bank-payment activity.
     * It starts at 1 and is rewritten by showPayType and by every selection listener.
     */
    int payType = 1;
    /**
     * Becomes true once a WeChat payment has been handed to WeixinPayHelper;
     * RefreshBroadcastReceiver ignores both of its actions while it is false.
     */
    boolean beginWeixinPay = false;

    private Activity activity;

    int auto;
    /**
     * Request code for the bank-payment activity; onActivityResult reacts only to this code.
     */
    private static final int ICBCPAY = 10;

    /**
     * 微信支付
     */
    private IWXAPI api;
    /**
     * Rebuilt on each WeChat attempt and used only to check whether the WeChat client is
     * installed.
     */
    UMWXHandler wxCircleHandler;

    App app;
    /**
     * Account code of the logged-in user, read in onInitView; getUserBalance uses it to pick the
     * balance query type.
     */
    int accCd;

    /**
     * Balance returned by GetUserBalance. It stays 0 until that response arrives, and it is also
     * the amount sent by the balance payment.
     */
    private double leftMoney;

    /**
     * Result code that closePage hands to the activity's caller when a payment is confirmed.
     */
    public static final int PAY_RESULT_CODE_OK = 1;
    /**
     * Message code that pay() uses to post the Alipay result to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    /**
     * Supplies the layout resource for this fragment's view.
     */
    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_baoming_pay;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        // Cached because the network callbacks, the receiver and the Alipay thread all use this
        // reference instead of calling getActivity() again.
        activity = getActivity();
        app = (App) getActivity().getApplication();
        // Must be set before getUserBalance runs, because that method picks its query type from
        // accCd.
        accCd = app.getLoginUser().getAcctCd();
        api = WXAPIFactory.createWXAPI(getActivity(),
                "YOUR_WEIXIN_APP_ID");
        api.registerApp("YOUR_WEIXIN_APP_ID");

        // The receiver is registered on the activity, not the fragment, so onDestroy has to
        // unregister it through the same activity reference.
        receiver = new RefreshBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(RefreshBroadcastReceiver.Name1);
        filter.addAction(RefreshBroadcastReceiver.Name2);

        getActivity().registerReceiver(receiver, filter);

        // Missing extras fall back to 0 for the numbers and null for OrderNo; initUi below formats
        // amt, so these reads must come first.
        OrderId = getActivity().getIntent().getIntExtra("OrderId", 0);
        Id = getActivity().getIntent().getIntExtra("Id", 0);
        amt = getActivity().getIntent().getDoubleExtra("amt", 0);
        OrderNo = getActivity().getIntent().getStringExtra("OrderNo");
        tvTitle.setText("平台流量费：");

        // Asynchronous: the payment rows and their listeners are only set up when this request's
        // response reaches showPayType.
        getUserBalance();

        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_FORCED);
        //强制隐藏虚拟键盘
        ((InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view
                .getWindowToken(), 0);
        initUi();

        // Opens the disclaimer page inside the hosting activity by passing a page URL and title to
        // IncomeIntroFragment.
        tvTiaokuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayRechargeCouseActivity payActivity = (PayRechargeCouseActivity) getActivity();
                IncomeIntroFragment introFragment = new IncomeIntroFragment();
                Bundle args = new Bundle();
                args.putString("url", ApiService.prefix + "/PageConf/42");
                args.putString("strTitle", "免责条款");
                introFragment.setArguments(args);
                payActivity.showFragment(introFragment);
            }
        });

        qrpayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps for which KeyboardUtil.isFastDoubleClick returns true are dropped.
                // Otherwise the terms checkbox must be ticked, or a warning toast appears above
                // the button instead of the payment starting.
                if (!KeyboardUtil.isFastDoubleClick()) {
                    if (!checkBox2.isChecked()) {
                        showToast("您还未同意上门康复《免责条款》");
                    } else {
                        doPayTask();
                    }
                }
            }
        });

        // Finishes without setting a result, unlike closePage, so the caller does not receive
        // PAY_RESULT_CODE_OK.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

    }

    /***
     * 用户余额
     */
    public void getUserBalance() {

        App app = (App) activity.getApplication();
        int type;
        // Account codes 1 and 2 query balance type 1 and any other code queries type 2; for
        // example accCd 3 sends type 2.
        if (accCd == 1 || accCd == 2) {
            type = 1;
        }else {
            type = 2;
        }
        ApiService.getInstance().service.GetUserBalance(HeaderUtil
                        .getHeader(activity, app.getLoginUser()), type, new ApiResponHandler() {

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

                    // On Status 0 the Response field is read as a double into leftMoney and
                    // showPayType runs. On any other status only the server message is shown, so
                    // no default is chosen and no selection listeners are attached, which leaves
                    // payType at 1.
                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        JSONObject meta = response.getJSONObject("Meta");
                        final int status = meta.getInt("Status");
                        final String msg = meta.getString("Message");
                        hidenLoadingDialog();
                        if (status == 0){
                            leftMoney = response.getDouble("Response");
                            showPayType();
                        }else {
                            ToastUtils.showToastShort(getActivity(), msg);
                        }
                    }
                }
        );
    }

    /***
     * 显示支付方式
     */
    private void showPayType() {
        // Both labels show the same balance through PriceUtil.price, one as the balance amount and
        // one as the insufficient-balance text.
        tvCashLeft.setText(PriceUtil.price(leftMoney) + "元");
        tvNoPayMoney.setText("我的余额(" + PriceUtil.price(leftMoney) + ")元");
        // A balance equal to the price enables balance payment. For example, leftMoney 50.00 with
        // amt 50.00 shows the balance row and preselects it.
        if (leftMoney >= amt) {
            cbCashPay.setChecked(true);
            payType = 0;
            ivCashPay.setVisibility(View.VISIBLE);
            llCashPay.setVisibility(View.VISIBLE);
        } else {
            // Balance is below the price, for example leftMoney 30.00 with amt 50.00: the grey
            // balance row is shown instead and Alipay becomes the default, with payType 1.
            ivGray.setVisibility(View.VISIBLE);
            llNoPay.setVisibility(View.VISIBLE);
            cbAipay.setChecked(true);
            payType = 1;
        }

        // The eight listeners below make the four checkboxes and their rows behave as one radio
        // group, each setting payType and leaving exactly one box checked. The clicked box is set
        // checked again because a CheckBox toggles itself before onClick runs, so a tap on the
        // already-selected box would otherwise clear it.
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
        // The row listeners repeat the checkbox listeners so a tap anywhere in a row selects the
        // same method.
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
     * Amounts of at least 1 use the pattern "###.00", for example 12.5 becomes "12.50". Smaller
     * amounts are printed as the raw double, for example 0.5 becomes "0.5", because that pattern
     * has no required integer digit and would print ".50".
     */
    private void initUi() {
        if (amt < 1) {
            orderCountPriceTv.setText(amt + "元");
            trueAmtTv.setText(amt + "");
        } else {
            DecimalFormat df = new DecimalFormat("###.00");
            orderCountPriceTv.setText(df.format(amt) + "元");
            trueAmtTv.setText(df.format(amt));
        }
    }

    /**
     * Creates a new dialog each time and overwrites mDialog with it.
     */
    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    private void hidenLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Places the warning toast just above the confirm button: the bottom offset is the screen
     * height minus the button's top y plus 60. For example, a 1920 screen with the button at y
     * 1700 gives 280.
     */
    private void showToast(String text) {
        int screenHight = ScreenUtil.getScreenHeight(activity);
        int[] locations = new int[2];
        qrpayButton.getLocationOnScreen(locations);
        int toastMaginBottomHeight = screenHight - locations[1] + 60;
        ToastUtils.showWarmBottomToast(activity, text, Toast.LENGTH_LONG, toastMaginBottomHeight);
    }


    /**
     * The common exit for confirmed payments: sets PAY_RESULT_CODE_OK with an empty intent and
     * finishes the hosting activity.
     */
    private void closePage() {
        Intent intent = new Intent();
        activity.setResult(PAY_RESULT_CODE_OK, intent);
        activity.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The bank activity's resultCode and data are not checked; the server's order status alone
        // decides the outcome.
        if (requestCode == ICBCPAY) {
            getOrderStatus();
        }
    }

    /**
     * 工行支付回调
     */
    public void getOrderStatus() {

        App app = (App) activity.getApplication();
        ApiService.getInstance().service.GetLiveVideoReNewOrder(HeaderUtil
                        .getHeader(activity, app.getLoginUser()), OrderId, new ApiResponHandler() {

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

                            // Gson maps the Response object onto PayOrderInfoBean, and only its
                            // status field is read.
                            PayOrderInfoBean mOrderInfo = new Gson().fromJson(responseObj.toString(), PayOrderInfoBean.class);

                            if (mOrderInfo.getStatus() == 0) {
                                //等待支付
                                ToastUtils.showToastShort(getActivity(), "支付失败");
                            } else {
                                //支付成功
                                ToastUtils.showToastShort(getActivity(), "支付成功");
                                closePage();
                            }
                        } else {
                            ToastUtils.showToastShort(getActivity(), msg);
                        }
                    }
                }
        );
    }

    /**
     * 余额支付功能
     */
    public void CourseEnrollOrderPayWithBal() {

        App app = (App) activity.getApplication();
        ApiService.getInstance().service.LiveVideoReNewOrderPayWithBal(HeaderUtil
                        .getHeader(activity, app.getLoginUser()), OrderId, leftMoney, new ApiResponHandler() {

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

                            PayOrderInfoBean mOrderInfo = new Gson().fromJson(responseObj.toString(), PayOrderInfoBean.class);

                            if (mOrderInfo.getStatus() == 0) {
                                //等待支付
                                ToastUtils.showToastShort(getActivity(), "支付失败");
                            } else {
                                //支付成功
                                ToastUtils.showToastShort(getActivity(), "支付成功");
                                closePage();
                            }
                        } else {
                            ToastUtils.showToastShort(getActivity(), msg);
                        }
                    }
                }
        );
    }

    /**
     * Runs one payment path for the current payType. Each branch only starts asynchronous work;
     * the outcome arrives later through a callback, mHandler, onActivityResult or the broadcast
     * receiver.
     */
    public void doPayTask() {
        if (payType == -1) {
            showToast("请选择支付方式");
        } else if(payType == 0){
            CourseEnrollOrderPayWithBal();
        } else if (payType == 1) {
            //阿里支付
            alipayOrder(OrderId);
        } else if (payType == 2) {
            //微信
            GetWxParameter(OrderNo, amt);
        } else if (payType == 3) {
            //工行支付
            startActivityForResult(new Intent(getActivity(), ICBCpayActivity.class).putExtra("id", OrderId).putExtra("channel", 11), ICBCPAY);
        }
    }

    /***
     * 微信支付,得到支付ID
     */
    private WeixinBean weixinbean = new WeixinBean();

    /**
     * Checks that the WeChat client is installed, then that the network is up, then fetches
     * payment parameters. The returned WeixinBean gets the given order number and amount and is
     * passed with api, registered in onInitView, to WeixinPayHelper. The outcome comes back as a
     * broadcast to RefreshBroadcastReceiver.
     */
    private void GetWxParameter(final String orderNo, final double payAmt) {

        wxCircleHandler = new UMWXHandler(getActivity(), "YOUR_WEIXIN_APP_ID",
                "YOUR_WEIXIN_APP_SECRET");
        if (!wxCircleHandler.isClientInstalled()) {
            ToastUtils.showToastShort(getActivity(), "你还未安装微信");
        } else {
            // This request has no onStart override, so the dialog is shown here and must be hidden
            // in the no-network branch and in both callbacks.
            showLoadingDialog(getActivity());
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
                hidenLoadingDialog();
            } else {
                ApiService.getInstance().service.GetWxParameter(
                        HeaderUtil.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {
                            @Override
                            public void onFailure(int statusCode) {
                                super.onFailure(statusCode);
                                hidenLoadingDialog();
                            }

                            @Override
                            public void onData(JSONObject response) throws JSONException {
                                hidenLoadingDialog();
                                JSONObject meta = response.getJSONObject("Meta");
                                String msg = meta.getString("Message");
                                int status = meta.getInt("Status");
                                // Only Status 0 starts the payment; status 100 and every other
                                // status just show the server message.
                                if (status == 0) {
                                    JSONObject object = response.getJSONObject("Response");
                                    if (object != null) {
                                        Gson gson = new Gson();
                                        weixinbean = gson.fromJson(
                                                object.toString(), WeixinBean.class);
                                        if (weixinbean != null) {
                                            weixinbean.setOrderNo(orderNo);
                                            weixinbean.setMoney(payAmt);
                                            WeixinPayHelper.weixinPay(weixinbean,
                                                    getActivity(), api);
                                            // Set after the payment call so that WeChat broadcasts
                                            // arriving from now on are acted on.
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
        }
    }

    /**
     * 阿里支付
     */
    private void alipayOrder(int Id) {

        showLoadingDialog(getActivity());
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
            hidenLoadingDialog();
        } else {
            ApiService.getInstance().service.AlipayLiveVideoReNewOrder(HeaderUtil
                            .getHeader(activity, app.getLoginUser()), Id,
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
                            // A missing or non-object Response is swallowed here and leaves
                            // responseObj null, which sends the flow to the message toast below.
                            try {
                                responseObj = response.getJSONObject("Response");
                            } catch (Exception e) {
                            }
                            int status = meta.getInt("Status");
                            String msg = meta.getString("Message");
                            if (status == 0 && responseObj != null) {
                                String res = responseObj.getString("Res");
                                if (!StringUtil.isEmpty(res)) {
                                    pay(res);
                                }
                            } else {
                                ToastUtils.showToastLong(getActivity(), msg);
                            }
                        }
                    });
        }
    }

    /**
     * Pairs with the registration in onInitView so the activity does not keep delivering
     * broadcasts to a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != activity && receiver != null)
            activity.unregisterReceiver(receiver);
    }

    public RefreshBroadcastReceiver receiver;

    /**
     * Inner, non-static class, so it can read beginWeixinPay and activity of the enclosing
     * fragment. It receives broadcasts only while registered, between onInitView and onDestroy.
     */
    public class RefreshBroadcastReceiver extends BroadcastReceiver {

        public static final String Name1 = "com.ymy.gtyy.broadcast.refreshpayweixin";
        public static final String Name2 = "com.ymy.gtyy.broadcast.refreshpayweixinfail";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Name1 triggers a server status check through getOrderStatus and Name2 shows an
            // incomplete-payment toast; both do nothing unless a WeChat payment was started from
            // this fragment.
            if (intent.getAction().equals(Name1)) {
                if (beginWeixinPay) {
                    //支付成功，向服务器确认订单状态
                    getOrderStatus();
                }
            } else if (intent.getAction().equals(Name2)) {
                if (beginWeixinPay) {
                    //支付失败
                    ToastUtils.showToastShort(activity, "支付未完成！");
                }
            }
        }
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. Its raw result
     * string is posted to mHandler so the UI work happens on the handler's thread.
     */
    private void pay(final String payInfo) {

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(payInfo);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created with the looper of the thread that constructs the fragment, which is the thread
     * where handleMessage shows toasts and calls closePage.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw string returned by PayTask.pay, and only its
                    // resultStatus decides which branch below runs.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 判断resultStatus 为9000则代表支付成功
                        ToastUtils.showToastShort(getActivity(), "支付成功");
                        closePage();
                        break;
                    }
                    // “8000”代表支付结果还在等待确认
                    if (TextUtils.equals(resultStatus, "8000")) {
                        ToastUtils.showToastShort(getActivity(), "支付结果确认中");
                    } else {
                        ToastUtils.showToastShort(activity, "支付未完成！");
                    }
                    // The page stays open for every status other than 9000.
                    break;
                }
                // Messages with any other what value are ignored.
                default:
                    break;
            }
        }
    };
}
