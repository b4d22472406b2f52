/*
 * Shows a paged, pull-to-refresh list of doctor orders loaded from
 * ApiService.GetDoctOrderListByUserId, and opens a detail screen when an order is tapped. Every
 * load goes through doOrderListByTypeTask, which reads the shared pageIndex. Page 1 replaces the
 * contents of mOrderInfoList, later pages append to it, and each page that parses moves pageIndex
 * forward by one. Pull-down, the retry text, result code 104 from a child screen and a broadcast
 * with OrderListCancelServiceBroadcastReceiver.Name each set or reuse that counter before
 * fetching. The receiver is registered in onFragmentCreated and stays registered until onDestroy.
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

public class OrderDocCancelFragment extends BaseFragment {

	private static final String Tag = OrderDocCancelFragment.class
			.getSimpleName();
	/**
	 * Set in onFragmentCreated and then used for the receiver, intents, the App instance and
	 * request headers, so later methods assume the fragment has already been created.
	 */
	private Activity activity;
	@InjectView(R.id.orderListView)
	private PullToRefreshListView orderListView;

	/**
	 * Next page to request, where 1 means a reload from the start. Only onData advances it, after
	 * a page parses, so a failed or offline request leaves it on the same page to retry.
	 */
	private int pageIndex = 1;// 默认从1开始
	private int pageSize = 10;// 默认10条
	/**
	 * The adapter holds this list by reference, so each clear or append here must be followed by
	 * adapter.notifyDataSetChanged().
	 */
	private List<OrderInfoAll> mOrderInfoList = new ArrayList<OrderInfoAll>();
	private int lastQueryValidateCode = -2;

	private OrderDocListAdapter adapter;

	@InjectView(R.id.order_list_war_layout)
	private LinearLayout order_list_war_layout;
	@InjectView(R.id.order_list_war_one)
	private TextView order_list_war_one;
	@InjectView(R.id.order_list_war_two)
	private TextView order_list_war_two;
	/**
	 * rlLoading is the overlay container. It is shown with rlLoading0 while page 1 loads, and with
	 * rlLoading60 after a failure or when the device is offline.
	 */
	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;
	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;
	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;// 网络错误
	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;
	@InjectView(R.id.tvAgain)
	private TextView tvAgain;// 网络错误

	OrderListCancelServiceBroadcastReceiver receiver;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.order_status_fagment;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		activity = getActivity();

		// The receiver lives from here until onDestroy and calls updateResetList on each broadcast
		// that matches the filter.
		receiver = new OrderListCancelServiceBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderListCancelServiceBroadcastReceiver.Name);
		activity.registerReceiver(receiver, filter);
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		orderListView.setVisibility(View.VISIBLE);
		order_list_war_layout.setVisibility(View.GONE);
		// 订单列表
		adapter = new OrderDocListAdapter(activity, mOrderInfoList);
		// Action-button taps and row taps both open the detail screen, and isFastDoubleClick drops
		// taps that come too close together.
		adapter.setActionButtonOnClickListener(new OrderDocListAdapter.ActionButtonOnClickListener() {
			@Override
			public void onClick(int type, OrderInfoAll orderInfo, int position) {
				if (KeyboardUtil.isFastDoubleClick() || orderInfo == null) {
					return;
				}
				goOrderDetailAct(orderInfo);
			}
		});
        adapter.setCancelActionButtonOnClickListener(new OrderDocListAdapter.CancelActionButtonOnClickListener() {
            @Override
            public void onClick1(OrderInfoAll refundInfon, int position) {
                if (KeyboardUtil.isFastDoubleClick() || refundInfon == null) {

                    return;
                }
            }
        });

		// BOTH turns on pull-down, which reloads from page 1, and pull-up, which fetches the page
		// in pageIndex and appends it.
		orderListView.setMode(PullToRefreshBase.Mode.BOTH);
		orderListView.setAdapter(adapter);
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (KeyboardUtil.isFastDoubleClick()) {
                    return;
                }
                // Row positions are one ahead of the indexes in mOrderInfoList, so position 1
                // opens the first order.
                goOrderDetailAct(mOrderInfoList.get(position - 1));
            }
        });
		orderListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pageIndex = 1;
						doOrderListByTypeTask(refreshView);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						doOrderListByTypeTask(refreshView);
					}
				});

		// The list stays empty until page 1 arrives. initLoadingUi runs before the fetch so the
		// spinner image and the retry handler are in place when onStart shows the overlay.
		mOrderInfoList.clear();
		adapter.notifyDataSetChanged();
		pageIndex = 1;
		initLoadingUi();
		doOrderListByTypeTask(orderListView);
	}

	private void initLoadingUi() {
		Glide.with(this).load(R.drawable.ball).asGif()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		// Retry reuses the current pageIndex, so after a failed pull-up it asks for the same page
		// again.
		tvAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doOrderListByTypeTask(orderListView);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This switches on the result code alone, so any child that returns 104 triggers a fetch.
		// pageIndex is reset first, so the list reloads from page 1.
		switch (resultCode) {
		case 104:
			pageIndex = 1;
			doOrderListByTypeTask(orderListView);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		// unregisterReceiver throws if the receiver is not registered, and the empty catch keeps
		// onDestroy from failing in that case.
		if (activity != null && receiver != null) {
			try {
				activity.unregisterReceiver(receiver);
			} catch (Exception e) {
			}
		}
		super.onDestroy();
	}

	// 广播接受者
	public class OrderListCancelServiceBroadcastReceiver extends
			BroadcastReceiver {
		/**
		 * The action string to broadcast to make this list reload. It matches the filter added in
		 * onFragmentCreated.
		 */
		public static final String Name = "com.ymy.guotaiyayi.broadcast.OrderListCancelServiceBroadcastReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			updateResetList();
		}
	}

	/** 跳转到订单详情 */
	private void goOrderDetailAct(OrderInfoAll orderInfo) {
		Intent intent = new Intent(activity, OrderDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("orderId", orderInfo.getId());
		bundle.putInt("type", 2);
		intent.putExtras(bundle);
		// A result code of 104 from the detail screen makes onActivityResult reload from page 1.
		startActivityForResult(intent, ORDER_DET_REQUEST_CODE);
	}

	private void updateView() {
		if (mOrderInfoList.isEmpty()) {
			order_list_war_layout.setVisibility(View.VISIBLE);
		} else {
			orderListView.setVisibility(View.VISIBLE);
			order_list_war_layout.setVisibility(View.GONE);
		}
	}

	/***
	 * 刷新数据
	 */
	public void updateResetList() {
		// Clears the rows and restarts paging at 1 before fetching, so the list is empty until the
		// new first page arrives. Any exception is swallowed, which leaves whatever state had been
		// reached.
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

	public static final int ORDER_DET_REQUEST_CODE = 6;

	public void doOrderListByTypeTask(final PullToRefreshBase<ListView> refreshView) {
		App app = ((App) activity.getApplication());
        // When offline, no request is sent: the pull gesture ends, the error overlay with its
        // retry text appears, and pageIndex is unchanged.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            refreshView.onRefreshComplete();
            rlLoading.setVisibility(View.VISIBLE);
            rlLoading0.setVisibility(View.GONE);
            rlLoading60.setVisibility(View.VISIBLE);
        } else {
            ApiService.getInstance();
            // The callbacks run later and read pageIndex again, so pageIndex must not change while
            // a request is still outstanding.
            ApiService.service.GetDoctOrderListByUserId(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex, 0,
                    new ApiResponHandler() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // Page 1 uses the full-screen overlay, and later pages show a modal
                            // loading dialog kept in mDialog.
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
                            // pageIndex has not changed since onStart, so this hides the same
                            // loader that onStart showed. Later pages also hide an overlay left by
                            // an earlier failure.
                            if (pageIndex == 1) {
                                rlLoading.setVisibility(View.GONE);
                            } else {
                                hidenLoadingDialog();
                                rlLoading.setVisibility(View.GONE);
                            }
                            refreshView.onRefreshComplete();
                            // A missing Meta object throws JSONException out of onData. A missing
                            // or non-array Response only leaves responseObj null.
                            JSONObject meta = response.getJSONObject("Meta");
                            JSONArray responseObj = null;
                            try {
                                responseObj = response.getJSONArray("Response");
                            } catch (Exception e) {
                            }

                            int status = meta.getInt("Status");
                            String msg = meta.getString("Message");
                            // Example: with pageIndex 1 and ten orders returned, the list is
                            // cleared, refilled with ten rows, and pageIndex becomes 2. A pull-up
                            // then appends page 2 and sets pageIndex to 3.
                            if (status == 0 && responseObj != null) {
                                String responseObjStr = responseObj.toString();
                                if (!StringUtil.isEmpty(responseObjStr)) {
                                    Type lt = new TypeToken<List<OrderInfoAll>>() {
                                    }.getType();
                                    List<OrderInfoAll> list = (new Gson()).fromJson(responseObjStr, lt);
                                    if (pageIndex == 1) {
                                        mOrderInfoList.clear();
                                    }
                                    for (OrderInfoAll order : list) {
                                        mOrderInfoList.add(order);
                                    }
                                    adapter.notifyDataSetChanged();
                                    pageIndex++;// 刷新成功 自动变为 下一页
                                }
                            } else if (100 == status) {
                                goLoginActivity(activity, 2);
                            }
                            updateView();
                        }
                    });
        }
	}

	private Dialog mDialog = null;

	private void showLoadingDialog(Context context) {
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	/**
	 * mDialog is cleared only if it was showing, so a dialog closed some other way keeps its
	 * reference until the next showLoadingDialog replaces it.
	 */
	private void hidenLoadingDialog() {
		if (mDialog != null) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
				mDialog = null;
			}
		}
	}

	/**
	 * 广播通知其他分类的订单列表刷新
	 */
	public void sendReflashOrderListBrocast() {
		// Sends three broadcasts by action string so other order lists reload. Only receivers
		// registered for those exact actions respond.
		Intent intent = new Intent();
		intent.setAction("com.ymy.guotaiyayi.broadcast.OrderListAllBroadcastReceiver");
		activity.sendBroadcast(intent);

		// 通知待评价页面重新加载
		Intent intent2 = new Intent();
		intent2.setAction("com.ymy.guotaiyayi.broadcast.OrderListDealyEvaluateBroadcastReceiver");
		activity.sendBroadcast(intent2);

		Intent intent3 = new Intent();
		intent3.setAction("com.ymy.guotaiyayi.broadcast.OrderListServiceBroadcastReceiver");
		activity.sendBroadcast(intent3);
	}
}
