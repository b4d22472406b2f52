/*
 * Shows the logged-in account's orders in a paged pull-to-refresh list where the user can tick
 * rows, toggle select-all, and delete the ticked orders after a confirmation dialog. The account
 * code read at creation picks one of two list calls and one of two delete calls; each branch tests
 * accCd against 1 or 2. The list callbacks share pageIndex, mOrderInfoList, checkCount and isall
 * with the tick handlers: page 1 replaces the rows and clears the selection, and later pages
 * append. A successful delete reloads from page 1 and sends two broadcasts, and a broadcast
 * carrying this fragment's own action also reloads from page 1.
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
import com.ixveria.smkf_tech.adapters.OrderEditListAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.OrderInfo;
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
 * Implements View.OnClickListener so that the select-all row and the delete button share one
 * onClick, which dispatches on the view id.
 */
public class OrderEditFragment extends BaseFragment implements View.OnClickListener {
    private static final String Tag = OrderEditFragment.class.getSimpleName();

    
    /**
     * Registered on the activity in onFragmentCreated and unregistered in onDestroy; each
     * broadcast it receives triggers a reload from page 1.
     */
    OrderEditBroadcastReceiver receiver;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.order_edit_fagment;
    }

    
    @InjectView(R.id.orderListView)
    private PullToRefreshListView orderListView;
    /**
     * rlLoading is the overlay for page-1 loads; rlLoading0 is shown while loading and rlLoading60
     * after a failure, and tapping tvAgain repeats the request.
     */
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.order_list_war_one)
    private TextView order_list_war_one;

    /**
     * The background of all_order switches between select_hl and select_nl to show the select-all
     * state, and it is kept in step with isall.
     */
    @InjectView(R.id.all_order)
    private TextView all_order;
    @InjectView(R.id.delete_order)
    private TextView delete_order;

    @InjectView(R.id.all_order_ll)
    private RelativeLayout all_order_ll;

    @InjectView(R.id.order_list_war_two)
    private TextView order_list_war_two;

    
    /**
     * Empty-state layout, which updateView shows when mOrderInfoList is empty.
     */
    @InjectView(R.id.order_list_war_layout)
    private LinearLayout order_list_war_layout;
	public static final int ORDER_DET_REQUEST_CODE = 6;

    /**
     * Account code of the login user: 1 or 2 routes to getOrderListByType and DeleteOrder, and any
     * other value routes to GetOrderList and DeleteOrderDoc.
     */
    private int accCd;
    private Activity activity;
    private OrderEditListAdapter adapter;
    /**
     * Next page to request, starting at 1. It is reset to 1 before a full reload and incremented
     * only after a status-0 response is merged, so a failed load retries the same page.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Passed to the adapter at creation; every clear or add below is followed by
     * notifyDataSetChanged.
     */
    private List<OrderInfoAll> mOrderInfoList = new ArrayList<OrderInfoAll>();

    /**
     * Loading dialog used for list pages after the first and for deletes. hidenLoadingDialog nulls
     * it, so a second hide does nothing.
     */
    private Dialog mDialog;
    /**
     * Comma-separated ids of the ticked orders, built in onClick and sent by the delete calls; for
     * example, ticked ids 12 and 40 give "12,40".
     */
    private String deledorder = "";
    /**
     * Number of ticked rows. It is compared with the row count to decide whether select-all is on.
     */
    private int checkCount = 0;
    private boolean isall = false;

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        initCommonTitle("订单编辑", "", true);
        // Cached because registration, every request header, the login redirects and the
        // broadcasts all go through this reference.
        this.activity = this.getActivity();
        
        receiver = new OrderEditBroadcastReceiver();
        IntentFilter mFilter = new IntentFilter();
        // Same string as OrderEditBroadcastReceiver.Name.
        mFilter.addAction("com.ymy.guotaiyayi.broadcast.BroadcastReceiver");
        activity.registerReceiver(receiver, mFilter);

        App app = (App) this.getActivity().getApplication();
        // Read once here, so every later branch uses the account code from creation time.
        accCd = app.getLoginUser().getAcctCd();

    }
  
    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);

        // The list starts visible with the empty-state layout hidden; updateView changes this
        // after each load.
        orderListView.setVisibility(View.VISIBLE);
        order_list_war_layout.setVisibility(View.GONE);
        
                
        adapter = new OrderEditListAdapter(activity, mOrderInfoList);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which fetches the next page.
        orderListView.setMode(PullToRefreshBase.Mode.BOTH);
        orderListView.setAdapter(adapter);

        orderListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Reset before the call so that the response replaces the rows and clears
                        // the selection.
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
                        // pageIndex keeps the value the last successful load advanced it to, so
                        // this fetches the next page and appends it.
                        if (accCd == 1 || accCd == 2) {
							doOrderListByTypeTask(refreshView);
						} else {
							doOrderListByTypeTaskDoc(refreshView);
						}
                    }
                });
        

        adapter.setActionButtonOnClickListener(new OrderEditListAdapter.ActionButtonOnClickListener() {

            // isCheck is the row's state before the tap, as reported by the adapter. This flips it
            // and keeps checkCount in step; for example, with 3 rows and 2 already ticked, ticking
            // the third gives 3 == getCount(), so select-all turns on.
            @Override
            public void onClick(int isCheck, int position) {

                if (isCheck == 1) {
                    checkCount--;
                    mOrderInfoList.get(position).setIsCheck(0);
                } else {
                    checkCount++;
                    mOrderInfoList.get(position).setIsCheck(1);
                }

                if (checkCount == adapter.getCount()) {
                    all_order.setBackgroundResource(R.drawable.select_hl);
                    isall = true;
                } else {
                    all_order.setBackgroundResource(R.drawable.select_nl);
                    isall = false;
                }
                adapter.notifyDataSetChanged();

            }
        });

        all_order_ll.setOnClickListener(this);
        delete_order.setOnClickListener(this);

        // Clears rows kept in the field from any earlier view and restarts at page 1 before the
        // first load.
        mOrderInfoList.clear();
        adapter.notifyDataSetChanged();
        this.pageIndex = 1;

        // The GIF and the retry handler are set up before the first request can show rlLoading.
        initLoadingUi();
        if (accCd == 1 || accCd == 2) {
			doOrderListByTypeTask(orderListView);
		} else {
			doOrderListByTypeTaskDoc(orderListView);
		}
    }
 

    private void initLoadingUi() {
        // Plays the ball GIF in the page-1 loading view, with its source cached on disk.
        Glide.with(OrderEditFragment.this)
                .load(R.drawable.ball)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);
        // Retry uses the current pageIndex, which a failed load leaves unchanged.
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
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Switches on resultCode, not requestCode: any child returning 104 triggers a load at the
        // current pageIndex, and that load appends the next page rather than reloading page 1.
        switch (resultCode) {
            
            case 104:
                if (accCd == 1 || accCd == 2) {
					doOrderListByTypeTask(orderListView);
				} else {
					doOrderListByTypeTaskDoc(orderListView);
				}
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Skips unregistering when creation did not get this far; the IllegalArgumentException
        // that Android throws for a receiver that is not registered is swallowed.
        if (receiver != null && activity != null) {
            try {
                activity.unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }
        super.onDestroy();
    }

    private void goOrderDetailAct(OrderInfo orderInfo) {
        
    }


    
    private void goOrderPaymenAct(OrderInfo orderInfo) {
       
    }

    
    private void goOrderEvaluateAct(OrderInfo orderInfo) {
       
    }

    /**
     * Called at the end of each list response. When the list is empty, only the empty-state layout
     * is changed, and the list view keeps its visibility.
     */
    private void updateView() {
        if (mOrderInfoList.isEmpty()) {
            
            order_list_war_layout.setVisibility(View.VISIBLE);
        } else {
            orderListView.setVisibility(View.VISIBLE);
            order_list_war_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_order_ll:
                // isall and its drawable flip first, and the new state is then applied to every
                // row.
                if (isall) {
                    isall = false;
                    all_order.setBackgroundResource(R.drawable.select_nl);
                } else {
                    all_order.setBackgroundResource(R.drawable.select_hl);
                    isall = true;
                }
                // With no rows, only isall and the drawable change, and checkCount is left as it
                // was.
                if (mOrderInfoList.size() > 0) {
                    for (int i = 0; i < mOrderInfoList.size(); i++) {
                        if (isall) {
                            mOrderInfoList.get(i).setIsCheck(1);
                        } else {
                            mOrderInfoList.get(i).setIsCheck(0);
                        }

                    }
                    // Set directly instead of counted: selecting all of 7 rows gives 7, which
                    // matches getCount() for the row-tap check.
                    checkCount = isall ? mOrderInfoList.size() : 0;
                    adapter.notifyDataSetChanged();
                }

                break;
            case R.id.delete_order:
                // Rebuilt from scratch on each press, so ids left from a cancelled dialog are not
                // carried over.
                deledorder = "";
                if (mOrderInfoList.size() > 0) {
                    for (int i = 0; i < mOrderInfoList.size(); i++) {
                        if (mOrderInfoList.get(i).getIsCheck() == 1) {
                            int orderid = mOrderInfoList.get(i).getId();
                            deledorder = deledorder + orderid + ",";
                        }
                    }
                    // When no row is ticked, a toast asks the user to tick orders and no dialog
                    // opens.
                    if (deledorder.equals("")) {
                        ToastUtils.showToastShort(activity, "请勾选订单");
                        return;
                    }
                    // Drops the comma the loop leaves at the end, so "12,40," becomes "12,40".
                    if (deledorder.endsWith(",")) {
                        deledorder = deledorder.substring(0,
                                deledorder.length() - 1);
                    }

                    // In the confirmation dialog, cancel only dismisses it; ok dismisses it and
                    // sends deledorder through the delete call chosen by accCd.
                    final Dialog dialog = new Dialog(activity,
                            R.style.NormalDialog);
                    View view = DialogUtil.showDialog(activity,
                            R.layout.delete_dialog, dialog);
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
                            if (accCd == 1 || accCd == 2) {
								dodelOrderTask(activity);
							} else {
								dodelOrderTaskDoc(activity);
							}
                        }
                    });

                }

                break;
        }
    }

    
    /**
     * Reloads from page 1 by clearing the rows, resetting pageIndex and requesting again. Called
     * by the receiver and after a successful delete. The block is synchronized on the fragment,
     * and any exception it raises is swallowed.
     */
    public void updateResetList() {
        synchronized (this) {
            try {
                mOrderInfoList.clear();
                adapter.notifyDataSetChanged();
                this.pageIndex = 1;
                if (accCd == 1 || accCd == 2) {
					doOrderListByTypeTask(orderListView);
				} else {
					doOrderListByTypeTaskDoc(orderListView);
				}
            } catch (Exception e) {

            }

        }
    }

    
    /**
     * Requests page pageIndex from getOrderListByType with the login header and -1 as the third
     * argument; used when accCd is 1 or 2. refreshView is used only to end its refresh animation.
     */
    public void doOrderListByTypeTask(
            final PullToRefreshBase<ListView> refreshView) {
        App app = (App) activity.getApplication();
        ApiService.getInstance();
        ApiService.service.getOrderListByType(
                HeaderUtil.getHeader(activity, app.getLoginUser()),
                pageIndex, 
                -1,
                new ApiResponHandler() {

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        // Meta supplies Status and Message. A missing Response array is tolerated
                        // and leaves responseObj null, which skips the merge.
                        JSONObject meta = response.getJSONObject("Meta");
                        JSONArray responseObj = null;
                        try {
                            responseObj = response.getJSONArray("Response");
                        } catch (Exception ex) {
                        }
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        // The loading UI is removed before parsing: page 1 hides the overlay, and
                        // later pages close the dialog opened in onStart.
                        refreshView.onRefreshComplete();
                        if (pageIndex == 1) {
                            rlLoading.setVisibility(View.GONE);
                        } else {
                            hidenLoadingDialog();
                        }
                        // Status 0 with an array merges the rows, status 100 sends the user to
                        // login, and any other status only refreshes the empty-state view.
                        if (status == 0 && responseObj != null) {
                            String responseObjStr = responseObj.toString();
                            if (!StringUtil.isEmpty(responseObjStr)) {
                                Type lt = new TypeToken<List<OrderInfoAll>>() {
                                }.getType();
                                List<OrderInfoAll> list = new Gson().fromJson(
                                        responseObjStr,
                                        lt);
                                // Page 1 replaces the rows and clears the selection; later pages
                                // are appended after the existing rows.
                                if (pageIndex == 1) {
                                    isall = false;
                                    all_order.setBackgroundResource(R.drawable.select_nl);
                                    checkCount = 0;
                                    mOrderInfoList.clear();
                                }
                                for (OrderInfoAll p : list) {
                                    mOrderInfoList.add(p);
                                }
                                // After appending, select-all turns off unless checkCount still
                                // equals the row count; for example, 10 ticked rows plus a new
                                // page of 10 gives 10 != 20.
                                if (checkCount != mOrderInfoList.size()) {
                                    isall = false;
                                    all_order.setBackgroundResource(R.drawable.select_nl);
                                }
                                adapter.notifyDataSetChanged();
                                // Advances even when the page is an empty array, so the next
                                // pull-up asks for the following page.
                                pageIndex++;
                            }
                        } else if (100 == status) {
                            goLoginActivity(activity, 2);
                        }
                        updateView();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Page 1 shows the full overlay with its loading panel; later pages show a
                        // modal dialog.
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
                        // On failure the overlay shows its retry panel, even when only an appended
                        // page failed, and pageIndex stays the same for the retry.
                        refreshView.onRefreshComplete();
                        hidenLoadingDialog();
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.GONE);
                        rlLoading60.setVisibility(View.VISIBLE);
                    }
                }
        );
    }

	/**
	 * Same flow as doOrderListByTypeTask, but it calls GetOrderList and is used for any accCd
	 * other than 1 or 2. Both callbacks write the same fields, so a change to one should be made
	 * in the other as well.
	 */
	public void doOrderListByTypeTaskDoc(
			final PullToRefreshBase<ListView> refreshView) {
		App app = (App) activity.getApplication();
		ApiService.getInstance();
		ApiService.service.GetOrderList(
				HeaderUtil.getHeader(activity, app.getLoginUser()),
				pageIndex, 
				-1,
				new ApiResponHandler() {

					@Override
                    public void onData(JSONObject response) throws JSONException {
                        JSONObject meta = response.getJSONObject("Meta");
                        JSONArray responseObj = null;
                        try {
                            responseObj = response.getJSONArray("Response");
                        } catch (Exception ex) {
                        }
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						refreshView.onRefreshComplete();
						if (pageIndex == 1) {
							rlLoading.setVisibility(View.GONE);
						} else {
                            hidenLoadingDialog();
						}
						// An absent Response array or a non-zero status leaves the rows and
						// pageIndex unchanged.
						if (status == 0 && responseObj != null) {
							String responseObjStr = responseObj.toString();
							if (!StringUtil.isEmpty(responseObjStr)) {
								Type lt = new TypeToken<List<OrderInfoAll>>() {
								}.getType();
								List<OrderInfoAll> list = new Gson().fromJson(
										responseObjStr,
										lt);
								if (pageIndex == 1) {
									isall = false;
									all_order
											.setBackgroundResource(R.drawable.select_nl);
									checkCount = 0;
									mOrderInfoList.clear();
								}
								for (OrderInfoAll p : list) {
									mOrderInfoList.add(p);
								}
								// Turns select-all off when the appended rows leave some rows
								// unticked.
								if (checkCount != mOrderInfoList.size()) {
									isall = false;
									all_order.setBackgroundResource(R.drawable.select_nl);
								}
								adapter.notifyDataSetChanged();
								pageIndex++;
							}

						} else if (100 == status) {
							goLoginActivity(activity, 2);
						}
						updateView();
                    }

					@Override
                    public void onStart() {
                        super.onStart();
						if (pageIndex == 1) {
							rlLoading.setVisibility(View.VISIBLE);
							rlLoading0.setVisibility(View.VISIBLE);
							rlLoading60.setVisibility(View.GONE);
						} else {
                            // Pages after the first use the dialog, so the page-1 overlay stays
                            // hidden while appending.
                            showLoadingDialog(getActivity());
						}
					}

					@Override
					public void onFailure(int statusCode) {
						super.onFailure(statusCode);
						// Shows the retry panel; tvAgain then requests the same pageIndex.
						refreshView.onRefreshComplete();
						hidenLoadingDialog();
						rlLoading.setVisibility(View.VISIBLE);
						rlLoading0.setVisibility(View.GONE);
						rlLoading60.setVisibility(View.VISIBLE);
					}
				}
		);
	}

    /**
     * Overwrites mDialog without dismissing a dialog it may already hold, so each show should be
     * paired with hidenLoadingDialog.
     */
    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    /**
     * Does nothing when no dialog is held or when it is already dismissed, so callers can call it
     * from several callbacks.
     */
    private void hidenLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    
    /**
     * Sends deledorder to DeleteOrder when accCd is 1 or 2. The dialog opens in onStart and is
     * closed in onData, onFailure and onFinish; repeated hides do nothing.
     */
    public void dodelOrderTask(final Context mContext) {
        App app = (App) activity.getApplication();
        ApiService.getInstance();
        ApiService.service.DeleteOrder(
                HeaderUtil.getHeader(activity, app.getLoginUser()),
                deledorder,
                
                new ApiResponHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog(mContext);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Cleared here as well, so after a failure the user must tick rows and
                        // press delete again.
                        deledorder = "";
                        hidenLoadingDialog();
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        hidenLoadingDialog();
                        // statusCode 0 gets the no-network message, and every other code gets the
                        // data-error message.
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
                        // On success, select-all is reset, the list reloads from page 1, and two
                        // order-list actions are broadcast for any receivers registered for them.
                        if (status == 0) {
                            ToastUtils.showToastShort(mContext, "删除订单成功");
                            deledorder = "";
                            isall = false;
                            all_order
                                    .setBackgroundResource(R.drawable.select_nl);
                            updateResetList();

                            Intent intent2 = new Intent();
                            intent2.setAction("com.ymy.guotaiyayi.broadcast.OrderListAllBroadcastReceiver");
                            activity.sendBroadcast(intent2);

                            Intent intent3 = new Intent();
                            intent3.setAction("com.ymy.guotaiyayi.broadcast.OrderListCancelServiceBroadcastReceiver");
                            activity.sendBroadcast(intent3);

                        } else {
                            // Status 100 also opens login, and every non-zero status shows the
                            // server's Message.
                            if (status == 100) {
                                goLoginActivity(activity, 2);
                            }
                            ToastUtils.showToastShort(mContext, msg);
                        }
                    }
                }
        );
    }
    
    /**
     * Same flow as dodelOrderTask, but it calls DeleteOrderDoc and is used for any accCd other
     * than 1 or 2.
     */
    public void dodelOrderTaskDoc(final Context mContext) {
        App app = (App) activity.getApplication();
        ApiService.getInstance();
        ApiService.service.DeleteOrderDoc(
                HeaderUtil.getHeader(activity, app.getLoginUser()),
                deledorder,
                
                new ApiResponHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog(mContext);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Clears the id list after every delete attempt, whether it succeeded or
                        // failed.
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
                        if (status == 0) {
                            ToastUtils.showToastShort(mContext, "删除订单成功");
                            deledorder = "";
                            isall = false;
                            all_order
                                    .setBackgroundResource(R.drawable.select_nl);
                            // Reloads from page 1 so the deleted rows disappear and checkCount
                            // restarts at 0.
                            updateResetList();
                            
                            Intent intent2 = new Intent();
                            intent2.setAction("com.ymy.guotaiyayi.broadcast.OrderListAllBroadcastReceiver");
                            activity.sendBroadcast(intent2);

                            Intent intent3 = new Intent();
                            intent3.setAction("com.ymy.guotaiyayi.broadcast.OrderListCancelServiceBroadcastReceiver");
                            activity.sendBroadcast(intent3);

                        } else {
                            // Status 100 also opens login before the server message is shown.
                            if (status == 100) {
                                goLoginActivity(activity, 2);
                            }
                            ToastUtils.showToastShort(mContext, msg);
                        }
                    }
                }
        );
    }

    /**
     * Inner receiver whose Name equals the action registered in onFragmentCreated. Each matching
     * broadcast calls updateResetList, which reloads from page 1.
     */
    public class OrderEditBroadcastReceiver extends BroadcastReceiver {

        public static final String Name =
                "com.ymy.guotaiyayi.broadcast.BroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            updateResetList();

        }
    }

}
