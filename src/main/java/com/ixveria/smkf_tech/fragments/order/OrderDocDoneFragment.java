/*
 * Shows a paged, pull-to-refresh list of orders fetched from the server with a fixed type argument
 * of 2, and opens a detail screen when an order is tapped. onInitView wires the adapter and
 * listeners, then starts the first load. doOrderListByTypeTask requests the current pageIndex. On
 * success it replaces (page 1) or extends mOrderInfoList, which the adapter shares, and then
 * advances pageIndex. Pull gestures, the retry text, a detail-screen result and a broadcast to the
 * inner receiver each set or keep pageIndex before calling it. The activity captured in
 * onFragmentCreated is used for registering the receiver, the adapter, requests and broadcasts.
 */
package com.ixveria.smkf_tech.fragments.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.ixveria.smkf_tech.activities.OrderDetailActivity;
import com.ixveria.smkf_tech.adapters.OrderDocListAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.OrderInfoAll;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshBase;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshListView;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.KeyboardUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDocDoneFragment extends BaseFragment {

	private static final String Tag = OrderDocDoneFragment.class.getSimpleName();
	/**
	 * Request code used when opening the detail screen; onActivityResult switches on the result
	 * code only, not on this value.
	 */
	public static final int ORDER_DET_REQUEST_CODE = 6;


	@InjectView(R.id.orderListView)
	private PullToRefreshListView orderListView;

	private Activity activity;

	@InjectView(R.id.order_list_war_layout)
	private LinearLayout order_list_war_layout;
	@InjectView(R.id.order_list_war_one)
	private TextView order_list_war_one;
	@InjectView(R.id.order_list_war_two)
	private TextView order_list_war_two;

	private OrderDocListAdapter adapter;


	/**
	 * One-based page number sent with the next request. onData increments it after parsing a
	 * non-empty array string. An empty array prints as "[]", which is not empty, so it still
	 * advances.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	private int lastQueryValidateCode = -2;

	/**
	 * Shared by reference with the adapter, so every change here must be followed by
	 * notifyDataSetChanged.
	 */
	private List<OrderInfoAll> mOrderInfoList = new ArrayList<OrderInfoAll>();

	/**
	 * Holds the dialog shown while pages after the first load; it is set back to null on dismissal
	 * so a later hide does nothing.
	 */
	private Dialog mDialog = null;

	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;

	/**
	 * rlLoading is the full-screen overlay; rlLoading0 is shown inside it while page 1 loads, and
	 * rlLoading60 when there is no network or the request fails.
	 */
	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;
	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;
	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;
	@InjectView(R.id.tvAgain)
	private TextView tvAgain;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.order_status_fagment;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);

		activity = getActivity();

		//订单刷新广播
		receiver = new OrderListDealyEvaluateBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderListDealyEvaluateBroadcastReceiver.Name);
		// Registered on the activity, so onDestroy must unregister it against the same activity
		// reference.
		activity.registerReceiver(receiver, filter);
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);

		orderListView.setVisibility(View.VISIBLE);
		order_list_war_layout.setVisibility(View.GONE);

		adapter = new OrderDocListAdapter(activity, mOrderInfoList);
		adapter.setActionButtonOnClickListener(new OrderDocListAdapter.ActionButtonOnClickListener() {

			@Override
			public void onClick(int act, final OrderInfoAll order, int position) {
				if (KeyboardUtil.isFastDoubleClick()) {
					return;
				}
				if (order != null) {
				}
			}
		});

		adapter.setCancelActionButtonOnClickListener(new OrderDocListAdapter.CancelActionButtonOnClickListener() {

			@Override
			public void onClick1(final OrderInfoAll order, int i) {
			}
		});

		// BOTH enables both callbacks below: pull-down reloads from page 1 and pull-up fetches the
		// next page.
		orderListView.setMode(PullToRefreshBase.Mode.BOTH);
		orderListView.setAdapter(adapter);
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (KeyboardUtil.isFastDoubleClick()) {
					return;
				}
				// Item positions are offset by one from list indices, so position 1 maps to
				// mOrderInfoList index 0.
				goOrderDetailAct(mOrderInfoList.get(position - 1));
			}
		});
		orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// With pageIndex at 1, onData clears the list before adding, so the reload
				// replaces old items instead of appending.
				pageIndex = 1;
				doOrderListByTypeTask(refreshView);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Keeps pageIndex as advanced by the last success, so the response is appended
				// after the existing items.
				doOrderListByTypeTask(refreshView);
			}
		});

		// Starts from an empty list each time the view is built, so items from an earlier view are
		// not shown.
		mOrderInfoList.clear();
		adapter.notifyDataSetChanged();

		pageIndex = 1;

		initLoadingUi();

		doOrderListByTypeTask(orderListView);
	}

	private void initLoadingUi() {
		// Loads an animated GIF into the loading image and caches the source data on disk.
		Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		tvAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retries with the current pageIndex, which a failure leaves unchanged.
				doOrderListByTypeTask(orderListView);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 104 reloads the list. It restarts at page 1.
		switch (resultCode) {
			case 104:
				pageIndex = 1;
				doOrderListByTypeTask(orderListView);
				break;
		}
	}

	@Override
	public void onDestroy() {
		// Unregistering a receiver that is not registered throws, so the exception is swallowed to
		// let onDestroy finish.
		if (receiver != null && activity != null) {
			try {
				activity.unregisterReceiver(receiver);
			} catch (Exception e) {

			}
		}

		super.onDestroy();
	}

	public class OrderListDealyEvaluateBroadcastReceiver extends BroadcastReceiver {
		public static final String Name = "com.ymy.guotaiyayi.broadcast.OrderListDealyEvaluateBroadcastReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			updateResetList();
		}
	}

	OrderListDealyEvaluateBroadcastReceiver receiver;

	private void goOrderDetailAct(OrderInfoAll orderInfo) {

		Intent intent = new Intent(activity, OrderDetailActivity.class);
		Bundle bundle = new Bundle();
		// The detail screen receives the order id under "orderId" and a type of 2.
		bundle.putSerializable("orderId", orderInfo.getId());
		bundle.putInt("type", 2);
		intent.putExtras(bundle);
		startActivityForResult(intent, ORDER_DET_REQUEST_CODE);
	}

	private void updateView() {
		// In the empty case the warning layout is shown over the list, whose visibility is left as
		// is.
		if (mOrderInfoList.isEmpty()) {
			order_list_war_layout.setVisibility(View.VISIBLE);
		} else {
			orderListView.setVisibility(View.VISIBLE);
			order_list_war_layout.setVisibility(View.GONE);
		}
	}

	//重置
	public void updateResetList() {
		// Clears the list at once, so the screen stays blank until the reload's response arrives.
		synchronized (this) {
			try {
				mOrderInfoList.clear();
				adapter.notifyDataSetChanged();
				pageIndex = 1;
				doOrderListByTypeTask(orderListView);
			} catch (Exception e) {
			}
		}
	}


	public void doOrderListByTypeTask(final PullToRefreshBase<ListView> refreshView) {
		App app = (App) activity.getApplication();

		// Without a network no request is sent; the pull animation is stopped and the overlay
		// switches to its failure state.
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			refreshView.onRefreshComplete();
			rlLoading.setVisibility(View.VISIBLE);
			rlLoading0.setVisibility(View.GONE);
			rlLoading60.setVisibility(View.VISIBLE);
		} else {
			ApiService.getInstance().service.
					GetDoctOrderListByUserId(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex, 2, new ApiResponHandler() {

						@Override
						public void onStart() {
							super.onStart();
							// Page 1 uses the full overlay, and later pages use a modal dialog, so
							// the overlay does not cover items already loaded.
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
							hidenLoadingDialog();
							refreshView.onRefreshComplete();
							rlLoading.setVisibility(View.VISIBLE);
							rlLoading0.setVisibility(View.GONE);
							rlLoading60.setVisibility(View.VISIBLE);
						}

						@Override
						public void onData(JSONObject response) throws JSONException {

							// Both branches hide the overlay; only requests for later pages also
							// opened the dialog that is dismissed here.
							if (pageIndex == 1) {
								rlLoading.setVisibility(View.GONE);
							} else {
								rlLoading.setVisibility(View.GONE);
								hidenLoadingDialog();
							}

							refreshView.onRefreshComplete();

							JSONObject meta = response.getJSONObject("Meta");
							JSONArray responseObj = null;
							// A missing or non-array "Response" leaves responseObj null, so the
							// list is kept and only updateView runs.
							try {
								responseObj = response.getJSONArray("Response");
							}catch (Exception e){}

							int status = meta.getInt("Status");
							meta.getString("Message");

							// Status 0 means success; status 100 sends the user to the login
							// screen instead of updating the list.
							if (status == 0 && responseObj != null) {

									String responseObjStr = responseObj.toString();

									if (!StringUtil.isEmpty(responseObjStr)) {

										Type listType = new TypeToken<List<OrderInfoAll>>() {
										}.getType();
										List<OrderInfoAll> list = new Gson().fromJson(responseObjStr, listType);

										// Example: pageIndex 1 clears the list, adds ten orders
										// and becomes 2; a pull-up then requests page 2, appends
										// its orders and becomes 3.
										if (pageIndex == 1) {
											mOrderInfoList.clear();
										}
										for (OrderInfoAll order : list) {
											mOrderInfoList.add(order);
										}
										adapter.notifyDataSetChanged();
										pageIndex++;
									}

							} else if (100 == status) {
								goLoginActivity(activity, 2);
							}
							updateView();
						}
					});
		}
	}

	private void showLoadingDialog(Context context) {
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	private void hidenLoadingDialog() {
		// Checking isShowing first makes this safe to call after onFailure or onData when no
		// dialog was opened.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * Sends three action broadcasts. The second is this fragment's own action, so its receiver
	 * also resets and reloads this list.
	 */
	public void sendReflashOrderListBrocast() {
		Intent allIntent = new Intent();
		allIntent.setAction("com.ymy.guotaiyayi.broadcast.OrderListAllBroadcastReceiver");
		activity.sendBroadcast(allIntent);
		Intent dealyEvaluateIntent = new Intent();
		dealyEvaluateIntent.setAction(OrderListDealyEvaluateBroadcastReceiver.Name);
		activity.sendBroadcast(dealyEvaluateIntent);
		Intent serviceIntent = new Intent();
		serviceIntent.setAction("com.ymy.guotaiyayi.broadcast.OrderListServiceBroadcastReceiver");
		activity.sendBroadcast(serviceIntent);
	}

}
