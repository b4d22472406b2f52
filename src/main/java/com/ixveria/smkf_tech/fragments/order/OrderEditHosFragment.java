/*
 * Shows a paged list of orders in which rows can be checked one by one or all at once, and deletes
 * the checked orders after the user confirms. The account code read at creation picks the
 * endpoint: 1 or 2 loads through getOrderListByType and any other value through
 * GetHospOrderListByType. Both loaders share pageIndex, mOrderInfoList, checkCount and isall with
 * the selection handlers. A broadcast receiver registered at creation and removed in onDestroy
 * triggers a full reload from page 1. A successful delete does the same reload and then sends two
 * broadcasts to other order lists.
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
import com.ixveria.smkf_tech.adapters.OrderEditListHospitalAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.OrderInfoAll;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshBase;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshListView;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单编辑
 */
public class OrderEditHosFragment extends BaseFragment implements View.OnClickListener {


	private static final String Tag = OrderEditHosFragment.class.getSimpleName();
	@InjectView(R.id.orderListView)
	private PullToRefreshListView orderListView;
	@InjectView(R.id.order_list_war_layout)
	private LinearLayout order_list_war_layout;
	@InjectView(R.id.order_list_war_one)
	private TextView order_list_war_one;
	@InjectView(R.id.order_list_war_two)
	private TextView order_list_war_two;	
	@InjectView(R.id.all_order)
	private TextView all_order;	
	@InjectView(R.id.all_order_ll)
	private RelativeLayout all_order_ll;	
	@InjectView(R.id.delete_order)
	private TextView delete_order;

	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;
	
	
	@InjectView(R.id.rlLoading) // 加载
	private RelativeLayout rlLoading;
	@InjectView(R.id.rlLoading0) // 加载 中
	private RelativeLayout rlLoading0;
	@InjectView(R.id.rlLoading60) // 加载 失败
	private RelativeLayout rlLoading60;
	@InjectView(R.id.tvAgain)
	private TextView tvAgain;
	
