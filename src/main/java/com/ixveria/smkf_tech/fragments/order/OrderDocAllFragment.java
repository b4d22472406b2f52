/*
 * Shows the logged-in user's orders in a pull-to-refresh list, loading them one page at a time
 * from ApiService. Every load goes through doOrderListByTypeTask, which picks the loading UI by
 * page; on a successful response it replaces the list for page 1 or appends for later pages, then
 * advances pageIndex. Pull-down, the return from the detail screen and a broadcast reset to page
 * 1, while pull-up and the retry text ask for the current pageIndex. updateView then toggles
 * between the list and the empty-state layout.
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
import com.ixveria.smkf_tech.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDocAllFragment extends BaseFragment {

	private static final String Tag = OrderDocAllFragment.class.getSimpleName();
	private static final int ORDERDET_REQUEST_CODE = 2;
	@InjectView(R.id.order_list_war_layout)
	private LinearLayout order_list_war_layout;

	@InjectView(R.id.orderListView)
	private PullToRefreshListView orderListView;
	@InjectView(R.id.order_list_war_one)
	private TextView order_list_war_one;
	@InjectView(R.id.order_list_war_two)
	private TextView order_list_war_two;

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
	 * Next page to request, starting at 1; it advances only after a status 0 response with a
	 * Response array, so a failed request retries the same page.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Sent unchanged as the third argument of every list request.
	 */
	private int lastQueryValidateCode = -2;
	private Dialog mDialog = null;
	/**
	 * Shared with the adapter, which is notified after each change; its order matches the list
	 * rows.
	 */
	private List<OrderInfoAll> mOrderInfoList = new ArrayList<OrderInfoAll>();
	private OrderDocListAdapter adapter;
	private Activity activity;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.order_status_fagment;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		activity = getActivity();
		// Registered on the Activity here and unregistered in onDestroy, so a reset broadcast
		// reaches the fragment during that span.
		receiver = new OrderListAllBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderListAllBroadcastReceiver.Name);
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
			public void onClick(int actionId, OrderInfoAll orderInfo, int position) {
				if (!KeyboardUtil.isFastDoubleClick()) {
					doOrderAction(orderInfo);
				}
			}
		});

		adapter.setCancelActionButtonOnClickListener(new OrderDocListAdapter.CancelActionButtonOnClickListener() {

			@Override
			public void onClick1(OrderInfoAll orderInfo, int position) {
			}
		});

		orderListView.setMode(PullToRefreshBase.Mode.BOTH);
		orderListView.setAdapter(adapter);

		// 列表项点击事件
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!KeyboardUtil.isFastDoubleClick()) {
					// Row positions are one ahead of mOrderInfoList indexes, so position 1 maps to
					// the first order.
					OrderInfoAll mOrderInfo = mOrderInfoList.get(position - 1);
					goOrderDetailAct(mOrderInfo);
				}
			}
		});

		orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting to 1 makes onData clear the list before adding the response, so
				// pull-down replaces rather than appends.
				pageIndex = 1;
				doOrderListByTypeTask(refreshView);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// pageIndex was already advanced by the last successful load, so this fetches the
				// following page and appends it.
				doOrderListByTypeTask(refreshView);
			}
		});

		// The first load starts from an empty list at page 1; initLoadingUi runs before the
		// request so the GIF and retry click are ready when rlLoading is shown.
		mOrderInfoList.clear();
		adapter.notifyDataSetChanged();
		pageIndex = 1;

		initLoadingUi();

		doOrderListByTypeTask(orderListView);
	}

	private void initLoadingUi() {
		// Glide plays the ball GIF in ivLoading, caching the source data on disk.
		Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		tvAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry reuses the current pageIndex, so after a failed first load it requests
				// page 1 again.
				doOrderListByTypeTask(orderListView);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 104 from other request codes reloads without clearing. Returning from the detail
		// screen (request 2) clears the list and reloads from page 1.
		switch (resultCode) {
		case 104:
			if (requestCode == ORDERDET_REQUEST_CODE) {
				break;
			}
			doOrderListByTypeTask(orderListView);
			break;
		default:
			break;
		}
		if (requestCode == ORDERDET_REQUEST_CODE) {
			// Any exception during this reset is swallowed.
			try {
				mOrderInfoList.clear();
				adapter.notifyDataSetChanged();
				pageIndex = 1;
				doOrderListByTypeTask(orderListView);
			} catch (Exception e) {
			}
		}
	}

	OrderListAllBroadcastReceiver receiver;

	@Override
	public void onDestroy() {
		if (receiver != null && activity != null) {
			try {
				activity.unregisterReceiver(receiver);
			} catch (Exception e) {
			}
		}
		super.onDestroy();
	}

	private void doOrderAction(final OrderInfoAll mOrderInfo) {
	}

	private void goOrderDetailAct(OrderInfoAll orderInfo) {
		Intent intent = new Intent(activity, OrderDetailActivity.class);
		Bundle bundle = new Bundle();
		// Only the order id and type 2 are passed; request code 2 makes onActivityResult reload
		// the list from page 1 on return.
		bundle.putSerializable("orderId", orderInfo.getId());
		bundle.putInt("type", 2);
		intent.putExtras(bundle);
		startActivityForResult(intent, ORDERDET_REQUEST_CODE);
	}

	private void updateView() {
		// In the empty branch only the warning layout is made visible; the list view keeps its
		// current visibility.
		if (mOrderInfoList.isEmpty()) {
			// 列表中无数据
			order_list_war_layout.setVisibility(View.VISIBLE);
		} else {
			orderListView.setVisibility(View.VISIBLE);
			order_list_war_layout.setVisibility(View.GONE);
		}
	}

	public void updateResetList() {
		// Locks on the fragment while clearing and restarting from page 1; the request itself
		// completes later through the callback.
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

	/**
	 * @Description: 获取订单列表
	 */
	public void doOrderListByTypeTask(final PullToRefreshBase<ListView> refreshView) {
		// 判断网络状态
		App app = (App) activity.getApplication();
		// Without a network no request is made: the refresh spinner stops and rlLoading is shown
		// with rlLoading60 instead of rlLoading0.
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			refreshView.onRefreshComplete();
            rlLoading.setVisibility(View.VISIBLE);
            rlLoading0.setVisibility(View.GONE);
            rlLoading60.setVisibility(View.VISIBLE);
		} else {
			ApiService.getInstance().service.GetDoctOrderListByUserId(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex, lastQueryValidateCode, new ApiResponHandler() {

				public void onStart() {
					super.onStart();
					// The first page uses the in-layout loading panel; later pages use a modal
					// dialog that hidenLoadingDialog closes.
					if (pageIndex ==1) {
						rlLoading.setVisibility(View.VISIBLE);
						rlLoading0.setVisibility(View.VISIBLE);
						rlLoading60.setVisibility(View.GONE);
					}else {
						showLoadingDialog(getActivity());						
					}
				};
				
				public void onFailure(int error) {
					super.onFailure(error);
					// A failure shows the same panels as the no-network case and leaves pageIndex
					// unchanged.
					hidenLoadingDialog();
					refreshView.onRefreshComplete();
					rlLoading.setVisibility(View.VISIBLE);
	                rlLoading0.setVisibility(View.GONE);
	                rlLoading60.setVisibility(View.VISIBLE);

				};

				@Override
				public void onData(JSONObject response) throws JSONException {
					// Undoes what onStart showed for this page; rlLoading is hidden in either
					// case.
					if (pageIndex ==1) {
						rlLoading.setVisibility(View.GONE);
					}else {
						hidenLoadingDialog();						
					}
					refreshView.onRefreshComplete();
					rlLoading.setVisibility(View.GONE);
					// Meta and its Status are required, and getJSONObject or getInt throw
					// JSONException if they are missing; Response is optional and stays null when
					// it is absent or not an array.
					JSONObject meta = response.getJSONObject("Meta");
					JSONArray responseObj = null;
					try {
						responseObj = response.getJSONArray("Response");
					} catch (Exception e) {
					}
					int status = meta.getInt("Status");
					meta.getString("Message");

					if (status == 0 && responseObj != null) {
						String r = responseObj.toString();

						if (!StringUtil.isEmpty(r)) {
							Type lt = new TypeToken<List<OrderInfoAll>>() {
							}.getType();
							// Gson maps the array to OrderInfoAll objects through the TypeToken's
							// generic List type.
							List<OrderInfoAll> l = new Gson().fromJson(r, lt);
							
							// Example: page 1 returns 10 orders, so the list is cleared, holds 10
							// and pageIndex becomes 2; a pull-up then requests page 2 and appends
							// its orders.
							if (pageIndex == 1) {
								mOrderInfoList.clear();
							}
							for (OrderInfoAll order : l) {
								mOrderInfoList.add(order);
							}
							adapter.notifyDataSetChanged();
							pageIndex++;
						}

					} else if (100 == status) {
						// Status 100 shows the expired-login toast and calls goLoginActivity with
						// 2; any other non-zero status only refreshes the empty state.
						ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
						goLoginActivity(activity, 2);
					}
					// Runs for every parsed response, whatever the status.
					updateView();
				}
			});
		}
	}
	
	private void showLoadingDialog(Context context) {
		// Each call creates a new dialog and overwrites mDialog.
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	private void hidenLoadingDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			// Cleared after dismissal so a later call creates a new dialog.
			mDialog = null;
		}
	}

	
	/**
	 * Inner class so onReceive can reset the enclosing fragment's list.
	 */
	public class OrderListAllBroadcastReceiver extends BroadcastReceiver {
		public static final String Name = "com.ymy.guotaiyayi.broadcast.OrderListAllBroadcastReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			updateResetList();
		}
	}

	/**
	 * Sends this fragment's own reset action plus two further actions given as literal strings,
	 * reaching any receivers registered for them.
	 */
	public void sendReflashOrderListBrocast() {
		Intent intent = new Intent();
		intent.setAction(OrderListAllBroadcastReceiver.Name);
		activity.sendBroadcast(intent);
		// 遍历待评价
		Intent intentEvaluate = new Intent();
		intentEvaluate.setAction("com.ymy.guotaiyayi.broadcast.OrderListDealyEvaluateBroadcastReceiver");
		activity.sendBroadcast(intentEvaluate);
		// 遍历待服务
		Intent intentService = new Intent();
		intentService.setAction("com.ymy.guotaiyayi.broadcast.OrderListServiceBroadcastReceiver");
		activity.sendBroadcast(intentService);
	}

}
