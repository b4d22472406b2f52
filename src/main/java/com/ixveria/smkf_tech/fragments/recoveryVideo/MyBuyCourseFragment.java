/*
 * Lists the courses the logged-in user has bought in a pull-to-refresh list and opens
 * HealthClassDetailActivity for a tapped course. GetVideoListByType is the only loader. It sends
 * the user to login when needed, clears the list on page 1 and shows the no-data icon when
 * offline. Otherwise it requests page pageIndex and appends the returned beans to datas, which
 * backs the adapter. onResume and pull-down reload from page 1, pull-up advances pageIndex, and
 * the retry text reloads the current page.
 */
package com.ixveria.smkf_tech.fragments.recoveryVideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.ixveria.smkf_tech.activities.HealthClassDetailActivity;
import com.ixveria.smkf_tech.adapters.HealthClassListMoreTWOAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.HealthClassListMoreBean;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshBase;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshListView;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.KeyboardUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 我购买的课程
 */

public class MyBuyCourseFragment extends BaseFragment implements View.OnClickListener{
	public static final String TAG = MyBuyCourseFragment.class.getSimpleName();
	private Activity activity;

	/**
	 * 无数据 60px 图标
	 */
	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;

	/**
	 * 菊花圈
	 */
	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;

	/**
	 * 重试
	 */
	@InjectView(R.id.tvAgain)
	private TextView tvAgain;


	/**
	 * 加载框
	 */
	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;
	/**
	 * 提示 展示区
	 */
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;

    /**
     * Set true by the first response of any status. It chooses which toast a later non-zero status
     * shows.
     */
    boolean isFristState;
    private int id;

	@InjectView(R.id.allinfor_more_listview)
	private PullToRefreshListView allinfor_more_listview;
	@InjectView(R.id.my_buy_list_null)
	private LinearLayout my_buy_list_null;//暂无数据

