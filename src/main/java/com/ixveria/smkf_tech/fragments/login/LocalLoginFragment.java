/*
 * Phone-and-password login screen hosted by LoginActivity. onInitView reads choosetype and
 * logintype from the arguments and adjusts the register link. It also fills in the credentials
 * saved for that choosetype and logs out of the NIM chat session. onClick checks the input and
 * posts the MD5-hashed password through ApiService; on Status 0 it stores the User in App and
 * TokenSpUtil, zeroes the unread counters, sends refresh broadcasts and routes by FirChkFlag and
 * CheckStatus. The register and find-password links open sibling fragments through
 * LoginActivity.showFragment, passing roletype as choosetype.
 */
package com.ixveria.smkf_tech.fragments.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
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
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.SharedPreUtils;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;
import com.ixveria.smkf_tech.utils.TokenSpUtil;
import com.ixveria.smkf_tech.views.ClearEditText;
import com.ixveria.smkf_tech.yunxinLive.DemoCache;

import org.json.JSONException;
import org.json.JSONObject;

//本地登录
public class LocalLoginFragment extends BaseFragment implements View.OnClickListener {
	// 手机号码
	@InjectView(R.id.phone_number)
	private ClearEditText phone;
	// 密码
	@InjectView(R.id.password)
	private ClearEditText password;
	// 注册
	@InjectView(R.id.register)
	private TextView register;
	@InjectView(R.id.root)
	private LinearLayout root;
	// 登录
	@InjectView(R.id.login)
	private Button login;
	// 找回密码
	@InjectView(R.id.find_password)
	private TextView find;
	/**
	 * Set once in onInitView; the click handler and the network callbacks use these without
	 * further checks.
	 */
	Activity activity;
	App app;
	/**
	 * Read from the arguments; 2 makes a successful login with CheckStatus 0 to 3 return result
	 * 104 to the caller instead of opening MainActivity.
	 */
	private int logintype = 0;
	/**
	 * Role picked before login. It keys the saved credentials and picks the register label.
	 * roletype is a copy that is sent to the server and stored on the User.
	 */
	private int choosetype = 0;
	private int roletype = 0;
	@InjectView(R.id.register_layou)
	private LinearLayout register_layou;
	@InjectView(R.id.text_login_back)
	private TextView text_login_back;
	/**
	 * Created just before the login request; onData and onFailure both dismiss it.
	 */
	Dialog loadingDialog;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.login_local_fragment;
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = getActivity();
		app = (App)activity.getApplication();
		Bundle bundle = getArguments();
		// Arguments are required: a fragment created without them throws here because bundle is
		// null.
		choosetype = bundle.getInt("choosetype", 0);
		roletype = choosetype;
		// choosetype 3 hides the register row and uses the short label, 4 shows the row with the
		// short label, and any other value shows the row with the longer label.
		if (choosetype == 3) {
			register_layou.setVisibility(View.GONE);
			register.setText("注册");
		} else if (choosetype == 4) {
			register_layou.setVisibility(View.VISIBLE);
			register.setText("注册");
		} else {
			register.setText("新用户注册");
			register_layou.setVisibility(View.VISIBLE);
		}
		logintype = bundle.getInt("logintype", 0);
		register.setOnClickListener(this);
		find.setOnClickListener(this);
		login.setOnClickListener(this);
		text_login_back.setOnClickListener(this);
		// 提取登录过后的手机号码和密码
		UserTelphone userTelphone = TokenSpUtil.getUserNum(activity,
				choosetype + "ChooseType");
		// Credentials are stored per role, e.g. choosetype 3 reads key "3ChooseType", so each role
		// gets its own last login; a saved but empty phone leaves both fields blank.
		if (!(userTelphone == null)) {
			if (!StringUtil.isEmpty(userTelphone.getTelphone())) {
				phone.setText(userTelphone.getTelphone());
				password.setText(userTelphone.getPassword());
			}
		}
		// 清除用户信息
		DemoCache.clear();
		// Runs each time the view is set up, so no chat session from an earlier account stays
		// signed in while this screen is shown.
		NIMClient.getService(AuthService.class).logout();
		// 清空密码
		phone.setOnClearListener(new ClearEditText.OnClearListener() {
			@Override
			public void OnClear() {
				// Clearing the phone also clears the password, so a filled-in password is not sent
				// with a different number.
				password.setText("");
			}
		});
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		// A fast repeated tap is ignored for every button, not only login.
		if (!KeyboardUtil.isFastDoubleClick()) {
			LoginActivity loginActivity = (LoginActivity) activity;
		   app = (App) activity.getApplication();
			Bundle bundle = new Bundle();
			// Passed on to the register and find-password fragments so they keep the same role.
			bundle.putInt("choosetype", roletype);
			switch (v.getId()) {
			// logn_back的点击操作
			case R.id.text_login_back:
				getActivity().getSupportFragmentManager().popBackStack();
				break;
			case R.id.login:
				// 登录
				if (!KeyboardUtil.isFastDoubleClick()) {
					// Toasts are placed from the login button's position plus 60.
					int height = ToastUtils.getToastHeight(activity, login)+60;
					// Checks run in order: empty phone, phone format, empty password, then length
					// 6 to 20. The first failure shows a toast and returns before any network
					// work.
					if (phone.length() == 0) {
						ToastUtils.showWarmBottomToast(activity, "请输入手机号", 0,height);
						return;
					}
					if (!StringUtil.isMobileNumber(phone.getText()
							.toString())) {
						ToastUtils.showWarmBottomToast(activity, "请输入11位数的手机号", 0,height);
						return;
					}
					if (password.length() == 0) {
						ToastUtils.showWarmBottomToast(activity, "密码不能为空", 0,height);
						return;
					}
					// A 5-character password is rejected here; 6 and 20 characters pass.
					if (password.length() < 6 || password.length() > 20) {
						ToastUtils.showWarmBottomToast(activity, "请输入6-20位密码", 0,height);
						return;
					}
					// 有网络
					if (NetworkUtil.isNetworkAvailable(activity)) {
                     loadingDialog = DialogUtil.loadingDialog(getActivity());

						// Only the MD5 hash goes to the server; the plain password is what gets
						// saved locally on success.
						String md5Password = Md5Util.md5(password.getText()
								.toString());
						ApiService.getInstance();
						ApiService.service.postPhoneLogin(
								HeaderUtil.getHeader(activity,app.getLoginUser()),
								phone.getText().toString(), md5Password,
								roletype, new ApiResponHandler() {
									@Override
									public void onData(JSONObject response)
											throws JSONException {
										if (loadingDialog != null){
											loadingDialog.dismiss();
										}

										// The reply carries Meta.Status and Meta.Message; 0 means
										// success and any other status shows Message.
										JSONObject meta = response
												.getJSONObject("Meta");
										String msg = meta.getString("Message");
										int status = meta.getInt("Status");
										// 登录成功
										if (status == 0) {
											// 清除聊天的用户信息
											DemoCache.clear();
											// 保存帐号和密码
											UserTelphone userTelphone = new UserTelphone();
											userTelphone.setTelphone(phone
													.getText().toString());
											userTelphone.setPassword(password
													.getText().toString());
											// Saved under the same key that onInitView reads, so
											// the next visit fills these in. The four unread
											// counters below are then zeroed.
											TokenSpUtil
													.saveUserNum(
															activity,
															userTelphone,
															choosetype
																	+ "ChooseType");
											// 设置新消息为0
											SharedPreUtils.putInt("system_num",
													0, getActivity());
											SharedPreUtils.putInt("consult_num",
													0, getActivity());
											SharedPreUtils.putInt("revisit_num",
													0, getActivity());
											SharedPreUtils.putInt(
													"mindRewardt_num", 0,
													getActivity());
											JSONObject responseObj = response
													.getJSONObject("Response");
											Gson gson = new Gson();
											// The Response object is mapped into a User by Gson.
											// Its role and live fields are then set locally (false
											// and 0) before it goes into App and TokenSpUtil.
											User loginUser = gson.fromJson(
													responseObj.toString(),
													User.class);
											loginUser.setChoosetype(roletype);
											loginUser.setYunLIev(false);
											loginUser.setYunRoomId(0);
											loginUser.setYunLivenum(0);
											app.setLoginUser(loginUser);
											// 保存用户信息
											TokenSpUtil
													.saveUser(activity, loginUser);

											// 更新订单列表
											Intent in = new Intent();
											// Three broadcasts ask the order list, the message
											// list and the connection receivers to refresh now
											// that the logged-in user has changed.
											in.setAction("com.ymy.guotaiyayi.broadcast.OrderListAllBroadcastReceiver");
											activity.sendBroadcast(in);

											// 更新消息列表
											Intent intent = new Intent();
											intent.setAction("com.ymy.guotaiyayi.broadcast.BroadcastReceiver");
											activity.sendBroadcast(intent);
											Intent i = new Intent();
											i.setAction("com.ymy.guotaiyayi.broadcast.ECCPCONTECTION");
											activity.sendBroadcast(i);
											// FirChkFlag 0 routes by CheckStatus; any other value
											// goes straight to MainActivity.
											if (loginUser.getFirChkFlag() == 0) {
												// 判读处于什么状态
												switch (loginUser
														.getCheckStatus()) {
												// CheckStatus -1 opens AlterUserMessagesActivity
												// with type 1 and request code 1753 whatever
												// PartFlag is, then finishes the hosting activity.
												case -1:
													if (loginUser
															.getPartFlag() == 1) {
														Intent intent2 = new Intent(
																activity,
																AlterUserMessagesActivity.class);
														Bundle b = new Bundle();
														b.putInt("type", 1);
														intent2.putExtras(b);
														startActivityForResult(
																intent2, 1753);
													} else {
														Intent intent2 = new Intent(
																activity,
																AlterUserMessagesActivity.class);
														Bundle b = new Bundle();
														b.putInt("type", 1);
														intent2.putExtras(b);
														startActivityForResult(
																intent2, 1753);
													}
													activity.finish();
													break;
												// Statuses 0 to 3 either return 104 (logintype 2) or
												// open MainActivity, then finish. Any other status
												// falls to default: the dialog is already gone and
												// the user stays on this screen.
												case 0:
												case 1:
												case 2:
												case 3:
													// 从订单列表跳转过来只需要返回
													if (logintype == 2) {
														activity.setResult(104);
													} else {
														Intent intent2 = new Intent(
																activity,
																MainActivity.class);
														startActivity(intent2);
													}
													activity.finish();
													// 提示登录成功
													ToastUtils.showWarmBottomToast(activity,
															"登录成功", 0,height);
													break;
												default:
													break;
												}
											} else {
												Intent mainIntent = new Intent(
														activity,
														MainActivity.class);
												startActivity(mainIntent);
												activity.finish();
												// 提示登录成功
												ToastUtils.showWarmBottomToast(activity,
														"登录成功", 0,height);
											}
										} else {
											// 登录失败
											if (msg != null) {
												// A null Message shows no toast, so the failed login
												// gives no feedback.
												ToastUtils.showWarmBottomToast(activity,
														msg, 0,height);
											}
										}
									}

									@Override
									public void onFailure(int statusCode) {
										// After the base handling, only the dialog is dismissed;
										// this override shows no toast.
										super.onFailure(statusCode);
										if (loadingDialog != null) {
											loadingDialog.dismiss();
										}
									}
								});
					} else {
						// Without a network no dialog is shown and no request is sent.
						ToastUtils.showWarmBottomToast(activity, "网络异常，请检查网络！", 0,height);
					}
				}
				break;
			// 找回密码
			case R.id.find_password:
				// 隐藏键盘
				KeyboardUtil.hiddenKeyboard(activity, root);
				RetrievePasswordFragment fmr = new RetrievePasswordFragment();
				fmr.setArguments(bundle);
				loginActivity.showFragment(fmr);
				break;
			// 注册
			case R.id.register:
				// 隐藏键盘
				KeyboardUtil.hiddenKeyboard(activity, root);
				RegisterFragment fm = new RegisterFragment();
				fm.setArguments(bundle);
				loginActivity.showFragment(fm);
				break;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onStop() {
		// Hides the keyboard whenever this fragment stops, so it does not remain open after
		// leaving login.
		super.onStop();
		// 隐藏键盘
		KeyboardUtil.hiddenKeyboard(activity, root);
	}

}
