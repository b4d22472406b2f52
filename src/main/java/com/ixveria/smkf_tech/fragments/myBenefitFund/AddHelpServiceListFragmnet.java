/*
 * Lets the user pick help service items for a benefit-fund application and save the choice to the
 * server. On setup it takes the caller's list from the "beanList" argument as the starting
 * selection. It then fetches the full item list into beanList, hands that list to the adapter and
 * shows the selected count on the done button. Done saves at once, while back compares the
 * selected ids of both lists and asks whether to save only when they differ. After a successful
 * save the list goes back to the target fragment through onActivityResult, and the fragment pops
 * itself off the back stack.
 */
package com.ixveria.smkf_tech.fragments.myBenefitFund;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.MYHelpApplyActivity;
import com.ixveria.smkf_tech.adapters.HelpServiceListAdapters;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.HelpServiceListBean;
import com.ixveria.smkf_tech.fragments.personCenter.SettingsServiceItemsFragment;
import com.ixveria.smkf_tech.ronglianyun.utils.ToastUtil;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddHelpServiceListFragmnet extends BaseFragment implements OnClickListener {
	@InjectView(R.id.add_server_back)
	private ImageView add_server_back;
	@InjectView(R.id.help_server_listview)
	private ListView help_server_listview;
	@InjectView(R.id.add_server_ok)
	private TextView add_server_ok;
	@InjectView(R.id.help_server_listview_null)
	private LinearLayout help_server_listview_null;
	@InjectView(R.id.add_server_num_lay)
	private LinearLayout add_server_num_lay;
	private Dialog mDialog = null;
	Activity activity;
	private HelpServiceListAdapters adapters;
	private boolean addset=false;
	App app;
	/**
	 * Request code set on the settings fragment opened from add_server_num_lay; onActivityResult
	 * reloads the list only when a result arrives with this code and RESULT_OK.
	 */
	public static final int ADDSERVERADDSS = 17761;
	Dialog dialog1;
	/**
	 * Selection the caller passed in; it is only read, to tell on back whether the user changed
	 * anything.
	 */
	List<HelpServiceListBean> MYMenubeanList = new ArrayList<>();
	// 加载进度条
	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;
	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;
	@InjectView(R.id.tvAgain)
	private TextView tvAgain;
	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;
	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;
	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.add_help_service_list_fragmnet;
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = getActivity();
		app=(App) activity.getApplication();
		add_server_back.setOnClickListener(this);
		add_server_ok.setOnClickListener(this);
		add_server_num_lay.setOnClickListener(this);
		// The cast is unchecked, and a missing "beanList" key leaves this null, a case the back
		// handler tests for.
		MYMenubeanList=(List<HelpServiceListBean>) getArguments().getSerializable("beanList");
		initLoadingUi();
		// The adapter starts on the still empty beanList; the fetch replaces that list and passes
		// the new reference in through setBeanList.
		adapters = new HelpServiceListAdapters(activity,beanList);
		adapters.setFragmnet(this);
		help_server_listview.setAdapter(adapters);
		addset=false;
		GetHelpServiceListByTypeId();
		// Sets the done label from the current beanList; the fetch's onData sets it again once
		// items arrive.
		AddServerOk();
	}

	/**
	 * Counts items whose isSelected is 1 and writes the count into the done button, e.g. two of
	 * five selected gives 完成(2).
	 */
	public void AddServerOk() {
		int num = 0;
		if (beanList.size() > 0) {
			for (int i = 0; i < beanList.size(); i++) {
				if (beanList.get(i).getIsSelected() == 1) {
					num++;
				}
			}
		}
		add_server_ok.setText("完成(" + num + ")");
	}
	/**
	 * Items fetched from the server; the field is reassigned on each successful fetch, so anything
	 * holding the old reference must be given the new one, as onData does with the adapter.
	 */
	List<HelpServiceListBean> beanList = new ArrayList<>();
	/**
	 * 加载占位图初始化
	 */
	private void initLoadingUi() {
		Glide.with(this)
				.load(R.drawable.ball)
				.asGif()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(ivLoading);
		// 重新加载事件
		tvAgain.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry runs the same fetch, whose onStart resets the loading panels.
				GetHelpServiceListByTypeId();
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_server_back:
			// Back builds a comma-joined string of selected ids for the incoming list and for the
			// current list and compares them as text, so order matters: incoming ids 3 and 5
			// selected give "3,5", and if only 3 is now selected the current string is "3", the
			// strings differ and the save prompt appears.
			if (MYMenubeanList != null && MYMenubeanList.size()>0) {
				String onelist = "";
				if (MYMenubeanList.size() > 0) {
					for (int i = 0; i < MYMenubeanList
							.size(); i++) {
						if (MYMenubeanList.get(i)
								.getIsSelected() == 1) {
							if (StringUtil.isEmpty((onelist))) {
								onelist = "" + MYMenubeanList.get(i)
										.getId();
							} else {
								onelist = onelist + ","
										+ MYMenubeanList.get(i)
										.getId();
							}
						}
					}
				}
				String twolist="";
				for (int j = 0;j<beanList.size(); j++) {
					if (beanList.get(j).getIsSelected() == 1) {
					if (StringUtil.isEmpty((twolist))) {
						twolist = "" + beanList.get(j).getId();
					} else {
						twolist = twolist + "," + beanList.get(j).getId();
					}
					}
				}
				if (onelist.equals(twolist)){
					getActivity().getSupportFragmentManager().popBackStack();
				}else{
					setServer(1);
				}
			}else if (beanList != null && beanList.size()>0) {

				// With no incoming list, any current selection counts as a change and brings up
				// the prompt, while an empty selection just leaves.
				String twolist="";
				for (int j = 0;j<beanList.size(); j++) {
					if (beanList.get(j).getIsSelected() == 1) {
						if (StringUtil.isEmpty((twolist))) {
							twolist = "" + beanList.get(j).getId();
						} else {
							twolist = twolist + "," + beanList.get(j).getId();
						}
					}
				}
				if (StringUtil.isEmpty(twolist)){
					getActivity().getSupportFragmentManager().popBackStack();
				}else{
					setServer(1);
				}
			}else{
				// Neither list has items, so there is nothing to save.
				getActivity().getSupportFragmentManager().popBackStack();
			}
			break;
		case R.id.add_server_ok:
			// Done saves without asking; with nothing selected setServer only shows a toast.
			setServer(0);
			break;
		case R.id.add_server_num_lay:
			// The cast requires the host activity to be MYHelpApplyActivity; the opened fragment
			// gets atype 2 and this fragment as target, so its result reaches onActivityResult
			// here.
			MYHelpApplyActivity applyActivity = (MYHelpApplyActivity) activity;
			SettingsServiceItemsFragment settingsServiceItemsFragment = new SettingsServiceItemsFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("atype", 2);
			settingsServiceItemsFragment.setArguments(bundle);
			settingsServiceItemsFragment.setTargetFragment(this,ADDSERVERADDSS);
			applyActivity.showFragment(settingsServiceItemsFragment);
			break;

		default:
			break;
		}

	}
    /**
     * Asks whether to keep the edit: 不保存 dismisses and leaves without saving, 保存 dismisses and
     * sends FieldVal through SelectedHelpService, which leaves only once the server accepts it.
     */
    private void serverSer(final String FieldVal){
		dialog1 = new Dialog(getActivity(), R.style.NormalDialog2);
		View view = DialogUtil.showDialog(getActivity(),
				R.layout.delete_dialog, dialog1);
		TextView title = ((TextView) view.findViewById(R.id.dialog_title));
		TextView dialog_ok = ((TextView) view.findViewById(R.id.ok));
		dialog_ok.setText("保存");
		TextView dialog_cancle = ((TextView) view.findViewById(R.id.cancel));
		dialog_cancle.setText("不保存");
		title.setText("是否保存本次编辑");
		dialog_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		dialog_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
				SelectedHelpService(FieldVal);
			}
		});
	}
	/**
	 * Joins the selected ids of beanList with commas, then acts by type: 1 (from back) leaves on
	 * an empty selection and otherwise prompts through serverSer, 0 (from done) warns on an empty
	 * selection and otherwise saves at once.
	 */
	private void setServer(int type) {
		String FieldVal = "";
		if (beanList.size() > 0) {
			for (int i = 0; i < beanList.size(); i++) {
				if (beanList.get(i).getIsSelected() == 1) {
					if (StringUtil.isEmpty((FieldVal))) {
						FieldVal = "" + beanList.get(i).getId();
					} else {
						FieldVal = FieldVal + "," + beanList.get(i).getId();
					}
				}
			}
		}
		if (StringUtil.isEmpty(FieldVal)) {
			if (type == 1) {
				getActivity().getSupportFragmentManager().popBackStack();
			}else {
				ToastUtil.show("请选择服务项目");
			}
		} else {
			if (type == 1) {
			  serverSer(FieldVal);
			}else{
				SelectedHelpService(FieldVal);
			}
		}
	}

	/**
	 * Fetches the item list for the logged-in account and drives the loading overlay: rlLoading
	 * covers the list, rlLoading0 shows while waiting, and rlLoading60 shows when offline or after
	 * a failed request.
	 */
	private void GetHelpServiceListByTypeId() {// 获取助困分类
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			rlLoading.setVisibility(View.VISIBLE);
			rlLoading0.setVisibility(View.GONE);
			rlLoading60.setVisibility(View.VISIBLE);
		} else {
			ApiService.getInstance();
			ApiService.service.GetHelpServiceListByTypeId(HeaderUtil.getHeader(getActivity(), app.getLoginUser()), app.getLoginUser().getAcctCd(), new ApiResponHandler() {
				@Override
				public void onData(JSONObject response) throws JSONException {
					rlLoading.setVisibility(View.GONE);
					JSONObject meta = response.getJSONObject("Meta");
					String msg  = meta.getString("Message");
					int status = meta.getInt("Status");
					if (status == 0) {
						JSONArray object = response.getJSONArray("Response");
						if (!TextUtils.isEmpty(object.toString())) {
							Type type = new TypeToken<List<HelpServiceListBean>>() {}.getType();
							// Replaces beanList with a new Gson-parsed list, so any selection
							// toggled before this response gives way to the isSelected values the
							// server sends.
							beanList = new Gson().fromJson(object.toString(), type);
							if (beanList != null && beanList.size() > 0){
								help_server_listview_null.setVisibility(View.GONE);

								AddServerOk();
								// Must follow the reassignment, since the adapter still holds the
								// list it was built with.
								adapters.setBeanList(beanList);
								adapters.notifyDataSetChanged();
							}else
								{
								// An empty response shows the empty-state layout but still
								// refreshes the count and the adapter, so stale rows go away.
								help_server_listview_null.setVisibility(View.VISIBLE);
								AddServerOk();
								adapters.setBeanList(beanList);
								adapters.notifyDataSetChanged();
							}
						} else {
							help_server_listview_null.setVisibility(View.VISIBLE);
						}
					} else if (100 == status) {
						// 登录凭证失效
						ToastUtils.showToastShort(getActivity(), "登录凭证已过期，请重新登录！");
						goLoginActivity(getActivity(), 2);
					} else {
						ToastUtils.showToastShort(getActivity(), msg);
					}
				}

				@Override
				public void onStart() {
					super.onStart();
					rlLoading.setVisibility(View.VISIBLE);
					rlLoading0.setVisibility(View.VISIBLE);
					rlLoading60.setVisibility(View.GONE);
				}
				@Override
				public void onFailure(int statusCode) {
					super.onFailure(statusCode);
					rlLoading.setVisibility(View.VISIBLE);
					rlLoading0.setVisibility(View.GONE);
					rlLoading60.setVisibility(View.VISIBLE);
				}
			});
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads after the settings fragment reports success, so newly added items appear in the
		// list.
		if (requestCode == ADDSERVERADDSS&&resultCode==Activity.RESULT_OK){
			GetHelpServiceListByTypeId();
		}
	}

	/**
	 * 显示加载的对话框
	 */

	private void showLoadingDialog(Context context) {
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	// 取消各种加载的对话框
	private void hidenLoadingDialog() {
		// Clearing mDialog makes a second call do nothing, which matters because several paths
		// call this.
		if (null != mDialog && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
	public void SelectedHelpService(String FieldVal) {
		// The loading dialog is shown before the network check, so the offline branch has to hide
		// it again.
		showLoadingDialog(activity);
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
			hidenLoadingDialog();
		} else {
			ApiService.getInstance();
			ApiService.service.SelectedHelpService(HeaderUtil.getHeader(activity, app.getLoginUser()),
					FieldVal, new ApiResponHandler() {
				@Override
				public void onData(JSONObject response) throws JSONException {
					hidenLoadingDialog();
					JSONObject meta = response.getJSONObject("Meta");
					try {
						response.optInt("Response");
					}catch (Exception e){
					}
					int status = meta.getInt("Status");
					String msg  = meta.getString("Message");
					if (status == 0) {
							// Without a target fragment, a successful save neither reports back
							// nor leaves the screen.
							if (getTargetFragment()!=null){
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putSerializable("beanList", (Serializable)beanList);
								intent.putExtras(bundle);
								// Passes the whole beanList, selected and unselected items alike,
								// under "beanList" with request code 13606; this is the same key
								// this fragment reads its own incoming list from.
								getTargetFragment().onActivityResult(13606,Activity.RESULT_OK,intent);
								getActivity().getSupportFragmentManager().popBackStack();
							}
					}else if(status == 100){
						goLoginActivity(getActivity(), 2);
					} else {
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
}