	private HealthClassListMoreTWOAdapter mAdapter = null;
	private List<HealthClassListMoreBean> datas = null;
	private int pageIndex = 1;
	/**
	 * Holds this fragment only between onStart and onStop, and is null otherwise.
	 */
	private MyBuyCourseFragment fragment = null;
    App app;
	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.fragment_my_buy_course;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		// activity and app set here are read by the adapter built in initListener and by
		// GetVideoListByType.
		activity = getActivity();
		app = (App) activity.getApplication();
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		initLoadingUi();
		initListener();

	}
	@Override
	public void onStop() {
		super.onStop();
		this.fragment = null;
	}

	@Override
	public void onStart() {
		super.onStart();
		this.fragment = this;
	}

	private void initListener() {
		allinfor_more_listview.setVisibility(View.VISIBLE);
		allinfor_more_listview.setMode(PullToRefreshBase.Mode.BOTH);
		// The adapter is built over datas, which GetVideoListByType later clears and appends to
		// before calling notifyDataSetChanged. No other list is handed to the adapter.
		datas = new ArrayList<>();
		mAdapter = new HealthClassListMoreTWOAdapter(datas, activity);
		mAdapter.setMytype(1);
		this.allinfor_more_listview.setAdapter(mAdapter);

		allinfor_more_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				 if (KeyboardUtil.isFastDoubleClick())
						return ;
				Intent intent =	new Intent(activity,HealthClassDetailActivity.class);
				// position 含下拉刷新头部，需减 1
				HealthClassListMoreBean item = datas.get(position - 1);
			  	int video_id_l = item.getId();
			 	Log.e("now","总时长："+item.getVideoDura());
				Log.e("now","观看时长："+item.getWatchDura());
				// Passes the course id, its watched duration and a lastPage label to the detail
				// screen.
				intent.putExtra("VIDEO_ID",video_id_l);
				intent.putExtra("WatchDura",item.getWatchDura());
				intent.putExtra("lastPage","健康课列表");
				startActivity(intent);
			}
		});

		allinfor_more_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex = 1;
				GetVideoListByType();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Advanced before the request, so from page 2 onward the results are appended to
				// the rows already shown.
				pageIndex++;
				GetVideoListByType();
			}
		});
	}


	@Override
	public void onResume() {
		super.onResume();
		// Each return to the foreground reloads from page 1, which clears datas first.
		pageIndex = 1;
		GetVideoListByType();
	}
	private void initLoadingUi() {
		Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		tvAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Retries with the current pageIndex, so a failure on a later page retries that
				// same page.
				GetVideoListByType();

			}
		});
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		default:
			break;
		}
	}

	private void GetVideoListByType() {
		// Without a login, it opens the login screen through goLoginActivity and loads nothing.
		if (!app.isUserLogin()) {
			goLoginActivity(activity, 2);
			return;
		}

		// Page 1 empties the list before the request, so a reload does not duplicate rows.
		if(pageIndex == 1) {
			datas.clear();
			mAdapter.notifyDataSetChanged();
		}
		int id = this.id;
		// Offline: the refresh indicator is closed and the no-data icon is shown without any
		// request being sent. On page 1 the list is already empty at this point.
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			allinfor_more_listview.onRefreshComplete();
			rlLoading.setVisibility(View.VISIBLE);
			rlLoading0.setVisibility(View.GONE);
			rlLoading60.setVisibility(View.VISIBLE);
			return;
		}
		ApiService.getInstance();
		// Requests page pageIndex of the user's bought videos, with 2 as the second argument. The
		// handler's onStart shows the spinner, and onData or onFailure replaces it.
		ApiService.service.GetMyBuyVideoList(HeaderUtil.getHeader(activity, app.getLoginUser()),2,pageIndex, new ApiResponHandler() {
			@Override
			public void onData(JSONObject response) throws JSONException {
				allinfor_more_listview.onRefreshComplete();
				rlLoading.setVisibility(View.GONE);
				JSONObject meta = response.getJSONObject("Meta");
				String msg = meta.getString("Message");
				int status = meta.getInt("Status");
				if (status == 0) {
					JSONArray object = response.getJSONArray("Response");
					Type type = new TypeToken<List<HealthClassListMoreBean>>() {}.getType();
					List<HealthClassListMoreBean> list = new Gson().fromJson(object.toString(), type);
					// An empty or missing page shows the empty-list view only on page 1. On later
					// pages the existing rows stay and nothing is added.
					if (list != null && !list.isEmpty()) {
						datas.addAll(list);
						mAdapter.notifyDataSetChanged();
						my_buy_list_null.setVisibility(View.GONE);
					} else {
						if (pageIndex == 1) { // 返回无数据
							my_buy_list_null.setVisibility(View.VISIBLE);
						}
					}
					if(isFristState){
					}
					isFristState = true;
				} else {
					// Non-zero status: the first response shows the server's Message as a toast,
					// and later ones show a fixed no-new-data text.
					if(isFristState){
						ToastUtils.showToastShort(activity, "无最新数据！");
					}else{
						isFristState = true;
						ToastUtils.showToastShort(activity, msg);
					}
				}
			}

			// Runs as the request starts: shows the spinner inside the loading area and hides the
			// no-data icon.
			@Override
			public void onStart() {
				super.onStart();
				rlLoading.setVisibility(View.VISIBLE);
				rlLoading0.setVisibility(View.VISIBLE);
				rlLoading60.setVisibility(View.GONE);
			}

			// A failure on any page closes the refresh indicator and shows the no-data icon in the
			// loading area.
			@Override
			public void onFailure(int statusCode) {
				super.onFailure(statusCode);
				allinfor_more_listview.onRefreshComplete();
				rlLoading.setVisibility(View.VISIBLE);
				rlLoading0.setVisibility(View.GONE);
				rlLoading60.setVisibility(View.VISIBLE);
			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
