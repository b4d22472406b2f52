/*
 * Takes a recharge amount and creates a recharge order, then hands it to the payment screen. A
 * TextWatcher limits input to two decimals, allows a leading zero only before a point, caps the
 * value at 500000 and toggles the confirm button. Confirm rejects a zero amount; otherwise getData
 * sends the order request while a loading dialog is shown. On success the parsed order opens
 * PayActivity for request code 110, and its result is passed on to the host activity before the
 * host finishes.
 */
package com.ixveria.smkf_tech.fragments.income;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.PayActivity;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.PayOrderInfoBean;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.KeyboardUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;
import com.ixveria.smkf_tech.views.ClearEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class IncomeMoneyRechargeFragment extends BaseFragment implements View.OnClickListener {
    private static final String Tag = IncomeMoneyRechargeFragment.class.getSimpleName();
    @InjectView(R.id.back)
    private ImageView back;
    @InjectView(R.id.etMoney)
    private ClearEditText etMoney;
    @InjectView(R.id.tvConfirm)
    private TextView tvConfirm;
    App app;
    /**
     * Cached in onInitView and used to build the request header in getData.
     */
    Activity activity;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_income_money_recharge;
    }

    /**
     * Shown from request start until a response or failure arrives.
     */
    private Dialog mDialog = null;

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        onClick();
        app = (App) getActivity().getApplication();
        activity = getActivity();
        // The watcher keeps the field parseable and sets the confirm button's state, which
        // onClick's parseDouble relies on.
        etMoney.addTextChangedListener(new EditChangedListenerResetpw());
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
    }

    private void onClick() {
        back.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (!KeyboardUtil.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.back:
                    getActivity().finish();
                    break;
                case R.id.tvConfirm:
                    // Confirm is enabled only for non-empty text other than "."; input such as
                    // "0", "0." or "0.00" parses to 0 and gets the toast.
                    if (Double.parseDouble(etMoney.getText().toString()) == 0) {
                        ToastUtils.showWarmBottomToast(getActivity(), "金额输入有误",
                                0, 60);
                    } else {
                        getData();
                    }

                    break;
            }
        }
    }

    public void getData() {
        ApiService.getInstance();
        ApiService.service
                .CreateRechargeOrder(
                        HeaderUtil.getHeader(activity, app.getLoginUser()), 2,
                        Double.parseDouble(etMoney.getText().toString()),
                        new ApiResponHandler() {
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
                            public void onData(JSONObject response)
                                    throws JSONException {
                                JSONObject meta = response
                                        .getJSONObject("Meta");
                                // Response is read separately so that a missing body leaves
                                // responseObj null rather than aborting before the dialog is
                                // hidden.
                                JSONObject responseObj = null;
                                try {
                                    responseObj = response.getJSONObject("Response");
                                } catch (Exception e) {
                                    // the response body may be missing; handled by the null check below
                                }

                                // The dialog is dismissed before the status check, so both
                                // branches end with it hidden.
                                hidenLoadingDialog();
                                int status = meta.getInt("Status");
                                String msg = meta.getString("Message");
                                if (status == 0 && responseObj != null) {
                                    PayOrderInfoBean mOrderInfo = new Gson()
                                            .fromJson(
                                                    responseObj.toString(),
                                                    PayOrderInfoBean.class);
                                    // The order bean travels as "mOrderInfo" with type 1; request
                                    // code 110 is matched in onActivityResult.
                                    startActivityForResult(
                                            new Intent()
                                                    .setClass(getActivity(),
                                                            PayActivity.class)
                                                    .putExtra("mOrderInfo",
                                                            mOrderInfo).putExtra("type",1), 110);
                                } else {
                                    ToastUtils.showToastLong(getActivity(),
                                            msg);
                                }
                            }
                        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // IncomeMoneyFragment reloads its balance when its recharge screen returns result code 1,
        // so a successful payment is passed on with the same code.
        if (requestCode == 110) {
            if (resultCode == 1) {
                getActivity().setResult(1);
            }
            // The host finishes after payment whatever the outcome, so the user returns to the
            // previous screen.
            getActivity().finish();

        }
    }

    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    private void hidenLoadingDialog() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
        }
    }

    class EditChangedListenerResetpw implements TextWatcher {
        public void beforeTextChanged(CharSequence charsequence, int start, int count, int after) {
        }

        /**
         * Example: "12.345" has 3 digits after the point (6 - 1 - 2), so it is cut to index + 3 =
         * 5 characters, giving "12.34", and the cursor moves to the end.
         */
        public void onTextChanged(CharSequence charsequence, int start, int before, int count) {
            // keep at most two decimal places
            if (charsequence.toString().contains(".")) {
                if (charsequence.length() - 1
                        - charsequence.toString().indexOf(".") > 2) {
                    charsequence = charsequence
                            .toString()
                            .subSequence(
                                    0,
                                    charsequence.toString().indexOf(".") + 3);
                    etMoney.setText(charsequence);
                    etMoney.setSelection(charsequence.length());
                }
            }
            // a leading zero may only be followed by a decimal point
            if (charsequence.toString().startsWith("0")
                    && charsequence.toString().trim().length() > 1) {
                if (!charsequence.toString().substring(1, 2).equals(".")) {
                    etMoney.setText(charsequence.subSequence(0, 1));
                    etMoney.setSelection(1);
                    return;
                }
            }
        }

        public void afterTextChanged(Editable editable) {
            // A lone "." is cleared; empty text disables confirm; "600000" is reset to "500000"
            // with a toast; other non-empty input enables confirm.
            if (editable.toString().length() != 0) {
                if (".".equals(editable.toString())) {
                    etMoney.setText("");
                    tvConfirm.setBackgroundResource(R.drawable.bg_bt_cant_press);
                    tvConfirm.setEnabled(false);
                } else {
                    if (Double.parseDouble(editable.toString()) > 500000) {
                        etMoney.setText("500000");
                        ToastUtils.showWarmBottomToast(getActivity(), "金额不能大于500000",
                                0, 60);
                        tvConfirm.setBackgroundResource(R.drawable.bg_bt_cant_press);
                        tvConfirm.setEnabled(false);
                    }
                    tvConfirm.setBackgroundResource(R.drawable.bg_bt_health_pay_nl);
                    tvConfirm.setEnabled(true);
                }
            } else {
                tvConfirm.setBackgroundResource(R.drawable.bg_bt_cant_press);
                tvConfirm.setEnabled(false);
            }
        }
    }
}
