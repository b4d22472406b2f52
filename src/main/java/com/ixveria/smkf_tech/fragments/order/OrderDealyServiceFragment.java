/*
 * Shows a paged, pull-to-refresh list of orders loaded from the server, and opens an order's
 * detail screen when one is tapped. The logged-in account code chooses one of two list endpoints.
 * Both endpoints use the same response handling: each page is appended to mOrderInfoList, the list
 * the adapter reads, and pageIndex then moves forward. Pull-down, a return from a detail screen
 * and the broadcast this fragment registers all reload from page 1, while pull-up requests the
 * next page. A full-screen loading area covers the first page and a dialog covers later pages.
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
import com.ixveria.smkf_tech.activities.OrderDetailSendPicVideoActivity;
import com.ixveria.smkf_tech.adapters.OrderListAdapter;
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

public class OrderDealyServiceFragment extends BaseFragment {
	private static final String Tag = OrderDealyServiceFragment.class.getSimpleName();
	/**
	 * Account code of the logged-in user, read once in onFragmentCreated. The values 1 and 2
	 * select doOrderListByTypeTask; any other value selects doOrderListByTypeTaskDoc, at every
	 * load site.
	 */
	private int accCd;

	@InjectView(R.id.orderListView)
	private PullToRefreshListView orderListView;
	@InjectView(R.id.order_list_war_layout)
	private LinearLayout order_list_war_layout;
	@InjectView(R.id.order_list_war_one)
	private TextView order_list_war_one;
	@InjectView(R.id.order_list_war_two)
	private TextView order_list_war_two;
	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;
	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;
	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;
	@InjectView(R.id.tvAgain)
	private TextView tvAgain;
	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;

	private OrderListAdapter adapter;

	/**
	 * Next page to request, counted from 1. It is reset to 1 before a full reload and increased
	 * only after a page with status 0 and a parsed Response array.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * This same instance is handed to the adapter, so changing it and then calling
	 * notifyDataSetChanged is how the list on screen updates.
	 */
	private List<OrderInfoAll> mOrderInfoList = new ArrayList<OrderInfoAll>();

	private int lastQueryValidateCode = -2;
	/**
	 * Holds the dialog shown for pages after the first, so that hidenLoadingDialog can dismiss it.
	 */
	private Dialog mDialog = null;


	private Activity activity;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {

		return R.layout.order_status_fagment;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);


		activity = this.getActivity();

