/*
 * Runs the SMS verification step of a withdrawal: the user enters a phone number, asks the server
 * for a code, types the code, and after the server accepts it the host activity is switched to
 * IncomeGetMoneyFragment with the same bank info. The confirm button is enabled only while the
 * code field holds exactly six characters. The get-code countdown is kept in static fields shared
 * by every instance, and a new code request starts only when no countdown runnable exists. A
 * broadcast receiver registered in onInitView pops this fragment, and onDestroyView removes it and
 * stops the countdown.
 */
package com.ixveria.smkf_tech.fragments.income;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.IncomeMoneyActivity;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.GetMoneyInfoBean;
import com.ixveria.smkf_tech.ronglianyun.utils.ToastUtil;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.KeyboardUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;
import com.ixveria.smkf_tech.views.ClearEditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @content 收入提现获取验证码页面
 */
public class IncomeGetCodeFragment extends BaseFragment implements
		View.OnClickListener {
	private static final String Tag = IncomeGetCodeFragment.class
			.getSimpleName();
	@InjectView(R.id.back)
	private ImageView back;
	@InjectView(R.id.tvConfirm)
	private TextView tvConfirm;// 确认提现按钮
	@InjectView(R.id.tvGetCode)
	private Button tvGetCode;// 获取验证码按钮
	@InjectView(R.id.etTel)
	private ClearEditText etTel;// 电话号码输入框
	@InjectView(R.id.etCode)
	private ClearEditText etCode;// 验证码输入框

	Dialog mDialog;// 加载框
	/**
	 * Read from the "bankInfo" argument and passed on unchanged; when absent, the next fragment
	 * receives an empty bundle.
	 */
	GetMoneyInfoBean bankInfo;
	App app;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.fragment_income_get_code;
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		onClick();
		Bundle args = getArguments();
		if (args != null) {
			bankInfo = (GetMoneyInfoBean) args.getSerializable("bankInfo");
		}

		app = (App) getActivity().getApplication();
		etCode.addTextChangedListener(new EditChangedListenerResetpw());
		receiver = new IncomeGetCodeBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(IncomeGetCodeBroadcastReceiver.Name);
		// Registered on the activity, so onDestroyView must unregister it to match this call.
		getActivity().registerReceiver(receiver, filter);
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
	}

	/**
	 * 给按钮设置点击事件
	 */
	private void onClick() {
		back.setOnClickListener(this);
		tvGetCode.setOnClickListener(this);
		tvConfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks that KeyboardUtil counts as a fast double click are ignored for every button.
		if (!KeyboardUtil.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.back://返回
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(getView(), InputMethodManager.SHOW_FORCED);
				imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
				getActivity().getSupportFragmentManager().popBackStack();
				break;
			case R.id.tvGetCode://获取验证码
				// An empty number and a number that fails isMobileNumber each get their own
				// warning, so requestCode only runs for a number that passes the check.
				if (etTel.getText().toString().length() == 0) {
					ToastUtils.showWarmBottomToast(getActivity(), "请输入11位数的手机号", 0,
							60);
				} else if (!StringUtil.isMobileNumber(etTel.getText()
						.toString())) {
					ToastUtils.showWarmBottomToast(getActivity(), "您输入的格式不正确",
							0, 60);
				} else {
					requestCode();
				}
				break;

			case R.id.tvConfirm://确认提现
				requestDataConfirm();
				break;

			default:
				break;
			}
		}
	}

	/** 点击确定，验证输入验证码是否正确 */
	private void requestDataConfirm() {
		if (etTel.getText().toString().equals("")) {
			ToastUtil.show("请输入电话号码");
		} else if (etCode.getText().toString().equals("")) {
			ToastUtil.show("请输验证码");
		} else {
			// The dialog opens before the network check, so the offline branch has to close it
			// again.
			showLoadingDialog(getActivity());
			if (!NetworkUtil.isNetworkAvailable(getActivity())) {
				hidenLoadingDialog();
				ToastUtils.showWarmBottomToast(getActivity(), "目前无网络连接！", 0, 20);
			} else {
				ApiService.getInstance().service.ValidCaptcha(
						HeaderUtil.getHeader(getActivity(), app.getLoginUser()),
						etTel.getText().toString(), etCode.getText().toString(),
						new ApiResponHandler() {
							@Override
							public void onData(JSONObject response)
									throws JSONException {
								hidenLoadingDialog();
								// A missing Meta, Status or Message key makes onData throw
								// JSONException; only Status 0 counts as success.
								JSONObject jobMeta = response
										.getJSONObject("Meta");
								int resultCode = jobMeta.getInt("Status");
								String resultmessage = jobMeta
										.getString("Message");
								if (resultCode == 0) {
									// getActivity() can be null once the fragment is detached, so
									// the switch is skipped in that case.
									IncomeMoneyActivity activity = (IncomeMoneyActivity) getActivity();
									IncomeGetMoneyFragment fragment = new IncomeGetMoneyFragment();
									Bundle bundle = new Bundle();
									if (bankInfo != null) {
										bundle.putSerializable("bankInfo",
												bankInfo);
									}
									fragment.setArguments(bundle);
									if (activity != null) {
										activity.showFragment(fragment);
									}
								} else {
									ToastUtils.showWarmBottomToast(
											getActivity(), resultmessage, 0, 20);
								}
							}
						});

			}
		}
	}

	/**
	 * Static, so they outlive the view: runnable is non-null while a countdown runs, time holds
	 * the seconds left, and isBack set to true ends the countdown on its next tick.
	 */
	static Runnable runnable = null;
	static boolean isBack;
	static int time;

	/** 点击获取验证码调用 */
	private void requestCode() {
		// The button is disabled before the request. If a countdown is already running, nothing
		// else happens here and the button stays disabled until that countdown ends.
		tvGetCode.setClickable(false);
		tvGetCode.setEnabled(false);
		if (runnable == null) {
			time = 60;
			ApiService.getInstance().service.sendCaptCha(HeaderUtil.getHeader(
					getActivity(), app.getLoginUser()),
					etTel.getText().toString(), new ApiResponHandler() {
						@Override
						public void onData(JSONObject response)
								throws JSONException {
							JSONObject jobMeta = response.getJSONObject("Meta");
							int resultCode = jobMeta.getInt("Status");
							if (resultCode == 0) {
								tvGetCode.setEnabled(false);
								ToastUtils.showToastShort(getActivity(), "短信已发送");
								// Each tick shows time and then decrements it. For example, the
								// first tick shows 60S and leaves 59. The tick that shows 0S drops
								// time to -1, which ends the run after 61 ticks, restores the
								// label and clears runnable so another request can start.
								runnable = new Runnable() {
									@Override
									public void run() {
										tvGetCode
												.setText((time) + "S");
										time--;

										if (time < 0 || isBack) {
											tvGetCode.setClickable(true);
											tvGetCode.setEnabled(true);
											tvGetCode
													.setText("获取验证码");
											time = 60;
											isBack = false;
											runnable = null;
										} else {
											// The runnable posts itself again one second later on
											// the button's own handler.
											tvGetCode.postDelayed(this, 1000);
										}
									}
								};
								tvGetCode.post(runnable);
							} else {
								// When the send fails, the button is re-enabled at once and the
								// server's Message is shown, without a countdown.
								tvGetCode.setClickable(true);
								tvGetCode.setEnabled(true);
								ToastUtils.showToastShort(getActivity(), jobMeta
										.getString("Message"));
							}

						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
					});
		}
	}

	class EditChangedListenerResetpw implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Only a length of exactly 6 enables confirm. Any other length, such as 0 or 7, greys
			// it out and disables it again.
			if (s.toString().length() == 6) {
				tvConfirm.setBackgroundResource(R.drawable.bg_bt_health_pay_nl);
				tvConfirm.setEnabled(true);
			} else {
				tvConfirm.setBackgroundResource(R.drawable.bg_bt_cant_press);
				tvConfirm.setEnabled(false);
			}
		}

	}

	/** 加载框 */
	private void showLoadingDialog(Context context) {
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	private void hidenLoadingDialog() {
		// Does nothing when no dialog is showing, so calling it twice has no effect.
		if ((mDialog != null) && (mDialog.isShowing())) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	IncomeGetCodeBroadcastReceiver receiver;

	public class IncomeGetCodeBroadcastReceiver extends BroadcastReceiver {
		/**
		 * The receiver is registered for this action only, so a sender must broadcast this exact
		 * string.
		 */
		public static final String Name = "com.ymy.guotaiyayi.broadcast.incomegetcode";

		@Override
		public void onReceive(Context context, Intent intent) {
			// The back stack is popped only while the fragment is still attached.
			if (getActivity() != null) {
				getActivity().getSupportFragmentManager().popBackStack();
			}
		}
	}

	@Override
	public void onDestroyView() {
		// Removing the pending tick stops the countdown. Clearing the static runnable lets a later
		// instance start a new one, and requestCode resets time to 60 when it does.
		if (runnable != null && tvGetCode != null) {
			tvGetCode.removeCallbacks(runnable);
			runnable = null;
		}
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared runnable once more in case a tick was posted after the view was
		// destroyed.
		runnable = null;
	}
}
