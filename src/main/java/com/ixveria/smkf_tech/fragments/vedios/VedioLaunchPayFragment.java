/*
 * Runs the payment page for one order, from the price summary through the chosen payment channel
 * to the final result. It first fetches the settlement by Id and fills the labels. It then fetches
 * the user's balance and picks a default payment type. The pay button sends the order to balance
 * payment, Alipay, WeChat Pay or ICBCpayActivity according to payType. Each channel reports back
 * in its own way: a direct server reply, a Handler message, a broadcast or an activity result.
 * Every success path ends in closePage, which returns PAY_RESULT_CODE_OK to the host activity.
 */
package com.ixveria.smkf_tech.fragments.vedios;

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
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.VedioLaunchPayActivity;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.PayOrderInfoBean;
import com.ixveria.smkf_tech.beans.VedioLaunchPayBean;
import com.ixveria.smkf_tech.fragments.income.IncomeIntroFragment;
import com.ixveria.smkf_tech.pay.ICBCpayActivity;
import com.ixveria.smkf_tech.pay.alipay.PayResult;
import com.ixveria.smkf_tech.pay.weixinpay.WeixinBean;
import com.ixveria.smkf_tech.pay.weixinpay.WeixinPayHelper;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.KeyboardUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.PriceUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields link the asynchronous steps. OrderId, Id and OrderNo come from the host intent. bean
 * and leftMoney are filled by the two startup requests, payType holds the current selection, and
 * mDialog is the single loading dialog that every request shows and hides.
 */
public class VedioLaunchPayFragment extends BaseFragment {
    /**
     * What code the Alipay worker thread stamps on its message; mHandler acts only on this value
     * and ignores the others.
     */
    private static final int SDK_PAY_FLAG = 1;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    /**
     * OrderId keys the order-status query, balance payment, the Alipay order request and the
     * ICBCpayActivity extra; it is 0 when the host intent lacks the extra.
     */
    private int OrderId;
    private String OrderNo;
    /**
     * Id is the key used only for the settlement request; OrderNo is attached to the WeChat
     * parameters before payment starts.
     */
    private int Id;
    @InjectView(R.id.number)
    private TextView number;
    @InjectView(R.id.Difference)
    private TextView Difference;
    @InjectView(R.id.price)
    private TextView price;
    @InjectView(R.id.trueAmtTv)
    private TextView trueAmtTv;
    @InjectView(R.id.checkBox2)
    private  CheckBox checkBox2;
    @InjectView(R.id.tvTiaokuan)
    private TextView tvTiaokuan;
    @InjectView(R.id.qrpayButton)
    private Button qrpayButton;
    @InjectView(R.id.formula_price)
    private TextView formula_price;
    @InjectView(R.id.back)
    private ImageView back;
    private Activity activity;
    /**
     * Account code of the logged-in user, read once in onInitView; getUserBalance maps it to the
     * balance type it requests.
     */
    int accCd;
    App app;
    /**
     * Selected channel: 0 balance, 1 Alipay, 2 WeChat, 3 ICBCpayActivity. It starts at 1, and
     * showPayType overwrites it once the balance is known.
     */
    int payType = 1;
    @InjectView(R.id.ivGray)
    private ImageView ivGray;
    @InjectView(R.id.llNoPay)
    private LinearLayout llNoPay;
    @InjectView(R.id.ivCashPay)
    private ImageView ivCashPay;
    @InjectView(R.id.llCashPay)
    private LinearLayout llCashPay;
    @InjectView(R.id.tvCashLeft)
    private TextView tvCashLeft;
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
    @InjectView(R.id.tvNoPayMoney)
    private TextView tvNoPayMoney;
    @InjectView(R.id.cbPostPay)
    private CheckBox cbPostPay;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * Balance returned by GetUserBalance. It decides whether balance payment is offered by
     * default, and it is the amount sent with the balance payment request.
     */
    private double leftMoney;
    /**
     * Settlement data, null until GetLiveRadioSettlement succeeds. showPayType and the WeChat
     * branch of doPayTask read its PayPrice, so they rely on that request having finished.
     */
    private VedioLaunchPayBean bean;
    private IWXAPI api;
     /**
      * Set to true only after the WeChat payment has been handed to WeixinPayHelper. It lets the
      * receiver ignore WeChat broadcasts that arrive before this page has started a WeChat
      * payment.
      */
     boolean  beginWeixinPay = false;
    /**
     * Request code for ICBCpayActivity; onActivityResult uses it to recognise that activity's
     * return.
     */
    private static final int ICBCPAY = 10;
    int type = 0;
    private Dialog mDialog = null;//对话框加载
    /**
     * Replaced by the parsed server response in GetWxParameter; the initial instance only avoids a
     * null field.
     */
    private WeixinBean weixinbean = new WeixinBean();//微信支付回掉返回对象
    public RefreshBroadcastReceiver receiver;
    /**微信支付结果广播接收器*/
    public class RefreshBroadcastReceiver extends BroadcastReceiver {

