/*
 * Takes payment for the self-paid share of a visit or hospital order by one of three methods.
 * onInitView works out the amount from the order, shows it, selects Alipay and asks for the user's
 * balance. That balance decides whether the balance row is shown. The pay button calls doPayTask,
 * which picks one of six endpoints from the order type and payType. Balance and offline payment
 * close the page when the server answers status 0. Alipay first gets an order string from the
 * Response Res field, runs PayTask on a worker thread and returns its result through mHandler.
 * PayHandler wraps every request with the loading dialog and the shared status handling.
 */
package com.ixveria.smkf_tech.fragments.order;

import android.app.Activity;
import android.app.Dialog;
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
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.api.Header;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.OrderInfoAll;
import com.ixveria.smkf_tech.pay.alipay.PayResult;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.KeyboardUtil;
import com.ixveria.smkf_tech.utils.PriceUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单支付: the self-paid part of a help order (extras "type" 1 上门订单 / 3 到院订单, "mOrderInfo"),
 * paid from the balance, by Alipay, or marked as paid offline (cash to the technician). Success
 * closes the page with result 1.
 */
public class OrderPayFragment extends BaseFragment implements View.OnClickListener {

    @InjectView(R.id.back)
    private ImageView back;
    @InjectView(R.id.tvTitle)
    private TextView tvTitle;
    @InjectView(R.id.tvInfo)
    private TextView tvInfo;
    @InjectView(R.id.llCashPay)
    private LinearLayout llCashPay;
    @InjectView(R.id.cbCashPay)
    private CheckBox cbCashPay;
    @InjectView(R.id.tvCashLeft)
    private TextView tvCashLeft;
    @InjectView(R.id.llAliPay)
    private LinearLayout llAliPay;
    @InjectView(R.id.cbAipay)
    private CheckBox cbAipay;
    @InjectView(R.id.llWeiChatPay)
    private LinearLayout llWeiChatPay;
    @InjectView(R.id.llPostPay)
    private LinearLayout llPostPay;
    @InjectView(R.id.cbPostPay)
    private CheckBox cbPostPay;
    @InjectView(R.id.orderCountPriceTv)
    private TextView orderCountPriceTv;
    @InjectView(R.id.trueAmtTv)
    private TextView trueAmtTv;
    @InjectView(R.id.qrpayButton)
    private Button qrpayButton;

