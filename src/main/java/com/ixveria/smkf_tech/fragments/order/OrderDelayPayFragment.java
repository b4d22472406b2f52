/*
 * Shows a paginated, pull-to-refresh list of orders fetched page by page from ApiService and lets
 * the user open an order's detail screen. Every load goes through one of two near-identical
 * methods chosen by accCd (1 or 2 uses getOrderListByType, any other value uses GetOrderList).
 * Both read and advance the shared pageIndex and append into mOrderInfoList, which the adapter
 * displays. A reset clears the list, sets pageIndex to 1 and loads again; it runs when the view is
 * first built, when a detail screen returns, and when the broadcast registered in
 * onFragmentCreated arrives. Loading, failure and empty states are shown through the rlLoading
 * overlays, a dialog and the warning layout.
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

public class OrderDelayPayFragment extends BaseFragment {
    private static final String Tag = OrderDelayPayFragment.class
            .getSimpleName();

    /**
     * Evaluates to 2. Both detail launches use it, and onActivityResult treats it as the signal to
     * clear the list and reload from page one.
     */
    private static final int ORDERDET_REQUEST_CODE = 0x01 << 1;
    @InjectView(R.id.orderListView)
    private PullToRefreshListView orderListView;
    @InjectView(R.id.order_list_war_layout)
    private LinearLayout order_list_war_layout;
    @InjectView(R.id.order_list_war_one)
    private TextView order_list_war_one;
    @InjectView(R.id.order_list_war_two)
    private TextView order_list_war_two;


    @InjectView(R.id.tvAgain)
    private TextView tvAgain;

    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;

    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;

    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;

    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;

    /**
     * Captured in onFragmentCreated and used as the context for the adapter, intents, broadcasts,
     * and the receiver's registration and removal.
     */
    private Activity activity;

    private OrderListAdapter adapter;
    OrderListAllBroadcastReceiver receiver;

    /**
     * Next page to request, starting at 1. Each successful load with a non-empty response body
     * increments it, so after pages 1 and 2 have loaded it holds 3 and a pull-up asks for page 3.
     * Setting it back to 1 makes the next response replace the list instead of appending to it.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private int lastQueryValidateCode = -2;
    /**
     * Read once from the logged-in user. Values 1 and 2 route every load to doOrderListByTypeTask;
     * any other value routes it to doOrderListByTypeTaskDoc.
     */
    private int accCd;

    /**
     * Holds the dialog shown while pages after the first load; hidenLoadingDialog sets it back to
     * null when it dismisses it.
     */
    private Dialog mDialog = null;
    /**
     * The same list instance is handed to the adapter, so it is only cleared and appended in
     * place, with each change followed by notifyDataSetChanged.
     */
    private List<OrderInfoAll> mOrderInfoList = new ArrayList<OrderInfoAll>();

    private boolean hasData = false;
    ArrayList<ApplyBFHelpPhotoBean> photoBeen = new ArrayList<ApplyBFHelpPhotoBean>();

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.order_status_fagment;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        // activity and accCd, set here, are read by every load method, and activity is also used
        // by the receiver cleanup in onDestroy.
        activity = getActivity();
        receiver = new OrderListAllBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(OrderListAllBroadcastReceiver.Name);
        // The receiver stays registered on the activity until onDestroy removes it, so any
        // broadcast with this action that reaches it triggers updateResetList.
        activity.registerReceiver(receiver, filter);
        App app = (App) getActivity().getApplication();
        accCd = app.getLoginUser().getAcctCd();

    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        // The list starts visible and the empty-state warning hidden; updateView toggles them
        // after each parsed response.
        orderListView.setVisibility(View.VISIBLE);
        order_list_war_layout.setVisibility(View.GONE);
        adapter = new OrderListAdapter(activity, mOrderInfoList,
                OrderDelayPayFragment.this);
        adapter.setActionButtonOnClickListener(new OrderListAdapter.ActionButtonOnClickListener() {

            @Override
            public void onClick(int types, OrderInfoAll mOrderInfo, int position) {
                // isFastDoubleClick filters rapid repeat taps, so a burst of taps reaches the
                // action only once.
                if (!KeyboardUtil.isFastDoubleClick()) {
                    doOrderAction(mOrderInfo);
                }
            }

        });
        adapter.setCancelActionButtonOnClickListener(new OrderListAdapter.CancelActionButtonOnClickListener() {

            @Override
            public void onClick1(OrderInfoAll mOrderInfo, int position) {
            }
        });
        // BOTH enables pull-down, which resets to page 1, and pull-up, which requests the next
        // page at the current pageIndex.
        orderListView.setMode(PullToRefreshBase.Mode.BOTH);
        orderListView.setAdapter(adapter);
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!KeyboardUtil.isFastDoubleClick()) {
                    // position counts one leading row ahead of the first order, so it is shifted
                    // down by one to index mOrderInfoList; the first order arrives as position 1.
                    goOrderDetailAct(mOrderInfoList.get(position - 1));
                }
            }
        });
        orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The list is not cleared here but in onData once page 1 arrives, so a failed
                // refresh leaves the old rows on screen.
                pageIndex = 1;
                if (accCd == 1 || accCd == 2) {
                    doOrderListByTypeTask(refreshView);
                } else {
                    doOrderListByTypeTaskDoc(refreshView);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // No reset happens here: the request uses whatever pageIndex the last successful
                // load left.
                if (accCd == 1 || accCd == 2) {
                    doOrderListByTypeTask(refreshView);
                } else {
                    doOrderListByTypeTaskDoc(refreshView);
                }
            }

        });
        // Initial load: empty the list, start at page 1, and set up the loading animation and
        // retry handler before the first request, so onStart can show the full-screen loading
        // state.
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
        // Plays the ball drawable as an animated GIF in ivLoading; SOURCE caches the original data
        // on disk.
        Glide.with(this)
                .load(R.drawable.ball)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);
        // The retry tap reuses the current pageIndex, so after a failed first load it asks for
        // page 1 again, and after a failed later page it asks for that same page.
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (accCd == 1 || accCd == 2) {
                    doOrderListByTypeTask(orderListView);
                } else {
                    doOrderListByTypeTaskDoc(orderListView);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            // This reloads at the current pageIndex without clearing, so it fetches the page after
            // the last one loaded and appends it. If the result comes back under
            // ORDERDET_REQUEST_CODE, only the reset below reloads.
            case 0x00000068:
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
        // requestCode为刷新界面；  直接查询第一页刷新界面
        if (requestCode == ORDERDET_REQUEST_CODE) {
            try {
                // Same reset steps as updateResetList; the empty catch keeps an exception raised
                // while starting the load from leaving the result callback.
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
        // Unregistering is guarded because unregisterReceiver throws IllegalArgumentException for
        // a receiver that is not registered, and receiver and activity are only set once
        // onFragmentCreated has run.
        if (receiver != null && activity != null) {
            try {
                activity.unregisterReceiver(receiver);
            } catch (Exception e) {

            }
        }
        super.onDestroy();
    }

    /**
     * 订单操作
     *
     * @param mOrderInfo
     */
    private void doOrderAction(final OrderInfoAll mOrderInfo) {

    }

    /**
     * 跳转订单详细页面
     *
     * @param orderInfo
     */
    private void goOrderDetailAct(OrderInfoAll orderInfo) {
        // Only an order with help flag 1, status 3 and photo status 0 goes to the photo/video
        // screen; every other combination opens the regular detail screen.
        if (orderInfo.getHelpFlag() == 1 && orderInfo.getStatus() == 3 && orderInfo.getPhotoStatus() == 0) {
            Intent intent = new Intent(activity, OrderDetailSendPicVideoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("orderId", orderInfo.getId());
            intent.putExtra("typeXiangmu", 1);
            intent.putExtra("type", 0);
            // putExtras merges the bundle's orderId into the intent alongside the typeXiangmu and
            // type extras already set on it.
            intent.putExtras(bundle);
            // Both branches use ORDERDET_REQUEST_CODE, so returning from either screen reloads the
            // list from page one.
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
     * 更新view
     */
    private void updateView() {
        // On empty data only the warning layout is made visible; the list's own visibility is left
        // as it was.
        if (mOrderInfoList.isEmpty()) {// 无数据时的处理方式
            order_list_war_layout.setVisibility(View.VISIBLE);

        } else {
            orderListView.setVisibility(View.VISIBLE);
            order_list_war_layout.setVisibility(View.GONE);
        }
    }

    /**
     * 清空列表并重新加载第一页
     */
    public void updateResetList() {

        // Runs the clear-and-reload sequence while holding the fragment's monitor; it is reached
        // from the broadcast receiver's onReceive.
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

    /**
     * 获取订单列表
     *
     * @param refreshView
     */
    public void doOrderListByTypeTask(final PullToRefreshBase<ListView> refreshView) {

        final App app = (App) activity.getApplication();
        // Without a network no request is made: the pull-to-refresh spinner is stopped, and the
        // overlay switches to its failure panel, rlLoading60, with rlLoading0 hidden.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            refreshView.onRefreshComplete();
            rlLoading.setVisibility(View.VISIBLE);
            rlLoading0.setVisibility(View.GONE);
            rlLoading60.setVisibility(View.VISIBLE);
            return;
        }

        ApiService.getInstance();
        // Sends the auth header built from the logged-in user and the current pageIndex. The
        // callbacks below read the pageIndex field again rather than a captured copy, so they see
        // any change made while the request is in flight.
        ApiService.service.getOrderListByType(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex, 1, new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The first page shows the full overlay with rlLoading0; later pages keep the list
                // on screen and show a modal dialog instead.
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
                // Any failure stops both loading indicators and shows the failure panel, leaving
                // pageIndex and the list unchanged so a retry asks for the same page.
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
                // Meta is required: getJSONObject throws JSONException out of onData if it is
                // missing. A missing or non-array Response, by contrast, is caught and left null.
                JSONObject meta = response.getJSONObject("Meta");
                JSONArray responseObj = null;
                try {
                    responseObj = response.getJSONArray("Response");
                } catch (Exception e) {

                }
                int status = meta.getInt("Status");
                meta.getString("Message");
                // Rows are taken only when Status is 0 and Response parsed as an array. Status 100
                // shows an expired-login toast and sends the user to the login screen, and any
                // other status changes nothing except what updateView shows.
                if (status == 0 && responseObj != null) {
                    String responseObjStr = responseObj.toString();
                    if (!StringUtil.isEmpty(responseObjStr)) {
                        Type listType = new TypeToken<List<OrderInfoAll>>() {
                        }.getType();
                        List<OrderInfoAll> list = new Gson().fromJson(responseObjStr, listType);
                        // Clearing at page 1 is what lets a pull-down replace the old rows; for
                        // later pages the parsed orders are appended. Example: with 10 rows loaded
                        // and pageIndex 2, a page of 5 orders makes 15 rows and pageIndex 3.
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

                // Runs after every parsed response, whatever its status, so the empty-state
                // warning tracks the list.
                updateView();
            }

        });
    }

    /**
     * Same flow as doOrderListByTypeTask, differing only in calling GetOrderList. The two must be
     * kept in step, since accCd decides which one every load path uses.
     */
    public void doOrderListByTypeTaskDoc(final PullToRefreshBase<ListView> refreshView) {

        final App app = (App) activity.getApplication();
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            refreshView.onRefreshComplete();
            rlLoading.setVisibility(View.VISIBLE);
            rlLoading0.setVisibility(View.GONE);
            rlLoading60.setVisibility(View.VISIBLE);
            return;
        }

        ApiService.getInstance();
        ApiService.service.GetOrderList(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex, 1, new ApiResponHandler() {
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
                // As in the other loader, first-page loads never opened a dialog, so only later
                // pages dismiss one here.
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
                meta.getString("Message");
                // Status 0 with a parsable Response array is the only case that touches the list
                // or advances pageIndex.
                if (status == 0 && responseObj != null) {
                    String responseObjStr = responseObj.toString();
                    if (!StringUtil.isEmpty(responseObjStr)) {
                        Type listType = new TypeToken<List<OrderInfoAll>>() {
                        }.getType();
                        List<OrderInfoAll> list = new Gson().fromJson(responseObjStr, listType);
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

    private void showLoadingDialog(Context context) {
        // Each call creates a fresh dialog and overwrites mDialog, so hidenLoadingDialog can
        // dismiss only the most recent one.
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    private void hidenLoadingDialog() {
        // Does nothing when no dialog is showing, which lets onFailure call it for first-page
        // loads where none was opened.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Non-static inner class, so each instance holds its fragment. onReceive ignores the intent's
     * contents and always resets the list.
     */
    public class OrderListAllBroadcastReceiver extends BroadcastReceiver {
        public static final String Name = "com.ymy.guotaiyayi.broadcast.OrderListAllBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            updateResetList();

        }

    }

    /**
     * Sends three broadcasts. The first carries Name, which this fragment's own receiver handles
     * by resetting its list; the other two carry actions that no receiver in this class listens
     * for.
     */
    public void sendReflashOrderListBrocast() {

        Intent allIntent = new Intent();
        allIntent.setAction(OrderListAllBroadcastReceiver.Name);
        activity.sendBroadcast(allIntent);

        Intent evaluateIntent = new Intent();
        evaluateIntent.setAction("com.ymy.guotaiyayi.broadcast.OrderListDealyEvaluateBroadcastReceiver");
        activity.sendBroadcast(evaluateIntent);

        Intent serviceIntent = new Intent();
        serviceIntent.setAction("com.ymy.guotaiyayi.broadcast.OrderListServiceBroadcastReceiver");
        activity.sendBroadcast(serviceIntent);

    }

}
