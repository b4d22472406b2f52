/*
 * Shows follow-up visit reminders in a pull-to-refresh list, or a single reminder when the host
 * activity's extras carry VisitType 1. onInitView reads VisitType and VisitId from the activity's
 * intent and builds the adapter over datas. It then either calls GetVisitRemindDetailById in
 * manual-refresh mode or calls requestSystemMsgList with pulls in both directions, and the retry
 * text repeats the same choice. A successful list reply replaces datas, while a detail reply adds
 * one reminder and sets the adapter to visit type 1. Both requests drive the same rlLoading,
 * rlLoading0 and rlLoading60 views.
 */
package com.ixveria.smkf_tech.fragments.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.adapters.MessageReVisitdapter;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息-复诊消息列表
 * 
 */

public class MessageReVisitFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
	public static final String TAG = MessageReVisitFragment.class
			.getSimpleName();

	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;

	@InjectView(R.id.lsv_fragment_message)
	private PullToRefreshListView pullToRefreshListView = null;

	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;

	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;

	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;

	@InjectView(R.id.tvAgain)
	private TextView tvAgain;

	private ListView mListView = null;

	private MessageReVisitdapter mAdapter = null;

	private List<MessageRemindBean> datas = null;

	private int pageIndex = 1;
	Dialog loadingDialog;

	private final int PER_PAGE_COUNT = 20;

	private App mApp;
	private double timeStamp;
	private int type;
	/**
	 * Passed to the adapter constructor; it is never changed in this class.
	 */
	private Boolean isSys = true;
	/**
	 * 0 by default or when the extra is missing, which selects list mode; 1 selects
	 * single-reminder mode.
	 */
	int VisitType = 0;
	/**
	 * The reminder id that GetVisitRemindDetailById sends; it is 0 when the extra is missing.
	 */
	int VisitId = 0;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.fragment_message_detail;
	}

	Activity activity;

	/**
	 * Only the activity and App are cached here; list setup waits for onInitView because the
	 * refresh mode depends on VisitType read there.
	 */
	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		activity = getActivity();
		mApp = (App) getActivity().getApplication();
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		// Reads from the host activity's intent, not from fragment arguments; missing keys default
		// to 0.
		Bundle bundle = getActivity().getIntent().getExtras();
		if (bundle != null) {
			VisitType = bundle.getInt("VisitType", 0);
			VisitId = bundle.getInt("VisitId", 0);
		}
		pullToRefreshListView.setOnRefreshListener(this);
		mListView = pullToRefreshListView.getRefreshableView();
		mListView.setOnItemClickListener(this);
		datas = new ArrayList<MessageRemindBean>();
		mAdapter = new MessageReVisitdapter(datas, isSys);
		mListView.setAdapter(mAdapter);
		initLoadingUi();
		if (VisitType == 1) {
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
			initCommonTitle("复诊详情", "", true);
			GetVisitRemindDetailById();
		} else {
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			initCommonTitle("复诊消息", "", true);
			requestSystemMsgList();
		}
	}

	private void initLoadingUi() {
		Glide.with(this).load(R.drawable.ball).asGif()
		.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(ivLoading);
		tvAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (VisitType == 1) {
					GetVisitRemindDetailById();
				} else {
					requestSystemMsgList();
				}
			}
		});
	}

	/**
	 * Taps are registered but do nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * 获取消息列表
	 */
	private void requestSystemMsgList() {
		// The current time in milliseconds is sent as a double along with a fixed 0, as in the
		// order list.
		timeStamp = System.currentTimeMillis();
		ApiService.getInstance();
		ApiService.service.GetNoticeReVisitList(
				HeaderUtil.getHeader(getActivity(), mApp.getLoginUser()),
				timeStamp, 0, new ApiResponHandler() {
					@Override
					public void onData(JSONObject response) throws JSONException {
						pullToRefreshListView.onRefreshComplete();
						JSONObject meta = response.getJSONObject("Meta");
						String msg = meta.getString("Message");
						int status = meta.getInt("Status");
						// rlLoading hides on any reply. There is no status 100 branch here, so any
						// non-zero status only shows Meta.Message.
						rlLoading.setVisibility(View.GONE);
						if (status == 0) {
							JSONArray object = response
									.getJSONArray("Response");
							if (!TextUtils.isEmpty(object.toString())) {
								Type type = new TypeToken<List<MessageRemindBean>>() {
								}.getType();
								List<MessageRemindBean> list = new Gson()
										.fromJson(object.toString(), type);
								if (list != null) {
									// Results replace datas, so a reload replaces the list and
									// a failed reload keeps the old rows.
									datas.clear();
									datas.addAll(list);
								}
							}
							// The stored revisit_num count is reset to 0 only after a successful
							// list reply.
							SharedPreUtils.putInt("revisit_num", 0,
									getActivity());
							mAdapter.notifyDataSetChanged();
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
						// The failure handler does not close the refresh indicator here;
						// onPullDownToRefresh has already closed it.
						rlLoading.setVisibility(View.VISIBLE);
						rlLoading0.setVisibility(View.GONE);
						rlLoading60.setVisibility(View.VISIBLE);
					}
				});
	}

	/**
	 * 通过id 获取复诊详情
	 */
	private void GetVisitRemindDetailById() {
		// Response is a single object parsed into one MessageRemindBean and appended, so each
		// successful call adds one more row to whatever datas holds.
		ApiService.getInstance();
		ApiService.service.GetVisitRemindDetailById(
				HeaderUtil.getHeader(getActivity(), mApp.getLoginUser()),
				VisitId, new ApiResponHandler() {
					@Override
					public void onData(JSONObject response) throws JSONException {
						pullToRefreshListView.onRefreshComplete();
						JSONObject meta = response.getJSONObject("Meta");
						String msg = meta.getString("Message");
						int status = meta.getInt("Status");
						rlLoading.setVisibility(View.GONE);
						if (status == 0) {
							JSONObject object = response
									.getJSONObject("Response");
							if (!TextUtils.isEmpty(object.toString())) {
								Type type = new TypeToken<MessageRemindBean>() {
								}.getType();
								MessageRemindBean list = new Gson().fromJson(
										object.toString(), type);
								datas.add(list);
							}
							// The adapter is set to visit type 1 before it is notified, so it
							// redraws in that mode with the new row.
							mAdapter.setVisitType(1);
							mAdapter.notifyDataSetChanged();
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

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Pull-down always requests the list, whatever VisitType is; a successful reply replaces datas.
		pullToRefreshListView.onRefreshComplete();
		requestSystemMsgList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Only closes the indicator and starts no request.
		pullToRefreshListView.onRefreshComplete();

	}

	@Override
	public void onDestroy() {
		// Sends the same broadcast as the order fragment each time this fragment is destroyed,
		// before the superclass runs its own onDestroy.
		Intent intent1 = new Intent();
		intent1.setAction("com.ymy.gukedayisheng.broadcast.refreshMessageNumReceiver");
		getActivity().sendBroadcast(intent1);
		super.onDestroy();
	}

}
