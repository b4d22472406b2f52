/*
 * Shows the amount of a recharge order read from the host activity's intent, lets the user pick
 * one of three payment channels, and starts payment through the chosen one. payType (1, 2 or 3) is
 * kept in step with three mutually exclusive checkboxes and their rows, and the pay button calls
 * doPayTask only once the terms checkbox is ticked. Channel 1 fetches an order string from the
 * server and runs Alipay's PayTask on a worker thread, which posts its result back to mHandler.
 * Channel 2 fetches WeChat parameters and launches the WeChat client, and its outcome arrives
 * later as a broadcast to RefreshBroadcastReceiver. Channel 3 starts ICBCpayActivity for a result.
 * After channels 2 and 3 the fragment asks the server for the order status through getOrderStatus,
 * and a confirmed payment finishes the host activity with PAY_RESULT_CODE_OK.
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
import com.ixveria.smkf_tech.utils.ScreenUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class IncomePayFragment extends BaseFragment {
    private static final String Tag = IncomePayFragment.class.getSimpleName();
    private Activity activity;
    /**
     * Holds the loading dialog that is currently shown. hidenLoadingDialog dismisses it and clears
     * the reference, so the next showLoadingDialog call creates a fresh dialog.
     */
    private Dialog mDialog = null;
    @InjectView(R.id.llAliPay)
    private LinearLayout llAliPay;
    @InjectView(R.id.cbAipay)
    private CheckBox cbAipay;
    @InjectView(R.id.llPostPay)
    private LinearLayout llPostPay;
    @InjectView(R.id.cbPostPay)
    private CheckBox cbPostPay;
    @InjectView(R.id.llWeiChatPay)
    private LinearLayout llWeiChatPay;
    @InjectView(R.id.cbWeixinPay)
    private CheckBox cbWeixinPay;
    @InjectView(R.id.orderCountPriceTv)
    private TextView orderCountPriceTv;
    @InjectView(R.id.trueAmtTv)
    private TextView trueAmtTv;
    @InjectView(R.id.back)
    private ImageView back;
    @InjectView(R.id.tvTiaokuan)
    private TextView tvTiaokuan;
    @InjectView(R.id.qrpayButton)
    private Button qrpayButton;
    @InjectView(R.id.checkBox2)
    private CheckBox checkBox2;
    /**
     * Selected channel: 1 for the cbAipay row, 2 for the cbWeixinPay row, 3 for the cbPostPay row.
     * It starts at 1 to match the checkbox that showPayType checks by default.
     */
    int payType = 1;
    /**
     * Set only after the WeChat client has been launched from this fragment. Until then the
     * receiver ignores both of its actions, so broadcasts that arrive earlier neither query the
     * order nor show a toast.
     */
    boolean beginWeixinPay = false;
    App app;
    /**
     * The order being paid, read from the "mOrderInfo" intent extra. initUi and every payment path
     * read its amount, id or number from it, so the extra must be present.
     */
    PayOrderInfoBean mOrderInfo;
    int type = 0;
    /**
     * Result code that closePage hands to the host activity. It lets the caller tell a confirmed
     * payment apart from a back press, which finishes without setting a result.
     */
    public static final int PAY_RESULT_CODE_OK = 1;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_income_pay;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
    }

    @Override
    protected void onInitView(final View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) getActivity().getApplication();
        // The WeChat API object is created and registered before any payment is attempted.
        // GetWxParameter later passes it to WeixinPayHelper to launch the client.
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WEIXIN_APP_ID");
        api.registerApp("YOUR_WEIXIN_APP_ID");
        // Registered on the host activity for both of the receiver's actions. onDestroy
        // unregisters it through the same activity reference.
        receiver = new RefreshBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(RefreshBroadcastReceiver.Name1);
        filter.addAction(RefreshBroadcastReceiver.Name2);
        getActivity().registerReceiver(receiver, filter);

        // A missing extra leaves mOrderInfo null, and initUi, which runs a few lines later, would
        // then throw a NullPointerException.
        mOrderInfo = (PayOrderInfoBean) getActivity().getIntent().getSerializableExtra("mOrderInfo");
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        imm.hideSoftInputFromWindow(view.getWindowToken(),0); //强制隐藏键盘
        // initUi must run after mOrderInfo is read. showPayType then picks the default channel and
        // installs the selection listeners.
        initUi();
        showPayType();
        // Opens IncomeIntroFragment inside the host activity, which must be a PayActivity for this
        // cast to succeed. The fragment receives the page url built on ApiService.prefix and the
        // title.
        tvTiaokuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayActivity c=(PayActivity)getActivity();
                IncomeIntroFragment f=new IncomeIntroFragment();
                Bundle b=new Bundle();
                b.putString("url",ApiService.prefix+"/PageConf/45");
                b.putString("strTitle","免责条款");
                f.setArguments(b);
                c.showFragment(f);
            }
        });
        qrpayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastDoubleClick drops rapid repeated taps, so a single press cannot start two
                // payments. Payment also proceeds only while checkBox2, the terms agreement, is
                // checked; otherwise a warning toast appears above the button.
                if (!KeyboardUtil.isFastDoubleClick()) {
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
                // Finishes without calling setResult, so the caller receives no
                // PAY_RESULT_CODE_OK.
                getActivity().finish();
            }
        });
    }

    /**
     * Checks the first box when none is checked. It then gives each checkbox and its surrounding
     * row the same handling: set payType and check only that box. This keeps exactly one box
     * checked, and payType always matches it.
     */
    private void showPayType() {
        if (!cbAipay.isChecked() && !cbWeixinPay.isChecked() &&!cbPostPay.isChecked()){
            cbAipay.setChecked(true);
            payType = 1;
        }
        cbAipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 1;
                cbAipay.setChecked(true);
                cbWeixinPay.setChecked(false);
                cbPostPay.setChecked(false);
            }
        });
        cbWeixinPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 2;
                cbWeixinPay.setChecked(true);
                cbAipay.setChecked(false);
                cbPostPay.setChecked(false);
            }
        });
        cbPostPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 3;
                cbPostPay.setChecked(true);
                cbAipay.setChecked(false);
                cbWeixinPay.setChecked(false);
            }
        });
        // The rows repeat the checkbox handlers, so a tap anywhere on a row selects that channel.
        llAliPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 1;
                cbAipay.setChecked(true);
                cbWeixinPay.setChecked(false);
                cbPostPay.setChecked(false);
            }
        });
        llWeiChatPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 2;
                cbWeixinPay.setChecked(true);
                cbAipay.setChecked(false);
                cbPostPay.setChecked(false);
            }
        });
        llPostPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 3;
                cbPostPay.setChecked(true);
                cbAipay.setChecked(false);
                cbWeixinPay.setChecked(false);
            }
        });
    }

    /**
     * Amounts below 1 use the number's default string conversion, because the "###.00" pattern has
     * no required integer digit and would drop the leading zero. For example, 0.5 would format as
     * ".50" but is shown as "0.5", while 12.3 is shown as "12.30".
     */
    private void initUi() {
        DecimalFormat df = new DecimalFormat("###.00");
        if(mOrderInfo.getPayAmt() < 1){
            orderCountPriceTv.setText(mOrderInfo.getPayAmt() + "元");
            trueAmtTv.setText(""+mOrderInfo.getPayAmt());
        }else{
            orderCountPriceTv.setText(df.format(mOrderInfo.getPayAmt()) + "元");
            trueAmtTv.setText(df.format(mOrderInfo.getPayAmt()));
        }
    }

    /**
     * Each call replaces mDialog with a newly created dialog and shows it.
     */
    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    /* 隐藏加载动画*/
    private void hidenLoadingDialog() {
        // Calling this again, or when no dialog is shown, does nothing. That is why every callback
        // path can call it without tracking state.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Places the warning toast just above the pay button. The bottom margin is the screen height
     * minus the button's top y plus 60; for example, a 1920 screen with the button top at 1700
     * gives a margin of 280.
     */
    private void showToast(String text) {
        int screenHight = ScreenUtil.getScreenHeight(activity); // 屏幕高度
        int[] locations = new int[2];         // 获取控件的location
        qrpayButton.getLocationOnScreen(locations);
        int toastMaginBottomHeight = screenHight - locations[1] + 60;
        ToastUtils.showWarmBottomToast(activity, text, Toast.LENGTH_LONG, toastMaginBottomHeight);
    }

    /**
     * Sets PAY_RESULT_CODE_OK with an empty intent, then finishes the host activity.
     */
    private void closePage() {
        Intent intent = new Intent();
        activity.setResult(PAY_RESULT_CODE_OK,intent);
        activity.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from ICBCpayActivity, whatever its resultCode, triggers a status query,
        // because the outcome is read from the order on the server.
        if (requestCode == ICBCPAY) {
            getOrderStatus();
        }
    }

    /**
     * Fetches the recharge order by mOrderInfo's id. A loading dialog stays up from onStart until
     * the data arrives or the request fails. The order's own Status decides whether the payment
     * succeeded, while an envelope error shows the server's Message. This method is shared by the
     * channel 3 result and the WeChat success broadcast.
     */
    public void getOrderStatus() {
        App app = (App) activity.getApplication();
        ApiService.getInstance();
        ApiService.service.GetRechargeOrderInfo(HeaderUtil.getHeader(activity, app.getLoginUser()), mOrderInfo.getOrderId(), new ApiResponHandler() {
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
                // Meta carries the envelope status and message. Response is read only when that
                // Status is 0.
                JSONObject meta = response.getJSONObject("Meta");
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                hidenLoadingDialog();
                if (status == 0) {//success
                    JSONObject responseObj = response.getJSONObject("Response");
                    // This local bean shadows the field and only its Status is read. Only Status 1
                    // (paid) counts as success and closes the page; any other value is reported
                    // as a failed payment.
                    PayOrderInfoBean mOrderInfo = new Gson().fromJson(responseObj.toString(), PayOrderInfoBean.class);
                    if (mOrderInfo.getStatus() != 1) {
                        ToastUtils.showToastShort(getActivity(), "支付失败");
                    } else{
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
     * 调用支付方式
     */
    public void doPayTask() {
        if (payType == -1) {
            showToast("请选择支付方式");
        } else {
            // Channel 1 requests an order string by order id, and channel 2 requests WeChat
            // parameters, keeping the order number and amount locally. Channel 3 passes the order
            // id and a "channel" extra of 7 to ICBCpayActivity and waits for its result under the
            // ICBCPAY request code.
            if (payType == 1) {
                alipayOrder(mOrderInfo.getOrderId());
            } else if (payType == 2) {
                //微信
               GetWxParameter(mOrderInfo.getOrderNo(),mOrderInfo.getPayAmt());
            } else if (payType == 3) {
                startActivityForResult(
                        new Intent(getActivity(), ICBCpayActivity.class).
                                putExtra("id", mOrderInfo.getOrderId()).
                                putExtra("channel", 7),
                        ICBCPAY
                );
            }
        }
    }

    /**
     * Recreated on every WeChat attempt and used here only to check that the client is installed.
     */
    UMWXHandler wxCircleHandler;
    private IWXAPI api;
    /**
     * Replaced by the parsed server response on each successful parameter request.
     */
    private WeixinBean weixinbean = new WeixinBean();
    /**
     * Steps run in order: installed check, loading dialog, network check, then the request. The
     * dialog is hidden on the no-network path and in both callbacks.
     */
    private void GetWxParameter(final String orderNo,final double payAmt) {
        wxCircleHandler = new UMWXHandler(getActivity(), "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        if (!wxCircleHandler.isClientInstalled()) {
            ToastUtils.showToastShort(getActivity(), "你还未安装微信");
        } else {
            showLoadingDialog(getActivity());
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
                hidenLoadingDialog();
            } else {
                ApiService.getInstance();
                ApiService.service.GetWxParameter(HeaderUtil.getHeader(activity, app.getLoginUser()),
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
                                String msg = meta.getString("Message");
                                int status = meta.getInt("Status");
                                if (status == 0) {//success
                                    JSONObject object = response.getJSONObject("Response");
                                    // The request sends only the header, so the order number and
                                    // amount are filled into the parsed bean here before
                                    // WeixinPayHelper uses it.
                                    if (object != null) {
                                        Gson gson = new Gson();
                                        weixinbean = gson.fromJson(object.toString(), WeixinBean.class);
                                        if (weixinbean != null) {
                                            weixinbean.setOrderNo(orderNo);
                                            weixinbean.setMoney(payAmt);
                                            WeixinPayHelper.weixinPay(weixinbean, getActivity(), api);
                                            // Set after the client has been launched, which arms
                                            // the receiver for the outcome broadcast.
                                            beginWeixinPay = true;
                                        }
                                    }
                                } else if (status == 100) {
                                    ToastUtils.showToastShort(getActivity(), msg);
                                } else {
                                    ToastUtils.showToastShort(getActivity(), msg);
                                }
                            }
                        }
                );
            }
        }
    }



    /**
     * ICBCPAY is the request code matched in onActivityResult. SDK_PAY_FLAG tags the message
     * posted from the pay thread to mHandler.
     */
    private static final int ICBCPAY = 10;
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * Shows the loading dialog, checks the network, then requests an order string for the given
     * order id. A non-empty "Res" is passed to pay.
     */
    private void alipayOrder(int Id) {
        showLoadingDialog(getActivity());
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
            hidenLoadingDialog();
        } else {
            ApiService.getInstance();
            ApiService.service.AlipayRechargeOrder(HeaderUtil.getHeader(activity, app.getLoginUser()),
                    Id,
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
                            // A missing or non-object Response makes getJSONObject throw, which is
                            // swallowed here. That leaves responseObj null, so the reply takes the
                            // message-toast branch just like a non-zero status.
                            try {
                                responseObj = response.getJSONObject("Response");
                            } catch (Exception e) {
                            }
                            int status = meta.getInt("Status");
                            String msg = meta.getString("Message");
                            if (status == 0 && responseObj != null) {
                                String res = responseObj.getString("Res");
                                // An empty Res shows nothing, and the dialog has already been
                                // hidden above.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The guard covers a destroy that happens before onInitView has registered the receiver.
        if(activity!=null && receiver!=null){
            activity.unregisterReceiver(receiver);
        }
    }

    /**
     * PayTask.pay returns its result string directly, so it runs on its own thread. The string is
     * passed back to the handler's thread through mHandler as an SDK_PAY_FLAG message.
     */
    private void pay(final String payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(payInfo);

                // Each run builds a new Message that carries the raw result string in obj.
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
     * Kept so onDestroy can unregister the same instance that onInitView registered.
     */
    public RefreshBroadcastReceiver receiver;
    /**
     * A non-static inner class, so it reads the fragment's beginWeixinPay flag and activity
     * reference. Name1 leads to a server status query through getOrderStatus, and Name2 to a "not
     * completed" toast. Both take effect only after a WeChat payment has been launched.
     */
    public class RefreshBroadcastReceiver extends  BroadcastReceiver{
        public static final String Name1 = "com.ymy.gtyy.broadcast.refreshpayweixin";
        public static final String Name2="com.ymy.gtyy.broadcast.refreshpayweixinfail";
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(Name1)){
                if(beginWeixinPay){
                    getOrderStatus();
                }

            }else if(intent.getAction().equals(Name2)){
                if(beginWeixinPay){
                    ToastUtils.showToastShort(activity,"支付未完成！");
                }
            }

        }
    }

    /**
     * A Handler with no looper argument binds to the looper of the thread that constructs the
     * fragment. The pay thread's result is therefore handled there, where toasts and finishing the
     * activity take place. Only SDK_PAY_FLAG is acted on.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult splits the raw result string, and only resultStatus decides which
                    // toast appears and whether the page closes.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showToastShort(getActivity(), "支付成功");
                        closePage();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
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

        ;
    };
}
