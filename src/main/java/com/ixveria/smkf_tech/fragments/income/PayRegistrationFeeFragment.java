/*
 * Runs the payment screen for a course enrollment order and closes the host activity with a
 * success result once payment is confirmed. onInitView reads the order from the host activity's
 * intent, shows its amount and asks the server for the user's balance; when the balance arrives,
 * showPayType picks a default method and wires the method selectors. The shared field payType
 * records the choice, and doPayTask reads it to start the balance, Alipay, WeChat or
 * ICBCpayActivity flow. Each flow reports back its own way: a server reply, a Handler message from
 * the Alipay thread, a broadcast for WeChat, or onActivityResult followed by an order query. Every
 * confirmed success ends in closePage.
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
import android.util.Log;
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
import com.ixveria.smkf_tech.activities.PayActivity;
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
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 报名课程费用支付的支付和结果
 */
public class PayRegistrationFeeFragment extends BaseFragment {
    private static final String Tag = PayRegistrationFeeFragment.class.getSimpleName();
    @InjectView(R.id.tvInfo)
    private TextView tvInfo;
    @InjectView(R.id.trueAmtTv)
    private TextView trueAmtTv;
    @InjectView(R.id.cbCashPay)
    private CheckBox cbCashPay;
    @InjectView(R.id.ivCashPay)
    private ImageView ivCashPay;
    @InjectView(R.id.ivGray)
    private ImageView ivGray;
    @InjectView(R.id.tvCashLeft)
    private TextView tvCashLeft;
    @InjectView(R.id.tvTiaokuan)
    private TextView tvTiaokuan;


    @InjectView(R.id.llAliPay)
    private LinearLayout llAliPay;
    @InjectView(R.id.cbAipay)
    private CheckBox cbAipay;

    @InjectView(R.id.llWeiChatPay)
    private LinearLayout llWeiChatPay;
    @InjectView(R.id.cbWeixinPay)
    private CheckBox cbWeixinPay;

    @InjectView(R.id.tvNoPayMoney)
    private TextView tvNoPayMoney;
    @InjectView(R.id.llNoPay)
    private LinearLayout llNoPay;
    @InjectView(R.id.llCashPay)
    private LinearLayout llCashPay;

    @InjectView(R.id.llPostPay)
    private LinearLayout llPostPay;
    @InjectView(R.id.cbPostPay)
    private CheckBox cbPostPay;

    @InjectView(R.id.orderCountPriceTv)
    private TextView orderCountPriceTv;
    @InjectView(R.id.checkBox2)
    private CheckBox checkBox2;
    @InjectView(R.id.qrpayButton)
    private Button qrpayButton;
    @InjectView(R.id.back)
    private ImageView back;
    /**
     * Result code that closePage passes to setResult, so the caller can tell that a payment
     * completed.
     */
    public static final int PAY_RESULT_CODE_OK = 1;//支付成功的resultcode
    /**
     * Holds only the most recently shown loading dialog; hidenLoadingDialog sets it back to null
     * after dismissing it.
     */
    private Dialog mDialog = null;
    /**
     * Cached in onInitView so the network callbacks and onDestroy can reach the host activity.
     */
    private Activity activity;

    App app;
    /**
     * Account code of the logged-in user; getUserBalance sends balance type 1 when it is 1 or 2,
     * otherwise type 2.
     */
    int accCd = 0;
    /**
     * Chosen payment method: 0 balance, 1 Alipay, 2 WeChat, 3 ICBCpayActivity. Starts at 1, and
     * showPayType resets it from the balance.
     */
    int payType = 1;
    /**
     * Request code for the ICBCpayActivity launch; onActivityResult matches on it.
     */
    private static final int ICBCPAY = 10;
    /**
     * Created and registered in onInitView, then handed to WeixinPayHelper to start a WeChat
     * payment.
     */
    private IWXAPI api;

