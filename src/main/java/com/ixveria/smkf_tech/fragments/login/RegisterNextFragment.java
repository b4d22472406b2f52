/*
 * Runs the second step of phone registration: it shows the number passed in from the previous
 * step, sets up the get_code button through MessageCodeUtil, checks the typed code and password,
 * and posts the registration. On a zero Status it logs in at once with the same MD5 hash, stores
 * the returned User in App and in preferences, and opens AlterUserMessagesActivity before
 * finishing the host activity. One loading dialog spans both requests: it is created before
 * registration and closed by whichever callback ends the chain. The back button rebuilds
 * RegisterFragment with the same choosetype.
 */
package com.ixveria.smkf_tech.fragments.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.AlterUserMessagesActivity;
import com.ixveria.smkf_tech.activities.LoginActivity;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.User;
import com.ixveria.smkf_tech.beans.UserTelphone;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.KeyboardUtil;
import com.ixveria.smkf_tech.utils.Md5Util;
import com.ixveria.smkf_tech.utils.MessageCodeUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.SharedPreUtils;
import com.ixveria.smkf_tech.utils.ToastUtils;
import com.ixveria.smkf_tech.utils.TokenSpUtil;
import com.ixveria.smkf_tech.yunxinLive.DemoCache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */
public class RegisterNextFragment extends BaseFragment implements View.OnClickListener {

