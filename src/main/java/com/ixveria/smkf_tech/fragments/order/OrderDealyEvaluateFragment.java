/*
 * Shows a paged, pull-to-refresh list of orders requested with type 3, taking them from
 * getOrderListByType when the logged-in account code is 1 or 2 and from GetOrderList otherwise.
 * The shared pageIndex drives paging. Pull-down, a return from an order screen, a broadcast and
 * the first view setup all reset it to 1, and each successful response appends its orders and
 * advances it by one. The first page shows a full-screen loading overlay and later pages show a
 * dialog. A missing network or a failed request shows an error overlay whose retry button repeats
 * the request. A receiver registered when the fragment is created and unregistered in onDestroy
 * clears the list and reloads it on demand.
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

public class OrderDealyEvaluateFragment extends BaseFragment {
	private static final String Tag ="OrderDealyEvaluateFragment" ;
	@InjectView(R.id.orderListView)
	private PullToRefreshListView orderListView;  // 订单列表
	@InjectView(R.id.order_list_war_layout)
	private LinearLayout order_list_war_layout;
	@InjectView(R.id.order_list_war_one)
	private TextView  order_list_war_one;
	@InjectView(R.id.order_list_war_two)
	private TextView order_list_war_two;
	private OrderListAdapter adapter;   // 适配器
	private int pageIndex = 1;          // 页码数，1为第一页
	private int pageSize = 10;   		// 分页大小，默认10分页
	/**
	 * Account code of the logged-in user, read once in onFragmentCreated; onInitView and every
	 * reload use it to choose the endpoint, so onFragmentCreated must run before any load.
	 */
	private int accCd;
	private int lastQueryValidateCode = -2;
	/**
	 * Backing list handed to the adapter; it is only cleared and appended in place, never
	 * replaced, so each notifyDataSetChanged refers to the same instance the adapter holds.
	 */
	private List<OrderInfoAll> mOrderInfoList = new ArrayList<OrderInfoAll>();
	/**
	 * Request code for both order screens; onActivityResult keys its full page-1 reload on it.
	 */
	public static final int ORDER_DET_REQUEST_CODE = 6;
	private Activity activity;
	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;//加载/异常提示
	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;//正在加载
	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;//网络异常

	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;
	@InjectView(R.id.tvAgain)
	private TextView tvAgain;
	/**
	 * Dialog used only while loading pages after the first; showLoadingDialog creates a new one
	 * each time and hidenLoadingDialog dismisses and clears it.
	 */
	private Dialog mDialog = null;
	OrderListDealyEvaluateBroadcastReceiver receiver;
	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.order_status_fagment;
	}
	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		activity = this.getActivity();
		receiver = new OrderListDealyEvaluateBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderListDealyEvaluateBroadcastReceiver.Name);
		// The receiver is registered on the host activity, and onDestroy unregisters it through
		// the same activity reference.
		activity.registerReceiver(receiver, filter);
		App app = (App) this.getActivity().getApplication();
		accCd = app.getLoginUser().getAcctCd();
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		orderListView.setVisibility(View.VISIBLE);
		order_list_war_layout.setVisibility(View.GONE);

		// The adapter gets this fragment as its third argument as well as the shared list.
		adapter = new OrderListAdapter(activity, mOrderInfoList, this);
		adapter.setActionButtonOnClickListener(new OrderListAdapter.ActionButtonOnClickListener() {
			@Override
			public void onClick(int type, OrderInfoAll orderInfo, int position) {
				if (KeyboardUtil.isFastDoubleClick()) {

				} else {
					if (orderInfo != null) {

					}
				}
			}
		});

		adapter.setCancelActionButtonOnClickListener(new OrderListAdapter.CancelActionButtonOnClickListener() {
			@Override
			public void onClick1(OrderInfoAll orderInfo, int position) {

			}
		});

		orderListView.setMode(PullToRefreshBase.Mode.BOTH); // 上拉及下拉都支持
		orderListView.setAdapter(adapter);
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (KeyboardUtil.isFastDoubleClick()) {
				} else {
					// Row positions count one ahead of mOrderInfoList, so tapping position 1 opens
					// element 0.
					goOrderDetailAct(mOrderInfoList.get(position - 1));
				}
			}
		});
		orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting to page 1 makes onData clear the list before adding the fresh first
				// page.
				pageIndex = 1;
				if (accCd == 1 || accCd == 2) {
					doOrderListByTypeTask(orderListView);
				}else{
					doOrderListByTypeTaskDoc(orderListView);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up keeps pageIndex as the last successful onData left it; after pages 1 and
				// 2 have loaded it is 3, so page 3 is requested and appended.
				if (accCd == 1 || accCd == 2) {
					doOrderListByTypeTask(orderListView);
				}else{
					doOrderListByTypeTaskDoc(orderListView);
				}
			}
		});
		// First load: empty the list, show the cleared adapter, start again from page 1 and set up
		// the loading overlay before requesting.
		mOrderInfoList.clear();
		adapter.notifyDataSetChanged();
		pageIndex = 1;
		initLoadingUi();
		if (accCd == 1 || accCd == 2) {
			doOrderListByTypeTask(orderListView);
		}else{
			doOrderListByTypeTaskDoc(orderListView);
		}
	}

	private void initLoadingUi() {
		// Plays the animated GIF resource in the loading overlay, caching the source data on disk.
		Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		tvAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry keeps the current pageIndex, so a failed page 1 asks for page 1 again and
				// a failed page 3 asks for page 3.
				if (accCd == 1 || accCd == 2) {
					doOrderListByTypeTask(orderListView);
				}else{
					doOrderListByTypeTaskDoc(orderListView);
				}
			}
		});
	}



	@Override
	public void onActivityResult(final int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// A result of 104 reloads at the current pageIndex, unless the request-code check below
		// already reloads the list from page 1.
		switch (resultCode) {
		case 104: //重新加载页面
			if (requestCode == ORDER_DET_REQUEST_CODE) break;
			if (accCd == 1 || accCd == 2) {
				doOrderListByTypeTask(orderListView);
			}else{
				doOrderListByTypeTaskDoc(orderListView);
			}
			break;
		}

		// This runs for any result from the order screens, cancel included, so the list is always
		// rebuilt from page 1 after returning.
		if (requestCode == ORDER_DET_REQUEST_CODE) {
			try {
				mOrderInfoList.clear();
				adapter.notifyDataSetChanged();
				pageIndex = 1;
				if (accCd == 1 || accCd == 2) {
					doOrderListByTypeTask(orderListView);
				}else{
					doOrderListByTypeTaskDoc(orderListView);
				}
			} catch (Exception e) {

			}
		}
	}
	@Override
	public void onDestroy() {
		// Unregistering is skipped when setup never ran, and a failure during it is ignored so
		// super.onDestroy still runs.
		if (receiver != null && activity != null) {
			try {
				activity.unregisterReceiver(receiver);
			} catch (Exception e) {

			}
		}
		super.onDestroy();
	}
	private void goOrderDetailAct(OrderInfoAll orderInfo) {
		// Example: helpFlag 1, status 3 and photoStatus 0 open the picture and video screen; any
		// other mix, such as status 4, opens the detail screen.
		if(orderInfo.getHelpFlag()==1 && orderInfo.getStatus()==3 && orderInfo.getPhotoStatus()==0){//helpFlag为1、状态3、照片状态0时进入发送图片视频页
			Intent intent = new Intent(activity, OrderDetailSendPicVideoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("orderId", orderInfo.getId());
			// This branch puts typeXiangmu 1 and type 0 directly on the intent, while the detail
			// branch puts type 1 and isHelp into the bundle.
			intent.putExtra("typeXiangmu",1);
			intent.putExtra("type", 0);
			intent.putExtras(bundle);
			startActivityForResult(intent, ORDER_DET_REQUEST_CODE);
		}else{
			Intent intent = new Intent(activity, OrderDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("orderId", orderInfo.getId());
			bundle.putInt("type", 1);
			bundle.putInt("isHelp", orderInfo.getHelpFlag());
			intent.putExtras(bundle);
			startActivityForResult(intent, ORDER_DET_REQUEST_CODE);
		}
	}
	/**
	 * Called after every successful response; with no orders it shows the warning layout,
	 * otherwise it shows the list and hides the warning.
	 */
	private void updateView() {
		if (mOrderInfoList.isEmpty()) {
			order_list_war_layout.setVisibility(View.VISIBLE);
		}else{
			orderListView.setVisibility(View.VISIBLE);
			order_list_war_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Entry point for the broadcast receiver; it locks on the fragment while it clears the list,
	 * resets to page 1 and starts a reload.
	 */
	public void updateResetList() {
		//先删除
		synchronized (this) {
			try {
				mOrderInfoList.clear();
				adapter.notifyDataSetChanged();
				pageIndex = 1;
				if (accCd == 1 || accCd == 2) {
					doOrderListByTypeTask(orderListView);
				}else{
					doOrderListByTypeTaskDoc(orderListView);
				}
			} catch (Exception e) {
			}
		}
	}
	// 查询订单列表（类型3，accCd为1或2时使用）
	public void doOrderListByTypeTask(final PullToRefreshBase<ListView> refreshView) {
		// Loads the page at pageIndex into the shared list; the chosen endpoint is
		// getOrderListByType.
		final App app = (App) activity.getApplication();
		// Without a network no request is made; the refresh spinner stops, the error overlay
		// appears and pageIndex stays the same for the retry.
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			refreshView.onRefreshComplete();
			rlLoading.setVisibility(View.VISIBLE);rlLoading0.setVisibility(View.GONE);
			rlLoading60.setVisibility(View.VISIBLE);
		} else {
			// The request carries headers built from the logged-in user, the current pageIndex and
			// the fixed type 3.
			ApiService.getInstance().service.getOrderListByType(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex,3,new ApiResponHandler() {
				@Override
				public void onStart() {
					super.onStart();
					// Page 1 covers the screen with the loading overlay and hides the error view;
					// later pages keep the list visible behind a modal dialog.
					if (pageIndex == 1) {
						rlLoading.setVisibility(View.VISIBLE);rlLoading0.setVisibility(View.VISIBLE);
						rlLoading60.setVisibility(View.GONE);
					}else {
						showLoadingDialog(getActivity());
					}
				}

				@Override
				public void onFailure(int statusCode) {
					super.onFailure(statusCode);
					// Both indicators are cleared and the error overlay with retry is shown;
					// pageIndex is not advanced, so the same page is requested again.
					refreshView.onRefreshComplete();
					hidenLoadingDialog();
					rlLoading.setVisibility(View.VISIBLE);rlLoading0.setVisibility(View.GONE);
					rlLoading60.setVisibility(View.VISIBLE);
				}

				@Override
				public void onData(JSONObject response) throws JSONException {
					// This must read pageIndex before it is incremented below, so it hides the
					// same indicator onStart showed: the full-screen overlay for page 1, the
					// dialog for later pages, together with any error overlay left from before.
					if (pageIndex == 1) {
						rlLoading.setVisibility(View.GONE);
					}else {
						rlLoading.setVisibility(View.GONE);
						hidenLoadingDialog();
					}
					refreshView.onRefreshComplete();
					// Meta is required, and a missing one throws out of onData; a missing or
					// non-array Response just leaves responseObj null.
					JSONObject meta = response.getJSONObject("Meta");
					JSONArray responseObj = null;
					try {
						responseObj = response.getJSONArray("Response");
					} catch (Exception e) {
					}
					int status = meta.getInt("Status");
					meta.getString("Message");
					// Only status 0 with an array changes the list. Page 1 replaces its contents
					// and later pages append, then pageIndex moves on. With pageIndex 2 and ten
					// orders returned, the list grows by ten and pageIndex becomes 3.
					if (status == 0 && responseObj != null) {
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
							++pageIndex;
						}
					} else if (100 == status) {
						goLoginActivity(activity,2);
					}
					// The empty-state check runs for every status, so a failed first page with an
					// empty list still shows the warning layout.
					updateView();
					return;
				}
			});
		}
	}
	// 查询订单列表（类型3，accCd不为1或2时使用）
	public void doOrderListByTypeTaskDoc(final PullToRefreshBase<ListView> refreshView) {
		// Same paging, overlay and parsing flow as doOrderListByTypeTask, but the request goes to
		// GetOrderList for accounts whose code is neither 1 nor 2.
		final App app = (App) activity.getApplication();
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			refreshView.onRefreshComplete();
			rlLoading.setVisibility(View.VISIBLE);rlLoading0.setVisibility(View.GONE);
			rlLoading60.setVisibility(View.VISIBLE);
		} else {
			// Same arguments as the other endpoint: user headers, current pageIndex and type 3.
			ApiService.getInstance().service.GetOrderList(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex,3,new ApiResponHandler() {
				@Override
				public void onStart() {
					super.onStart();
					if (pageIndex == 1) {
						rlLoading.setVisibility(View.VISIBLE);rlLoading0.setVisibility(View.VISIBLE);
						rlLoading60.setVisibility(View.GONE);
					}else {
						showLoadingDialog(getActivity());
					}
				}

				@Override
				public void onFailure(int statusCode) {
					super.onFailure(statusCode);
					refreshView.onRefreshComplete();
					hidenLoadingDialog();
					rlLoading.setVisibility(View.VISIBLE);rlLoading0.setVisibility(View.GONE);
					rlLoading60.setVisibility(View.VISIBLE);
				}

				@Override
				public void onData(JSONObject response) throws JSONException {
					if (pageIndex == 1) {
						rlLoading.setVisibility(View.GONE);
					}else {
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
					meta.getString("Message");
					// As in the other loader: only status 0 with an array updates the list and
					// advances pageIndex, and status 100 leads to login.
					if (status == 0 && responseObj != null) {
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
							++pageIndex;
						}
					} else if (100 == status) {
						goLoginActivity(activity,2);
					}
					updateView();
					return;
				}
			});
		}
	}


	/**
	 * Inner receiver bound to this fragment; any broadcast with the Name action resets and reloads
	 * the list from page 1.
	 */
	public class OrderListDealyEvaluateBroadcastReceiver extends BroadcastReceiver {
		/**
		 * Action string that onFragmentCreated registers for and that sendReflashOrderListBrocast
		 * sends.
		 */
		public static final String Name = "com.ymy.guotaiyayi.broadcast.OrderListDealyEvaluateBroadcastReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			updateResetList();
		}
	}
	// 显示loading
	private void showLoadingDialog(Context context) {
		// A new dialog is built for each call and the reference to any earlier one is replaced.
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}
	// 关闭loading
	private void hidenLoadingDialog() {
		// Dismisses only a dialog that is still showing, then drops the reference so the next page
		// builds a new one.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	//操作一次订单，所有的订单状态都要刷新
	public void sendReflashOrderListBrocast() {
		// Sends three separate broadcasts, one per action; the second uses this fragment's own
		// receiver action, so this list resets and reloads as well.
		Intent inten = new Intent();
		inten.setAction("com.ymy.guotaiyayi.broadcast.OrderListAllBroadcastReceiver");
		activity.sendBroadcast(inten);
		Intent inten2 = new Intent();
		inten2.setAction(OrderListDealyEvaluateBroadcastReceiver.Name);
		activity.sendBroadcast(inten2);
		Intent inten3 = new Intent();
		inten3.setAction("com.ymy.guotaiyayi.broadcast.OrderListServiceBroadcastReceiver");
		activity.sendBroadcast(inten3);
	}
	
}
