/*
 * Shows a hospital's first-level departments and, for the chosen one, its second-level
 * departments, then returns the user's pick to the calling activity. Hospital id and type come
 * from the activity's intent extras; when the type is 1, the intent can also preselect a
 * first-level and second-level department. The first-level request runs on view setup, selects one
 * entry and chains into the second-level request, and each first-level tap repeats that second
 * request. A second-level tap puts both chosen ids and names into a RESULT_OK intent and finishes
 * the activity.
 */
package com.ixveria.smkf_tech.fragments.AppointDoctor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.ixveria.smkf_tech.adapters.DepartmentListAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.DepartmentBean;
import com.ixveria.smkf_tech.ronglianyun.utils.ToastUtil;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 医院科室列表
 */
public class DoctorDepFragment extends BaseFragment {

	private static final String Tag = DoctorDepFragment.class.getSimpleName();

	@InjectView(R.id.dep_list)
	private ListView dep_list;
	// 二级科室
	@InjectView(R.id.doctor_dep_listview_two)
	private ListView doctor_dep_listview_two;

	/**
	 * Starts null and is replaced with a new list by each successful first-level response; the
	 * click handler reads it by position, so it must match what the adapter shows.
	 */
	private List<DepartmentBean> DepartmentList;
	/**
	 * Rebuilt on each first-level tap and on each successful second-level response; the
	 * second-level click handler indexes into it.
	 */
	private List<DepartmentBean> DepartmentListTWO;

	private DepartmentListAdapter HDOneAdapterOne;
	private DepartmentListAdapter doctoradapterTWO;
	// 二级科室布局
	@InjectView(R.id.hos_type_two)
	private LinearLayout hos_type_two;