    @InjectView(R.id.scroll)
    private ScrollView scroll;
    @InjectView(R.id.root)
    private LinearLayout root;
    @InjectView(R.id.nexr_reg_back)
    private TextView nexr_reg_back;
    @InjectView(R.id.code_number)
    private EditText codeNumber;
    @InjectView(R.id.password)
    private EditText password;
    @InjectView(R.id.register)
    private Button register;
    @InjectView(R.id.phone_number_text)
    private TextView phoneText;
    @InjectView(R.id.get_code)
    private Button code;
    Activity activity;
    App app;
    /**
     * Stays null until the first submit that passes validation, which is why every dismiss is
     * guarded; it is opened in initRegister and closed in initApi's error paths or in Login's
     * callbacks.
     */
    Dialog loadingDialog;
//相关数据
    Bundle bundle;
    String phoneNumber;
    /**
     * The 1 only lasts until init reads the arguments, where a missing key gives 0; the value is
     * sent with both requests and forwarded to every fragment this one opens.
     */
    int choosetype = 1;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.login_register_next_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        init();
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
    }

    private void init() {
        app = (App) activity.getApplication();
        register.setOnClickListener(this);
        bundle = getArguments();
        // The fragment must be created with arguments holding choosetype and phoneNumber, since
        // getArguments is read directly.
        choosetype = bundle.getInt("choosetype", 0);
        phoneNumber = bundle.getString("phoneNumber");
        phoneText.setText("我们已给您的手机号码 " + phoneNumber + " 发送一条验证短信");
        nexr_reg_back.setOnClickListener(this);

        // Hands the get_code button, the number, the current user, 6 and choosetype to
        // MessageCodeUtil while the view is being built, not on a tap.
        MessageCodeUtil.getMessageCode(activity, code, phoneNumber, app.getLoginUser(), 6, choosetype);
        KeyboardUtil.showKeyboardMode(root, scroll);
    }

    @Override
    public void onClick(View v) {

        // Ignores a tap that KeyboardUtil reports as coming too soon after the previous one.
        if (KeyboardUtil.isFastDoubleClick())
            return;

        // Assumes the host is LoginActivity; the cast runs on every click, though only the back
        // branch uses it.
        LoginActivity c = (LoginActivity) activity;

        switch (v.getId()) {
            case R.id.register:
                initRegister();
                break;
            case R.id.nexr_reg_back:

                if (KeyboardUtil.isFastDoubleClick()) {
                    return;
                }
                KeyboardUtil.hiddenKeyboard(activity, root);
                FragmentManager fm = c
                        .getSupportFragmentManager();
                int count = fm.getBackStackEntryCount();
                // Pops back-stack entries while more than one is recorded, then shows a fresh
                // first-step fragment carrying the same choosetype.
                for (int i = 0; i < count; i++) {
                    if (fm.getBackStackEntryCount() > 1) {
                        fm.popBackStack();
                    }
                }
                RegisterFragment fmr = new RegisterFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("choosetype", choosetype);
                fmr.setArguments(bundle);
                c.showFragment(fmr);
                break;
        }

    }

    private void initRegister() {

        // The toast offset is ToastUtils' height for the register button plus 60; the same value
        // is handed to the request callbacks.
        int height = ToastUtils.getToastHeight(activity, register) + 60;
        // Checks run in order: empty code, empty password, then length 6 to 20 inclusive. For
        // example, a 5- or 21-character password falls through to the final branch.
        if (codeNumber.length() == 0) {

            ToastUtils.showWarmBottomToast(activity, "请输入验证码", 0, height);

        } else if (password.length() == 0) {

            ToastUtils.showWarmBottomToast(activity, "请设置密码", 0, height);

        } else if (password.length() >= 6 && password.length() <= 20) {
            // The dialog is created only after the network check passes, right before initApi, so
            // each path that opens it reaches a callback that closes it.
            if (NetworkUtil.isNetworkAvailable(activity)) {
                loadingDialog = DialogUtil.loadingDialog(getActivity());
                initApi(height);

            } else {
                ToastUtils.showWarmBottomToast(activity, "网络异常，请检查网络！", 0, height);
            }


        } else {

            ToastUtils.showWarmBottomToast(activity, "密码应为6-20位英文或数字", 0, height);
        }

    }


    private void initApi(final int height) {

        // Hashed once so that the register request and the follow-up login in Login send the same
        // value.
        final String md5Password = Md5Util.md5(password.getText().toString());

        // Its return value is ignored; the request goes through the static ApiService.service
        // field.
        ApiService.getInstance();
        ApiService.service.postPhoneRegister(HeaderUtil.getHeader(activity, app.getLoginUser()), phoneNumber, codeNumber.getText().toString(), md5Password, choosetype, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {

                // Status 0 means the account was created; the dialog stays open because Login
                // dismisses it when its own response arrives.
                JSONObject meta = response.getJSONObject("Meta");
                int status = meta.getInt("Status");

                if (status == 0) {
                    KeyboardUtil.hiddenKeyboard(activity, root);
                    Login(phoneNumber, md5Password);
                } else {

                    if (loadingDialog != null)
                        loadingDialog.dismiss();

                    ToastUtils.showWarmBottomToast(activity, meta.getString("Message"), 0, height);
                }

            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);

                // A transport failure ends the chain here, so the dialog has to be closed in this
                // callback.
                if (loadingDialog != null)
                    loadingDialog.dismiss();

                ToastUtils.showWarmBottomToast(activity, "网络异常，请检查网络！", 0, height);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });

    }



    /**
     * Logs in straight after registration with the hash from initApi, working out the toast offset
     * the same way initRegister does.
     */
    private void Login(final String phoneNumber, String md5Password) {


        final int height = ToastUtils.getToastHeight(activity, register) + 60;

        ApiService.getInstance();
        ApiService.service.postPhoneLogin(HeaderUtil.getHeader(activity, app.getLoginUser()), phoneNumber, md5Password, choosetype, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {

                // Dismissed first, because this response ends the register-then-login chain
                // whatever its status.
                if (loadingDialog != null)
                    loadingDialog.dismiss();

                JSONObject meta = response.getJSONObject("Meta");
                String msg = meta.getString("Message");
                int status = meta.getInt("Status");

                if (status == 0) {

                    DemoCache.clear();

                    UserTelphone userTelphone = new UserTelphone();
                    userTelphone.setTelphone(phoneNumber);
                    userTelphone.setPassword(password.getText().toString());
                    // Saves the phone and the typed password under a key built from choosetype;
                    // for example, type 1 gives "1ChooseType", so each account type keeps its own
                    // entry.
                    TokenSpUtil.saveUserNum(activity, userTelphone, choosetype + "ChooseType");

                    // Sets the four counters kept in shared preferences to zero for the new
                    // account.
                    SharedPreUtils.putInt("system_num", 0, getActivity());
                    SharedPreUtils.putInt("consult_num", 0, getActivity());
                    SharedPreUtils.putInt("revisit_num", 0, getActivity());
                    SharedPreUtils.putInt("mindRewardt_num", 0, getActivity());


                    JSONObject responseObj = response.getJSONObject("Response");
                    Gson gson = new Gson();
                    // Builds the User from the Response object with Gson, then sets choosetype and
                    // resets the three live fields to false and 0 before the user is stored in App
                    // and in preferences.
                    User loginUser = gson.fromJson(responseObj.toString(), User.class);
                    loginUser.setChoosetype(choosetype);
                    loginUser.setYunLIev(false);
                    loginUser.setYunRoomId(0);
                    loginUser.setYunLivenum(0);

                    app.setLoginUser(loginUser);
                    TokenSpUtil.saveUser(activity, loginUser);
                    ToastUtils.showWarmBottomToast(activity, "注册成功，请完善个人信息", 0, height);
                    Intent intent = new Intent(activity, AlterUserMessagesActivity.class);
                    Bundle bundld = new Bundle();
                    bundld.putInt("type", 1);
                    intent.putExtras(bundld);
                    // Opens the profile editor with type 1 and request code 1200, then finishes
                    // the host activity.
                    startActivityForResult(intent, 1200);
                    getActivity().finish();

                } else {

                    // A non-zero status only shows Message, if present; no navigation happens.
                    if (msg != null) {
                        ToastUtils.showWarmBottomToast(activity, msg, 0, height);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);

                // On failure this callback only closes the dialog and shows no toast.
                if (loadingDialog != null)
                    loadingDialog.dismiss();

            }
        });
    }
    /**
     * 接收返回结果，跳转至登录界面
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode, not on requestCode. The value 1532 replaces this screen with
        // LocalLoginFragment, passing choosetype as both logintype and choosetype; any other code
        // is ignored.
        switch (resultCode) {

            case 1532:

                LoginActivity c = (LoginActivity) activity;

                Bundle bundle = new Bundle();
                bundle.putInt("logintype", choosetype);
                bundle.putInt("choosetype", choosetype);
                LocalLoginFragment fm = new LocalLoginFragment();
                fm.setArguments(bundle);
                c.showFragment(fm);

                break;

        }
    }

    @Override
    public void onDestroy() {
        // Sets MessageCodeUtil's back flag to true as the fragment is torn down;
        // RetrievePasswordFragment sets it to false before opening its next step.
        MessageCodeUtil.setIsBack(true);
        super.onDestroy();
    }

}
