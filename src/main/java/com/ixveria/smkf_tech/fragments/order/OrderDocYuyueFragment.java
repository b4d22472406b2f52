/*
 * Shows a paged, pull-to-refresh list of orders fetched through
 * ApiService.GetDoctOrderListByUserId, and opens OrderDetailActivity when an order is tapped.
 * onInitView builds the adapter over the shared mOrderInfoList, wires clicks and refresh gestures,
 * then loads page 1. Every load goes through doOrderListByTypeTask, whose callback uses pageIndex
 * to decide whether to replace or append rows, then advances pageIndex after a successful page. A
 * broadcast receiver, and a returning activity's result code of 104, both restart loading from
 * page 1. The rlLoading overlay switches between a spinner and a retry view while loading and on
 * failure.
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

public class OrderDocYuyueFragment extends BaseFragment {

    private static final String Tag = OrderDocYuyueFragment.class.getSimpleName();

    @InjectView(R.id.orderListView)
    private PullToRefreshListView orderListView;
    @InjectView(R.id.order_list_war_one)
    private TextView order_list_war_one;
    @InjectView(R.id.order_list_war_two)
    private TextView order_list_war_two;
    @InjectView(R.id.order_list_war_layout)
    private LinearLayout order_list_war_layout;

    /**
     * Captured in onFragmentCreated and used for the receiver, intents, the adapter and the
     * network request, so it must be set before onInitView runs.
     */
    private Activity activity;

    private OrderDocListAdapter adapter;

    /**
     * Passed with the detail intent; onActivityResult does not check it and acts only on the
     * result code.
     */
    public static final int ORDER_DET_REQUEST_CODE = 6;

    /**
     * The next page to request, starting at 1. It advances only after a successful response, so a
     * failed or retried load asks for the same page again.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * This one list instance is shared with the adapter, so rows are always cleared or appended in
     * place and followed by notifyDataSetChanged rather than replaced.
     */
    private List<OrderInfoAll> mOrderInfoList = new ArrayList<OrderInfoAll>();
    private int lastQueryValidateCode = -2;
    /**
     * Holds the dialog shown for pages after the first, so hidenLoadingDialog can dismiss it.
     */
    private Dialog mDialog = null;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.order_status_fagment;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        this.activity = getActivity();
        // The receiver is registered here, before the view exists, and stays registered until
        // onDestroy, so a broadcast can trigger a reload at any point in between.
        receiver = new OrderListServiceBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(OrderListServiceBroadcastReceiver.Name);
        activity.registerReceiver(receiver, filter);
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        orderListView.setVisibility(View.VISIBLE);
        order_list_war_layout.setVisibility(View.GONE);
        adapter = new OrderDocListAdapter(activity, mOrderInfoList);
        // The button type is ignored: any action button whose row has an order opens that order's
        // detail screen, like a row tap does.
        adapter.setActionButtonOnClickListener(new OrderDocListAdapter.ActionButtonOnClickListener() {
                                                @Override
                                                public void onClick(int type, OrderInfoAll orderInfo, int position) {
                                                    if (KeyboardUtil.isFastDoubleClick()) {
                                                        return;
                                                    }
                                                    if (orderInfo != null) {
                                                        goOrderDetailAct(orderInfo);
                                                    }
                                                }
                                            }
        );
        adapter.setCancelActionButtonOnClickListener(new OrderDocListAdapter.CancelActionButtonOnClickListener() {
                                                         @Override
                                                         public void onClick1(OrderInfoAll orderInfo, int position) {
                                                             if (KeyboardUtil.isFastDoubleClick()) {
                                                                 return;
                                                             }
                                                             if (orderInfo != null) {
                                                             }
                                                         }
                                                     }
        );
        // BOTH enables pull-down (reload from page 1) and pull-up (load the page in pageIndex).
        orderListView.setMode(PullToRefreshBase.Mode.BOTH);
        orderListView.setAdapter(adapter);
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!KeyboardUtil.isFastDoubleClick()) {
                    // The clicked position is reduced by one to index mOrderInfoList, so row 1
                    // opens element 0; position 0 is treated as a row that is not an order.
                    goOrderDetailAct(mOrderInfoList.get(position - 1));
                }
            }
        });
        orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reset to 1 so the response replaces the list. The old rows stay visible until
                // the new page arrives, because clearing happens in onData.
                pageIndex = 1;
                doOrderListByTypeTask(refreshView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                doOrderListByTypeTask(refreshView);
            }
        });
        // Starts from an empty list and page 1 every time the view is built, then shows the
        // spinner overlay through the first load's onStart.
        mOrderInfoList.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        initLoadingUi();
        doOrderListByTypeTask(orderListView);
    }

    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    private void initLoadingUi(){
        // Plays the animated loading image in the spinner view; SOURCE keeps the original GIF data
        // in Glide's disk cache.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry keeps the current pageIndex, so after a failed first load it asks for page
                // 1 again, and after a failed later page it asks for that same page.
                doOrderListByTypeTask(orderListView);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This branches on the result code, not the request code, so any returning activity that
        // reports 104 triggers a reload from page 1.
        switch (resultCode) {
            case 104:
                pageIndex = 1;
                OrderDocYuyueFragment.this.doOrderListByTypeTask(orderListView);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the call is wrapped and any exception is ignored to let super.onDestroy
        // still run.
        if (activity != null && receiver != null) {
            try {
                activity.unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }
        super.onDestroy();
    }

    private void goOrderDetailAct(OrderInfoAll orderInfo) {
        Intent intent = new Intent(activity, OrderDetailActivity.class);
        Bundle bundle = new Bundle();
        // The detail screen reads "orderId" and "type" from these extras; its result comes back
        // through onActivityResult.
        bundle.putSerializable("orderId", orderInfo.getId());
        bundle.putInt("type", 2);
        intent.putExtras(bundle);
        startActivityForResult(intent, ORDER_DET_REQUEST_CODE);
    }

    private void updateView() {
        // With no orders, the warning layout is shown; otherwise the list is shown and the warning
        // hidden.
        if (mOrderInfoList.isEmpty()) {
            order_list_war_layout.setVisibility(View.VISIBLE);
        } else {
            orderListView.setVisibility(View.VISIBLE);
            order_list_war_layout.setVisibility(View.GONE);
        }
    }

    public void updateResetList() {
        // Locks on the fragment while the list is emptied and a reload from page 1 is started; the
        // request itself completes later in its callback.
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
     * Without a network, it ends the pull gesture and shows the retry view at once. Otherwise it
     * requests the page in pageIndex; onStart shows the full-screen spinner for page 1 or a dialog
     * for later pages.
     */
    public void doOrderListByTypeTask(final PullToRefreshBase<ListView> refreshView) {
        App app = (App) activity.getApplication();
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            // The pull-to-refresh header must be told to finish on every path, or it keeps showing
            // its refreshing state.
            refreshView.onRefreshComplete();
            ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);

            // Shows the overlay in its retry state: the spinner (rlLoading0) is hidden and the
            // retry view (rlLoading60) is shown.
            rlLoading.setVisibility(View.VISIBLE);
            rlLoading0.setVisibility(View.GONE);
            rlLoading60.setVisibility(View.VISIBLE);
            return;
        }
        ApiService.getInstance().service.GetDoctOrderListByUserId(HeaderUtil.getHeader(activity, app.getLoginUser()),
                pageIndex, 1, new ApiResponHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if(pageIndex == 1){
                            rlLoading.setVisibility(View.VISIBLE);
                            rlLoading0.setVisibility(View.VISIBLE);
                            rlLoading60.setVisibility(View.GONE);
                        }else {
                            showLoadingDialog(getActivity());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        // The failure path hides the page dialog and shows the same retry state as
                        // the no-network case, leaving pageIndex unchanged.
                        hidenLoadingDialog();
                        refreshView.onRefreshComplete();

                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.GONE);
                        rlLoading60.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        // This mirrors onStart: hide whichever loading indicator was shown for
                        // this page. Later pages also hide an overlay left by an earlier failure.
                        if(pageIndex == 1){
                            rlLoading.setVisibility(View.GONE);
                        }else {
                            hidenLoadingDialog();
                            rlLoading.setVisibility(View.GONE);
                        }
                        refreshView.onRefreshComplete();
                        // getJSONObject throws JSONException when "Meta" is absent, while a
                        // missing or non-array "Response" is caught and leaves responseObj null,
                        // which skips the update below.
                        JSONObject meta = response.getJSONObject("Meta");
                        JSONArray responseObj = null;
                        try {
                            responseObj = response.getJSONArray("Response");
                        } catch (Exception e) {
                        }
                        int status = meta.getInt("Status");
                        // The value is discarded, but getString still throws JSONException when
                        // "Message" is absent.
                        meta.getString("Message");
                        if (status == 0 && responseObj != null) {
                            String responseObjStr = responseObj.toString();
                            if (!StringUtil.isEmpty(responseObjStr)) {
                                Type lt = new TypeToken<List<OrderInfoAll>>() {
                                }.getType();
                                List<OrderInfoAll> list = new Gson().fromJson(responseObjStr, lt);

                                // Page 1 replaces the list, and any later page is appended. For
                                // example, after page 1 pageIndex is 2; a pull-up loads page 2,
                                // appends it and moves pageIndex to 3; a pull-down sets it back to
                                // 1.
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
                            // A status of 100 sends the user to the login screen; other nonzero
                            // statuses change nothing but the empty-list check below.
                            goLoginActivity(activity, 2);
                        }
                        // Runs on every response, even one that changed no data, so the warning
                        // layout reflects the current list.
                        updateView();
                    }
                });
    }

    private void showLoadingDialog(Context context) {
        // Each call creates a new dialog and keeps only the latest one in mDialog.
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    private void hidenLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            // Cleared after dismissal so a second call does nothing.
            mDialog = null;
        }
    }

    /**
     * Sends three broadcasts in turn; the third uses this fragment's own receiver action, so this
     * fragment also reloads from page 1.
     */
    public void sendReflashOrderListBrocast() {
        // 发送动广播通知全部列表刷新
        Intent intent = new Intent();
        intent.setAction("com.ymy.guotaiyayi.broadcast.OrderListAllBroadcastReceiver");
        activity.sendBroadcast(intent);

        Intent intent2 = new Intent();
        intent2.setAction("com.ymy.guotaiyayi.broadcast.OrderListDealyEvaluateBroadcastReceiver");
        activity.sendBroadcast(intent2);

        Intent intent3 = new Intent();
        intent3.setAction(OrderListServiceBroadcastReceiver.Name);
        activity.sendBroadcast(intent3);
    }

    // 服务中订单刷新
    OrderListServiceBroadcastReceiver receiver;

    /**
     * An inner class, so each received broadcast calls this fragment's updateResetList to clear
     * the list and reload page 1.
     */
    public class OrderListServiceBroadcastReceiver extends BroadcastReceiver {
        public static final String Name = "com.ymy.guotaiyayi.broadcast.OrderListServiceBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            updateResetList();
        }
    }
}
