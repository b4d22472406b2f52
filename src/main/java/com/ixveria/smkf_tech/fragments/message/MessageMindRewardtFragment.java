/*
 * Shows the full list of 答谢包 reminders fetched in one request, behind a loading overlay with two
 * panels. requestMindRewardtList runs when the view is created, on pull-down and when the retry
 * text is tapped. onStart shows the spinner panel, onFailure swaps it for the failure panel, and
 * onData hides the overlay and replaces the list. A successful load sets the stored
 * mindRewardt_num count to zero, which MessageFragment reads for its badge. Destroying the page
 * sends a broadcast with a fixed action.
 */
package com.ixveria.smkf_tech.fragments.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.adapters.MessageMindRewadapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.MessageRemindBean;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshBase;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshListView;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.SharedPreUtils;
import com.ixveria.smkf_tech.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息-答谢包消息列表
 */
public class MessageMindRewardtFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2 {

	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;
	@InjectView(R.id.lsv_fragment_message)
	private PullToRefreshListView pullToRefreshListView;
	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;
	/**
	 * rlLoading0 is shown while loading and rlLoading60 after a failure; both sit under the
	 * rlLoading overlay's visibility.
	 */
	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;
	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;
	@InjectView(R.id.tvAgain)
	private TextView tvAgain;

	private MessageMindRewadapter mAdapter;
	/**
	 * The adapter gets this list by reference; each successful load clears and refills it.
	 */
	private List<MessageRemindBean> datas = new ArrayList<MessageRemindBean>();

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.fragment_message_detail;
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		initCommonTitle("答谢包", "", true);
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshListView.setOnRefreshListener(this);
		mAdapter = new MessageMindRewadapter(datas, true);
		pullToRefreshListView.getRefreshableView().setAdapter(mAdapter);
		// The ball GIF is loaded into ivLoading once, and its source data is kept in the disk
		// cache.
		Glide.with(this).load(R.drawable.ball).asGif()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		tvAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestMindRewardtList();
			}
		});
		requestMindRewardtList();
	}

	/**
	 * 获取答谢包消息列表 (newest first, up to now)
	 */
	private void requestMindRewardtList() {
		App app = (App) getActivity().getApplication();
		ApiService.getInstance();
		// The current time in milliseconds is read at each call, so a retry or pull-down sends the
		// new time.
		ApiService.service.GetRemindWardList(
				HeaderUtil.getHeader(getActivity(), app.getLoginUser()),
				System.currentTimeMillis(), 0, new ApiResponHandler() {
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
						pullToRefreshListView.onRefreshComplete();
						// A failure keeps the overlay up but switches to the failure panel; the
						// old rows stay in datas.
						rlLoading.setVisibility(View.VISIBLE);
						rlLoading0.setVisibility(View.GONE);
						rlLoading60.setVisibility(View.VISIBLE);
					}

					@Override
					public void onData(JSONObject response) throws JSONException {
						pullToRefreshListView.onRefreshComplete();
						// The overlay is hidden on any answer, even an error status, so the
						// previous list shows again.
						rlLoading.setVisibility(View.GONE);
						JSONObject meta = response.getJSONObject("Meta");
						int status = meta.getInt("Status");
						if (status == 0) {
							JSONArray array = response.optJSONArray("Response");
							// Cleared only on success; a null array gives an empty list rather
							// than keeping the old rows.
							datas.clear();
							if (array != null) {
								List<MessageRemindBean> list = new Gson().fromJson(array.toString(),
										new TypeToken<List<MessageRemindBean>>() {
										}.getType());
								datas.addAll(list);
							}
							// Reset only after a successful load, so the next MessageFragment
							// onResume reads 0 for its 答谢包 row.
							SharedPreUtils.putInt("mindRewardt_num", 0, getActivity());
							mAdapter.notifyDataSetChanged();
						} else if (status == 100) {
							ToastUtils.showToastShort(getActivity(), meta.getString("Message"));
							goLoginActivity(getActivity(), 2);
						} else {
							ToastUtils.showToastShort(getActivity(), meta.getString("Message"));
						}
					}
				});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		requestMindRewardtList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Only pulling from the start is enabled, so this just ends any refresh state.
		pullToRefreshListView.onRefreshComplete();
	}

	@Override
	public void onDestroy() {
		Intent intent = new Intent();
		intent.setAction("com.ymy.gukedayisheng.broadcast.refreshMessageNumReceiver");
		// The broadcast is sent through the activity before super.onDestroy runs.
		getActivity().sendBroadcast(intent);
		super.onDestroy();
	}
}
