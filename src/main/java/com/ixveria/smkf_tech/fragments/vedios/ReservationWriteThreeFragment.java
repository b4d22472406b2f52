/*
 * Fragment that edits the Exp text of a shared LiveRadioBean and prefills it from the server when
 * it is empty. disposeBean either copies an existing Exp into the EditText or fetches the
 * logged-in user's profile: technician info for account codes 1 and 2, doctor info otherwise. Both
 * fetches write the result into the field and into mBean.Exp. Typing copies the text back into
 * mBean.Exp, and isClick checks its length before the caller moves on. The bean must be set before
 * onFragmentCreated runs, because disposeBean reads it there.
 */
package com.ixveria.smkf_tech.fragments.vedios;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.DoctorInfoByUserBean;
import com.ixveria.smkf_tech.beans.LiveRadioBean;
import com.ixveria.smkf_tech.beans.Technician;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class ReservationWriteThreeFragment extends BaseFragment {

	@InjectView(R.id.user_content) private EditText user_content;
	@InjectView(R.id.text_lenght) private TextView text_lenght;
	/**
	 * Held by reference, so edits written to Exp here are visible to whoever passed the bean in.
	 */
	private LiveRadioBean mBean;
	private DoctorInfoByUserBean doctorInfoByUserBean;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.fragment_reservation_write_three;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		initView(); // 初始化控件
		initData();// 填充数据
	}

	private void initView() {
		user_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// afterTextChanged also fires on the setText calls in disposeBean and the fetch
				// callbacks, so prefilled text updates this label and Exp too.
				text_lenght.setText("(" + s.length());
				mBean.Exp = user_content.getText().toString();
			}
		});

	}

	private void initData() {
		disposeBean();
	}

	/**
	 * If views are not injected yet, user_content is null and the fill is left to
	 * onFragmentCreated; otherwise the new bean is shown at once.
	 */
	public void setBean(LiveRadioBean bean) {
		this.mBean = bean;
		if (user_content != null) {
			disposeBean();

		}
	}

	private void disposeBean() {
		// A non-empty Exp takes priority, so an existing value is never replaced by a server
		// fetch.
		if (!TextUtils.isEmpty(mBean.Exp)) {
			user_content.setText(mBean.Exp);
		} else {
			// Only codes 1 and 2 take the technician request; every other code, including 0, takes
			// the doctor request.
			if (App.getInstance().getLoginUser().getAcctCd() == 1
				|| App.getInstance().getLoginUser().getAcctCd() == 2) {
				TechnicianInfoByUserId();
			} else {
				GetDoctorInfoByUserId();
			}

		}
	}

	/**
	 * Shared by both requests; each call replaces it with a new dialog, and the callbacks dismiss
	 * whichever one is current.
	 */
	Dialog loadingDialog;

	// 获取医生资料
	public void GetDoctorInfoByUserId() {
		loadingDialog = DialogUtil.loadingDialog(getActivity());
		// The dialog is created before the network check, so the offline branch has to dismiss it
		// again.
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error),
				150);
		} else {
			ApiService.getInstance();
			ApiService.service.GetDoctorInfoByUserId(HeaderUtil.getHeader(getActivity(), App.getInstance().getLoginUser()),
				new ApiResponHandler() {

					@Override
					public void onData(JSONObject serverResp) throws JSONException {
						JSONObject meta = serverResp.getJSONObject("Meta");
						String message = meta.getString("Message");
						final int status = meta.getInt("Status");
						// Dismissed before the status check so the dialog closes for both success
						// and error statuses.
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						if (status == 0) {
							try {
								JSONObject object = serverResp.getJSONObject("Response");
								Gson gson = new Gson();
								Type type = new TypeToken<DoctorInfoByUserBean>() {
								}.getType();
								doctorInfoByUserBean = gson.fromJson(object.toString(), type);
								// The watcher already copies this text into Exp; the next line
								// sets the same value directly.
								user_content.setText(doctorInfoByUserBean.getSkill());
								mBean.Exp = doctorInfoByUserBean.getSkill();
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							// A non-zero status shows the server's own message instead of filling
							// the field.
							ToastUtils.showWarmBottomToast(getActivity(), message, 150);
						}

					}

					@Override
					public void onFailure(int code) {
						// Beyond the base handler's behaviour, failure only closes the dialog, and
						// the field keeps its current text.
						super.onFailure(code);
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
					}
				});

		}
	}

	/**
	 * 获取技师个人信息
	 */
	public void TechnicianInfoByUserId() {
		loadingDialog = DialogUtil.loadingDialog(getActivity());
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error),
				150);
		} else {

			ApiService.getInstance();
			ApiService.service.getTechnicianInfoByUserId(HeaderUtil.getHeader(getActivity(), App.getInstance().getLoginUser()),
				new ApiResponHandler() {

					@Override
					public void onData(JSONObject serverResp) throws JSONException {
						JSONObject meta = serverResp.getJSONObject("Meta");
						String message = meta.getString("Message");
						final int status = meta.getInt("Status");
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						if (status == 0) {
							try {
								JSONObject object = serverResp.getJSONObject("Response");
								Gson gson = new Gson();
								Type type = new TypeToken<Technician>() {
								}.getType();
								Technician technician = gson.fromJson(object.toString(), type);
								// As with the doctor branch, this fills the field and, through the
								// watcher, Exp; a null getExp would leave both empty.
								user_content.setText(technician.getExp());
								mBean.Exp = technician.getExp();
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							ToastUtils.showWarmBottomToast(getActivity(), message, 150);
						}

					}

					@Override
					public void onFailure(int code) {
						super.onFailure(code);
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
					}
				});
		}
	}
	
	public boolean isClick() {
		// Null counts as too short. The length is counted in UTF-16 chars, so 29 chars shows the
		// toast and returns false, while 30 returns true.
		if (mBean.Exp == null || mBean.Exp.length()<30) {
			 ToastUtils.showToastShort(getActivity(),"个人简介不能少于30个字");
			 return false;
		}
		return true;
	}
}
