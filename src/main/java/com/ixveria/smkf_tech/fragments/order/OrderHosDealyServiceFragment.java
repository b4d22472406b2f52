/*
 * Shows a paged, pull-to-refresh list of the logged-in account's orders for status code 2 and
 * opens an order's detail screen when a row or its action button is tapped. The account code read
 * at creation decides which of two list requests is used, and every reload path (pull down, pull
 * up, retry, broadcast, return from a detail screen) goes through that same choice. Both requests
 * share pageIndex and mOrderInfoList: a page-1 response replaces the list, any later page is
 * appended, and pageIndex advances only after a successful response. A broadcast receiver
 * registered at creation and removed in onDestroy lets other screens force a reload from page 1.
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

public class OrderHosDealyServiceFragment extends BaseFragment {
    private static final String Tag = OrderHosDealyServiceFragment.class.getSimpleName();

    @InjectView(R.id.orderListView)
    private PullToRefreshListView orderListView;
    @InjectView(R.id.order_list_war_one)
    private TextView order_list_war_one;
    @InjectView(R.id.order_list_war_two)
    private TextView order_list_war_two;
    @InjectView(R.id.order_list_war_layout)
    private LinearLayout order_list_war_layout;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;

    private Activity activity;
    /**
     * Next page to request, starting at 1. Full reloads reset it to 1 first; it goes up by one
     * only after a status-0 response is added to the list, so after pages 1 and 2 have loaded it
     * holds 3.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private OrderListHospitalAdapter adapter;
    /**
     * Same list instance the adapter is built with, so every clear or add here is followed by
     * adapter.notifyDataSetChanged() to redraw the rows.
     */
    private List<OrderInfoAll> mOrderInfoList = new ArrayList<OrderInfoAll>();
    private int lastQueryValidateCode = -2;
    OrderListServiceBroadcastReceiver receiver;
    /**
     * Account code from the logged-in user; 1 or 2 selects doOrderListByTypeTask, any other value
     * selects doOrderListByTypeTaskDoc.
     */
    private int accCd;

    /**
     * 用于back返回时,刷新订单列表
     */
    private static final int ORDERDET_REQUEST_CODE = 2;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.order_status_fagment;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        activity = getActivity();
        receiver = new OrderListServiceBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(OrderListServiceBroadcastReceiver.Name);
        // Registering here is paired with unregisterReceiver in onDestroy; the receiver only
        // listens for OrderListServiceBroadcastReceiver.Name.
        activity.registerReceiver(receiver, filter);

        App app = (App)getActivity().getApplication();
        // Read once, so a later change of login user is not picked up until the fragment is
        // created again.
        accCd =  app.getLoginUser().getAcctCd();
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        orderListView.setVisibility(View.VISIBLE);
        order_list_war_layout.setVisibility(View.GONE);
        adapter = new OrderListHospitalAdapter(activity, mOrderInfoList, this);
        adapter.setActionButtonOnClickListener(new OrderListHospitalAdapter.ActionButtonOnClickListener() {
            @Override
            public void onClick(int type, OrderInfoAll orderInfo, int position) {
                // Drops a second tap that comes too soon after the first, so the same detail
                // screen is not started twice.
                if (KeyboardUtil.isFastDoubleClick()) {
                    return;
                }
                if (orderInfo != null) {
                    goOrderDetailAct(orderInfo);
                }
            }
        });
        adapter.setCancelActionButtonOnClickListener(new OrderListHospitalAdapter.CancelActionButtonOnClickListener() {
            @Override
            public void onClick1(OrderInfoAll orderInfo, int position) {
                if (KeyboardUtil.isFastDoubleClick()) {
                    return;
                }
                if (orderInfo != null) {

                }
            }
        });
        // BOTH turns on pull-down (reload page 1) and pull-up (load the next page).
        orderListView.setMode(PullToRefreshBase.Mode.BOTH);
        orderListView.setAdapter(adapter);
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (KeyboardUtil.isFastDoubleClick()) {
                    return;
                }
                // Positions reported by this list are one ahead of mOrderInfoList indices, so
                // position 1 opens the order at index 0.
                goOrderDetailAct(mOrderInfoList.get(position-1));
            }
        });
        orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Only pageIndex is reset here; old rows stay on screen until the page-1 response
                // clears and refills mOrderInfoList in onData.
                pageIndex = 1;
                if (accCd == 1 || accCd == 2)
                {
                    doOrderListByTypeTask(orderListView);
                }
                else
                {
                    doOrderListByTypeTaskDoc(orderListView);
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Uses the current pageIndex, which already points past the last loaded page, so
                // the response is appended.
                if (accCd == 1 || accCd == 2) {
                    doOrderListByTypeTask(orderListView);
                } else {
                    doOrderListByTypeTaskDoc(orderListView);
                }
            }
        });
        // First load: empty the list, start at page 1 and set up the loading animation and retry
        // button before requesting.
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
        // The loading animation is loaded as a GIF into ivLoading and is shown whenever rlLoading
        // is visible.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry keeps the current pageIndex, so after a failed request for page 3 it asks
                // for page 3 again.
                if (accCd == 1 || accCd == 2){
                    doOrderListByTypeTask(orderListView);
                }
                else{
                    doOrderListByTypeTaskDoc(orderListView);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result 104 from other request codes reloads with the current pageIndex. A return from
        // the detail screens is handled next by clearing the list and reloading from page 1.
        switch (resultCode) {
            case 104:
                // Results from the detail screens skip this reload, because the block below
                // already reloads them from page 1 whatever the result code is.
                if (requestCode == ORDERDET_REQUEST_CODE) break;
                if (accCd == 1 || accCd == 2) {
                    doOrderListByTypeTask(orderListView);
                } else {
                    doOrderListByTypeTaskDoc(orderListView);
                }
                break;
            default:
                break;
        }
        // Any return from a detail screen, even a cancel, clears the list and reloads page 1, so
        // status changes made there show up in this list.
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
        if (activity != null && receiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException if the receiver is not
                // registered; the catch keeps onDestroy going so super.onDestroy() still runs.
                activity.unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }
        super.onDestroy();
    }

    private void goOrderDetailAct(OrderInfoAll orderInfo) { // 跳转图文订单.
        // Only a help order (help flag 1) in status 10 with photo status 0 goes to the
        // picture/video screen, with typeXiangmu 3; for example help flag 1, status 10, photo
        // status 1 opens OrderDetailActivity instead. Both screens get the order id under
        // "orderId".
        if (orderInfo.getHelpFlag() == 1 && orderInfo.getStatus() == 10 && orderInfo.getPhotoStatus() == 0) {
            Intent intent = new Intent(activity, OrderDetailSendPicVideoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("orderId", orderInfo.getOrderId());
            intent.putExtra("typeXiangmu", 3);
            intent.putExtras(bundle);
            startActivityForResult(intent, ORDERDET_REQUEST_CODE);
        } else {
            Intent intent = new Intent(activity, OrderDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("orderId", orderInfo.getOrderId());
            bundle.putInt("type", 3);
            bundle.putInt("isHelp", orderInfo.getHelpFlag());
            intent.putExtras(bundle);
            startActivityForResult(intent, ORDERDET_REQUEST_CODE);
        }

    }

    private void updateView() {
        // An empty list shows the warning layout; the list view is not hidden, so it stays visible
        // behind it.
        if (mOrderInfoList.isEmpty()) {
            order_list_war_layout.setVisibility(View.VISIBLE);
        } else {
            orderListView.setVisibility(View.VISIBLE);
            order_list_war_layout.setVisibility(View.GONE);
        }
    }

    public void updateResetList() {
        // Called from the broadcast receiver as well as publicly; the reset and the request run
        // under the fragment's own lock, and any exception is swallowed so a failed reload does
        // not crash the receiver.
        synchronized (this) {
            try {
                mOrderInfoList.clear();
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                if (accCd == 1 || accCd == 2){
                    doOrderListByTypeTask(orderListView);
                }
                else{
                    doOrderListByTypeTaskDoc(orderListView);
                }
            } catch (Exception e) {
            }
        }
    }

    public class OrderListServiceBroadcastReceiver extends BroadcastReceiver {
        /**
         * The third broadcast in sendReflashOrderListBrocast uses this same action, so calling
         * that method also reloads this fragment's list.
         */
        public static final String Name = "com.ymy.guotaiyayi.broadcast.OrderListServiceBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            updateResetList();
        }
    };

    /**
     * API获取订单列表
     *
     * @param refreshView
     */
    public void doOrderListByTypeTask(final PullToRefreshBase<ListView> refreshView) {
        // Without a network no request is sent: the refresh spinner is stopped and rlLoading is
        // shown with rlLoading60 instead of rlLoading0, the same state onFailure leaves.
        App app = (App) activity.getApplication();
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            refreshView.onRefreshComplete();
            rlLoading.setVisibility(View.VISIBLE);
            rlLoading0.setVisibility(View.GONE);
            rlLoading60.setVisibility(View.VISIBLE);
        } else {
            ApiService.getInstance().service.getOrderListByType(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex, 2 /* 2是服务中 */, new ApiResponHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    // Page 1 covers the screen with the rlLoading0 panel; later pages keep the
                    // rows visible and show a modal loading dialog.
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
                    // Stopping the pull-to-refresh spinner and closing the dialog on failure
                    // leaves pageIndex unchanged, so the next pull-up or retry asks for the same
                    // page.
                    refreshView.onRefreshComplete();
                    hidenLoadingDialog();
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.GONE);
                    rlLoading60.setVisibility(View.VISIBLE);
                }

                @Override
                public void onData(JSONObject response) throws JSONException {
                    if (pageIndex == 1) {
                        rlLoading.setVisibility(View.GONE);
                    } else {
                        hidenLoadingDialog();
                        rlLoading.setVisibility(View.GONE);
                    }

                    refreshView.onRefreshComplete();
                    // The response carries a Meta object with Status and Message and an optional
                    // Response array; getJSONArray throws when Response is missing or not an
                    // array, which is mapped to null.
                    JSONObject meta = response.getJSONObject("Meta");
                    JSONArray responseObj = null;
                    try {
                        responseObj = response.getJSONArray("Response");
                    } catch (Exception ex) {
                        responseObj = null;
                    }
                    int status = meta.getInt("Status");
                    String message = meta.getString("Message");
                    // Only status 0 with an array changes the list: Gson parses it into
                    // OrderInfoAll items, page 1 replaces the old rows and later pages are
                    // appended. For example, 10 orders on page 1 leave 10 rows and pageIndex 2,
                    // and 4 more from a pull-up leave 14 rows and pageIndex 3.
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
                            pageIndex++;
                        }
                    } else if (100 == status) {
                        goLoginActivity(activity, 2);
                    }
                    // Runs for every response, including failed statuses, so the empty-list
                    // warning matches whatever the list now holds.
                    updateView();
                }
            });
        }

    }

    /**
     * API获取医院订单列表
     *
     * @param refreshView
     */
    public void doOrderListByTypeTaskDoc(final PullToRefreshBase<ListView> refreshView) {
        // Same flow and response handling as doOrderListByTypeTask, but calls
        // GetHospOrderListByType; the two methods share pageIndex and mOrderInfoList, so any
        // change to paging or parsing has to be made in both.
        App app = (App) activity.getApplication();
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            refreshView.onRefreshComplete();
            rlLoading.setVisibility(View.VISIBLE);
            rlLoading0.setVisibility(View.GONE);
            rlLoading60.setVisibility(View.VISIBLE);
        } else {
            ApiService.getInstance().service.GetHospOrderListByType(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex, 2 /* 2是服务中 */, new ApiResponHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    // As in the other request, page 1 uses the full-screen panel and later pages
                    // the dialog that onFailure and onData close.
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
                    refreshView.onRefreshComplete();
                    hidenLoadingDialog();
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.GONE);
                    rlLoading60.setVisibility(View.VISIBLE);
                }

                @Override
                public void onData(JSONObject response) throws JSONException {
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
                        responseObj = response.getJSONArray("Response");
                    } catch (Exception ex) {
                        responseObj = null;
                    }
                    int status = meta.getInt("Status");
                    String message = meta.getString("Message");
                    // Page 1 replaces the rows and later pages are appended; pageIndex moves
                    // forward only here, after the rows have been added.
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


    /**
     * Holds the dialog shown for pages after the first; hidenLoadingDialog sets it back to null
     * after dismissing, so extra hide calls do nothing.
     */
    private Dialog mDialog = null;

    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    private void hidenLoadingDialog() {
        // Called from both onFailure and onData, including page-1 failures where no dialog was
        // shown, hence the null and isShowing checks.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }


    /**
     * 发送更新Fragment订单列表广播
     */
    public void sendReflashOrderListBrocast() {
        //全部列表
        Intent intent = new Intent();
        // Each of the three broadcasts is a bare intent with only an action set; receivers
        // registered for these actions, including this fragment's own, are told to reload their
        // lists.
        intent.setAction("com.ymy.guotaiyayi.broadcast.OrderListAllBroadcastReceiver");
        activity.sendBroadcast(intent);
        //用户需要点评列表
        Intent intent2 = new Intent();
        intent2.setAction("com.ymy.guotaiyayi.broadcast.OrderListDealyEvaluateBroadcastReceiver");
        activity.sendBroadcast(intent2);
        //服务中列表
        Intent intent3 = new Intent();
        intent3.setAction("com.ymy.guotaiyayi.broadcast.OrderListServiceBroadcastReceiver");
        activity.sendBroadcast(intent3);
    }
}
