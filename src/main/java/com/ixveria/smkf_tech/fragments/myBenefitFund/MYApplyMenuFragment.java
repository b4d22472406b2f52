/*
 * Lets the user choose help service items and submit a help application. The `type` value comes
 * from the fragment arguments, or else from the host intent. It decides two things: whether the
 * service list is fetched from the server on open (types 8 and 9), and whether back closes the
 * activity or pops the back stack. `beanList` is the shared state. It is replaced by the server
 * fetch or by the list returned from `AddHelpServiceListFragmnet`, and it is read to show the
 * selected names and to check the selection before submitting. An item counts as selected only
 * when `getIsSelected()` is 1.
 */
package com.ixveria.smkf_tech.fragments.myBenefitFund;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.CheckStatusTWOActivity;
import com.ixveria.smkf_tech.activities.MYHelpApplyActivity;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.HelpServiceListBean;
import com.ixveria.smkf_tech.ronglianyun.utils.ToastUtil;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;
import com.ixveria.smkf_tech.views.FragmentTopBar;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MYApplyMenuFragment extends BaseFragment implements View.OnClickListener
{
	/**
	 * Request code set through `setTargetFragment`, so `onActivityResult` can recognise the list
	 * coming back from the selection fragment.
	 */
	public static final int APPLYPHONEADD = 13606;
	
	@InjectView(R.id.title_bar) 
	private FragmentTopBar titleBar;
	@InjectView(R.id.apply_server_layout)
	private LinearLayout apply_server_layout;
	@InjectView(R.id.apply_server_text)
	private TextView apply_server_text;
	@InjectView(R.id.apply_server_submit)
	private LinearLayout apply_server_submit;
	
	/**
	 * Kept so `hidenLoadingDialog` can dismiss it; it is set to null after dismissal, so a second
	 * hide call does nothing.
	 */
	private Dialog mDialog = null;
	Activity activity;
	App app;
	/**
	 * Starts as an empty list, so the submit check and the selection fragment can use it before
	 * any fetch or result has filled it.
	 */
	List<HelpServiceListBean> beanList = new ArrayList<HelpServiceListBean>();
	/**
	 * Stays 0 when neither the arguments nor the intent carry "type"; only 8 and 9 change
	 * behaviour here.
	 */
	int type ;
	
	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.my_apply_menu_fragment;
	}

	@Override
	protected void onInitView(View contentView, Bundle savedInstanceState) {
		super.onInitView(contentView, savedInstanceState);
		activity=getActivity();
		app=(App) activity.getApplication();
		// Arguments win whenever a bundle exists, even one without "type", which gives 0; the
		// intent extra is read only when the fragment has no arguments at all.
		Bundle bundle=getArguments();
		if(bundle!=null)
		{
			type=bundle.getInt("type",0);
		}
		else
		{
			type = getActivity().getIntent().getIntExtra("type",0);
		}
		titleBar.setBackOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// For types 8 and 9 back closes the whole host activity; for any other type it
				// returns to the previous fragment on the back stack.
				if(type==8||type==9)
					getActivity().finish();
				else
					getActivity().getSupportFragmentManager().popBackStack();

			}
		});
		apply_server_layout.setOnClickListener(this);
		apply_server_submit.setOnClickListener(this);
		if(type==8||type==9)
			GetHelpServiceListByTypeId();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.apply_server_layout:
			// The cast requires the host to be `MYHelpApplyActivity`; any other host throws
			// `ClassCastException`.
			MYHelpApplyActivity c = (MYHelpApplyActivity) activity;
			AddHelpServiceListFragmnet f =new AddHelpServiceListFragmnet();
			Bundle bundle = new Bundle();
			bundle.putInt("type", 7);
			bundle.putSerializable("beanList",  (Serializable) beanList);
			// Makes this fragment the target, so the selection fragment's result arrives in
			// `onActivityResult` with `APPLYPHONEADD`.
			f.setTargetFragment(MYApplyMenuFragment.this, APPLYPHONEADD);
			f.setArguments(bundle);
			c.showFragment(f);
			break;
		case R.id.apply_server_submit:
			// Joins the ids of selected items with commas; for example, selected ids 3 and 7 give
			// "3,7". Here it serves to check that at least one item is selected.
			String FieldVal = "";
			if(beanList.size()>0)
			{
				for(int i=0 ;i<beanList.size(); i++){
					if(beanList.get(i).getIsSelected() ==1)
					{
						if(StringUtil.isEmpty(FieldVal))
							FieldVal = beanList.get(i).getId()+"";
						else
							FieldVal =   FieldVal +","+beanList.get(i).getId();
					}
				}
			}
			// With nothing selected, a toast is shown and no request is made.
			if(StringUtil.isEmpty(FieldVal))
			{
				ToastUtil.show("请先选择服务项目");
				return;
			}
			SubmitHelpApply();
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The whole list is replaced by the one returned from the selection fragment. The names of
		// selected items are joined with three spaces, so "A" and "B" give "A   B"; with none
		// selected the text is cleared.
		if (requestCode == APPLYPHONEADD && resultCode == Activity.RESULT_OK) {
			// Needs `data` with extras holding "beanList"; a null list here would throw on the
			// `size()` call below.
			beanList = (List<HelpServiceListBean>) data.getExtras().getSerializable("beanList");
			String FieldVal = "";
			if(beanList.size()>0)
			{
				for(int i=0 ;i<beanList.size(); i++){
					if(beanList.get(i).getIsSelected() ==1)
					{
						if(StringUtil.isEmpty(FieldVal))
							FieldVal = beanList.get(i).getName();
						else
							FieldVal =   FieldVal +"   "+beanList.get(i).getName();
					}
				}
			}
			apply_server_text.setText(FieldVal);
		}
	}	
	/**
	 * Each call creates a new dialog and overwrites `mDialog`, so only the latest dialog can be
	 * dismissed by `hidenLoadingDialog`.
	 */
	private void showLoadingDialog(Context context) {
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	private void hidenLoadingDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}


	public void SubmitHelpApply()
	{
		// The dialog is shown before the network check; both the no-network branch and every
		// response callback hide it again.
		showLoadingDialog(activity);
		if(!NetworkUtil.isNetworkAvailable(getActivity()))
		{
			ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
			hidenLoadingDialog();

		}
		else
		{
			ApiService.getInstance();
			// The request carries the login header and the logged-in user's account code.
			// `Meta.Status` then decides the outcome: 0 is success, 100 sends the user to login,
			// and anything else shows `Meta.Message`.
			ApiService.service.SubmitHelpApply(HeaderUtil.getHeader(activity, app.getLoginUser()),app.getLoginUser().getAcctCd(), new ApiResponHandler()
					{
				@Override
				public void onData(JSONObject response) throws JSONException {
					hidenLoadingDialog();
					JSONObject meta = response.getJSONObject("Meta");
					try {
						response.optInt("Response");
					} catch (Exception e) {}
					int status=meta.getInt("Status");
					String msg=meta.getString("Message");
					if (status==0) {                 //申请提交成功...
						// On success, opens the status screen with type 1 and CheckStatus 1 (under review) and
						// finishes this activity, so back does not return to the form.
						Intent cad = new Intent(getActivity(), CheckStatusTWOActivity.class);
						Bundle bundld = new Bundle();
						bundld.putInt("type", 1);
						bundld.putInt("CheckStatus", 1);
						cad.putExtras(bundld);
						startActivity(cad);
						getActivity().finish();
					}
					else if(status==100)
					{
						// Status 100 redirects to login with mode 2, without a toast, unlike the
						// list fetch below.
						goLoginActivity(getActivity(),2);
					}else
					{
						ToastUtils.showToastLong(getActivity(), msg);
					}
				}
				@Override
				public void onFailure(int statusCode) {
					super.onFailure(statusCode);
					hidenLoadingDialog();
				}
					});
		}
	}
	
	
		/**
		 * 获取服务项目列表
		 */
		private void GetHelpServiceListByTypeId() 
		{
			// Called from `onInitView` only for types 8 and 9. It replaces `beanList` with the
			// server list and shows the names of items the server already marks as selected.
			showLoadingDialog(activity);
			if (!NetworkUtil.isNetworkAvailable(getActivity())) {
				ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
				hidenLoadingDialog();
			} else {
				ApiService.getInstance();
				ApiService.service.GetHelpServiceListByTypeId( HeaderUtil.getHeader(getActivity(), app.getLoginUser()),
						app.getLoginUser().getAcctCd(), new ApiResponHandler() {
							@Override
							public void onStart() {
								super.onStart();
							}
							@Override
							public void onData(JSONObject response) throws JSONException {
								hidenLoadingDialog();
								JSONObject meta = response.getJSONObject("Meta");
								String msg = meta.getString("Message");
								int status = meta.getInt("Status");
								//全部服务
								if (status == 0) {
									// `getJSONArray` throws `JSONException` if "Response" is
									// missing or is not an array, and then the text is left
									// unchanged.
									JSONArray object =response.getJSONArray("Response");
									if(!TextUtils.isEmpty(object.toString()))
									{
										// The `TypeToken` keeps the generic element type, so Gson
										// builds `HelpServiceListBean` objects instead of maps.
										Type listType=new TypeToken<List<HelpServiceListBean>>(){}.getType();
										beanList= new Gson().fromJson(object.toString(), listType);
										String FieldVal = "";
										if(beanList!=null&&beanList.size()>0)
										{
											for(int i=0 ;i<beanList.size(); i++){
												if(beanList.get(i).getIsSelected() ==1)
												{
													if(StringUtil.isEmpty(FieldVal))
														FieldVal = beanList.get(i).getName();
													else
														FieldVal =   FieldVal +"   "+beanList.get(i).getName();
												}
											}
										}
										apply_server_text.setText(FieldVal);
									}
								}else if(100 ==status)
								{
									// Status 100 shows an expired-login toast and then redirects
									// to login with mode 2.
									ToastUtils.showToastShort(getActivity(), "登录凭证已过期，请重新登录！");
									goLoginActivity(getActivity(),2);
								}
								else
								{
									ToastUtils.showToastShort(getActivity(), msg);
								}
							}
							@Override
							public void onFailure(int statusCode) {
								super.onFailure(statusCode);
								hidenLoadingDialog();
							}
						});
			}
		}

	
}