	private int HospId;
	private Dialog mDialog = null;
	// 医院标识 ==1 多 二级科室
	private int HospType = 0, DepIdOne = 0, DepIdTWO = 0;
	// 返回
	@InjectView(R.id.title_back)
	private ImageView title_back;

	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;
	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;
	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;
	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;
	// 重试
	@InjectView(R.id.tvAgain)
	private TextView tvAgain;
	/**
	 * Name of the currently selected first-level department, returned with the result so the
	 * caller gets both levels.
	 */
	private String DepNameOne;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.fragment_doc_dep;
	}

	Activity activity;
	App app;

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = getActivity();
		app = (App) activity.getApplication();

		title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		// This check only sees the intent's hospital type if onArguments has already run;
		// otherwise HospType is still its default of 0 and the second-level layout stays hidden.
		if (HospType == 1) {// 多科室
			hos_type_two.setVisibility(View.VISIBLE);
			DepIdOne = getActivity().getIntent().getExtras()
					.getInt("DepIdOne", 0);
			DepIdTWO = getActivity().getIntent().getExtras()
					.getInt("deptId", 0);
		} else {// 单科室
			hos_type_two.setVisibility(View.GONE);
		}
		// DepartmentList may still be null here; the adapter gets the real list later through
		// setDepartmentList once the first-level response arrives.
		HDOneAdapterOne = new DepartmentListAdapter(DepartmentList, activity, HospType);
		dep_list.setAdapter(HDOneAdapterOne);
		dep_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Clears the selection flag on every first-level row before flagging the tapped
				// one, so at most one row is marked as selected.
				for (int i = 0; i < DepartmentList.size(); i++) {
					DepartmentList.get(i).setOffintboo(0);
				}
				DepartmentList.get(position).setOffintboo(1);
				HDOneAdapterOne.notifyDataSetChanged();
				DepIdOne = DepartmentList.get(position).getId();
				DepNameOne = DepartmentList.get(position).getDepName();
				// Empties the second-level list before the new request so entries from the
				// previously selected department don't stay visible or clickable while loading.
				DepartmentListTWO = new ArrayList<DepartmentBean>();
				doctoradapterTWO.setDepartmentList(DepartmentListTWO);
				doctoradapterTWO.setDepartmentPo(0);
				doctoradapterTWO.notifyDataSetChanged();
				// Type 1 makes the second-level request show a blocking loading dialog, which the
				// initial automatic load (type 0) skips.
				GetSecondHospDepartList(DepartmentList.get(position).getId(), 1);
			}
		});

		doctoradapterTWO = new DepartmentListAdapter(DepartmentListTWO, activity, HospType);
		doctor_dep_listview_two.setAdapter(doctoradapterTWO);
		doctor_dep_listview_two.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				// Reads from DepartmentListTWO, so the position is only valid while it is the same
				// list the adapter holds.
				DepartmentBean hd = DepartmentListTWO.get(position);
				int DepId = hd.getId();
				String DepName = hd.getDepName();
				Intent intent = new Intent();
				intent.putExtra("DepId", DepId);
				intent.putExtra("DepName", DepName);
				intent.putExtra("DepIdOne", DepIdOne);
				intent.putExtra("DepNameOne", DepNameOne);

				// The caller receives both levels: DepId and DepName for the second-level pick,
				// DepIdOne and DepNameOne for its parent.
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			}
		});

		initLoadingUi();

		getDEPByHosId();
	}

	/**
	 * 描述：初始化界面相关数据
	 */
	private void initLoadingUi() {
		// 加载进度布局
		Glide.with(this).load(R.drawable.ball).asGif()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(ivLoading);
		// Retry button re-runs the whole first-level load, which in turn reloads the second level.
		tvAgain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getDEPByHosId();
			}
		});
	}

	@Override
	protected void onArguments(Bundle savedInstanceState) {
		super.onArguments(savedInstanceState);
		// Both values fall back to 0 when the extras lack them; getExtras() must be non-null or
		// this throws.
		HospId = getActivity().getIntent().getExtras().getInt("hos_id", 0);
		HospType = getActivity().getIntent().getExtras().getInt("hostype", 0);
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
	}

	/**
	 * 描述：通过医院ID，获取科室列表
	 */
	private void getDEPByHosId() {
		// Called only for its side effect of preparing the shared service before service is used.
		ApiService.getInstance();
		ApiService.service.GetOneHospDepartList(
				HeaderUtil.getHeader(activity, app.getLoginUser()), HospId,
				new ApiResponHandler() {

					@Override
					public void onStart() {
						super.onStart();
						// rlLoading0 is the in-progress state and rlLoading60 the failure state;
						// failure leaves the overlay up so the retry view stays reachable.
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

					@Override
					public void onData(JSONObject response)
							throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						JSONArray responseObj = null;
						// A missing or non-array Response is swallowed here and leaves responseObj
						// null, which routes to the error toast below.
						try {
							responseObj = response.getJSONArray("Response");
						} catch (Exception e) {
							
						}
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						rlLoading.setVisibility(View.GONE);
						if (status == 0 && responseObj != null) {
							String responseObjStr = responseObj.toString();
							if (!StringUtil.isEmpty(responseObjStr)) {
								Type lt = new TypeToken<List<DepartmentBean>>() {
								}.getType();
								DepartmentList = new ArrayList<DepartmentBean>();
								List<DepartmentBean> list1 = new Gson()
										.fromJson(responseObjStr, lt);
								// Every row starts unselected (flag 0); one row is then flagged 1
								// below.
								for (DepartmentBean hosdep : list1) {
									hosdep.setOffintboo(0);
									DepartmentList.add(hosdep);
								}
								int pop = 0;
								HDOneAdapterOne.setDepartmentList(DepartmentList);
								if (DepartmentList != null
										&& DepartmentList.size() > 0) {
									boolean isdeid = false;
									// Looks for the intent's DepIdOne; the loop does not stop, so
									// with duplicate ids the last match wins. Example: ids [5, 8,
									// 12] with DepIdOne 8 gives pop 1 and loads departments of 8;
									// with DepIdOne 99 nothing matches, so the first row is
									// chosen, DepIdOne becomes 5 and pop stays 0.
									if (HospType == 1) {
										for (int i = 0; i < DepartmentList.size(); i++) {
											if (DepartmentList.get(i).getId() == DepIdOne) {
												isdeid = true;
												pop = i;
												DepartmentList.get(i).setOffintboo(1);
												DepNameOne = DepartmentList.get(i).getDepName();
												DepIdOne = DepartmentList.get(i).getId();
											}
										}
									}
									if (!isdeid) {
										DepartmentList.get(0).setOffintboo(1);
										DepIdOne = DepartmentList.get(0).getId();
										DepNameOne = DepartmentList.get(0).getDepName();
									}
									// Type 0 loads the second level without the dialog, since the
									// full-screen loading overlay is already handling this load.
									GetSecondHospDepartList(DepIdOne, 0);
									HDOneAdapterOne.setDepartmentPo(DepartmentList.size());
								}
								HDOneAdapterOne.notifyDataSetChanged();
								// Scrolls the list so the preselected row is visible; pop is 0
								// when nothing matched.
								dep_list.setSelection(pop);
							}else{
								rlLoading.setVisibility(View.GONE);
							}
						} else {
							rlLoading.setVisibility(View.GONE);
							ToastUtil.show(msg);
						}
					}
				});
	}

	/**
	 * 描述：二级科室
	 * 
	 */
	private void GetSecondHospDepartList(int depid, final int type) {
		// With no network, no request is made and any open dialog is closed, leaving the
		// second-level list as it was.
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			ToastUtils.showToastLong(getActivity(),R.string.network_status_no_network_error);
			hidenLoadingDialog();
		} else {
			if (type == 1) {
				showLoadingDialog(activity);
			}
			ApiService.getInstance();
			ApiService.service.GetSecondHospDepartList(
					HeaderUtil.getHeader(activity, app.getLoginUser()),
					HospId, depid, new ApiResponHandler() {

						@Override
						public void onData(JSONObject response)
								throws JSONException {
							// The dialog and the loading overlay are closed before parsing, so
							// they go away even if the response reports an error status.
							hidenLoadingDialog();
							rlLoading.setVisibility(View.GONE);
							JSONObject meta = response.getJSONObject("Meta");
							JSONArray responseObj = null;
							try {
								responseObj = response
										.getJSONArray("Response");
							} catch (Exception e) {
								
							}
							int status = meta.getInt("Status");
							String msg = meta.getString("Message");
							if (status == 0 && responseObj != null) {
								String responseObjStr = responseObj
										.toString();
								if (!StringUtil.isEmpty(responseObjStr)) {
									Type lt = new TypeToken<List<DepartmentBean>>() {
									}.getType();
									DepartmentListTWO = new ArrayList<DepartmentBean>();
									List<DepartmentBean> list1 = new Gson()
											.fromJson(responseObjStr, lt);
									// Every row is flagged 2; only the one matching the intent's
									// DepIdTWO is raised to 3. Unlike the first level, nothing is
									// selected when no id matches.
									for (DepartmentBean hosdep : list1) {
										hosdep.setOffintboo(2);
										DepartmentListTWO.add(hosdep);
									}
									int pop = 0;
									doctoradapterTWO.setDepartmentList(DepartmentListTWO);
									if (DepartmentListTWO != null
											&& DepartmentListTWO.size() > 0) {
										boolean isdeid = false;
										if (HospType == 1) {
											for (int i = 0; i < DepartmentListTWO
													.size(); i++) {
												if (DepartmentListTWO.get(i)
														.getId() == DepIdTWO) {
													isdeid = true;
													pop = i;
													DepartmentListTWO.get(i)
															.setOffintboo(3);
													DepIdTWO = DepartmentListTWO
															.get(i).getId();
												}
											}

										}
										// Passes the row count to the adapter; the first-level tap
										// handler resets it to 0 while clearing the list.
										doctoradapterTWO.setDepartmentPo(DepartmentListTWO.size());
									}
									doctoradapterTWO.notifyDataSetChanged();
									// Scrolls to the matched second-level row, or the top when
									// there was no match.
									doctor_dep_listview_two.setSelection(pop);
								}
							} else {
								ToastUtil.show(msg);
							}
						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, String responseString,
								Throwable throwable) {
							// Both the dialog and a bottom toast are used on failure; the overlay
							// is not touched here.
							super.onFailure(statusCode, headers,
									responseString, throwable);
							hidenLoadingDialog();
							ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", 0);
						}
					});
		}
	}

	/**
	 * 显示一个Loading框
	 */
	private void showLoadingDialog(Context context) {
		// Overwrites mDialog, so only the most recently shown dialog can be closed by
		// hidenLoadingDialog.
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	/**
	 * 收起loading框
	 */
	private void hidenLoadingDialog() {
		// Safe to call when no dialog exists or it was already dismissed; clearing the reference
		// lets the next show create a fresh one.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
}