    /**
     * Order passed in by the host activity; its amount, id and number feed the display and every
     * payment request.
     */
    PayOrderInfoBean mOrderInfo;
    /**
     * Intent extra that defaults to 0; tvInfo is made visible only when it is 0.
     */
    int auto;
    /**
     * When this extra equals 2, closePage joins the group named by VoipGroupName before finishing.
     */
    int BrocCd;
    String VoipGroupName;
    public RefreshBroadcastReceiver receiver;//监听微信支付结果

    /**
     * Acts on a broadcast only after GetWxParameter has launched a WeChat payment, so broadcasts
     * that come earlier are ignored. A success broadcast closes the page; a failure broadcast only
     * shows a toast and leaves the screen open for another try.
     */
    public class RefreshBroadcastReceiver extends BroadcastReceiver {
        /**
         * These two action strings must match the literals added to the IntentFilter in
         * onInitView, or the receiver never fires.
         */
        public static final String Name1 = "com.ymy.gtyy.broadcast.refreshpayweixin";
        public static final String Name2 = "com.ymy.gtyy.broadcast.refreshpayweixinfail";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Name1)) {
                if (beginWeixinPay) {
                    ToastUtils.showToastShort(activity, "支付成功！");
                    closePage();
                }
            } else if (intent.getAction().equals(Name2)) {
                if (beginWeixinPay) {
                    ToastUtils.showToastShort(activity, "支付未完成！");
                }
            }
        }
    }

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_baoming_pay;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
    }

    /**
     * Order matters here: activity, app and accCd are set first because getUserBalance uses them.
     * The receiver is registered before any payment can start.
     */
    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) getActivity().getApplication();
        accCd = app.getLoginUser().getAcctCd();
        api = WXAPIFactory.createWXAPI(getActivity(),
                "YOUR_WX_APP_ID");

        api.registerApp("YOUR_WX_APP_ID");


        receiver = new RefreshBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ymy.gtyy.broadcast.refreshpayweixin");
        filter.addAction("com.ymy.gtyy.broadcast.refreshpayweixinfail");
        // Registered on the activity, not the fragment; onDestroy undoes it through the same
        // cached activity.
        getActivity().registerReceiver(receiver, filter);

        // initUi and showPayType call methods on this object, so the host activity must supply the
        // extra.
        mOrderInfo = (PayOrderInfoBean) getActivity().getIntent().getSerializableExtra("mOrderInfo");
        auto = getActivity().getIntent().getIntExtra("auto", 0);
        BrocCd = getActivity().getIntent().getIntExtra("BrocCd", 0);
        VoipGroupName = getActivity().getIntent().getStringExtra("VoipGroupName");
        if (auto == 0) {
            tvInfo.setVisibility(View.VISIBLE);
        }
        // Asynchronous; the method selectors get their listeners only when the balance reply
        // succeeds in showPayType.
        getUserBalance();


        // Shows and then hides the soft keyboard for this view's window, so the screen opens with
        // no keyboard up.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);


        initUi();
        // Opens the disclaimer page inside the host. The cast requires the host to be a
        // PayActivity.
        tvTiaokuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayActivity payActivity = (PayActivity) getActivity();
                IncomeIntroFragment introFragment = new IncomeIntroFragment();
                Bundle bundle = new Bundle();
                bundle.putString("url", ApiService.prefix + "/PageConf/43");
                bundle.putString("strTitle", "免责条款");
                introFragment.setArguments(bundle);
                payActivity.showFragment(introFragment);
            }
        });
        // Double taps are filtered out, and payment starts only after the agreement checkbox is
        // ticked; otherwise a hint appears above the button.
        qrpayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!KeyboardUtil.isFastDoubleClick()) {
                    if (!checkBox2.isChecked()) {
                        showToast("您还未同意上门康复《免责条款》");
                    } else {
                        doPayTask();
                    }
                }
            }
        });

        // Finishes without calling setResult, so the caller gets the activity's default result
        // rather than PAY_RESULT_CODE_OK.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
    }

    /**
     * Fetches the account balance. On Status 0 it stores Response in leftMoney and calls
     * showPayType. Any other status only shows the server message. A network failure only closes
     * the dialog, so payType stays 1 and the selectors never get their listeners.
     */
    public void getUserBalance() {
        int type = 2;
        App app = (App) activity.getApplication();
        if (accCd == 1 || accCd == 2) {
            type = 1;
        }
        ApiService.getInstance();
        ApiService.service.GetUserBalance(HeaderUtil.getHeader(activity, app.getLoginUser()), type, new ApiResponHandler() {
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
            public void onData(JSONObject res) throws JSONException {
                // Every reply here is wrapped in a Meta object carrying Status and Message, with
                // the payload under Response.
                JSONObject meta = res.getJSONObject("Meta");
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                // The dialog is closed before branching so it goes away on both success and error
                // statuses.
                hidenLoadingDialog();
                if (status == 0) {
                    leftMoney = res.getDouble("Response");
                    showPayType();
                } else {
                    ToastUtils.showToastShort(getActivity(), msg);
                }
            }
        });
    }

    /**
     * Preselects the balance method only when it covers the whole order. For example, a balance of
     * 50.00 against an amount of 30.00 checks the balance box, sets payType 0 and shows the
     * balance row. A balance of 20.00 shows the grey icon and the no-pay row and preselects Alipay
     * instead.
     */
    private void showPayType() {
        tvCashLeft.setText(PriceUtil.price(leftMoney) + "元");
        tvNoPayMoney.setText("我的余额(" + PriceUtil.price(leftMoney) + ")元");
        if (leftMoney >= mOrderInfo.getPayAmt()) {
            cbCashPay.setChecked(true);
            payType = 0;
            ivCashPay.setVisibility(View.VISIBLE);
            llCashPay.setVisibility(View.VISIBLE);
        } else {
            ivGray.setVisibility(View.VISIBLE);
            llNoPay.setVisibility(View.VISIBLE);
            cbAipay.setChecked(true);
            payType = 1;
        }

        // The four boxes are separate CheckBoxes, so each listener sets payType and checks exactly
        // one box while clearing the other three. Tapping a box that is already checked leaves it
        // checked.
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


        // These row listeners repeat the checkbox listeners so a tap anywhere on a row selects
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
     * Amounts under 1 are printed with plain double text, because "###.00" has no required integer
     * digit and would render 0.5 as ".50". At 1 or more the pattern gives two decimals, for
     * example 128.5 becomes "128.50" and 1 becomes "1.00".
     */
    private void initUi() {
        if (mOrderInfo.getPayAmt() < 1) {
            orderCountPriceTv.setText(mOrderInfo.getPayAmt() + "元");
            trueAmtTv.setText("" + mOrderInfo.getPayAmt());
        } else {
            DecimalFormat df = new DecimalFormat("###.00");
            orderCountPriceTv.setText(df.format(mOrderInfo.getPayAmt()) + "元");
            trueAmtTv.setText(df.format(mOrderInfo.getPayAmt()));
        }
    }

    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    /**
     * Can be called any number of times; after the first dismiss the null reference makes later
     * calls do nothing.
     */
    private void hidenLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    // 在支付按钮上方显示提示
    private void showToast(String tips) {
        // Gives the toast a bottom margin of the distance from the button's top to the screen
        // bottom plus 60 pixels. On a 1920-pixel screen with the button at y 1700, the margin is
        // 220 + 60 = 280, which places the toast just above the button.
        int screenHight = ScreenUtil.getScreenHeight(activity);
        int[] locations = new int[2];
        qrpayButton.getLocationOnScreen(locations);
        int keyboardout = 60;
        int toastMaginBottomHeight = (screenHight - locations[1]) + keyboardout;
        ToastUtils.showWarmBottomToast(activity, tips, 1, toastMaginBottomHeight);
    }

    //关闭页面
    private void closePage() {
        // Common exit for every confirmed success. The group join is asynchronous and only logs
        // its outcome, so the page finishes whether or not the join succeeds.
        if (BrocCd == 2) joinGroup(VoipGroupName);
        Intent intent = new Intent();
        activity.setResult(PAY_RESULT_CODE_OK, intent);
        activity.finish();
    }
    /**
     * Joins the group with an empty declaration. Only error codes other than 200 and 590017 are
     * logged, and nothing is retried.
     */
    private void joinGroup(String VoipGroupName){
        //群组管理
        String declare = "";
        ECGroupManager groupManager = ECDevice.getECGroupManager();
        groupManager.joinGroup(VoipGroupName, declare, new ECGroupManager.OnJoinGroupListener() {
            @Override
            public void onJoinGroupComplete(ECError error, String groupId) {
                if (200 != error.errorCode && 590017 != error.errorCode) {
                    Log.e("ECSDK_Demo", "join group fail , errorCode=" + error.errorCode);
                }
            }
        });
    }

    /**
     * The resultCode from ICBCpayActivity is not checked; any return asks the server for the order
     * status, and that reply decides success.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ICBCPAY) {
            //网银在线支付，跳转到单独的页面(ICBCpayActivity)并提供结果后，重新向服务器请求最新状态并显示
            getOrderStatus();
        }
    }

    //查询报名订单支付状态
    public void getOrderStatus() {
        // Re-reads the order from the server. PayStatus 0 is reported as a failure; any other
        // value is a success and closes the page. The parsed local order shadows the field, which
        // stays unchanged.
        final App app = (App) activity.getApplication();
        ApiService.getInstance();
        ApiService.service.GetCourseEnrollOrderInfo(HeaderUtil.getHeader(activity, app.getLoginUser()), mOrderInfo.getOrderId(), new ApiResponHandler() {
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
            public void onData(JSONObject res) throws JSONException {
                JSONObject meta = res.getJSONObject("Meta");
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                hidenLoadingDialog();
                if (status == 0) {
                    JSONObject response = res.getJSONObject("Response");
                    PayOrderInfoBean mOrderInfo = new Gson().fromJson(response.toString(), PayOrderInfoBean.class);
                    if (mOrderInfo.getPayStatus() == 0) {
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
     * Set by getUserBalance and sent as the amount in the balance payment request.
     */
    private double leftMoney = 0;

    //“账户余额”按钮支付
    public void CourseEnrollOrderPayWithBal() {
        // Pays from the account balance, sending the order id and the whole fetched balance
        // leftMoney rather than the order amount. The reply is read like getOrderStatus: PayStatus
        // 0 means failure, anything else closes the page.
        final App app = (App) activity.getApplication();
        ApiService.getInstance();
        ApiService.service.CourseEnrollOrderPayWithBal(HeaderUtil.getHeader(activity, app.getLoginUser()), mOrderInfo.getOrderId(), leftMoney, new ApiResponHandler() {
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
            public void onData(JSONObject res) throws JSONException {
                JSONObject meta = res.getJSONObject("Meta");
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                hidenLoadingDialog();
                if (status == 0) {
                    JSONObject response = res.getJSONObject("Response");
                    PayOrderInfoBean mOrderInfo = new Gson().fromJson(response.toString(), PayOrderInfoBean.class);
                    if (mOrderInfo.getPayStatus() == 0) {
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

    //按钮支付
    public void doPayTask() {
        // Routes on payType: 0 pays by balance, 1 has the server sign an Alipay order, and 2
        // fetches WeChat parameters. Choice 3 opens ICBCpayActivity with the order id and channel
        // 9, and its outcome is handled in onActivityResult.
        if (payType == -1) {
            showToast("请选择支付方式");
        } else {
            if (payType == 0) {
                CourseEnrollOrderPayWithBal();
            } else if (payType == 1) {
                alipayOrder(mOrderInfo.getOrderId());
            } else if (payType == 2) {
                GetWxParameter(mOrderInfo.getOrderNo(), mOrderInfo.getPayAmt());
            } else if (payType == 3) {
                //网银在线支付
                startActivityForResult(new Intent(getActivity(), ICBCpayActivity.class).putExtra("id", mOrderInfo.getOrderId()).putExtra("channel", 9), ICBCPAY);
            }
        }
    }

    /**
     * What field of the Handler message tells mHandler that msg.obj holds an Alipay result string.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * Rebuilt on each GetWxParameter call and used there only to check whether the WeChat client
     * is installed.
     */
    UMWXHandler wxCircleHandler;
    private WeixinBean weixinbean = new WeixinBean();

    /**
     * Checks for the WeChat client and a network connection, then requests payment parameters with
     * only the login header. The order number and amount are added locally before WeixinPayHelper
     * launches WeChat. The result arrives later as a broadcast to RefreshBroadcastReceiver.
     */
    private void GetWxParameter(final String orderNo, final double payAmt) {
        wxCircleHandler = new UMWXHandler(getActivity(), "YOUR_WX_APP_ID",
                "YOUR_WX_APP_SECRET");
        if (!wxCircleHandler.isClientInstalled()) {
            ToastUtils.showToastShort(getActivity(), "你还未安装微信");
        } else {
            // The dialog is shown before the network check so both the offline branch and the
            // server callbacks can close it.
            showLoadingDialog(getActivity());
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
                hidenLoadingDialog();
            } else {
                ApiService.getInstance();
                ApiService.service.GetWxParameter(HeaderUtil.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {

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
                        if (status == 0) {
                            JSONObject object = response
                                    .getJSONObject("Response");
                            if (object != null) {
                                Gson gson = new Gson();
                                weixinbean = gson.fromJson(
                                        object.toString(),
                                        WeixinBean.class
                                );
                                if (weixinbean != null) {
                                    weixinbean.setOrderNo(orderNo);
                                    weixinbean.setMoney(payAmt);
                                    WeixinPayHelper.weixinPay(
                                            weixinbean,
                                            getActivity(), api);
                                    // Set only after the launch, which is what makes
                                    // RefreshBroadcastReceiver start reacting. Nothing in this
                                    // class sets it back to false.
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
     * Gate read by RefreshBroadcastReceiver; false until a WeChat payment has been launched.
     */
    boolean beginWeixinPay = false;

    /**
     * 支付宝签名订单
     */
    private void alipayOrder(int Id) {
        // Asks the server to sign an Alipay order for the given id, then passes the signed string
        // to pay. A success status with an empty Res does nothing further, since the dialog is
        // already closed.
        showLoadingDialog(getActivity());
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
            hidenLoadingDialog();
        } else {
            ApiService.getInstance();
            ApiService.service.AlipayCourseEnrollOrder(HeaderUtil.getHeader(activity, app.getLoginUser()), Id,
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
                            JSONObject object = null;
                            // A missing or non-object Response is swallowed and leaves object
                            // null, so the Meta message is shown instead.
                            try {
                                object = response.getJSONObject("Response");
                            } catch (Exception e) {

                            }
                            int status = meta.getInt("Status");
                            String msg = meta.getString("Message");
                            if (status == 0 && object != null) {
                                String res = object.getString("Res");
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
     * Pairs with the registerReceiver call in onInitView; both checks cover a fragment destroyed
     * before onInitView ran.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (activity != null && receiver != null) {
            activity.unregisterReceiver(receiver);
        }
    }

    /**
     * 支付宝支付业务
     */
    private void pay(final String payInfo) {
        // PayTask.pay blocks until the Alipay flow returns, so it runs on a new thread. The raw
        // result string is posted to mHandler so the UI work happens on the handler's thread.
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
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the fragment. Messages of any kind other than SDK_PAY_FLAG are ignored. A
     * success result closes the page; other codes only show a toast and keep the screen open.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showToastShort(getActivity(), "支付成功");
                        closePage();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果还在等待确认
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