    /**
     * The what code for the message that the Alipay thread posts to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private Activity activity;
    private App app;
    private Dialog mDialog;
    private int type;
    private OrderInfoAll mOrderInfo;
    /**
     * The self-paid amount, worked out once in onInitView and used for display, the balance check
     * and the balance payment.
     */
    private double amt;
    /** 0 余额, 1 支付宝, 3 线下支付 */
    private int payType = 1;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_baoming_pay;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        // Defaults to 1; only 3 switches to hospital pricing and endpoints, and any other value is
        // treated like a visit order.
        type = activity.getIntent().getIntExtra("type", 1);
        mOrderInfo = (OrderInfoAll) activity.getIntent().getSerializableExtra("mOrderInfo");
        // 自付金额 as shown on the order detail pages
        if (type == 3) {
            // Hospital order: for example, servicePrice 200 minus helpAmt 50 minus medMoney 30
            // gives 120.
            amt = mOrderInfo.getServicePrice() - mOrderInfo.getHelpAmt() - mOrderInfo.getMedMoney();
        } else {
            // Visit order: for example, servPrice 80 times num 2, plus mileCost 10, minus helpAmt
            // 40 gives 130.
            amt = mOrderInfo.getServPrice() * mOrderInfo.getNum() + mOrderInfo.getMileCost() - mOrderInfo.getHelpAmt();
        }
        tvTitle.setText("自付金额：");
        tvInfo.setText(mOrderInfo.getOrderNo());
        orderCountPriceTv.setText(PriceUtil.price(amt) + "元");
        trueAmtTv.setText(PriceUtil.price(amt));
        // The WeChat row is hidden here and has no listener.
        llWeiChatPay.setVisibility(View.GONE);
        // Each row and its checkbox share this listener, so tapping either one picks the same
        // method.
        View[] clickable = {back, qrpayButton, llCashPay, cbCashPay, llAliPay, cbAipay, llPostPay, cbPostPay};
        for (View v : clickable) {
            v.setOnClickListener(this);
        }
        // Alipay is preselected; the balance row's visibility is set only after the balance
        // request succeeds.
        choose(1);
        int acctCd = app.getLoginUser().getAcctCd();
        ApiService.getInstance();
        // acctCd 1 or 2 sends 1; any other value sends 2.
        ApiService.service.GetUserBalance(header(), acctCd == 1 || acctCd == 2 ? 1 : 2, new PayHandler() {
            @Override
            void onOk(JSONObject response) throws JSONException {
                double leftMoney = response.getDouble("Response");
                tvCashLeft.setText(PriceUtil.price(leftMoney) + "元");
                // The balance must cover the whole amount: for example, a balance of 100 against
                // 130 hides the row, while 130 against 130 shows it.
                llCashPay.setVisibility(leftMoney >= amt ? View.VISIBLE : View.GONE);
            }
        });
    }

    private Header header() {
        return HeaderUtil.getHeader(activity, app.getLoginUser());
    }

    private void choose(int t) {
        // Keeps payType and the three checkboxes in step; for 0, 1 or 3, exactly one box ends up
        // checked.
        payType = t;
        cbCashPay.setChecked(t == 0);
        cbAipay.setChecked(t == 1);
        cbPostPay.setChecked(t == 3);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                activity.finish();
                break;
            case R.id.llCashPay:
            case R.id.cbCashPay:
                choose(0);
                break;
            case R.id.llAliPay:
            case R.id.cbAipay:
                choose(1);
                break;
            case R.id.llPostPay:
            case R.id.cbPostPay:
                choose(3);
                break;
            case R.id.qrpayButton:
                // Rapid repeat taps are dropped, so one tap starts one payment request.
                if (!KeyboardUtil.isFastDoubleClick()) {
                    doPayTask();
                }
                break;
            default:
                break;
        }
    }

    private void doPayTask() {
        // A hospital order's detail carries its number as OrderId.
        int id = type == 3 ? mOrderInfo.getOrderId() : mOrderInfo.getId();
        ApiService.getInstance();
        // The shared success path for balance and offline payment: status 0 alone is taken as
        // paid.
        PayHandler paid = new PayHandler() {
            @Override
            void onOk(JSONObject response) {
                closePage();
            }
        };
        if (payType == 0) {
            if (type == 3) {
                // Balance payment sends the amount worked out in onInitView along with the order
                // id.
                ApiService.service.VisitOrderPayWithBal2(header(), id, amt, paid);
            } else {
                ApiService.service.VisitOrderPayWithBal(header(), id, amt, paid);
            }
        } else if (payType == 3) {
            if (type == 3) {
                // Offline payment sends only the order id, and then closes the page as paid like
                // the other methods.
                ApiService.service.UpdateHospPayType(header(), id, paid);
            } else {
                ApiService.service.UpdateVisitPayType(header(), id, paid);
            }
        } else {
            PayHandler alipay = new PayHandler() {
                @Override
                void onOk(JSONObject response) {
                    // An answer without Response, or with an empty Res, does nothing more, and the
                    // dialog is already hidden.
                    JSONObject obj = response.optJSONObject("Response");
                    final String res = obj == null ? null : obj.optString("Res");
                    if (!StringUtil.isEmpty(res)) {
                        // PayTask.pay blocks until the Alipay flow ends, so it runs off the main
                        // thread and posts its raw result string to mHandler.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String result = new PayTask(activity).pay(res);
                                mHandler.sendMessage(mHandler.obtainMessage(SDK_PAY_FLAG, result));
                            }
                        }).start();
                    }
                }
            };
            if (type == 3) {
                ApiService.service.AlipayHospOrder(header(), id, alipay);
            } else {
                ApiService.service.AlipayVisitOrder(header(), id, alipay);
            }
        }
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the fragment; the toasts and finish run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                String resultStatus = new PayResult((String) msg.obj).getResultStatus();
                // 9000 is treated as paid and closes the page; 8000 only says the result is being
                // confirmed and keeps the page open; anything else counts as not finished.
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

    private void closePage() {
        ToastUtils.showToastShort(activity, "支付成功");
        // Result code 1 is what the calling activity receives for a paid order.
        activity.setResult(1);
        activity.finish();
    }

    /** Shows the loading dialog while a request runs; status 0 goes to onOk, else the message. */
    private abstract class PayHandler extends ApiResponHandler {
        /**
         * Runs only for status 0, after the dialog has already been dismissed.
         */
        abstract void onOk(JSONObject response) throws JSONException;

        @Override
        public void onStart() {
            super.onStart();
            // Each request creates a new dialog in mDialog; hideLoading dismisses whichever one is
            // current.
            mDialog = DialogUtil.loadingDialog(activity);
            mDialog.show();
        }

        @Override
        public void onFailure(int statusCode) {
            super.onFailure(statusCode);
            hideLoading();
            // A network failure shows a generic error toast and leaves the chosen method selected,
            // so pay can be tapped again.
            ToastUtils.showToastShort(activity, R.string.network_status_data_error);
        }

        @Override
        public void onData(JSONObject response) throws JSONException {
            // The dialog is hidden before the status is checked, so it is gone after every
            // answered request.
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
        // Cleared so that a later hideLoading does nothing until onStart makes a new dialog.
        mDialog = null;
    }
}
