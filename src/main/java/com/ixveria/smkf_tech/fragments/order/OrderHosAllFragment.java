/*
 * Shows a paged, pull-to-refresh list of orders and fetches each page from one of two list
 * endpoints, chosen by the account code of the logged-in user. Codes 1 and 2 call
 * getOrderListByType with type -2, and any other code calls GetHospOrderListByType with type 0.
 * Every load path shares pageIndex and mOrderInfoList: page 1 replaces the list, later pages
 * append to it, and each accepted page advances pageIndex. Full reloads come from pull-down, from
 * a return from the detail screens and from the broadcast that the inner receiver handles; that
 * receiver is registered in onFragmentCreated and unregistered in onDestroy.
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
import com.ixveria.smkf_tech.adapters.OrderListHospitalAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.ApplyBFHelpPhotoBean;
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

public class OrderHosAllFragment extends BaseFragment {
	private static final String Tag = OrderHosAllFragment.class.getSimpleName();
	/**
	 * Both detail activities are started with this request code, and onActivityResult uses it to
	 * decide that the list must be cleared and reloaded from page 1.
	 */
	private static final int ORDERDET_REQUEST_CODE = 2;

	@InjectView(R.id.orderListView)
	private PullToRefreshListView orderListView;
	@InjectView(R.id.order_list_war_layout)
	private LinearLayout order_list_war_layout;
	@InjectView(R.id.order_list_war_one)
	private TextView order_list_war_one;
	@InjectView(R.id.order_list_war_two)
	private TextView order_list_war_two;
	/**
	 * The 1-based number of the next page to request. It is reset to 1 before every full reload
	 * and incremented after each accepted page, so after two loaded pages it is 3 and a pull-up
	 * asks for page 3.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	private Activity activity;
	private OrderListHospitalAdapter adapter;
	private int lastQueryValidateCode = -2;
	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;
	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;
	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;
	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;
	@InjectView(R.id.tvAgain)
	private TextView tvAgain;

	private Dialog mDialog = null;
	/**
	 * The account code is read once, at creation. The values 1 and 2 select doOrderListByTypeTask,
	 * and every other value selects doOrderListByTypeTaskDoc, at each place this fragment loads
	 * data.
	 */
	private int accCd;
	/**
	 * 数据列表
	 **/
	private List<OrderInfoAll> mOrderInfoList = new ArrayList<OrderInfoAll>();
	private boolean hasData = false;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.order_status_fagment;
	}

	@Override
	protected void onFragmentCreated(Bundle bundle) {
		super.onFragmentCreated(bundle);
		activity = getActivity();
		// The receiver stays registered on the activity until onDestroy, so a broadcast with its
		// action can reset the list at any time in between.
		receiver = new OrderListAllBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderListAllBroadcastReceiver.Name);
		activity.registerReceiver(receiver, filter);

		App app = (App) getActivity().getApplication();
		accCd = app.getLoginUser().getAcctCd();
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		orderListView.setVisibility(View.VISIBLE);
		order_list_war_layout.setVisibility(View.GONE);
		// The adapter is given this same list instance, so the view changes only through clear or
		// add on mOrderInfoList followed by notifyDataSetChanged. Assigning a new list to the
		// field would leave the adapter showing the old one.
		adapter = new OrderListHospitalAdapter(activity, mOrderInfoList,
				OrderHosAllFragment.this);
		adapter.setActionButtonOnClickListener(new OrderListHospitalAdapter.ActionButtonOnClickListener() {

			@Override
			public void onClick(int type, OrderInfoAll mOrderInfo, int postion) {
				if (!KeyboardUtil.isFastDoubleClick()) {
					doOrderAction(mOrderInfo);
				}

			}
		});
		adapter.setCancelActionButtonOnClickListener(new OrderListHospitalAdapter.CancelActionButtonOnClickListener() {

			@Override
			public void onClick1(OrderInfoAll mOrderInfo, int postion) {
			}
		});
		// BOTH turns on pull-down, which reloads from page 1, and pull-up, which requests the page
		// at the current pageIndex.
		orderListView.setMode(PullToRefreshBase.Mode.BOTH);
		orderListView.setAdapter(adapter);
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!KeyboardUtil.isFastDoubleClick()) {
					// The positions reported here count one leading row, so position 1 maps to
					// index 0 of mOrderInfoList.
					goOrderDetailAct(mOrderInfoList.get(position - 1));
				}
			}
		});
		orderListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Resetting pageIndex makes the response clear the list, whereas pull-up
						// leaves pageIndex as it is and so appends the next page.
						pageIndex = 1;
						if (accCd == 1 || accCd == 2) {
							doOrderListByTypeTask(refreshView);
						} else {
							doOrderListByTypeTaskDoc(refreshView);
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (accCd == 1 || accCd == 2) {
							doOrderListByTypeTask(refreshView);
						} else {
							doOrderListByTypeTaskDoc(refreshView);
						}
					}
				});
		// The first load starts from an empty list at page 1, with the loading overlay set up
		// before the request is made.
		mOrderInfoList.clear();
		adapter.notifyDataSetChanged();
		pageIndex = 1;
		initLoadingUi();
		if (accCd == 1 || accCd == 2) {
			doOrderListByTypeTask(orderListView);
		} else {
			doOrderListByTypeTaskDoc(orderListView);
		}
	}

	private void initLoadingUi() {

		// The loading indicator is an animated GIF, and DiskCacheStrategy.SOURCE caches the
		// original source data on disk.
		Glide.with(this)
				.load(R.drawable.ball)
				.asGif()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		// Retry reloads at the current pageIndex without clearing the list, so a failure on page 3
		// is retried as page 3.
		tvAgain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (accCd == 1 || accCd == 2) {
					doOrderListByTypeTask(orderListView);
				} else {
					doOrderListByTypeTaskDoc(orderListView);
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result code 104 from other request codes reloads at the current pageIndex. A return
		// from the detail screens is handled next by clearing the list and reloading from page 1.
		switch (resultCode) {
		case 104:
			if (requestCode == ORDERDET_REQUEST_CODE) {
				break;
			}
			if (accCd == 1 || accCd == 2) {
				doOrderListByTypeTask(orderListView);
			} else {
				doOrderListByTypeTaskDoc(orderListView);
			}
			break;
		default:
			break;
		}
		// Any return from the detail screens, whatever the result code, clears the list and
		// reloads from page 1. For result code 104 with this request code, the switch breaks
		// early, so only one load is started.
		if (requestCode == ORDERDET_REQUEST_CODE) {
			try {
				mOrderInfoList.clear();
				adapter.notifyDataSetChanged();
				pageIndex = 1;
				if (accCd == 1 || accCd == 2) {
					doOrderListByTypeTask(orderListView);
				} else {
					doOrderListByTypeTaskDoc(orderListView);
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onDestroy() {
		// The null checks cover a fragment destroyed before onFragmentCreated ran. The catch
		// absorbs the exception Android throws when the receiver is not registered.
		if (receiver != null && activity != null) {
			try {
				activity.unregisterReceiver(receiver); // 取消广播注册
			} catch (Exception e) {
			}
		}
		super.onDestroy();
	}

	private void doOrderAction(OrderInfoAll mOrderInfo) {
	}

	/**
	 * 跳转到订单详情页面
	 */
	private void goOrderDetailAct(OrderInfoAll orderInfo) {
		// The send-picture/video screen opens only for an order with help flag 1, status 10 and
		// photo status 0, and every other order opens OrderDetailActivity. The two screens get
		// different extras: typeXiangmu 3 and type 0 for the first, and type 3 plus isHelp for the
		// second.
		if (orderInfo.getHelpFlag() == 1 && orderInfo.getStatus() == 10
				&& (orderInfo.getPhotoStatus() == 0)) {
			Intent intent = new Intent(activity, OrderDetailSendPicVideoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("orderId",
					orderInfo.getOrderId());
			intent.putExtra("typeXiangmu", 3);
			intent.putExtra("type", 0);
			intent.putExtras(bundle);
			startActivityForResult(intent, ORDERDET_REQUEST_CODE);
		} else {
			Intent intent = new Intent(activity, OrderDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("orderId",
					orderInfo.getOrderId());
			bundle.putInt("type", 3);
			bundle.putInt("isHelp", orderInfo.getHelpFlag());
			intent.putExtras(bundle);
			startActivityForResult(intent, ORDERDET_REQUEST_CODE);
		}
	}

	/**
	 * 更新视图
	 */
	private void updateView() {
		// An empty list shows the warning layout but leaves the list view visible, and a non-empty
		// list shows the list and hides the warning.
		if (mOrderInfoList.isEmpty()) {
			order_list_war_layout.setVisibility(View.VISIBLE);
		} else {
			orderListView.setVisibility(View.VISIBLE);
			order_list_war_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * 重置列表
	 */
	public void updateResetList() {
		// The swallowed exception keeps a broadcast from crashing the app, for example when it
		// arrives before onInitView has created the adapter.
		synchronized (this) {
			try {
				mOrderInfoList.clear();
				adapter.notifyDataSetChanged();
				pageIndex = 1;

				if (accCd == 1 || accCd == 2) {
					doOrderListByTypeTask(orderListView);
				} else {
					doOrderListByTypeTaskDoc(orderListView);
				}
			} catch (Exception e) {
			}
		}
	}

	public void doOrderListByTypeTask(final PullToRefreshBase<ListView> refreshView) {
		App app = (App) activity.getApplication();
		// When offline, no request is sent. The spinner stops and the retry panel is shown, and
		// pageIndex is left unchanged so that retry asks for the same page.
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			refreshView.onRefreshComplete();
			rlLoading.setVisibility(View.VISIBLE);
			rlLoading0.setVisibility(View.GONE);
			rlLoading60.setVisibility(View.VISIBLE);
		} else {
			ApiService.getInstance();
			ApiService.service.getOrderListByType(
					HeaderUtil.getHeader(activity, app.getLoginUser()),
					pageIndex, -2, new ApiResponHandler() {

						@Override
						public void onStart() {
							super.onStart();
							// Page 1 uses the full-screen loading overlay, while later pages keep
							// the list visible and show a modal dialog instead.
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
							// A failure on a later page also shows the retry panel over a list
							// that already holds data.
							super.onFailure(statusCode);
							hidenLoadingDialog();
							refreshView.onRefreshComplete();
							rlLoading.setVisibility(View.VISIBLE);
							rlLoading0.setVisibility(View.GONE);
							rlLoading60.setVisibility(View.VISIBLE);
						}

						@Override
						public void onData(JSONObject response)
								throws JSONException {
							// Both branches hide the overlay, but only later pages opened a dialog
							// that now needs dismissing.
							if (pageIndex == 1) {
								rlLoading.setVisibility(View.GONE);
							} else {
								hidenLoadingDialog();
								rlLoading.setVisibility(View.GONE);
							}

							refreshView.onRefreshComplete();
							JSONObject meta = response.getJSONObject("Meta");
							JSONArray responseObj = null;
							// A missing or non-array Response leaves responseObj null, so the page
							// is ignored while a status of 100 is still handled.
							try {
								responseObj = response
										.getJSONArray("Response");
							} catch (Exception e) {
							}

							int status = meta.getInt("Status");
							meta.getString("Message");

							// Status 0 with an array is parsed by Gson into OrderInfoAll objects.
							// For example, if page 1 returns 10 orders, the list holds 10 and
							// pageIndex becomes 2; if a pull-up then returns 4 more, the list
							// holds 14 and pageIndex becomes 3.
							if (status == 0 && responseObj != null) {
								String responseObjStr = responseObj.toString();
								if (!StringUtil.isEmpty(responseObjStr)) {
									Type lt = new TypeToken<List<OrderInfoAll>>() {
									}.getType();
									List<OrderInfoAll> list = new Gson()
											.fromJson(responseObjStr, lt);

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
								ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
								goLoginActivity(activity, 2);
							}

							// This runs after every response, error statuses included, so the
							// warning layout follows whatever the list holds at that point.
							updateView();
						}
					});
		}
	}

	/**
	 * 医生端
	 * 
	 * @param refreshView
	 */
	public void doOrderListByTypeTaskDoc(final PullToRefreshBase<ListView> refreshView) {
		App app = (App) activity.getApplication();
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			refreshView.onRefreshComplete();
			rlLoading.setVisibility(View.VISIBLE);
			rlLoading0.setVisibility(View.GONE);
			rlLoading60.setVisibility(View.VISIBLE);
		} else {
			ApiService.getInstance();
			ApiService.service.GetHospOrderListByType(
					HeaderUtil.getHeader(activity, app.getLoginUser()),
					pageIndex, 0, new ApiResponHandler() {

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
						public void onData(JSONObject response)
								throws JSONException {
							if (pageIndex == 1) {
								rlLoading.setVisibility(View.GONE);
							} else {
								hidenLoadingDialog();
								rlLoading.setVisibility(View.GONE);
							}

							refreshView.onRefreshComplete();
							JSONObject meta = response.getJSONObject("Meta");
							JSONArray responseObj = null;
							try {
								responseObj = response
										.getJSONArray("Response");
							} catch (Exception e) {
							}

							int status = meta.getInt("Status");
							meta.getString("Message");

							if (status == 0 && responseObj != null) {
								String responseObjStr = responseObj.toString();
								if (!StringUtil.isEmpty(responseObjStr)) {
									Type lt = new TypeToken<List<OrderInfoAll>>() {
									}.getType();
									List<OrderInfoAll> list = new Gson()
											.fromJson(responseObjStr, lt);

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
								ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
								goLoginActivity(activity, 2);
							}

							updateView();
						}
					});
		}
	}

	OrderListAllBroadcastReceiver receiver;

	public class OrderListAllBroadcastReceiver extends BroadcastReceiver {
		/**
		 * A broadcast must carry exactly this action string to reach the receiver, as
		 * sendReflashOrderListBrocast does.
		 */
		public final static String Name = "com.ymy.guotaiyayi.broadcast.OrderListAllBroadcastReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			// Every matching broadcast triggers a full reset and a reload from page 1, not a
			// reload of the current page.
			updateResetList();
		}
	}

	private void showLoadingDialog(Context context) {
		// Each call replaces mDialog, and hidenLoadingDialog dismisses only the dialog stored
		// last.
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	private void hidenLoadingDialog() {
		// The check allows calls from page 1 responses, where no dialog was shown and mDialog may
		// be null.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * Sends three broadcasts. The first uses this fragment's own action, so the fragment also
	 * resets itself; the other two use further order-list actions.
	 */
	public void sendReflashOrderListBrocast() {

		Intent intent = new Intent();
		intent.setAction(OrderListAllBroadcastReceiver.Name);
		activity.sendBroadcast(intent);

		Intent intentDealyEvaluate = new Intent();
		intentDealyEvaluate
				.setAction("com.ymy.guotaiyayi.broadcast.OrderListDealyEvaluateBroadcastReceiver");
		activity.sendBroadcast(intentDealyEvaluate);

		Intent intentListService = new Intent();
		intentListService.setAction("com.ymy.guotaiyayi.broadcast.OrderListServiceBroadcastReceiver");
		activity.sendBroadcast(intentListService);

	}

	ArrayList<ApplyBFHelpPhotoBean> photoBeen = new ArrayList<ApplyBFHelpPhotoBean>();

}