//         动态注册广播
		receiver= new OrderListServiceBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ymy.guotaiyayi.broadcast.OrderListServiceBroadcastReceiver");
		activity.registerReceiver(receiver, filter);

		App app = (App) (this.getActivity().getApplication());
		accCd = app.getLoginUser().getAcctCd();
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		orderListView.setVisibility(View.VISIBLE);
		order_list_war_layout.setVisibility(View.GONE);

		adapter = new OrderListAdapter(activity, mOrderInfoList, this);
		adapter.setActionButtonOnClickListener(new OrderListAdapter.ActionButtonOnClickListener() {
			@Override
			public void onClick(int type, OrderInfoAll orderInfo, int position) {
				if (KeyboardUtil.isFastDoubleClick()) {
					return;
				}
				if (null != orderInfo) {
					goOrderDetailAct(orderInfo);
				}

			}
		});
		adapter.setCancelActionButtonOnClickListener(new OrderListAdapter.CancelActionButtonOnClickListener() {

			@Override
			public void onClick1(OrderInfoAll orderInfo, int position) {
				if (KeyboardUtil.isFastDoubleClick()) {
					return;
				}
				if (null != orderInfo) {

				}
			}
		});

		// BOTH turns on pull-down and pull-up at the same time. Only pull-down resets pageIndex;
		// pull-up keeps it, so it fetches the page after the last one loaded.
		orderListView.setMode(PullToRefreshBase.Mode.BOTH);
		orderListView.setAdapter(adapter);
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (KeyboardUtil.isFastDoubleClick()) {
					return;
				}
				// The code treats the clicked position as one past the list index, so position 1
				// opens mOrderInfoList.get(0).
				goOrderDetailAct(mOrderInfoList.get(position - 1));
			}
		});
		orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex = 1;
				if ((accCd != 1) && (accCd != 2)) {
					doOrderListByTypeTaskDoc(orderListView);
				} else {
					doOrderListByTypeTask(orderListView);
				}

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if ((accCd != 1) && (accCd != 2)) {
					doOrderListByTypeTaskDoc(orderListView);
				} else {
					doOrderListByTypeTask(orderListView);
				}

			}
		});

		// Starts from an empty list at page 1 before the first request, so the first response
		// fills the list from the top.
		mOrderInfoList.clear();
		adapter.notifyDataSetChanged();
		pageIndex = 1;
		this.initLoadingUi();


		if ((accCd != 1) && (accCd != 2)) {
			doOrderListByTypeTaskDoc(orderListView);
		} else {
			doOrderListByTypeTask(orderListView);
		}
	}

	/**
	 * Starts the animated ball image in ivLoading. It also makes tvAgain repeat the last request
	 * with the current pageIndex, without resetting it.
	 */
	private void initLoadingUi() {
		Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		tvAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ((accCd != 1) && (accCd != 2)) {
					doOrderListByTypeTaskDoc(orderListView);
				} else {
					doOrderListByTypeTask(orderListView);
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A result code of 104 reloads the current page, except on a return from the detail
		// screens, which the second switch clears and reloads from page 1.
		switch (resultCode) {
		case 104:
			if (requestCode == ORDERDET_REQUEST_CODE) {
				break;
			}
			// pageIndex is not reset here. After pages 1 and 2 have loaded, pageIndex is 3, so
			// this call fetches page 3 and appends it.
			if ((accCd != 1) && (accCd != 2)) {
				doOrderListByTypeTaskDoc(orderListView);
			} else {
				doOrderListByTypeTask(orderListView);
			}

			break;
		}

		switch (requestCode) {
		case ORDERDET_REQUEST_CODE:
			// Any exception during the reload is caught and ignored, so a failure here does not
			// reach the caller.
			try {
				mOrderInfoList.clear();
				adapter.notifyDataSetChanged();
				pageIndex = 1;
				if ((accCd != 1) && (accCd != 2)) {
					doOrderListByTypeTaskDoc(orderListView);
				} else {
					doOrderListByTypeTask(orderListView);
				}
			} catch (Exception e) {
			}

			break;
		}
	}

	/**
	 * Used for both detail screens, so returning from either one goes through the second switch in
	 * onActivityResult.
	 */
	private final static int ORDERDET_REQUEST_CODE = 2;

	@Override
	public void onDestroy() {
		// Guards the unregister. If it throws, the exception is caught and ignored, and
		// super.onDestroy still runs.
		if (activity != null && null != receiver) {
			try {
				activity.unregisterReceiver(receiver);
			} catch (Exception e) {
			}
		}
		super.onDestroy();
	}

	private void goOrderDetailAct(OrderInfoAll orderInfo) {
		// The photo/video screen is chosen only when all three hold: help flag 1, status 3 and
		// photo status 0. For it, the type extras go straight on the intent with type 0. The other
		// screen gets type 1 and isHelp inside the bundle.
		if (orderInfo.getHelpFlag() == 1 && orderInfo.getStatus() == 3 && orderInfo.getPhotoStatus() == 0) {
			Intent intent = new Intent(activity, OrderDetailSendPicVideoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("orderId", orderInfo.getId());
			intent.putExtra("typeXiangmu", 1);
			intent.putExtra("type", 0);
			intent.putExtras(bundle);
			startActivityForResult(intent, ORDERDET_REQUEST_CODE);
		} else {
			Intent intent = new Intent(activity, OrderDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("orderId", orderInfo.getId());
			bundle.putInt("type", 1);
			bundle.putInt("isHelp", orderInfo.getHelpFlag());
			intent.putExtras(bundle);
			startActivityForResult(intent, ORDERDET_REQUEST_CODE);
		}
	}

	/**
	 * When the list is empty, the warning layout is shown but the list view's visibility is left
	 * as it was. When the list has items, the list is shown and the warning is hidden.
	 */
	private void updateView() {

		if (mOrderInfoList.isEmpty()) {
			order_list_war_layout.setVisibility(View.VISIBLE);
		} else {
			orderListView.setVisibility(View.VISIBLE);
			order_list_war_layout.setVisibility(View.GONE);
		}

	}

	public class OrderListServiceBroadcastReceiver extends BroadcastReceiver {
		public static final String Name = "com.ymy.guotaiyayi.broadcast.OrderListServiceBroadcastReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			OrderDealyServiceFragment.this.updateResetList();
		}
	}

	OrderListServiceBroadcastReceiver receiver;

	public void updateResetList() {
		// Holds this fragment's monitor, so two calls made through it never clear and restart the
		// list at the same time.
		synchronized (this) {
			try {
				mOrderInfoList.clear();
				adapter.notifyDataSetChanged();
				pageIndex = 1;
				if ((accCd != 1) && (accCd != 2)) {
					doOrderListByTypeTaskDoc(orderListView);
				} else {
					doOrderListByTypeTask(orderListView);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Without a network, it ends the refresh gesture and shows rlLoading with rlLoading60 in place
	 * of rlLoading0, the same state onFailure sets. With a network, it requests page pageIndex;
	 * the callbacks below update the list and the loading views.
	 */
	public void doOrderListByTypeTask(final PullToRefreshBase<ListView> refreshView) {
		App app = (App) activity.getApplication();
		if (!NetworkUtil.isNetworkAvailable(this
				.getActivity())) {
			refreshView.onRefreshComplete();

			rlLoading.setVisibility(View.VISIBLE);
			rlLoading0.setVisibility(View.GONE);
			rlLoading60.setVisibility(View.VISIBLE);
		} else {
			ApiService.getInstance().service.getOrderListByType(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex, 2,
					new ApiResponHandler() {

						@Override
						public void onStart() {
							super.onStart();
							// Page 1 uses the full-screen rlLoading area with rlLoading0 showing.
							// Later pages keep the list visible and show a modal dialog instead.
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

							// Ends the pull gesture so the list can be pulled again. pageIndex is
							// left as it was, so a retry asks for the same page.
							refreshView.onRefreshComplete();
							rlLoading.setVisibility(View.VISIBLE);
							rlLoading0.setVisibility(View.GONE);
							rlLoading60.setVisibility(View.VISIBLE);
						}

						@Override
						public void onData(JSONObject response) throws JSONException {
							if (pageIndex == 1) {
								rlLoading.setVisibility(View.GONE);
							} else {
								rlLoading.setVisibility(View.GONE);
								hidenLoadingDialog();
							}
							refreshView.onRefreshComplete();

							JSONObject meta = response.getJSONObject("Meta");
							// A missing or non-array Response is caught and leaves responseObj
							// null. The list is then left unchanged, but updateView still runs.
							JSONArray responseObj = null;
							try {
								responseObj = response.getJSONArray("Response");
							} catch (Exception e) {
							}
							int status = meta.getInt("Status");
							String message = meta.getString("Message");
							if (status == 0) {
								if (responseObj != null) {
									String responseObjStr = responseObj.toString();
									if (!StringUtil.isEmpty(responseObjStr)) {
										Type lt = new TypeToken<List<OrderInfoAll>>() {
										}.getType();

										List<OrderInfoAll> list = new Gson().fromJson(responseObjStr, lt);
										// Page 1 replaces the list and later pages append to it.
										// Example: page 1 returns 10 orders, giving 10 items and
										// pageIndex 2. Page 2 then returns 3, giving 13 items and
										// pageIndex 3. An empty array adds nothing but still
										// raises pageIndex.
										if (pageIndex == 1) {
											mOrderInfoList.clear();
										}
										for (OrderInfoAll order : list) {
											mOrderInfoList.add(order);
										}
										adapter.notifyDataSetChanged();
										pageIndex++;
									}
								}
							} else if (100 == status) {
								goLoginActivity(activity, 2);
							}
							OrderDealyServiceFragment.this.updateView();

						}
					});
		}
	}

	/**
	 * Works the same way as doOrderListByTypeTask, paging and loading views included, but calls
	 * GetOrderList. It is used for account codes other than 1 and 2.
	 */
	public void doOrderListByTypeTaskDoc(final PullToRefreshBase<ListView> refreshView) {
		App app = (App) activity.getApplication();
		if (!NetworkUtil.isNetworkAvailable(this
				.getActivity())) {
			refreshView.onRefreshComplete();
			rlLoading.setVisibility(View.VISIBLE);
			rlLoading0.setVisibility(View.GONE);
			rlLoading60.setVisibility(View.VISIBLE);
		} else {
			ApiService.getInstance().service.GetOrderList(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex, 2,
					new ApiResponHandler() {

						@Override
						public void onStart() {
							super.onStart();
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
							if (pageIndex == 1) {
								rlLoading.setVisibility(View.GONE);
							} else {
								rlLoading.setVisibility(View.GONE);
								hidenLoadingDialog();
							}
							refreshView.onRefreshComplete();

							JSONObject meta = response.getJSONObject("Meta");
							JSONArray responseObj = null;
							try {
								responseObj = response.getJSONArray("Response");
							} catch (Exception e) {
							}
							int status = meta.getInt("Status");
							String message = meta.getString("Message");
							if (status == 0) {
								if (responseObj != null) {
									String responseObjStr = responseObj.toString();
									if (!StringUtil.isEmpty(responseObjStr)) {
										Type lt = new TypeToken<List<OrderInfoAll>>() {
										}.getType();

										List<OrderInfoAll> list = new Gson().fromJson(responseObjStr, lt);
										if (pageIndex == 1) {
											mOrderInfoList.clear();
										}
										for (OrderInfoAll order : list) {
											mOrderInfoList.add(order);
										}
										adapter.notifyDataSetChanged();
										pageIndex++;
									}
								}
							} else if (100 == status) {
								goLoginActivity(activity, 2);
							}
							OrderDealyServiceFragment.this.updateView();

						}
					});
		}
	}

	private void showLoadingDialog(Context context) {
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	private void hidenLoadingDialog() {
		// Setting mDialog to null after dismissing means the next showLoadingDialog builds a new
		// dialog, and a second call here does nothing.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * Sends three broadcasts with different actions. The last one matches the filter this fragment
	 * registers, so sending it also makes this list reload from page 1.
	 */
	public void sendReflashOrderListBrocast() {
		Intent intent = new Intent();
		intent.setAction("com.ymy.guotaiyayi.broadcast.OrderListAllBroadcastReceiver");
		activity.sendBroadcast(intent);
		Intent intent2 = new Intent();
		intent2.setAction("com.ymy.guotaiyayi.broadcast.OrderListDealyEvaluateBroadcastReceiver");
		activity.sendBroadcast(intent2);
		Intent intent31 = new Intent();
		intent31.setAction("com.ymy.guotaiyayi.broadcast.OrderListServiceBroadcastReceiver");
		activity.sendBroadcast(intent31);
	}
}
