/*
 * Shows the user's income balance screen and routes to the detail, recharge, withdrawal and
 * description screens. On view setup it picks the title from the host activity's "type" extra,
 * starts the loading animation and requests the account info. The request handler switches between
 * a loading layout and a retry layout, then stores the parsed bean in mInfo and its description
 * URL in url. Later clicks read both fields, so withdrawal only works once a load has succeeded. A
 * recharge screen that returns result code 1 triggers a fresh load, which updates the shown
 * balance.
 */
package com.ixveria.smkf_tech.fragments.income;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.AlterUserMessagesActivity;
import com.ixveria.smkf_tech.activities.IncomeDetailActivity;
import com.ixveria.smkf_tech.activities.IncomeMoneyActivity;
import com.ixveria.smkf_tech.activities.IncomeRechargeActivity;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.GetMoneyInfoBean;
import com.ixveria.smkf_tech.utils.DialogOnClickListenter;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.KeyboardUtil;
import com.ixveria.smkf_tech.utils.PriceUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class IncomeMoneyFragment extends BaseFragment implements View.OnClickListener {
    private static final String Tag = IncomeMoneyFragment.class.getSimpleName();
    @InjectView(R.id.back)
    private ImageView back;
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.other)
    private TextView other;
    @InjectView(R.id.tvMoney)
    private TextView tvMoney;
    @InjectView(R.id.tvIntro)
    private TextView tvIntro;
    @InjectView(R.id.tvGetMoney)
    private TextView tvGetMoney;
    @InjectView(R.id.tvRecharge)
    private TextView tvRecharge;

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
     * Filled from the response's income description URL; until a load succeeds, the description
     * fragment receives an empty string.
     */
    private String url = "";

    /**
     * Stays null until the first successful response; the withdrawal click uses that null to retry
     * the load instead of navigating.
     */
    GetMoneyInfoBean mInfo;
    App app;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_income_money;
    }

    private double money = 0;
    Dialog mDialog;

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        onClick();
        // A missing "type" extra reads as 0, so only an explicit 1 gives the balance title.
        if (getActivity().getIntent().getIntExtra("type", 0) == 1) {
            title.setText("余额");
        } else {
            title.setText("我的账户");
        }
        // Must be set before requestData, because the request header is built from the logged-in
        // user held by the application.
        app = (App) getActivity().getApplication();
        initLoadingUi();
        requestData();
    }

    private void initLoadingUi() {
        // Plays the GIF inside the loading layout while a request is in flight.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        // The retry text sits in the failure layout and resends the same request, which runs the
        // loading and failure states again.
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                requestData();
            }
        });
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
    }

    /**
     * One listener serves every clickable view; onClick(View) dispatches on the view id.
     */
    private void onClick() {
        back.setOnClickListener(this);
        other.setOnClickListener(this);
        tvIntro.setOnClickListener(this);
        tvGetMoney.setOnClickListener(this);
        tvRecharge.setOnClickListener(this);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one used to launch IncomeRechargeActivity, and result code 1
        // reloads the balance after returning.
        if (requestCode == 1) {
            if (resultCode == 1) {
                requestData();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that come too quickly after the previous one are dropped, so a double tap cannot
        // open a screen twice.
        if (!KeyboardUtil.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.back:
                    getActivity().finish();
                    break;

                case R.id.other:
                    // The detail screen is opened with 0 for year, month and typeId.
                    startActivity(new Intent(getActivity(), IncomeDetailActivity.class).putExtra("year", 00)
                            .putExtra("month", 00).putExtra("typeId", 00));
                    break;
                case R.id.tvRecharge:
                    startActivityForResult(new Intent(getActivity(), IncomeRechargeActivity.class), 1);
                    break;
                case R.id.tvGetMoney:
                    // If no data has loaded yet, a tap only reloads it, so the user must tap again
                    // to proceed.
                    if (mInfo == null) {
                        requestData();
                    } else {

                        // An empty front or back ID card image blocks withdrawal and shows the
                        // profile-completion dialog instead.
                        if (mInfo.getIdCardBack().equals("") || mInfo.getIdCardFront().equals("")) {
                            showDialogMes();
                            return;
                        }
                        // The cast requires the host to be IncomeMoneyActivity, whose showFragment
                        // swaps in the code fragment with the loaded bean as "bankInfo".
                        IncomeMoneyActivity activity = (IncomeMoneyActivity) getActivity();
                        IncomeGetCodeFragment fragment = new IncomeGetCodeFragment();
                        Bundle bundle = new Bundle();
                        if (mInfo != null) {
                            bundle.putSerializable("bankInfo", mInfo);
                        }
                        fragment.setArguments(bundle);
                        activity.showFragment(fragment);

                    }

                    break;

                case R.id.tvIntro:
                    // The intro fragment receives the url taken from the last successful response,
                    // plus a fixed title.
                    IncomeMoneyActivity activity = (IncomeMoneyActivity) getActivity();
                    IncomeIntroFragment fragment2 = new IncomeIntroFragment();
                    Bundle bundle2 = new Bundle();
                    // 服务url
                    bundle2.putString("url", url);
                    bundle2.putString("strTitle", "收入结算说明");
                    fragment2.setArguments(bundle2);
                    activity.showFragment(fragment2);
                    break;
            }
        }
    }

    private void requestData() {
        // getInstance() is called before the static service field is used.
        ApiService.getInstance();
        ApiService.service.GetIncomeUserInfo(HeaderUtil.getHeader(getActivity(), app.getLoginUser()),
                new ApiResponHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // On start the overlay shows the loading layout and hides the retry
                        // layout.
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.VISIBLE);
                        rlLoading60.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        // On failure the overlay stays up but swaps to the retry layout, so
                        // tvAgain becomes reachable.
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.GONE);
                        rlLoading60.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        JSONObject meta = response.getJSONObject("Meta");
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        // Any parsed response hides the overlay, even one whose Status is
                        // non-zero.
                        rlLoading.setVisibility(View.GONE);
                        if (status == 0) {
                            JSONObject responseObj = response.getJSONObject("Response");

                            mInfo = new Gson().fromJson(responseObj.toString(), GetMoneyInfoBean.class);
                            url = mInfo.getIncomeDescriptionUrl();
                            tvMoney.setText(PriceUtil.price(mInfo.getRemainAmt()));
                            // A zero balance disables withdrawal with grey styling; for example,
                            // RemainAmt 0 gives a grey, disabled button, while any other value
                            // gives blue and enabled.
                            if (mInfo.getRemainAmt() == 0) {
                                tvGetMoney.setEnabled(false);
                                tvGetMoney.setTextColor(0xFF757575);

                                tvGetMoney.setBackgroundResource(R.drawable.bg_bt_cant_press);
                            } else {
                                tvGetMoney.setEnabled(true);
                                tvGetMoney.setTextColor(0xFF00A7FF);

                                tvGetMoney.setBackgroundResource(R.drawable.bg_white_geradius);
                            }

                        } else {
                            // A non-zero Status leaves mInfo and the balance unchanged and shows
                            // the server's message.
                            ToastUtils.showWarmBottomToast(getActivity(), msg, 0, 20);
                        }
                    }
                });
    }

    private void showDialogMes() {

        // The dialog receives these four strings in order: two message lines, then the cancel and
        // confirm labels.
        String[] aa = new String[]{"为保证账户的安全，", "请先完善资料！", "取消", "去完善"};

        DialogUtil.showNormalDialog(getActivity(), aa, new DialogOnClickListenter() {

            @Override
            public void sure(Dialog dialog) {
                Intent intent = new Intent(getActivity(), AlterUserMessagesActivity.class);
                Bundle bundld = new Bundle();
                bundld.putInt("type", 0);
                intent.putExtras(bundld);
                // Opens profile editing with type 0; onActivityResult only reacts to request code
                // 1, so returning from this screen does not reload.
                startActivityForResult(intent, 10101);
            }

            @Override
            public void cancle(Dialog dialog) {
            }
        });
    }

    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    /**
     * The dialog is cleared only after it has been dismissed, so a dialog that isn't showing keeps
     * its reference.
     */
    private void hidenLoadingDialog() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
        }
    }

}
