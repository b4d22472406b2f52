/*
 * Runs the first step of password recovery: it checks the typed phone number on the device, asks
 * the server whether the number is registered, and requests an SMS code only when it is. If the
 * code request succeeds, it clears MessageCodeUtil's back flag and opens
 * RetrievePasswordNextFragment with the number and choosetype. The toast offset is computed once
 * per click and carried into both callbacks. The loading dialog covers only the code request, not
 * the registration check.
 */
package com.ixveria.smkf_tech.fragments.login;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.LoginActivity;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.KeyboardUtil;
import com.ixveria.smkf_tech.utils.MessageCodeUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;
import com.ixveria.smkf_tech.views.ClearEditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码第一界面
 */
public class RetrievePasswordFragment extends BaseFragment implements View.OnClickListener {

    @InjectView(R.id.scroll)
    private ScrollView scroll;
    @InjectView(R.id.root)
    private LinearLayout root;
    @InjectView(R.id.next)
    private Button next;
    @InjectView(R.id.phone)
    private ClearEditText phone;
    @InjectView(R.id.paw_text_back)
    private TextView paw_text_back;
    Activity activity;
    int heightDifference;
    App app;
    Dialog loadingDialog;
    /**
     * Replaced in onInitView by the argument value, or by 0 if the key is missing; it is sent with
     * the registration check and passed to the next step.
     */
    int choosetype = 1;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.login_retrieve_password_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        // The fragment must be created with arguments, since getArguments is read directly.
        choosetype = getArguments().getInt("choosetype", 0);
        next.setOnClickListener(this);
        paw_text_back.setOnClickListener(this);
        KeyboardUtil.showKeyboardMode(root, scroll);
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {

        // Ignores a tap that KeyboardUtil reports as coming too soon after the previous one.
        if (KeyboardUtil.isFastDoubleClick()) {
            return;
        }

        LoginActivity c = (LoginActivity) activity;
        // The offset is ToastUtils' height for the next button plus the dp_20 dimension in pixels;
        // it is computed on every click, including back.
        final int height = ToastUtils.getToastHeight(activity, next) + (int) activity.getResources().getDimension(R.dimen.dp_20);

        switch (v.getId()) {

            case R.id.next:

                // An empty field, a number StringUtil rejects, and no network each stop here with
                // their own toast, in that order.
                if (phone.length() == 0) {

                    ToastUtils.showWarmBottomToast(activity, "请输入11位数的手机号", 0, height);
                    return;
                }

                if (!StringUtil.isMobileNumber(phone.getText().toString())) {

                    ToastUtils.showWarmBottomToast(activity, "您输入的格式不正确", 0, height);
                    return;
                }

                if (!NetworkUtil.isNetworkAvailable(activity)) {

                    ToastUtils.showWarmBottomToast(activity, "目前无网络连接！", 0, height);
                    return;
                }


                if (!NetworkUtil.isNetworkAvailable(activity)) {

                    ToastUtils.showWarmBottomToast(activity, "目前无网络连接！", 0, height);
                    return;

                }


                ApiService.getInstance();
                // For this check, Status 0 means the number is not registered, so recovery is
                // refused. Any other status moves on to sending the code. No onFailure is
                // overridden, so a failed request gets only ApiResponHandler's own handling.
                ApiService.service.postPhoneValid(HeaderUtil.getHeader(activity, app.getLoginUser()), phone.getText().toString(), choosetype, new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) throws JSONException {

                        JSONObject meta = response.getJSONObject("Meta");
                        int status = meta.getInt("Status");
                        meta.getString("Message");

                        if (status == 0) {
                            ToastUtils.showWarmBottomToast(activity, "该手机号码未注册过", 0, height);
                        } else {
                            sendCaptCha(height);
                        }

                    }
                });

                break;

            case R.id.paw_text_back:
                back(activity);
                break;


        }

    }

    /**
     * Opens the loading dialog, then asks for an SMS code for the phone field's current text, read
     * again at this point.
     */
    private void sendCaptCha(final int height) {
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        ApiService.getInstance();
        ApiService.service.sendCaptCha(HeaderUtil.getHeader(activity, app.getLoginUser()), phone.getText().toString(), new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {

                // Closed before Status is read, so it goes away whatever the result.
                if (loadingDialog != null)
                    loadingDialog.dismiss();
                JSONObject meta = response.getJSONObject("Meta");
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                if (status == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("phoneNumber", phone.getText().toString());
                    bundle.putInt("choosetype", choosetype);
                    KeyboardUtil.hiddenKeyboard(activity, root);
                    // Cleared before the next step opens; RegisterNextFragment's onDestroy sets
                    // the same flag back to true.
                    MessageCodeUtil.setIsBack(false);
                    LoginActivity c = (LoginActivity) activity;
                    RetrievePasswordNextFragment fm = new RetrievePasswordNextFragment();
                    fm.setArguments(bundle);
                    c.showFragment(fm);
                } else {
                    // A non-zero status shows the server's Message and stays on this screen.
                    ToastUtils.showWarmBottomToast(activity, msg, 0, height);
                }

            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                // A failed code request only closes the dialog.
                if (loadingDialog != null)
                    loadingDialog.dismiss();
            }
        });
    }
}
