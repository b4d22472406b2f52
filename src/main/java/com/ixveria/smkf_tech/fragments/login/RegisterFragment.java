/*
 * First registration step. It takes a phone number, checks it and the terms checkbox, then calls
 * postPhoneValid with the choosetype from the arguments. On Status 0 it opens RegisterNextFragment
 * with the number and role; otherwise it shows the server message. The terms text opens
 * ServiceTermsActivity and the back text calls back.
 */
package com.ixveria.smkf_tech.fragments.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.LoginActivity;
import com.ixveria.smkf_tech.activities.ServiceTermsActivity;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.KeyboardUtil;
import com.ixveria.smkf_tech.utils.MessageCodeUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;
import com.ixveria.smkf_tech.views.ClearEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment extends BaseFragment implements View.OnClickListener {
	@InjectView(R.id.phone_number)
	private ClearEditText phone;
	@InjectView(R.id.root)
	private LinearLayout root;
	@InjectView(R.id.agree_checkbox)
	private CheckBox agree;
	@InjectView(R.id.next)
	private Button next;
	@InjectView(R.id.reg_text_back)
	private TextView reg_text_back;
	Activity activity;
	App app;

	@InjectView(R.id.service_terms)
	private TextView serviceTerms;
    /**
     * True only while the terms box is unchecked, and that blocks Next. It starts false, so before
     * the box is first toggled the check passes.
     */
    private boolean agreenext = false;
	/**
	 * Replaced in onInitView by the argument, which defaults to 0 if it is absent.
	 */
	int choosetype = 1;
	@InjectView(R.id.scroll)
	private ScrollView scroll;
	@Override
	public void onStop() {
		super.onStop();
		// 隐藏键盘
		KeyboardUtil.hiddenKeyboard(activity, root);
	}

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.login_register_fragment;
	}

	@Override 
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = getActivity();
		 app = (App)activity.getApplication();
		choosetype = getArguments().getInt("choosetype", 0);
		serviceTerms.setOnClickListener(this);
		next.setOnClickListener(this);
		reg_text_back.setOnClickListener(this);
		KeyboardUtil.showKeyboardMode(root, scroll);
		agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Inverted mapping: checking the box clears the block and unchecking it sets the
				// block.
				if(isChecked){
					agreenext = false;
				}else{
					agreenext = true;
				}
			}
		});
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		// A fast repeated tap is ignored for every button.
		if (!KeyboardUtil.isFastDoubleClick()) {
			switch (v.getId()) {
			// 下一步
			case R.id.next:
				int height = ToastUtils.getToastHeight(activity, next)+60;
				// Checks run in order: empty phone, phone format, terms, then network. Each
				// failure shows a toast and stops before the request.
				if (phone.length() == 0) {
					ToastUtils.showWarmBottomToast(activity, "请输入手机号", 0,height);
					return;
				}
				if (!StringUtil.isMobileNumber(phone.getText().toString())) {
					ToastUtils.showWarmBottomToast(activity, "请输入正确的手机号", 0,height);
					return;
				}
				if(agreenext){
					ToastUtils.showWarmBottomToast(activity, "您未阅读上门康复服务条款", 0,height);
					return;
				}
				// 是否有网
				if (!NetworkUtil.isNetworkAvailable(activity)) {
					ToastUtils.showWarmBottomToast(activity, "目前无网络连接！", 0,height);
					// break has the same effect as return here, because nothing follows the
					// switch.
					break;
				}
				ApiService.getInstance();
				ApiService.service.postPhoneValid(
						HeaderUtil.getHeader(activity,app.getLoginUser()),
						phone.getText().toString(), choosetype,
						new ApiResponHandler() {
							@Override
							public void onData(JSONObject response)
									throws JSONException {
								JSONObject meta = response.getJSONObject("Meta");
								int status = meta.getInt("Status");
								String msg = meta.getString("Message");
								if (status == 0) {
									// Called before the next step is built, so
									// RegisterNextFragment starts with the flag false.
									MessageCodeUtil.setIsBack(false);
									Bundle b = new Bundle();
									// The next fragment reads the number under "phoneNumber" and
									// the role under "choosetype".
									b.putString("phoneNumber", phone.getText().toString());
									b.putInt("choosetype", choosetype);
									KeyboardUtil.hiddenKeyboard(activity, root);
									LoginActivity loginActivity = (LoginActivity) activity;
									RegisterNextFragment fm = new RegisterNextFragment();
									fm.setArguments(b);
									loginActivity.showFragment(fm);
								} else {
									// A non-zero status keeps the user on this step and shows the
									// server's Message.
									ToastUtils.showWarmBottomToast(activity, msg, 0,height);
								}
							}
						});
				break;
			case R.id.service_terms:
				startActivity(new Intent(activity, ServiceTermsActivity.class));
				break;
			case R.id.reg_text_back:
				// Delegates to BaseFragment.back with the hosting activity.
				back(activity);
				break;
			}
		}
	}
}
