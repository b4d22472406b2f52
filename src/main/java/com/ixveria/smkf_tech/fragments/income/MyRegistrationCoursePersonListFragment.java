/*
 * Loads one course's participants a page of 20 at a time through GetLiveRadioMemberList and shows
 * them in a pull-to-refresh list. onInitView reads the courseId, binds the adapter to the shared
 * data list, registers the listeners and then asks for the first page. getData serves the first
 * load, pull-down, pull-up and the retry tap alike. Its callbacks read the shared pageIndex to
 * choose between the full-screen loading overlay and a modal dialog, append the parsed rows to
 * data, and narrow or widen the refresh mode.
 */
package com.ixveria.smkf_tech.fragments.income;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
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
import com.ixveria.smkf_tech.adapters.MyRegistrationCoursePersonListAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.PartcipantsListBean;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshBase;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshListView;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.KeyboardUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRegistrationCoursePersonListFragment extends BaseFragment implements View.OnClickListener {

	private static final String Tag = MyRegistrationCoursePersonListFragment.class
			.getSimpleName();
	@InjectView(R.id.back)
	private ImageView back;
	
	@InjectView(R.id.lvData)
	private PullToRefreshListView lvData;
	@InjectView(R.id.ll_blank)
	private LinearLayout ll_blank;

	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;
	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;
	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;
	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;
	@InjectView(R.id.tvAgain)
	private TextView tvAgain;

	/**
	 * data is only ever cleared or appended to and is never replaced, so notifyDataSetChanged on
	 * this adapter reflects each change.
	 */
	private MyRegistrationCoursePersonListAdapter adater = null;
	private List<PartcipantsListBean> data = null;
	private Dialog mDialog = null;
	/**
	 * Next page to request, 1-based. It goes back to 1 on pull-down and moves forward only after a
	 * page comes back non-empty.
	 */
	private int pageIndex = 1;
	Activity activity;
	private int courseId=0;
	App app;
	private int accCd;
	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.fragment_my_registration_course_person;
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = this.getActivity();
		Bundle bundle=getArguments();
		// With arguments the fragment takes courseId from them, otherwise from the host activity's
		// intent (default 0). The back button uses the same test to decide between popping the
		// back stack and finishing the activity.
		if(bundle!=null){
			courseId=bundle.getInt("courseId");
		}else {
		courseId=getActivity().getIntent().getIntExtra("courseId", 0);
		}
		// Starts with both directions enabled. The success callback later drops pull-up once every
		// row has loaded.
		lvData.setMode(PullToRefreshBase.Mode.BOTH);
		
		data = new ArrayList<PartcipantsListBean>();
		adater = new  MyRegistrationCoursePersonListAdapter(data);
		lvData.setAdapter(adater);
		lvData.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts from page 1, so the success callback clears data instead of
				// appending to it.
				pageIndex = 1;
				getData(refreshView);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getData(refreshView);
			}
		});
		initData();
		onClick();
		initLoadingUi();
		// The first request runs last because its callbacks touch the adapter, the loading views
		// and activity, which are all set up above.
		getData(lvData);
	}

	private void initLoadingUi() {
		Glide.with(this).load(R.drawable.ball).asGif()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		tvAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A retry passes lvData itself as the view whose refresh state is completed.
				getData(lvData);
			}
		});
	}

	private void initData() {
		app = (App) getActivity().getApplication();
		accCd = app.getLoginUser().getAcctCd();
		if(accCd==1||accCd==2){
			
		}else if(accCd==3){
			
		}
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
	}

	private void onClick() {
		back.setOnClickListener(this);
	}
	/**
	 * 获取数据
	 * @param refreshView 
	 */
			public void getData(final PullToRefreshBase<ListView> refreshView) {
				App application = (App) activity.getApplication();
				// When offline, no request is made: the refresh spinner stops and the overlay
				// shows its rlLoading60 state, the same as a first-page failure.
				if (!NetworkUtil.isNetworkAvailable(getActivity())) {
					refreshView.onRefreshComplete();

					rlLoading.setVisibility(View.VISIBLE);
					rlLoading0.setVisibility(View.GONE);
					rlLoading60.setVisibility(View.VISIBLE);
				} else {
					ApiService.getInstance();
					ApiService.service.GetLiveRadioMemberList(HeaderUtil.getHeader(getActivity(),
									App.getInstance().getLoginUser()), pageIndex, 20,
							courseId, new ApiResponHandler() {
								@Override
								public void onStart() {
									super.onStart();
									// Only the first page covers the screen with the overlay.
									// Later pages use a dialog, which onFailure or onData
									// dismisses.
									if (pageIndex == 1) {

										rlLoading.setVisibility(View.VISIBLE);
										rlLoading0.setVisibility(View.VISIBLE);
										rlLoading60.setVisibility(View.GONE);

									} else {
										showLoadingDialog(getActivity());
									}
								}

								@Override
								public void onFailure(int statusCode) {
									super.onFailure(statusCode);
									refreshView.onRefreshComplete();
									if (pageIndex == 1) {

										rlLoading.setVisibility(View.VISIBLE);
										rlLoading0.setVisibility(View.GONE);
										rlLoading60.setVisibility(View.VISIBLE);
									} else {
										hidenLoadingDialog();
									}
								}

								@Override
								public void onData(JSONObject response)
										throws JSONException {
									refreshView.onRefreshComplete();
									if (pageIndex == 1) {

										rlLoading
												.setVisibility(View.GONE);
									} else {
										hidenLoadingDialog();
										rlLoading.setVisibility(View.GONE);
									}
									// Meta is required, and its absence throws JSONException. A
									// missing Response array is swallowed and leaves responseObj
									// null, so the list stays untouched.
									JSONObject meta = response
											.getJSONObject("Meta");
									JSONArray responseObj = null;
									try {
										responseObj = response
												.getJSONArray("Response");
									} catch (Exception e) {
									}
									// optInt yields 0 when TotalSize is absent.
									int TotalSize = response
											.optInt("TotalSize");
									int status = meta.getInt("Status");
									String msg = meta.getString("Message");

									if (0 == status && responseObj != null) {
										String responseObjStr = responseObj
												.toString();
										if (!StringUtil.isEmpty(responseObjStr)) {
											Type listType = new TypeToken<List<PartcipantsListBean>>() {
											}.getType();
											List<PartcipantsListBean> list = new Gson()
													.fromJson(responseObjStr,
															listType);
											if (pageIndex == 1) {
												data.clear();
											}
											for (PartcipantsListBean technician : list) {
												data.add(technician);
											}
											adater.notifyDataSetChanged();
											// Example: page 1 returns 20 rows, so pageIndex
											// becomes 2 and the next pull-up asks for page 2. An
											// empty page leaves the index where it is.
											if (list.size() > 0) {
												pageIndex++;
											}
											// This runs after the increment, so pageIndex can only
											// still be 1 here when page 1 came back empty. That is
											// the one case that shows the blank view.
											if (pageIndex == 1
													&& list.size() == 0) {
												ll_blank
														.setVisibility(View.VISIBLE);
												lvData
														.setVisibility(View.GONE);
											} else {
												ll_blank
														.setVisibility(View.GONE);
												lvData
														.setVisibility(View.VISIBLE);
											}
                                            // Example: TotalSize 45 and three pages of 20, 20 and
                                            // 5 give a data size of 45, so only pull-down remains.
                                            // Any mismatch, including pages that overlap, keeps
                                            // pull-up enabled.
                                            if(TotalSize==data.size()){
                                            	refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                            }else{
                                            	refreshView.setMode(PullToRefreshBase.Mode.BOTH);
                                            }
										}
									} else if (100 == status) {
										ToastUtils.showToastShort(activity,
												"登录凭证已过期，请重新登录！");
										goLoginActivity(activity,
												2);
									} else {
										ToastUtils.showToastLong(
												getActivity(), msg);
									}
								}
							});
				}
					}


	@Override
	public void onClick(View v) {
		 // Clicks are ignored while isFastDoubleClick reports true.
		 if (KeyboardUtil.isFastDoubleClick()) { 
	            return; 
	         }     
		switch (v.getId()) {
		case R.id.back:
			if(getArguments()!=null){
				getActivity().getSupportFragmentManager().popBackStack();
			}else{
			getActivity().finish();
			}
			break;
		}
	}
	private void showLoadingDialog(Context context) {
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	private void hidenLoadingDialog() {
		// Clearing mDialog makes repeated hide calls do nothing until the next showLoadingDialog
		// creates a new dialog.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

}