        public static final String Name1 = "com.ymy.gtyy.broadcast.refreshpayweixin";//微信支付成功时发广播
        public static final String Name2 = "com.ymy.gtyy.broadcast.refreshpayweixinfail";//微信支付未完成时发广播

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions are the ones added to the filter in onInitView, so each delivered
            // intent carries one of them.
            if (intent.getAction().equals(Name1)) {
                //微信支付回调返回成功的情况下
                if(beginWeixinPay) {
                    // A success broadcast is not taken as proof of payment; the order's pay status
                    // is fetched from the server, and only that result closes the page.
                    getOrderStatus();
                }
            } else if (intent.getAction().equals(Name2)) {
                if(beginWeixinPay) {
                    ToastUtils.showToastShort(activity,"支付未完成！");
                }
            }
        }

    }

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_vedio_launch_pay;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
        // The values come from the host activity's intent, not from fragment arguments. If an
        // extra is missing, the ids read as 0 and OrderNo reads as null.
        OrderId = getActivity().getIntent().getIntExtra("OrderId",0);
        Id = getActivity().getIntent().getIntExtra("Id",0);
        OrderNo = getActivity().getIntent().getStringExtra("OrderNo");
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        // The loading animation and retry handler are set up before the settlement request starts,
        // so a failure can show the retry view at once.
        initLoadingUi();
        initData();
    }

    private void initLoadingUi() {
        // Plays the drawable as an animated GIF in the loading area; SOURCE disk caching keeps the
        // original bytes.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats only the settlement request; the balance request follows it again
                // on success.
                GetLiveRadioSettlement();
            }
        });
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        this.activity = getActivity();
        // getLoginUser() must return a user here, because its account code is read at once.
        app = (App) getActivity().getApplication();
        accCd = app.getLoginUser().getAcctCd();
        // The WeChat API object is created and registered with the app id before it is passed to
        // WeixinPayHelper in GetWxParameter.
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
        this.receiver = new RefreshBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        //Action与接收器中的Action要对应
        filter.addAction(RefreshBroadcastReceiver.Name1);
        filter.addAction(RefreshBroadcastReceiver.Name2);
        // The receiver is registered on the activity, not the fragment, and onDestroy unregisters
        // it through the same activity reference.
        getActivity().registerReceiver(receiver, filter);
        // The soft keyboard is requested with SHOW_FORCED and then hidden for this view's window
        // right away, so the later hide call decides the final state.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        imm.hideSoftInputFromWindow(view.getWindowToken(),0);

        tvTiaokuan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host activity must be a VedioLaunchPayActivity, otherwise the cast throws;
                // the terms page is shown as an IncomeIntroFragment through that activity.
                VedioLaunchPayActivity vedioActivity = (VedioLaunchPayActivity) getActivity();
                IncomeIntroFragment introFragment = new IncomeIntroFragment();
                Bundle args = new Bundle();
                args.putString("url", ApiService.prefix+"/PageConf/42");
                args.putString("strTitle", "免责条款");
                introFragment.setArguments(args);
                vedioActivity.showFragment(introFragment);
            }
        });

        //添加点击
        qrpayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastDoubleClick filters repeated taps, so one tap starts one payment request
                // rather than several.
                if (!KeyboardUtil.isFastDoubleClick()) {
                    // The terms checkbox must be ticked before any payment channel is tried.
                    if (!checkBox2.isChecked()) {
                        ToastUtils.showToastShort(activity, "您还未同意上门康复《免责条款》");
                        return;
                    }
                    doPayTask();
                }
            }
        });

        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

    }

    private void showPayType() {
        // Both balance labels show the same amount, formatted by PriceUtil.
        tvCashLeft.setText(PriceUtil.price(leftMoney) + "元");
        tvNoPayMoney.setText("我的余额(" + PriceUtil.price(leftMoney)+")元" );
        // The comparison is strict. For example, with a balance of 50 and a PayPrice of 50, the
        // else branch runs, Alipay is checked and payType becomes 1; a balance of 50.01 would
        // select balance payment instead.
        if (leftMoney > bean.PayPrice) {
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

        // Each checkbox and each row listener sets payType and checks exactly its own box, so the
        // four boxes act as one radio group that agrees with payType.
        cbCashPay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 0;
                cbCashPay.setChecked(true);
                cbAipay.setChecked(false);
                cbWeixinPay.setChecked(false);
                cbPostPay.setChecked(false);
            }
        });

        cbAipay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 1;
                cbCashPay.setChecked(false);
                cbAipay.setChecked(true);
                cbWeixinPay.setChecked(false);
                cbPostPay.setChecked(false);
            }
        });

        cbWeixinPay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 2;
                cbCashPay.setChecked(false);
                cbWeixinPay.setChecked(true);
                cbAipay.setChecked(false);
                cbPostPay.setChecked(false);
            }
        });

        cbPostPay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 3;
                cbCashPay.setChecked(false);
                cbPostPay.setChecked(true);
                cbAipay.setChecked(false);
                cbWeixinPay.setChecked(false);
            }
        });

        llCashPay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 0;
                cbCashPay.setChecked(true);
                cbAipay.setChecked(false);
                cbWeixinPay.setChecked(false);
                cbPostPay.setChecked(false);
            }
        });

        llAliPay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 1;
                cbCashPay.setChecked(false);
                cbAipay.setChecked(true);
                cbWeixinPay.setChecked(false);
                cbPostPay.setChecked(false);
            }
        });

        llWeiChatPay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 2;
                cbCashPay.setChecked(false);
                cbWeixinPay.setChecked(true);
                cbAipay.setChecked(false);
                cbPostPay.setChecked(false);
            }
        });

        llPostPay.setOnClickListener(new OnClickListener() {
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

    public void getUserBalance() {
        App app = (App) activity.getApplication();
        int type;
        // Account codes 1 and 2 ask for balance type 1; any other code asks for type 2.
        if (accCd == 1 || accCd == 2) {
            type = 1;
        }else{
            type = 2;
        }
        ApiService.getInstance().service.GetUserBalance(HeaderUtil.getHeader(activity, app.getLoginUser()), type, new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // showLoadingDialog replaces mDialog, and both onFailure and onData dismiss it
                // through hidenLoadingDialog.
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
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                hidenLoadingDialog();
                // The payment options are laid out only after a successful balance reply. On a
                // non-zero status the message is shown, and payType stays at its starting value of
                // 1.
                if (status == 0) {
                    leftMoney = response.getDouble("Response");
                    showPayType();
                } else {
                    ToastUtils.showToastShort(getActivity(), msg);
                }
            }
        });
    }

    /**
     * mDialog holds one dialog at a time; a second call overwrites the reference to the previous
     * one.
     */
    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    /**
     * A dialog that is not showing, or none at all, is left as it is, so calling this twice is
     * harmless.
     */
    private void hidenLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
    private void closePage(){
        Intent intent = new Intent();
        // The host activity receives PAY_RESULT_CODE_OK with an empty intent and is finished,
        // which closes this fragment with it.
        activity.setResult(PAY_RESULT_CODE_OK, intent);
        activity.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code from ICBCpayActivity leads to a server query, so the order status, not
        // the activity result, decides success.
        if(requestCode==ICBCPAY){
            getOrderStatus();

        }
    }

    /**
     * 获取订单状态
     */
    public void getOrderStatus() {
        App app = (App) activity.getApplication();
        // Shared by the WeChat broadcast and the ICBC return: it fetches the order by OrderId and
        // judges the payment from its PayStatus.
        ApiService.getInstance().service.GetLiveRadioOrderInfo(HeaderUtil.getHeader(activity, app.getLoginUser()), OrderId, new ApiResponHandler() {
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
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                hidenLoadingDialog();
                if (status == 0) {
                    JSONObject responseJSONObject = response.getJSONObject("Response");
                    Gson gson = new Gson();
                    PayOrderInfoBean mOrderInfo = gson.fromJson(responseJSONObject.toString(), PayOrderInfoBean.class);
                    // A PayStatus of 0 means unpaid and leaves the page open for another try; any
                    // other value counts as paid and closes the page.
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

    public void CourseEnrollOrderPayWithBal() {
        App app = (App) activity.getApplication();
        // Balance payment sends the order id together with leftMoney, the whole balance fetched
        // earlier, not PayPrice.
        ApiService.getInstance().service.LiveRadioOrderPayWithBal(HeaderUtil.getHeader(activity, app.getLoginUser()), OrderId,leftMoney,new ApiResponHandler() {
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
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                hidenLoadingDialog();
                if (status == 0) {
                    JSONObject responseJSONObject = response.getJSONObject("Response");
                    Gson gson = new Gson();
                    PayOrderInfoBean mOrderInfo = gson.fromJson(responseJSONObject.toString(), PayOrderInfoBean.class);
                    // This reply is judged by getStatus(), not by getPayStatus() as in
                    // getOrderStatus. 0 shows failure; any other value closes the page.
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

    public void doPayTask() {
        // No code path in this class sets payType to -1, and any value outside -1 to 3 does
        // nothing.
        if (payType == -1) {
            ToastUtils.showToastShort(activity, "请选择支付方式");
        } else if (payType == 0) {
            CourseEnrollOrderPayWithBal();
        } else if (payType == 1) {
            alipayOrder(OrderId);
        }else if (payType == 2) {
            // The WeChat branch reads bean.PayPrice, so it depends on the settlement having
            // loaded.
            GetWxParameter(OrderNo,bean.PayPrice);
        }else if (payType == 3) {
            // Channel 8 and the order id are passed as extras, and the ICBCPAY request code routes
            // the return to onActivityResult.
            startActivityForResult(new Intent(getActivity(), ICBCpayActivity.class).putExtra("id", OrderId).putExtra("channel", 8), ICBCPAY);
        }
    }

    /**
     * 微信支付
     * 从本地服务端获取预支付订单对象
     *
     * @param id     订单号
     * @param money  金额
     */
    UMWXHandler wxCircleHandler;
    private void GetWxParameter(final String id, final double money) {

        // UMWXHandler is used here only to check whether the WeChat client is installed; without
        // it, no dialog or request is started.
        wxCircleHandler = new UMWXHandler(getActivity(), "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
        final boolean isInstall = wxCircleHandler.isClientInstalled();

        if (!isInstall) {
            ToastUtils.showToastShort(getActivity(), "你还未安装微信");

        } else {
           // The dialog is shown before the network check, so both the request path and the
           // no-network path dismiss it.
           showLoadingDialog(getActivity());
            if (NetworkUtil.isNetworkAvailable(getActivity())) {
                ApiService.getInstance().service.GetWxParameter(HeaderUtil.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {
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
                            JSONObject object = response.getJSONObject("Response");
                            if (object != null) {
                                Gson gson = new Gson();
                                weixinbean = gson.fromJson(object.toString(), WeixinBean.class);
                                if (weixinbean != null) {
                                    weixinbean.setOrderNo(id);
                                    weixinbean.setMoney(money);
                                    // beginWeixinPay is set only after the helper has been called.
                                    // A response that parses to null leaves it unchanged, and no
                                    // payment starts.
                                    WeixinPayHelper.weixinPay(weixinbean, getActivity(), api);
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

            } else {
                ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
                hidenLoadingDialog();
            }
        }
    }


    /**
     * Result code that closePage gives the host activity on a successful payment.
     */
    public static final int PAY_RESULT_CODE_OK = 1;

    /**
     * 支付宝支付
     */
    private void alipayOrder(final int Id) {
        // The Alipay flow first asks the server for the signed order string, then hands it to the
        // SDK in pay.
        showLoadingDialog(getActivity());
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            ApiService.getInstance().service.AlipayLiveRadioOrder(HeaderUtil.getHeader(activity, app.getLoginUser()),Id, new ApiResponHandler() {
                @Override
                public void onFailure(int statusCode) {
                    super.onFailure(statusCode);
                    hidenLoadingDialog();
                }

                @Override
                public void onData(JSONObject response) throws JSONException {
                    hidenLoadingDialog();
                    JSONObject meta = response.getJSONObject("Meta");
                    // getJSONObject throws when Response is missing or not an object. The catch
                    // leaves object null, so that case falls through to the message toast.
                    JSONObject object = null;
                    try {
                        object = response.getJSONObject("Response");
                    } catch (Exception e) {

                    }
                    int status = meta.getInt("Status");
                    String msg = meta.getString("Message");
                    if (status == 0 && object != null) {
                        String payInfo = object.getString("Res");
                        // An empty Res string ends the flow with no payment and no toast.
                        if (!StringUtil.isEmpty(payInfo)) {
                            pay(payInfo);
                        }
                    } else {
                        ToastUtils.showToastLong(getActivity(), msg);
                    }
                }
            });
        } else {
            ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
            hidenLoadingDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered only when both the activity and the receiver were set in
        // onInitView.
        if (activity != null) {
            if (this.receiver != null) {
                activity.unregisterReceiver(receiver);
            }
        }
    }

    private void pay(final String payInfo) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread, and only the
        // result string is passed back.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(payInfo);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The result goes through mHandler, so the toast and closePage run on the
                // handler's thread, not the worker thread.
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, and
     * handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {

                    // The raw SDK string is parsed into PayResult, and only its resultStatus is
                    // used to choose the outcome.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    //解析 resultStatus 9000支付成功，8000正在处理，其他支付失败
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showToastShort(getActivity(), "支付成功");
                        closePage();
                    } else {
                        // A pending status (8000) only shows a toast. It neither closes the page
                        // nor queries the server, so the user must check again.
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

    private void initData() {
        // Startup chain: settlement, then the balance request, then showPayType. Each step starts
        // only when the one before it succeeds.
        GetLiveRadioSettlement();
    }
    /**
     * 获取最终结算金额
     */
    private void GetLiveRadioSettlement() {
        ApiService.getInstance().service.GetLiveRadioSettlement(HeaderUtil.getHeader(getActivity(), App.getInstance().getLoginUser()), Id, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                // The loading area is hidden on any reply, even a non-zero status. In that case
                // bean stays unset, and no balance request follows.
                rlLoading.setVisibility(View.GONE);
                int status = response.getJSONObject("Meta").getInt("Status");
                if (status == 0) {
                    JSONObject jsonObject = response.getJSONObject("Response");
                    Gson gson = new Gson();
                    bean = gson.fromJson(jsonObject.toString(), VedioLaunchPayBean.class);
                    // The labels are filled before the balance request, so the price shows while
                    // the balance is still loading.
                    disposeBean(bean);
                    getUserBalance();
                }
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                // On failure the loading area stays visible, but rlLoading60 replaces rlLoading0,
                // which shows the retry view whose tvAgain repeats the request.
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                super.onFinish();

            }
        });
    }

    private void disposeBean(VedioLaunchPayBean bean) {
        number.setText(String.valueOf(bean.JoinNum));
        // Difference is divided by 60 and shown with one decimal place. For example, 90 becomes
        // 1.5 and 100 becomes 1.666…, shown as 1.7, each followed by the hours suffix.
        Difference.setText(new DecimalFormat("0.0").format(Double.valueOf(bean.Difference)/60)+"小时");
        formula_price.setText(bean.PriceDesc);
        price.setText(PriceUtil.price(bean.PayPrice)+"元");
        // The total label shows the same PriceUtil amount as price, without the currency suffix.
        trueAmtTv.setText(""+PriceUtil.price(bean.PayPrice));
    }
}
