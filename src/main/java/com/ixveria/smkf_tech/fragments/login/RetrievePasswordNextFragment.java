/*
 * Runs the second step of password recovery. On start it sends a verification SMS to the phone
 * number from the arguments. The finish button checks the code and a 6 to 20 character password,
 * MD5-hashes the password and posts a reset request. When the reset's Meta.Status is 0, Login
 * signs in with the same phone and hash, stores the parsed user in App and in preferences, sends
 * three broadcasts and picks the next screen from the user's review fields. The loadingDialog
 * field is shared by the reset and login callbacks, and each of them dismisses it.
 */
package com.ixveria.smkf_tech.fragments.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.MainActivity;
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

public class RetrievePasswordNextFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Host activity, set in onInitView before init runs, because init reads its Application;
     * onClick casts it to LoginActivity, so any other host throws ClassCastException on the first
     * accepted click.
     */
    Activity activity;
    @InjectView(R.id.finish)
    private Button finish;
    @InjectView(R.id.root)
    private LinearLayout root;
    @InjectView(R.id.scroll)
    private ScrollView scroll;
    @InjectView(R.id.phone_number)
    private TextView phoneText;
    @InjectView(R.id.code_button)
    private Button codeButton;
    @InjectView(R.id.password)
    private EditText password;
    @InjectView(R.id.code_number)
    private EditText code;
    @InjectView(R.id.next_pwd_text_back)
    private TextView next_pwd_text_back;
    /**
     * Read from the arguments in init and reused for the SMS request, the reset request and the
     * login that follows it.
     */
    String phoneNumber;
    /**
     * Created only just before the reset request, so the null checks in the callbacks cover the
     * case where no dialog has been shown.
     */
    Dialog loadingDialog;
    //登录方式

    int choosetype = 1;

    Bundle bundle;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.login_retrieve_password_next_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);

        activity = getActivity();
        init();
    }

    @Override
    protected void onFragmentCreated(Bundle arguments) {
        super.onFragmentCreated(arguments);
    }


    private void init() {
        // Replaces the field's initial 1 with the argument, or with 0 when the key is missing; the
        // value then goes into the SMS, reset and login requests and into the key used to store
        // credentials.
        choosetype = getArguments().getInt("choosetype", 0);
        finish.setOnClickListener(this);
        next_pwd_text_back.setOnClickListener(this);
        phoneNumber = getArguments().getString("phoneNumber");
        phoneText.setText("我们已给您的手机号码" + phoneNumber + "发送一条验证短信");
        //发起获取验证码请求 
        App app = (App) activity.getApplication();
        // The SMS request goes out each time init runs, so coming back to this step from the first
        // fragment asks for a new code.
        MessageCodeUtil.getMessageCode(activity, codeButton, phoneNumber, app.getLoginUser(), 0, choosetype);

        KeyboardUtil.showKeyboardMode(root, scroll);
    }


    @Override
    public void onClick(View v) {
        // Any click that KeyboardUtil reports as too soon after the previous one is dropped before
        // the view id is even checked.
        if (KeyboardUtil.isFastDoubleClick() == false) {
            LoginActivity c = (LoginActivity) activity;
            switch (v.getId()) {
                case R.id.finish: // 完成
                    // One vertical offset, built from the finish button's toast height plus the
                    // dp_20 dimension, is used for every warning here, including the
                    // server-message toast in the reset callback.
                    int height = ToastUtils.getToastHeight(activity, finish)+ (int) activity.getResources().getDimension(R.dimen.dp_20);
                    // Only the first failing check shows a toast, in this order: empty code, empty
                    // password, then length outside 6 to 20; for example, a 5-character password
                    // passes the second check and stops at the third.
                    if (code.length() == 0) {
                        ToastUtils.showWarmBottomToast(activity, "请输入验证码！", 0, height);
                    } else if (password.length() == 0) {
                        ToastUtils.showWarmBottomToast(activity, "请输入密码！", 0, height);
                    } else if (password.length() < 6 || password.length() > 20) {
                        ToastUtils.showWarmBottomToast(activity, "请输入6-20位密码", 0, height);
                    } else {
                        App app = (App) activity.getApplication();
                        // With no network, no dialog is created and no request is sent; only the
                        // warning toast is shown.
                        if (NetworkUtil.isNetworkAvailable(activity)) {
                            // 显示加载框
                            loadingDialog = DialogUtil.loadingDialog(getActivity());
                            password.getText().toString();
                        /* Md5加密 */
                            final String md5Password = Md5Util.md5(password.getText().toString());

                            //发起重置密码请求

                            ApiService.getInstance();
                            // The header is built from whatever user App currently holds, which
                            // may be null before any login.
                            ApiService.service.postResetPassword(HeaderUtil.getHeader(activity, app.getLoginUser()), phoneNumber, code.getText().toString(), md5Password, choosetype, new ApiResponHandler() {
                                @Override
                                public void onData(JSONObject response) throws JSONException {
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                    //2.请求发送成功，处理返回的JSON数据
                                    //Meta元数据
                                    JSONObject Meta = response.getJSONObject("Meta");
                                    // Status 0 is success; any other value shows the server's
                                    // Message with the same offset as the input warnings.
                                    int status = Meta.getInt("Status");
                                    //根据不同状态码来提供不同数据
                                    //1.操作成功
                                    if (status == 0) {
                                        //跳转登录接口  去登陆 --
                                        Login(phoneNumber, md5Password);
                                        // The keyboard is hidden after Login is only called,
                                        // because that request runs asynchronously.
                                        KeyboardUtil.hiddenKeyboard(activity, root);
                                    }
                                    //4.自定义错误码，会返回Message
                                    else {
                                        ToastUtils.showWarmBottomToast(activity, Meta.getString("Message"), 0, height);
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode) {
                                    // Beyond the base handler's onFailure, this only dismisses the
                                    // dialog; no toast is shown here.
                                    super.onFailure(statusCode);
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                }
                            });

                        } else {
                            ToastUtils.showWarmBottomToast(activity, "网络异常，请检查网络！", 0, height);
                        }
                    }
                    break;
                case R.id.next_pwd_text_back:
                    if (!KeyboardUtil.isFastDoubleClick()) {

                        KeyboardUtil.hiddenKeyboard(activity, root);
                        // choosetype is passed back so the first step keeps the same login type.
                        Bundle bundle = new Bundle();
                        bundle.putInt("choosetype", choosetype);
                        RetrievePasswordFragment fmr = new RetrievePasswordFragment();
                        fmr.setArguments(bundle);
                        c.showFragment(fmr);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    //我们自己的后台登陆
    private void Login(final String phoneNumber, final String md5Password) {
        // Login results use a different offset: the finish button's toast height plus a fixed 60
        // pixels.
        final int height = ToastUtils.getToastHeight(activity, finish) + 60;
        App app = (App) activity.getApplication();
        ApiService.getInstance();
        ApiService.service.postPhoneLogin(HeaderUtil.getHeader(activity, app.getLoginUser()), phoneNumber, md5Password, choosetype, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                //2.请求发送成功，处理返回的JSON数据
                //Meta元数据
                JSONObject Meta = response.getJSONObject("Meta");
                // Message is read before the status check so the error branch can show it.
                String msg = Meta.getString("Message");
                //根据不同状态码来提供不同数据
                int status = Meta.getInt("Status");
                //1.操作成功
                if (status == 0) {
                    // Clears DemoCache before the new user's data is saved.
                    DemoCache.clear();
                    UserTelphone userTelphone = new UserTelphone();
                    userTelphone.setTelphone(phoneNumber);
                    userTelphone.setPassword(password.getText().toString());
                    // Stores the phone and the plain password typed in the field, not the hash,
                    // under a key made from choosetype; for example, choosetype 1 gives the key
                    // "1ChooseType".
                    TokenSpUtil.saveUserNum(activity, userTelphone, choosetype + "ChooseType");

                    // Resets these four counters to 0 for the new session.
                    SharedPreUtils.putInt("system_num", 0, getActivity());
                    SharedPreUtils.putInt("consult_num", 0, getActivity());
                    SharedPreUtils.putInt("revisit_num", 0, getActivity());
                    SharedPreUtils.putInt("mindRewardt_num", 0, getActivity());

                    JSONObject Response = response.getJSONObject("Response");
                    //填充用户数据
                    User userTwo;
                    Gson gson = new Gson();
                    //把Response交给值域解析
                    userTwo = gson.fromJson(Response.toString(), User.class);
                    // These values override whatever the server sent: choosetype comes from this
                    // fragment, and the three Yun fields are reset to false or 0.
                    userTwo.setChoosetype(choosetype);
                    userTwo.setYunLIev(false);
                    userTwo.setYunRoomId(0);
                    userTwo.setYunLivenum(0);
                    //全局保存起来我们需要的数据
                    App app = (App) activity.getApplication();
                    // The user is kept both in memory on App and in storage through TokenSpUtil,
                    // so later header building uses the new user.
                    app.setLoginUser(userTwo);
                    TokenSpUtil.saveUser(activity, userTwo);


                    // The three broadcasts are sent only after the user has been stored, so a
                    // receiver that reads the saved user gets the new one.
                    Intent intent3 = new Intent();
                    intent3.setAction("com.ymy.guotaiyayi.broadcast.OrderListAllBroadcastReceiver");
                    activity.sendBroadcast(intent3);


                    Intent intent = new Intent();
                    intent.setAction("com.ymy.guotaiyayi.broadcast.BroadcastReceiver");
                    activity.sendBroadcast(intent);


                    Intent i = new Intent();
                    i.setAction("com.ymy.guotaiyayi.broadcast.ECCPCONTECTION");
                    activity.sendBroadcast(i);


                    //判断 用户是否审核

                    if (userTwo.getFirChkFlag() != 0) {
                        Intent intent2 = new Intent(activity, MainActivity.class);
                        startActivity(intent2);
                        activity.finish();
                        ToastUtils.showWarmBottomToast(activity, "登录成功", 0, height);
                    } else {
                        switch (userTwo.getCheckStatus()) {

                            // -1 opens AlterUserMessagesActivity with type 1 and then finishes the
                            // login activity; PartFlag does not change the intent.
                            case -1:
                                if (userTwo.getPartFlag() == 1) {
                                    Intent intent2 = new Intent(activity, AlterUserMessagesActivity.class);
                                    Bundle bundld = new Bundle();
                                    bundld.putInt("type", 1);
                                    intent2.putExtras(bundld);
                                    startActivityForResult(intent2, 1753);
                                } else {
                                    Intent intent2 = new Intent(activity, AlterUserMessagesActivity.class);
                                    Bundle bundld = new Bundle();
                                    bundld.putInt("type", 1);
                                    intent2.putExtras(bundld);
                                    startActivityForResult(intent2, 1753);
                                }
                                activity.finish();

                                break;

                            // Statuses 0 to 3 all go to MainActivity and close the login activity
                            // before the success toast is shown.
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                Intent intent2 = new Intent(activity, MainActivity.class);
                                startActivity(intent2);
                                activity.finish();
                                ToastUtils.showWarmBottomToast(activity, "登录成功", 0, height);
                                break;
                        }
                    }

                    //4.自定义错误码，会返回Message
                } else {
                    // For a non-zero status, the server's message is shown only when it is not
                    // null.
                    if (msg != null) {
                        ToastUtils.showWarmBottomToast(activity, msg, 0, height);
                    }
                }

            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

            }
        });
    }

    @Override
    public void onDestroy() {
        // Sets the flag in MessageCodeUtil before the superclass teardown runs.
        MessageCodeUtil.setIsBack(true);
        super.onDestroy();
    }
}