	/**
	 * Held from onFragmentCreated so that the same activity registers the receiver and later
	 * unregisters it in onDestroy.
	 */
	private Activity activity;
	/** 默认第一页 **/
	private int pageIndex = 1;
	/** 默认分页数 **/
	private int pageSize = 10;
	/** 订单 **/
	private List<OrderInfoAll> mOrderInfoList = new ArrayList<OrderInfoAll>();
	/**
	 * Built with this fragment and the shared mOrderInfoList, so any change to that list needs
	 * notifyDataSetChanged before the rows update.
	 */
	private OrderEditListHospitalAdapter adapter;
	/** 加载提示框 **/
	private Dialog mDialog;
	/** 观察者 广播接收器 **/
	OrderEditBroadcastReceiver receiver;
	public static final int ORDER_DET_REQUEST_CODE = 6;
	/**
	 * Taken from the logged-in user; every load path branches on it being 1 or 2.
	 */
	private int accCd;
	/**
	 * Comma-joined ids of the checked orders sent to DeleteHosOrder, for example "12,34" when
	 * orders 12 and 34 are checked.
	 */
	private String deledorder="";
	/**
	 * Number of rows with isCheck set to 1; it must stay in step with those flags, because
	 * comparing it to adapter.getCount() decides the select-all state.
	 */
	private int checkCount = 0;
	/**
	 * Mirrors the select-all icon: true shows select_hl, false shows select_nl.
	 */
	private boolean isall = false;
	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.order_edit_fagment;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		initCommonTitle("订单编辑", "", true);
		activity = getActivity();
		receiver = new OrderEditBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderEditBroadcastReceiver.Name);
		// Registered here and unregistered only in onDestroy.
		activity.registerReceiver(receiver, filter);
		App app = ((App) getActivity().getApplication());
		accCd = app.getLoginUser().getAcctCd();
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		orderListView.setVisibility(View.VISIBLE);
		order_list_war_layout.setVisibility(View.GONE);

		// 列表 设置
		adapter = new OrderEditListHospitalAdapter(activity, mOrderInfoList,OrderEditHosFragment.this);
		// A pull-down resets pageIndex to 1; a pull-up keeps pageIndex, which already points at
		// the next page after each successful load.
		orderListView.setMode(PullToRefreshBase.Mode.BOTH); // 可下拉刷新 和 上拉加载更多
		orderListView.setAdapter(adapter); // 设置显示条目
		orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 设置初始页
				pageIndex = 1;
				if(accCd==1||accCd==2){
					// With pageIndex set to 1, the response handler replaces the list instead of
					// appending to it.
					doOrderListByTypeTask(refreshView);
				}else{
					doOrderListByTypeTaskDoc(refreshView);
				}
				
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 进行分页 处理
				if(accCd==1||accCd==2){
					// Requests page pageIndex unchanged; for example, after pages 1 and 2 have
					// loaded, pageIndex is 3.
					doOrderListByTypeTask(refreshView);
				}else{
					doOrderListByTypeTaskDoc(refreshView);
				}
				
			}

		});
		adapter.setActionButtonOnClickListener(new OrderEditListHospitalAdapter.ActionButtonOnClickListener() {

			@Override
			public void onClick(int isCheck,int position) {
				if(isCheck==1){
					checkCount--;
					mOrderInfoList.get(position).setIsCheck(0);
				}else{
					checkCount++;
					mOrderInfoList.get(position).setIsCheck(1);
				}
				// For example, with 10 rows and 9 checked, checking the tenth makes checkCount 10,
				// which equals getCount, so the icon becomes select_hl and isall becomes true.
				if(checkCount==adapter.getCount()){//全选
					all_order.setBackgroundResource(R.drawable.select_hl);
					isall = true;
				}else{
					all_order.setBackgroundResource(R.drawable.select_nl);
					isall = false;
				}
				adapter.notifyDataSetChanged();
			}
		});
		all_order_ll.setOnClickListener(this);
		delete_order.setOnClickListener(this);
		
		// Emptied before the first request so the first page starts from an empty list.
		mOrderInfoList.clear();
		adapter.notifyDataSetChanged();
		pageIndex = 1;

		// 加载
		initLoadingUi();
		if(accCd==1||accCd==2){
			doOrderListByTypeTask(orderListView);
		}else{
			doOrderListByTypeTaskDoc(orderListView);
		}
	}
	
	
	private void initLoadingUi() {
		// The retry button reloads with the current pageIndex; after a failed first page, that is
		// still 1.
		Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
            	if(accCd==1||accCd==2){
        			doOrderListByTypeTask(orderListView);
        		}else{
        			doOrderListByTypeTaskDoc(orderListView);
        		}
            }
        });
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch keys on the result code alone, so any child returning 104 reloads from
		// page 1.
		switch (resultCode) {
		case 104:
			pageIndex = 1;
			if(accCd==1||accCd==2){
				doOrderListByTypeTask(orderListView);
			}else{
				doOrderListByTypeTaskDoc(orderListView);
			}
			break;

		}
	}

	@Override
	public void onDestroy() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so the call is wrapped and the exception ignored.
		if (receiver != null && activity != null) {
			try {
				activity.unregisterReceiver(receiver);
			} catch (Exception e) {
			}
		}
		super.onDestroy();
	}

	public class OrderEditBroadcastReceiver extends BroadcastReceiver {
		/**
		 * Any broadcast with this action makes updateResetList reload from page 1.
		 */
		public static final String Name = "com.ymy.guotaiyayi.broadcast.BroadcastReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			updateResetList();
		}

	}

	/** UI更新 **/
	private void updateView() {
		// An empty list shows the warning layout; the list view's visibility is left unchanged in
		// that case.
		if (mOrderInfoList.isEmpty()) {
			// 无数据 提醒
			order_list_war_layout.setVisibility(View.VISIBLE);
		} else {
			// 有数据 ui更新
			orderListView.setVisibility(View.VISIBLE);
			order_list_war_layout.setVisibility(View.GONE);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.all_order_ll:
			
			// The flag is flipped first, and every row is then set to match the new value.
			if(isall){
				isall = false;
				all_order.setBackgroundResource(R.drawable.select_nl);
			}else{
				all_order.setBackgroundResource(R.drawable.select_hl);
				isall = true;
			}
			// With no rows, only the icon and flag change; checkCount keeps its value.
			if(mOrderInfoList.size()>0){
				for (int i = 0; i < mOrderInfoList.size(); i++) {
					if(isall){
						mOrderInfoList.get(i).setIsCheck(1);
					}else{
						mOrderInfoList.get(i).setIsCheck(0);
					}					
				}
				// 选中数与全选状态保持一致
				checkCount = isall ? mOrderInfoList.size() : 0;
				adapter.notifyDataSetChanged();
			}			
			break;
		case R.id.delete_order:
			// Cleared so that ids from an earlier selection are not carried into this request.
			deledorder = "";
			if(mOrderInfoList.size()>0){
				for (int i = 0; i < mOrderInfoList.size(); i++) {
					if(mOrderInfoList.get(i).getIsCheck()==1){
						int orderid = mOrderInfoList.get(i).getOrderId();
						// Each id gets a trailing comma, and the last one is trimmed below:
						// "12,34," becomes "12,34".
						deledorder +=orderid+",";
					}					
				}
				// With no row checked, a toast asks the user to check orders and no dialog opens.
				if(deledorder.equals("")){
					ToastUtils.showToastShort(activity, "请勾选订单");
				}else{
					if(deledorder.endsWith(",")){
						deledorder = deledorder.substring(0, deledorder.length()-1);
					}
					// The request is sent only from the ok button; cancel just closes the dialog
					// and leaves the selection as it was.
					final Dialog dialog = new Dialog(activity, R.style.NormalDialog);
					View view = DialogUtil.showDialog(activity,R.layout.delete_dialog, dialog);
					
					view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							dodelOrderTaskDoc(activity);
						}
					});
					
				}									
			}			
			break;
		default:
			break;
		}
	}


	/** 更新列表 **/
	public void updateResetList() {
		// Holds the fragment's lock while it clears the rows, resets pageIndex to 1 and starts the
		// request; any exception in these steps is swallowed.
		synchronized (this) {
			try {
				mOrderInfoList.clear();
				adapter.notifyDataSetChanged();
				// 设置初始页
				pageIndex = 1;
				if(accCd==1||accCd==2){
					doOrderListByTypeTask(orderListView);
				}else{
					doOrderListByTypeTaskDoc(orderListView);
				}
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Requests page pageIndex with -1 as the type argument; the handler below updates the shared
	 * list, the selection state and pageIndex.
	 */
	public void doOrderListByTypeTask(
			final PullToRefreshBase<ListView> refreshView) {
		App app = (App) activity.getApplication();
		ApiService.getInstance().service.getOrderListByType(
				HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex,
				-1,
				new ApiResponHandler() {
					@Override
					public void onData(JSONObject response) throws JSONException {
						// Meta is required, and a missing Meta throws JSONException; Response is
						// optional and stays null when it is absent or not an array.
						JSONObject meta = response.getJSONObject("Meta");
						JSONArray responseObj = null;
						try {
							responseObj = response.getJSONArray("Response");
						} catch (Exception e) {
						}
						int status = meta.getInt("Status");
						String message = meta.getString("Message");
						// The pull indicator is stopped before the status is checked, so it ends
						// in every onData outcome.
						refreshView.onRefreshComplete();
						// The first page used the full-screen rlLoading panel and later pages used
						// the dialog shown in onStart, so each one is hidden the same way.
						if (pageIndex == 1) {
							rlLoading.setVisibility(View.GONE);
						} else {
							hidenLoadingDialog();
						}
						if (status == 0 && responseObj != null) {
							String responseObjStr = responseObj.toString();
							if (!StringUtil.isEmpty(responseObjStr)) {
								Type lt = new TypeToken<List<OrderInfoAll>>() {}.getType();
								List<OrderInfoAll> list = new Gson().fromJson(responseObjStr, lt);
								// A first page replaces the list and resets the selection, so
								// checkCount restarts at 0 with the new rows.
								if (pageIndex == 1) {
									isall = false;
									all_order.setBackgroundResource(R.drawable.select_nl);
									checkCount = 0;
									mOrderInfoList.clear();
								}

								for (OrderInfoAll order : list) {
									mOrderInfoList.add(order);
								}
								// When rows are appended while everything was selected, the icon
								// and flag are cleared; checkCount is not changed here.
								if (isall && !list.isEmpty()) {
									isall = false;
									all_order.setBackgroundResource(R.drawable.select_nl);
								}
								adapter.notifyDataSetChanged();
								// Incremented after every parsed response, even an empty array, so
								// each pull-up asks for the following page.
								pageIndex++;
							}
						} else if (100 == status) {
							goLoginActivity(activity,2);
						}
						// Runs for every status, so the empty-list warning also reflects failed
						// statuses.
						updateView();
					}

					@Override
					public void onStart() {
						super.onStart();
						// Page 1 shows the full-screen loading panel with its progress view
						// visible and its failure view hidden.
						if (pageIndex == 1) {
							rlLoading.setVisibility(View.VISIBLE);
							rlLoading0.setVisibility(View.VISIBLE); // 加载
																	// 中
							rlLoading60.setVisibility(View.GONE); // 加载 失败
						} else {
							showLoadingDialog(getActivity());
						}

					}

					@Override
					public void onFailure(int statusCode) {
						super.onFailure(statusCode);
						refreshView.onRefreshComplete();
						hidenLoadingDialog();
						rlLoading.setVisibility(View.VISIBLE);
						rlLoading0.setVisibility(View.GONE); // 加载 中
						rlLoading60.setVisibility(View.VISIBLE); // 加载 失败
					}

				});

	}
	/**
	 * Same flow as doOrderListByTypeTask but through GetHospOrderListByType; the handler bodies
	 * are identical, so a change to one must be made in both.
	 */
	public void doOrderListByTypeTaskDoc(
			final PullToRefreshBase<ListView> refreshView) {
		App app = (App) activity.getApplication();
		ApiService.getInstance().service.GetHospOrderListByType(
				HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex,
				-1,
				new ApiResponHandler() {
					@Override
					public void onData(JSONObject response) throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						JSONArray responseObj = null;
						try {
							responseObj = response.getJSONArray("Response");
						} catch (Exception e) {
						}
						int status = meta.getInt("Status");
						String message = meta.getString("Message");
						refreshView.onRefreshComplete();
						if (pageIndex == 1) {
							rlLoading.setVisibility(View.GONE);
						} else {
							hidenLoadingDialog();
						}
						if (status == 0 && responseObj != null) {
							String responseObjStr = responseObj.toString();
							if (!StringUtil.isEmpty(responseObjStr)) {
								Type lt = new TypeToken<List<OrderInfoAll>>() {}.getType();
								List<OrderInfoAll> list = new Gson().fromJson(responseObjStr, lt);
								
								if (pageIndex == 1) {
									isall = false;
									all_order.setBackgroundResource(R.drawable.select_nl);
									checkCount = 0;
									mOrderInfoList.clear();
								}

								for (OrderInfoAll order : list) {
									mOrderInfoList.add(order);
								}
								if (isall && !list.isEmpty()) {
									isall = false;
									all_order.setBackgroundResource(R.drawable.select_nl);
								}
								adapter.notifyDataSetChanged();
								pageIndex++;
							}
						} else if (100 == status) {
							goLoginActivity(activity,2);
						}
						updateView();
					}

					@Override
					public void onStart() {
						super.onStart();
						if (pageIndex == 1) {
							rlLoading.setVisibility(View.VISIBLE);
							rlLoading0.setVisibility(View.VISIBLE); // 加载
																	// 中
							rlLoading60.setVisibility(View.GONE); // 加载 失败
						} else {
							showLoadingDialog(getActivity());
						}

					}

					@Override
					public void onFailure(int statusCode) {
						super.onFailure(statusCode);
						refreshView.onRefreshComplete();
						hidenLoadingDialog();
						rlLoading.setVisibility(View.VISIBLE);
						rlLoading0.setVisibility(View.GONE); // 加载 中
						rlLoading60.setVisibility(View.VISIBLE); // 加载 失败
					}

				});

	}
	
	/** 显示加载提示框 **/
	private void showLoadingDialog(Context context) {
		// Replaces mDialog, so an earlier dialog that is still showing can no longer be reached by
		// hidenLoadingDialog.
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	/** 隐藏加载提示框 **/
	private void hidenLoadingDialog() {
		// mDialog is set to null after dismissing, so repeated calls do nothing.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
	/**
	 * Sends deledorder as built by the delete button; onFinish clears it and closes the loading
	 * dialog.
	 */
	public void dodelOrderTaskDoc(final Context mContext) {
		App app = (App) activity.getApplication();
		ApiService.getInstance().service.DeleteHosOrder(HeaderUtil.getHeader(activity, app.getLoginUser()), deledorder, new ApiResponHandler() {

			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog(mContext);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				deledorder = "";
				hidenLoadingDialog();
			}

			@Override
			public void onFailure(int statusCode) {
				super.onFailure(statusCode);
				hidenLoadingDialog();
				if (statusCode == 0) {
					ToastUtils.showToastLong(mContext, R.string.network_status_no_network_error);
				} else {
					ToastUtils.showToastLong(mContext, R.string.network_status_data_error);
				}
			}

			@Override
			public void onData(JSONObject response) throws JSONException {
				hidenLoadingDialog();
				JSONObject meta = response.getJSONObject("Meta");
				int status = meta.getInt("Status");
				String msg = meta.getString("Message");
				// On success, the selection is reset, the list reloads from page 1 through
				// updateResetList, and two broadcasts tell other order lists to refresh.
				if (status == 0) {
					
					ToastUtils.showToastShort(mContext, "删除订单成功");
					deledorder = "";
					isall = false;
					all_order.setBackgroundResource(R.drawable.select_nl); //全选
					updateResetList();
					
					//响应订单列表全部广播
					Intent intent2 = new Intent();
					intent2.setAction("com.ymy.guotaiyayi.broadcast.OrderListAllBroadcastReceiver");
					activity.sendBroadcast(intent2);

					//响应订单列表取消服务广播

					Intent intent3 = new Intent();
					intent3.setAction("com.ymy.guotaiyayi.broadcast.OrderListCancelServiceBroadcastReceiver");
					activity.sendBroadcast(intent3);

				} else if (status == 100) {
					goLoginActivity(activity,2);
					ToastUtils.showToastShort(mContext, msg);
				} else {
					ToastUtils.showToastShort(mContext, msg);
				}
			}
		});
	}
}
