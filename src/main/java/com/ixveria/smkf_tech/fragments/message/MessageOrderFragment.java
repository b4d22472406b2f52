/*
 * Shows the logged-in user's order messages in a pull-to-refresh list and opens a screen that
 * depends on the tapped message. onInitView builds the adapter over datas and calls
 * requestServiceMsgList, which appends the server's reply to datas; pulling down clears datas
 * before asking again. A tap on a message of type 2, 5 or 4 either opens order details directly,
 * fetches the order first through one of two endpoints chosen by account code, or opens the income
 * screen. The two fetch handlers share mOrderInfo and mDialog, and reflashView reads mOrderInfo,
 * so it runs only after a fetch succeeds.
 */
package com.ixveria.smkf_tech.fragments.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import com.ixveria.smkf_tech.activities.IncomeActivity;
import com.ixveria.smkf_tech.activities.OrderDetailActivity;
import com.ixveria.smkf_tech.activities.OrderDetailSendPicVideoActivity;
import com.ixveria.smkf_tech.adapters.MessageSystemAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.MessageDetailBean;
import com.ixveria.smkf_tech.beans.OrderInfoAll;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshBase;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshListView;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.SharedPreUtils;
import com.ixveria.smkf_tech.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息-订单消息列表
 * 
 */

public class MessageOrderFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
	public static final String TAG = MessageOrderFragment.class
			.getSimpleName();

	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;
	@InjectView(R.id.lsv_fragment_message)
	private PullToRefreshListView pullToRefreshListView = null;

	/**
	 * While a request runs, rlLoading and rlLoading0 are shown and rlLoading60 is hidden; on
	 * failure or with no network, rlLoading0 hides and rlLoading60 shows, with tvAgain as the
	 * retry control.
	 */
	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;

	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;

	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;

	@InjectView(R.id.tvAgain)
	private TextView tvAgain;

	private ListView mListView = null;

	private MessageSystemAdapter mAdapter = null;

	/**
	 * Passed to the adapter in onInitView; every change to it is followed by notifyDataSetChanged.
	 */
	private List<MessageDetailBean> datas = null;

	private int pageIndex = 1;

	private final int PER_PAGE_COUNT = 20;
	private Dialog mDialog = null;
	private App mApp;
	private double timeStamp;
	private int type;
	private OrderInfoAll mOrderInfo;

	private static final int ORDERDET_REQUEST_CODE = 2;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.fragment_message_detail;
	}

	private Activity activity;

	/**
	 * onInitView calls setAdapter on mListView, so it relies on mListView being set here first.
	 */
	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		activity = getActivity();
		mApp = (App) getActivity().getApplication();
		initCommonTitle("订单消息", "", true);
		// BOTH enables pull-down and pull-up, but pull-up only closes the indicator and loads
		// nothing more.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(this);
		mListView = pullToRefreshListView.getRefreshableView();
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		datas = new ArrayList<MessageDetailBean>();
		mAdapter = new MessageSystemAdapter(datas, false);
		mListView.setAdapter(mAdapter);
		initLoadingUi();
		requestServiceMsgList();
	}

	/**
	 * Plays the ball GIF in ivLoading with source-level disk caching, and makes tvAgain repeat the
	 * list request, which appends to whatever datas still holds.
	 */
	private void initLoadingUi() {
		Glide.with(this).load(R.drawable.ball).asGif()
		.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(ivLoading);
		tvAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestServiceMsgList();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows are read at position - 1, so tapping list position 3 reads datas.get(2). Type 2
		// opens OrderDetailActivity directly with "type" 0 for account code 3 and 1 for any other
		// code; type 5 fetches the order first; type 4 opens IncomeActivity; any other type does
		// nothing.
		if (datas.get(position - 1).getMessageType() == 2) {
			Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("orderId", datas.get(position - 1)
					.getThirdId());
			if (mApp.getLoginUser().getAcctCd() == 3) {
				bundle.putInt("type", 0);
			} else {
				bundle.putInt("type", 1);
			}
			intent.putExtras(bundle);
			startActivityForResult(intent, ORDERDET_REQUEST_CODE);
		} else if (datas.get(position - 1).getMessageType() == 5) {
			// Account codes 1 and 2 use getOrderDetailById, and every other code uses
			// GetOrderDetail; both receive the datas index, not the list position.
			if (mApp.getLoginUser().getAcctCd() == 1
					|| mApp.getLoginUser().getAcctCd() == 2) {
				doOrderDetailByIdTask(activity, datas.get(position - 1)
						.getThirdId(), position - 1);
			} else {
				doOrderDetailByIdTaskDoc(activity, datas.get(position - 1)
						.getThirdId(), position - 1);
			}
		} else if (datas.get(position - 1).getMessageType() == 4) {
			startActivity(new Intent(getActivity(), IncomeActivity.class));
		}
	}

	/**
	 * 网络请求获取订单详情
	 */
	public void doOrderDetailByIdTask(Context mContext, int id,
			final int position) {
		// The handler shows a loading dialog on start and hides it on failure or reply.
		// Meta.Status 0 parses Response into mOrderInfo and calls reflashView, 100 shows an
		// expired-login toast and calls goLoginActivity, and any other status shows Meta.Message.
		App app = ((App) activity.getApplication());
		// The return value is ignored; the call is made before the static ApiService.service is
		// read.
		ApiService.getInstance();
		ApiService.service.getOrderDetailById(
				HeaderUtil.getHeader(activity, app.getLoginUser()), id,
				new ApiResponHandler() {
					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog(mContext);
					};

					@Override
					public void onFailure(int statusCode) {
						super.onFailure(statusCode);
						hidenLoadingDialog();
					}

					@Override
					public void onData(JSONObject response) throws JSONException {
						hidenLoadingDialog();
						JSONObject meta = response.getJSONObject("Meta");
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						if (status == 0) {
							JSONObject responseObj = response
									.getJSONObject("Response");
							mOrderInfo = new Gson().fromJson(
									responseObj.toString(),
									OrderInfoAll.class);
							reflashView(position);
						} else if (status == 100) {
							ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
							goLoginActivity(activity, 2);
						} else {
							ToastUtils.showToastShort(mContext, msg);
						}

					}
				});
	}

	/**
	 * Shared by both fetch paths and reads mOrderInfo from the latest successful fetch. HelpFlag 1
	 * with Status 3 and PhotoStatus 0 opens the picture/video screen with typeXiangmu 1 and type
	 * 0. Any other mix, for example HelpFlag 1, Status 3 and PhotoStatus 1, opens
	 * OrderDetailActivity with type 1 and isHelp set to HelpFlag.
	 */
	private void reflashView(int position) {
		if (mOrderInfo.getHelpFlag() == 1 && mOrderInfo.getStatus() == 3
				&& mOrderInfo.getPhotoStatus() == 0) {
			Intent intent = new Intent(activity,
					OrderDetailSendPicVideoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("orderId", datas.get(position)
					.getThirdId());
			intent.putExtra("typeXiangmu", 1);
			intent.putExtra("type", 0);
			// putExtras merges the bundle's orderId into the two extras set just above.
			intent.putExtras(bundle);
			startActivityForResult(intent, ORDERDET_REQUEST_CODE);
		} else {
			Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("orderId", datas.get(position)
					.getThirdId());
			bundle.putInt("type", 1);
			bundle.putInt("isHelp", mOrderInfo.getHelpFlag());
			intent.putExtras(bundle);
			startActivityForResult(intent, ORDERDET_REQUEST_CODE);
		}
	}

	/**
	 * 网络请求获取订单详情
	 */
	public void doOrderDetailByIdTaskDoc(Context mContext, int id,
			final int position) {
		App app = ((App) activity.getApplication());
		ApiService.getInstance();
		ApiService.service.GetOrderDetail(
				HeaderUtil.getHeader(activity, app.getLoginUser()), id,
				new ApiResponHandler() {
					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog(mContext);
					};

					@Override
					public void onFailure(int statusCode) {
						super.onFailure(statusCode);
						hidenLoadingDialog();
					}

					@Override
					public void onData(JSONObject response) throws JSONException {
						hidenLoadingDialog();
						JSONObject meta = response.getJSONObject("Meta");
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						// Unlike the other fetch path, this one also hides the rlLoading overlay
						// on every reply, whatever its status.
						rlLoading.setVisibility(View.GONE);
						if (status == 0) {
							JSONObject responseObj = response
									.getJSONObject("Response");
							mOrderInfo = new Gson().fromJson(
									responseObj.toString(),
									OrderInfoAll.class);
							reflashView(position);
						} else if (status == 100) {
							ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
							goLoginActivity(activity, 2);
						} else {
							ToastUtils.showToastShort(mContext, msg);
						}

					}
				});
	}

	/**
	 * 获取订单消息列表，无网络时显示重试界面
	 */
	private void requestServiceMsgList() {
		// The current time in milliseconds is sent as a double along with a fixed 0.
		timeStamp = System.currentTimeMillis();
		// With no network, no request is made: the indicator closes and the retry state shows, and
		// datas is left unchanged.
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			pullToRefreshListView.onRefreshComplete();
			rlLoading.setVisibility(View.VISIBLE);
			rlLoading0.setVisibility(View.GONE);
			rlLoading60.setVisibility(View.VISIBLE);
		} else {
			ApiService.getInstance();
			ApiService.service
					.getNoticeServiceList(
							HeaderUtil.getHeader(getActivity(),
									mApp.getLoginUser()), timeStamp, 0,
							new ApiResponHandler() {
								@Override
								public void onData(JSONObject response)
										throws JSONException {
									pullToRefreshListView.onRefreshComplete();
									rlLoading.setVisibility(View.GONE);
									JSONObject meta = response
											.getJSONObject("Meta");
									String msg = meta.getString("Message");
									int status = meta.getInt("Status");
									if (status == 0) {
										JSONArray object = response
												.getJSONArray("Response");
										if (!TextUtils.isEmpty(object
												.toString())) {
											Type type = new TypeToken<List<MessageDetailBean>>() {
											}.getType();
											List<MessageDetailBean> list = new Gson()
													.fromJson(object.toString(),
															type);
											if (list != null) {
												// Each parsed message is given the order icon before
												// being added.
												for (int i = 0; i < list.size(); i++) {
													list.get(i)
															.setResourceId(
																	R.drawable.small_order_message_icon);
												}
												datas.addAll(list);
											}
										}
										// The stored consult_num count is reset to 0 only on
										// status 0.
										SharedPreUtils.putInt("consult_num", 0,
												getActivity());
										mAdapter.notifyDataSetChanged();
									} else if (100 == status) {
										ToastUtils
												.showToastShort(
														getActivity(),
														"登录凭证已过期，请重新登录！");
										goLoginActivity(getActivity(), 2);
									} else {
										ToastUtils.showToastShort(
												getActivity(), msg);
									}
								}

								@Override
								public void onStart() {
									super.onStart();
									// Runs before the reply, so the loading state shows until
									// onData or onFailure replaces it.
									rlLoading.setVisibility(View.VISIBLE);
									rlLoading0.setVisibility(View.VISIBLE);
									rlLoading60.setVisibility(View.GONE);
								}

								@Override
								public void onFailure(int statusCode) {
									super.onFailure(statusCode);
									// On failure datas is kept, and the retry state shows over the
									// list.
									pullToRefreshListView.onRefreshComplete();
									rlLoading.setVisibility(View.VISIBLE);
									rlLoading0.setVisibility(View.GONE);
									rlLoading60.setVisibility(View.VISIBLE);
								}
							});
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// The indicator is closed at once rather than on reply. datas is cleared because
		// requestServiceMsgList only appends, and the adapter is notified of the clear at once.
		pullToRefreshListView.onRefreshComplete();
		datas.clear();
		mAdapter.notifyDataSetChanged();
		requestServiceMsgList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Only closes the indicator and starts no request.
		pullToRefreshListView.onRefreshComplete();
	}

	@Override
	public void onDestroy() {
		// Sends a broadcast with this action each time the fragment is destroyed, before the
		// superclass runs its own onDestroy.
		Intent intent1 = new Intent();
		intent1.setAction("com.ymy.gukedayisheng.broadcast.refreshMessageNumReceiver");
		getActivity().sendBroadcast(intent1);
		super.onDestroy();
	}

	private void showLoadingDialog(Context context) {
		// Replaces mDialog without dismissing an earlier dialog, so only the newest one can be
		// hidden by hidenLoadingDialog.
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	private void hidenLoadingDialog() {
		// Dismisses only a dialog that is showing and then clears the field, so a second call, or
		// a call with no dialog, does nothing.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
}
