/*
 * Loads the service projects for the "Flag" extra from the host intent, which defaults to 1. When
 * a project is tapped, its id, price, service time and name are returned to the calling activity
 * with result code 1, and the activity finishes. The list is requested once at creation and again
 * whenever the retry text is tapped. A failed request shows the retry layout, and an empty list
 * shows null_layout. An animated GIF is loaded with Glide into ivLoading as the loading indicator.
 */
package com.ixveria.smkf_tech.fragments;

import android.app.Activity;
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
import com.ixveria.smkf_tech.adapters.WelfareProjectAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.WelfareProjectBean;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.KeyboardUtil;
import com.ixveria.smkf_tech.utils.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelfareProjectFragment extends BaseFragment {

	@InjectView(R.id.listView)
	private ListView listView;
	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;

	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;
	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;
	@InjectView(R.id.tvAgain)
	private TextView tvAgain;
	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;
	@InjectView(R.id.null_layout)
	private LinearLayout null_layout;

	private Activity activity;
	
	public static final int SERDEC_REQUEST_CODE = 2;
	/**
	 * Sent as the first parameter of GetHospitaServiceListByType; read in onArguments with a
	 * default of 1.
	 */
	private int Flag;
	private WelfareProjectAdapter adapter;
	/**
	 * Replaced rather than appended on each successful load. The click handler indexes it by
	 * position, so it has to be the same list the current adapter shows.
	 */
	private List<WelfareProjectBean> projectList = new ArrayList<WelfareProjectBean>();
	private static final String Tag = WelfareProjectFragment.class
			.getSimpleName();
	App app;
	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.fragment_welfare_project;
	}

	@Override
	protected void onArguments(Bundle savedInstanceState) {
		super.onArguments(savedInstanceState);
		// activity and app are assigned here, before onFragmentCreated sends the request that
		// needs both.
		activity = getActivity();
		app=(App) activity.getApplication();
		Flag = getActivity().getIntent().getIntExtra("Flag", 1);
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		initView();
		initData();

	}

	public void initView() {
		listView.setEmptyView(null_layout);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// isFastDoubleClick filters repeated taps, so one tap sequence returns a single
				// project.
				if(!KeyboardUtil.isFastDoubleClick()) {
					goServiceProjectDetailAct(projectList.get(position));
				}
			}
		});
	}

	public void initData() {
		initLoadingUi();
		// 获得数据
		GetHospitaServiceListByType();
	}

	/**
	 * Starts the GIF animation and wires the retry text to repeat the same request.
	 */
	private void initLoadingUi() {
		Glide.with(this)
				.load(R.drawable.ball)
				.asGif()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(ivLoading);
		tvAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GetHospitaServiceListByType();
			}
		});
	}
	
	private void goServiceProjectDetailAct(WelfareProjectBean project) {
		Intent intent = new Intent();
		intent.putExtra("projectId", project.Id);
		intent.putExtra("Price", project.Price);
		intent.putExtra("ServiceTime", project.ServiceTime);
		intent.putExtra("Name", project.Name);
		// Result code 1 is the value of Activity.RESULT_FIRST_USER, so the caller has to check for
		// 1 rather than RESULT_OK.
		getActivity().setResult(1, intent);
		getActivity().finish();
	}
	
	public void GetHospitaServiceListByType() {
		ApiService.getInstance();
		// Always sends Flag together with the constant 1; nothing here requests any other value.
		ApiService.service.GetHospitaServiceListByType(HeaderUtil.getHeader(activity,app.getLoginUser()), Flag, 1,
				new ApiResponHandler() {
					@Override
					public void onFailure(int statusCode) {
						super.onFailure(statusCode);
						// On failure, the loading overlay stays visible, rlLoading0 is hidden and
						// rlLoading60, which contains the retry text, is shown.
						rlLoading.setVisibility(View.VISIBLE);
						rlLoading0.setVisibility(View.GONE);
						rlLoading60.setVisibility(View.VISIBLE);
					}
					@Override
					public void onData(JSONObject response) throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						JSONArray responseObj = null;
						try {
							responseObj = response.getJSONArray("Response");
						} catch (Exception e) {
						}
						int status = meta.getInt("Status");
						meta.getString("Message");
						// Any parsed reply hides the overlay, even one with a non-zero status,
						// whose Message is read and not shown.
						rlLoading.setVisibility(View.GONE);
						if (status == 0) {
							// A null or empty array string leaves the previous adapter in place;
							// otherwise the list and adapter are both rebuilt.
							if (responseObj != null) {
								String responseObjStr = responseObj.toString();
								if (!StringUtil.isEmpty(responseObjStr)) {
									Type lt = new TypeToken<List<WelfareProjectBean>>() {
									}.getType();
									projectList = new Gson().fromJson(responseObjStr, lt);
									adapter = new WelfareProjectAdapter(getActivity(), projectList);
									listView.setAdapter(adapter);
								}
							}
						}
					}
				});
	}
}
