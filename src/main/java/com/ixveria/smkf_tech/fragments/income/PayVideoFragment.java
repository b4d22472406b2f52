/*
 * Shows the payment screen for a video order and pays it through one of four channels. onInitView
 * reads the order id, order number and amount from the host activity's intent and fetches the
 * user's balance. When the balance arrives, showPayType picks a default channel and attaches the
 * listeners that set payType. The pay button checks the terms box, then calls doPayTask, which
 * dispatches on payType to balance pay, Alipay, WeChat pay or a result-returning activity. Each
 * successful path shows a toast and calls closePage. The WeChat path learns its outcome through
 * the receiver that onInitView registers and onDestroy unregisters.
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
import com.ixveria.smkf_tech.activities.PayVideoActivity;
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
 * desc : 支付界面fragment
 */
public class PayVideoFragment extends BaseFragment {
    private static final String Tag = PayVideoFragment.class.getSimpleName();
    //支付的页面关闭code
    public static final int PAY_RESULT_CODE_OK = 1;
    @InjectView(R.id.tvTitle)
    private TextView tvTitle;
    @InjectView(R.id.back)
    private ImageView back;
    @InjectView(R.id.orderCountPriceTv)
    private TextView orderCountPriceTv;
    @InjectView(R.id.tvCashLeft)
    private TextView tvCashLeft;
    @InjectView(R.id.trueAmtTv)
    private TextView trueAmtTv;
    @InjectView(R.id.checkBox2)
    private CheckBox checkBox2;
    @InjectView(R.id.tvTiaokuan)
    private TextView tvTiaokuan;
    @InjectView(R.id.qrpayButton)
    private Button qrpayButton;
    @InjectView(R.id.cbCashPay)
    private CheckBox cbCashPay;
    @InjectView(R.id.ivGray)
    private ImageView ivGray;
    @InjectView(R.id.ivCashPay)
    private ImageView ivCashPay;
    @InjectView(R.id.llCashPay)
    private LinearLayout llCashPay;
    @InjectView(R.id.llAliPay)
    private LinearLayout llAliPay;
    @InjectView(R.id.llWeiChatPay)
    private LinearLayout llWeiChatPay;
    @InjectView(R.id.llPostPay)
    private LinearLayout llPostPay;
    @InjectView(R.id.cbWeixinPay)
    private CheckBox cbWeixinPay;
    @InjectView(R.id.cbAipay)
    private CheckBox cbAipay;
    @InjectView(R.id.tvNoPayMoney)
    private TextView tvNoPayMoney;
    @InjectView(R.id.llNoPay)
    private LinearLayout llNoPay;
    @InjectView(R.id.cbPostPay)
    private CheckBox cbPostPay;
    /**
     * Host activity captured in onInitView. The network callbacks, toasts and closePage all read
     * it, so they rely on onInitView having run first.
     */
    private Activity activity;
    /**
     * Order id from the launching intent, 0 when the extra is absent. It is sent by the balance,
     * Alipay and order-status requests and passed to the payType 3 activity.
     */
    private int OrderId;
    private String OrderNo;
    /**
     * Order amount from the intent, 0 when absent. showPayType compares it with leftMoney to
     * decide whether balance pay is offered, and GetWxParameter passes it along with OrderNo.
     */
    private double amt;
    //视频Id
    private int Id;
    /**
     * Balance returned by GetUserBalance. It stays 0 until that request succeeds, and it is the
     * amount that CourseEnrollOrderPayWithBal sends with the order id.
     */
    private double leftMoney;
    //加载框
    private Dialog mDialog = null;
    //支付方式
    int payType = 1;
    // 微信支付
    private IWXAPI api;
    /**
     * Set only after an order has been handed to WeixinPayHelper. Until then the receiver ignores
     * both of its actions, so a broadcast arriving before a WeChat payment was started here
     * neither queries the server nor shows a toast.
     */
    boolean beginWeixinPay = false;
    /**
     * Created and registered in onInitView, unregistered in onDestroy. It stays null if onInitView
     * never ran.
     */
    public RefreshBroadcastReceiver receiver;
    int type = 0;
    UMWXHandler wxCircleHandler;
    /**
     * Replaced with the parsed server reply in GetWxParameter. The reply is then completed with
     * the local order number and amount.
     */
    private WeixinBean weixinbean = new WeixinBean();
    App app;
    /**
     * Account code of the logged-in user, read once in onInitView. getUserBalance maps it to the
     * balance type it requests.
     */
    int accCd;
    int auto;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_baoming_pay;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);

    }

    /**
     * Order of steps matters. activity and accCd are set before getUserBalance, which reads both.
     * The WeChat api is registered before any payment, so GetWxParameter can later hand it to
     * WeixinPayHelper.
     */
    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) this.getActivity().getApplication();
        accCd = app.getLoginUser().getAcctCd();
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
        // Listens for both WeChat result actions on the host activity; onDestroy unregisters it
        // from that same activity.
        receiver = new RefreshBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(RefreshBroadcastReceiver.Name1);
        filter.addAction(RefreshBroadcastReceiver.Name2);
        getActivity().registerReceiver(receiver, filter);
        // Missing extras fall back to 0 for OrderId, Id and amt, and to null for OrderNo.
        OrderId = getActivity().getIntent().getIntExtra("OrderId", 0);
        Id = getActivity().getIntent().getIntExtra("Id", 0);
        amt = getActivity().getIntent().getDoubleExtra("amt", 0);
        OrderNo = getActivity().getIntent().getStringExtra("OrderNo");
        tvTitle.setText("视频费用：");
        // Asynchronous. Only when the reply arrives does showPayType choose a channel and attach
        // the selection listeners; until then payType keeps its initial value 1.
        getUserBalance();
        //打开软键盘
        ((InputMethodManager) getActivity().getSystemService(
                getActivity().INPUT_METHOD_SERVICE)).showSoftInput(
                view, InputMethodManager.SHOW_FORCED);
        //隐藏软件盘
        ((InputMethodManager) getActivity().getSystemService(
                getActivity().INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                view.getWindowToken(), 0);

        initUi();

        // Opens the terms page inside the host, which this cast requires to be a PayVideoActivity.
        // The page address is built from ApiService.prefix.
        tvTiaokuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayVideoActivity activity1 = (PayVideoActivity) getActivity();
                IncomeIntroFragment frgamgnt = new IncomeIntroFragment();//Fragment的对象
                Bundle b1 = new Bundle();
                b1.putString("url", ApiService.prefix + "/PageConf/43");
                b1.putString("strTitle", "免责条款");
                frgamgnt.setArguments(b1);
                activity1.showFragment(frgamgnt);
            }
        });

        // Payment starts only when the click is not a fast repeat and the terms checkbox is
        // ticked. Otherwise showToast places a warning above the button.
        qrpayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防止重复点击
                if (!KeyboardUtil.isFastDoubleClick()) {
                    if (checkBox2.isChecked() == false) {
                        showToast("您还未同意上门康复《免责条款》");
                    } else {
                        doPayTask();
                    }
                }
            }
        });

        // Finishes the host without setting a result, unlike closePage, which reports
        // PAY_RESULT_CODE_OK.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
    }

    /**
     * 查询我的余额
     */
    public void getUserBalance() {
        App app = (App) activity.getApplication();
        int type;
        // Account codes 1 and 2 query balance type 1; any other code queries type 2. For example,
        // accCd 3 sends type 2.
        if (accCd == 1 || accCd == 2) {
            type = 1;
        } else {
            type = 2;
        }
        ApiService.getInstance();
        // The loading dialog opened in onStart is dismissed on failure and on any reply that
        // parses as far as the Meta block.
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
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                hidenLoadingDialog();
                if (status == 0) {//判断返回什么结果  显示对应Ui
                    // Only a status 0 reply stores the balance and builds the channel choices. Any
                    // other status shows the server message and leaves the channel listeners
                    // unattached.
                    leftMoney = response.getDouble("Response");
                    showPayType();
                } else {
                    ToastUtils.showToastShort(getActivity(), msg);
                }
            }
        });
    }

    private void showPayType() {
        tvCashLeft.setText(PriceUtil.price(leftMoney) + "元");
        tvNoPayMoney.setText("我的余额(" + PriceUtil.price(leftMoney) + ")元");
        // A balance equal to the price unlocks balance pay. For example, leftMoney 50.00 and amt
        // 50.00 shows the balance row and preselects it.
        if (leftMoney >= amt) {
            cbCashPay.setChecked(true);
            payType = 0;
            ivCashPay.setVisibility(View.VISIBLE);
            llCashPay.setVisibility(View.VISIBLE);
        } else {
            // With too little balance, Alipay becomes the preselected channel.
            ivGray.setVisibility(View.VISIBLE);
            llNoPay.setVisibility(View.VISIBLE);
            cbAipay.setChecked(true);
            payType = 1;
        }

        // Each checkbox here, and each row below, sets payType to its own code and unticks the
        // other three boxes, so one box ends up ticked. The codes are 0 balance, 1 Alipay, 2
        // WeChat and 3 the ICBCPAY activity.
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

        // The row listeners repeat the checkbox ones, so tapping anywhere on a row selects that
        // channel.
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

    private void initUi() {
        DecimalFormat df = new DecimalFormat("###.00");
        // Below 1 the raw double is shown, because the pattern ###.00 has no required integer
        // digit and would print 0.5 as .50. An amount of 12.5 takes the else branch and shows
        // 12.50.
        if (amt < 1) {
            orderCountPriceTv.setText(amt + "元");
            trueAmtTv.setText("" + amt);
        } else {
            orderCountPriceTv.setText(df.format(amt) + "元");
            trueAmtTv.setText(df.format(amt));
        }
    }

    /**
     * Keeps the new dialog in mDialog so hidenLoadingDialog can dismiss it later.
     */
    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    private void hidenLoadingDialog() {
        // Does nothing when no dialog is held. The reference is cleared only after a showing
        // dialog has been dismissed.
        if (null != mDialog) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
        }
    }

    private void showToast(String text) {
        int screenHight = ScreenUtil.getScreenHeight(activity);
        int[] locations = new int[2];
        qrpayButton.getLocationOnScreen(locations);
        // The bottom margin is the screen height minus the button's top on screen, plus 60. With a
        // height of 1920 and the button's top at 1600, that gives 1920 - 1600 + 60 = 380.
        int toastMaginBottomHeight = screenHight - locations[1] + 60;
        ToastUtils.showWarmBottomToast(activity, text, 1,
                toastMaginBottomHeight);
    }

    private void closePage() {
        Intent intent = new Intent();
        // Hands PAY_RESULT_CODE_OK and an empty intent back to whatever started the host activity,
        // then closes it.
        activity.setResult(PAY_RESULT_CODE_OK, intent);
        activity.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the payType 3 activity is started with ICBCPAY. Its result code is not read; the
        // order status is fetched from the server instead.
        if (requestCode == ICBCPAY) {
            getOrderStatus();
        }
    }

    /**
     * 获取支付状态
     */
    public void getOrderStatus() {
        App app = (App) activity.getApplication();
        ApiService.getInstance();
        // Shared by the payType 3 return and the WeChat success broadcast. The server's order
        // record, not a client-side result, decides what the user is told.
        ApiService.service.GetVideoOrderInfo(HeaderUtil.getHeader(activity, app.getLoginUser()), OrderId, new ApiResponHandler() {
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
                    JSONObject responseObj = response.getJSONObject("Response");
                    PayOrderInfoBean mOrderInfo = new Gson().fromJson(responseObj.toString(), PayOrderInfoBean.class);
                    // An order status of 0 is reported as failure and leaves the page open; any
                    // other value counts as paid and closes the page.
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
     * 余额支付
     */
    public void CourseEnrollOrderPayWithBal() {
        App app = (App) activity.getApplication();
        ApiService.getInstance();
        // Sends the order id together with leftMoney, the balance fetched earlier.
        ApiService.service.VideoOrderPayWithBal(HeaderUtil.getHeader(activity, app.getLoginUser()), OrderId, leftMoney, new ApiResponHandler() {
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
                    JSONObject responseObj = response.getJSONObject("Response");
                    PayOrderInfoBean mOrderInfo = new Gson().fromJson(responseObj.toString(), PayOrderInfoBean.class);
                    // Same rule as getOrderStatus: status 0 in the returned order means failure,
                    // and anything else closes the page.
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
     * 做相对应的支付行为，如果是余额支付，则在这里先做支付，支付成功，则不再支付
     */
    public void doPayTask() {
        // Dispatches on the code set by the channel listeners. Balance pay finishes in one server
        // call; the other channels hand off to an external flow whose result arrives later through
        // mHandler, the receiver or onActivityResult.
        if (payType == -1) {
            showToast("请选择支付方式");
        } else if (payType == 0) {
            CourseEnrollOrderPayWithBal();
        } else if (payType == 1) {
            alipayOrder(OrderId);
        } else if (payType == 2) {
            GetWxParameter(OrderNo, amt);
        } else if (payType == 3) {
            // The started activity gets the order id and channel 10; its return is matched on
            // ICBCPAY in onActivityResult.
            startActivityForResult(new Intent(getActivity(), ICBCpayActivity.class)
                    .putExtra("id", OrderId).putExtra("channel", 10), ICBCPAY);
        }
    }

    /**
     * 获取微信支付参数
     */
    private void GetWxParameter(final String orderNo, final double payAmt) {
        // The handler is used here only to check whether the WeChat client is installed. If it is
        // not, a toast is shown and no request is made.
        wxCircleHandler = new UMWXHandler(getActivity(), "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
        if (!wxCircleHandler.isClientInstalled()) {
            ToastUtils.showToastShort(getActivity(), "你还未安装微信");
        } else {
            // The dialog is shown before the network check, so both the offline branch and the
            // request callbacks must dismiss it.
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
                            JSONObject object = response.getJSONObject("Response");
                            if (object != null) {
                                Gson gson = new Gson();
                                // Signing fields from the server are merged with the local order
                                // number and amount before handing off to WeixinPayHelper with the
                                // api registered in onInitView.
                                weixinbean = gson.fromJson(object.toString(), WeixinBean.class);
                                if (weixinbean != null) {
                                    weixinbean.setOrderNo(orderNo);
                                    weixinbean.setMoney(payAmt);
                                    WeixinPayHelper.weixinPay(weixinbean, getActivity(), api);
                                    // Set after the hand-off, so that the result broadcasts that
                                    // follow are acted on.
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
     * 阿里pay
     */
    private void alipayOrder(int Id) {
        // Same pattern as GetWxParameter: the dialog opens first and is closed by the offline
        // branch or by the callbacks.
        showLoadingDialog(getActivity());
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
            hidenLoadingDialog();
        } else {
            ApiService.getInstance();
            ApiService.service.AlipayVideoOrder(HeaderUtil.getHeader(activity, app.getLoginUser()), Id, new ApiResponHandler() {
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
                    // A missing or non-object Response is swallowed and left null. Such a reply
                    // then falls into the else branch and shows the server message, even when the
                    // status is 0.
                    try {
                        responseObj = response.getJSONObject("Response");
                    } catch (Exception e) {
                    }
                    int status = meta.getInt("Status");
                    String msg = meta.getString("Message");
                    if (status == 0 && responseObj != null) {
                        String res = responseObj.getString("Res");
                        // An empty order string does nothing, with no SDK call and no toast.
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
     * SDK_PAY_FLAG is the message code mHandler handles. ICBCPAY is the request code matched in
     * onActivityResult.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    private static final int ICBCPAY = 10;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skips unregistering when onInitView never ran, since receiver is only created there.
        if (activity != null && receiver != null)
            activity.unregisterReceiver(receiver);
    }

    /**
     * 支付宝支付
     */
    private void pay(final String payInfo) {
        // The SDK call runs on a new thread. Its raw result string is posted to mHandler, so the
        // toast and closePage run on the thread that created the handler.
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
     * Built with the looper of the thread that constructs the fragment. It reacts only to
     * SDK_PAY_FLAG; any other code falls to default and is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Parses the raw SDK string so its status code can be compared.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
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

    /**
     * 广播接收者
     */
    public class RefreshBroadcastReceiver extends BroadcastReceiver {
        /**
         * onInitView registers the receiver for these two actions, so a sender must use the same
         * strings. Name1 leads to a server status check through getOrderStatus; Name2 shows a
         * not-completed toast.
         */
        public static final String Name1 = "com.ymy.gtyy.broadcast.refreshpayweixin";
        public static final String Name2 = "com.ymy.gtyy.broadcast.refreshpayweixinfail";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both branches act only when beginWeixinPay is set. Any other action is ignored.
            if (intent.getAction().equals(Name1)) {
                if (beginWeixinPay) {
                    getOrderStatus();
                }
            } else if (intent.getAction().equals(Name2)) {
                if (beginWeixinPay) {
                    ToastUtils.showToastShort(activity, "支付未完成！");
                }
            }
        }
    }
}
