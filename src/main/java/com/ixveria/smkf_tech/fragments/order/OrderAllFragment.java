/*
 * Shows a paged, pull-to-refresh list of the logged-in account's orders. Pages come from one of
 * two list endpoints, chosen by the account code: 1 or 2 versus any other value. Both loaders
 * share pageIndex and mOrderInfoList: page 1 replaces the list and shows a full-screen loading
 * panel, while later pages append and show a dialog instead. Each successful parse advances
 * pageIndex. The broadcast receiver, the retry text and results from the detail screens all
 * trigger further loads, and tapping an order opens one of two detail screens depending on its
 * help, status and photo flags.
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

public class OrderAllFragment extends BaseFragment {

    private static final String Tag = OrderAllFragment.class.getSimpleName();
    /**
     * Request code for both detail screens and for the login redirect, so a return from any of
     * them ends in the full reload in onActivityResult.
     */
    private static final int ORDERDET_REQUEST_CODE = 2;

    /**
     * Account code read once at creation. The values 1 and 2 route every load to
     * getOrderListByType, and any other value routes it to GetOrderList.
     */
    private int accCd;

    private Activity activity;

    @InjectView(R.id.orderListView)
    private PullToRefreshListView orderListView;

    private OrderListAdapter adapter;

    /**
     * One-based page that the next request asks for. Callers reset it to 1 before a full reload,
     * and onData increments it after each parsed page.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private int lastQueryValidateCode = -2;

    private Dialog mDialog = null;

    @InjectView(R.id.order_list_war_one)
    private TextView order_list_war_one;
    @InjectView(R.id.order_list_war_two)
    private TextView order_list_war_two;
    @InjectView(R.id.order_list_war_layout)
    private LinearLayout order_list_war_layout;

    /**
     * Backing list shared by reference with the adapter, so every clear or add here must be
     * followed by notifyDataSetChanged to reach the screen.
     */
    private List<OrderInfoAll> mOrderInfoList = new ArrayList<OrderInfoAll>();
    private boolean hasData = false;

    /**
     * Loading panels: rlLoading is the container, rlLoading0 is visible while page 1 loads, and
     * rlLoading60 is visible when there is no network or a request fails.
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


    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.order_status_fagment;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        activity = getActivity();
        // The receiver is registered on the hosting activity here and unregistered in onDestroy,
        // so reset broadcasts reach this fragment for that whole span.
        receiver = new OrderListAllBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(OrderListAllBroadcastReceiver.Name);
        activity.registerReceiver(receiver, filter);
        App app = (App) getActivity().getApplication();
        // Read only at creation, so a change of login user later is not reflected in which
        // endpoint is used.
        accCd = app.getLoginUser().getAcctCd();
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        orderListView.setVisibility(View.VISIBLE);
        order_list_war_layout.setVisibility(View.GONE);
        // The adapter is given this same list instance, which is why the loaders mutate
        // mOrderInfoList in place rather than replacing it.
        adapter = new OrderListAdapter(activity, mOrderInfoList, this);
        adapter.setActionButtonOnClickListener(new OrderListAdapter.ActionButtonOnClickListener() {
            @Override
            public void onClick(int type, OrderInfoAll orderInfo, int position) {
                // The fast-double-click check drops a second tap arriving in quick succession, so
                // one tap triggers one action.
                if (!KeyboardUtil.isFastDoubleClick()) {
                    doOrderAction(orderInfo);
                }
            }
        });
        adapter.setCancelActionButtonOnClickListener(new OrderListAdapter.CancelActionButtonOnClickListener() {
            @Override
            public void onClick1(OrderInfoAll orderInfo, int position) {
            }
        });
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which requests the next
        // page.
        orderListView.setMode(PullToRefreshBase.Mode.BOTH);
        orderListView.setAdapter(adapter);
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!KeyboardUtil.isFastDoubleClick()) {
                    // Positions reported by the list are one higher than indices into
                    // mOrderInfoList, so position 1 maps to the first order.
                    goOrderDetailAct(mOrderInfoList.get(position - 1));
                }
            }
        });
        orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 makes onData clear the old rows, but only once the new page has
                // arrived, so existing rows stay visible during the request.
                pageIndex = 1;
                if (accCd == 1 || accCd == 2) {
                    doOrderListByTypeTask(refreshView);
                } else {
                    doOrderListByTypeTaskDoc(refreshView);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageIndex is left as is because it already points at the first page not yet
                // loaded.
                if (accCd == 1 || accCd == 2) {
                    doOrderListByTypeTask(refreshView);
                } else {
                    doOrderListByTypeTaskDoc(refreshView);
                }
            }
        });
        // Initial load: starts from an empty list at page 1, with the full-screen panel shown by
        // onStart.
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
        // Plays the animated loading image. The SOURCE strategy caches the original resource data
        // rather than transformed frames.
        Glide.with(this).load(R.drawable.ball).asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);
        // Retry keeps the current pageIndex, so after a failed later page it asks for that same
        // page again instead of restarting.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 104 from a request other than the detail screens starts a load at the
        // current pageIndex without clearing. For the detail request code, the switch breaks and
        // the block below handles it.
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
        }
        // Any result from a detail or login screen, whatever the result code, clears the list and
        // reloads from page 1. Exceptions thrown while starting the load are swallowed.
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
        // Unregistering is wrapped in a try so that an exception thrown there, for example when
        // the receiver is not registered, does not stop super.onDestroy from running.
        if (receiver != null) {
            try {
                if (activity != null) {
                    activity.unregisterReceiver(receiver);
                }
            } catch (Exception e) {
            }
        }
        super.onDestroy();
    }

    private void doOrderAction(final OrderInfoAll mOrderInfo) {
    }

    private void goOrderDetailAct(OrderInfoAll orderInfo) {
        // An order with help flag 1, status 3 and photo status 0 opens the picture and video
        // screen. For example, help flag 1, status 3 and photo status 1 falls through to
        // OrderDetailActivity with isHelp 1.
        if (orderInfo.getHelpFlag() == 1 && orderInfo.getStatus() == 3 && orderInfo.getPhotoStatus() == 0) {
            Intent intent = new Intent(activity, OrderDetailSendPicVideoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("orderId", orderInfo.getId());
            // These two extras go directly on the intent, while orderId travels in the bundle
            // merged in by putExtras.
            intent.putExtra("typeXiangmu", 1);
            intent.putExtra("type", 0);
            intent.putExtras(bundle);
            startActivityForResult(intent, ORDERDET_REQUEST_CODE);
        } else {
            // The detail screen gets orderId, a fixed type of 1 and the order's help flag, all
            // inside the bundle.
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
     * With an empty list the warning layout is shown but the list itself is not hidden. A
     * non-empty list shows the list and hides the warning.
     */
    private void updateView() {
        if (mOrderInfoList.isEmpty()) {
            order_list_war_layout.setVisibility(View.VISIBLE);
        } else {
            orderListView.setVisibility(View.VISIBLE);
            order_list_war_layout.setVisibility(View.GONE);
        }
    }

    public void updateResetList() {
        // The lock covers only the clear and the start of the request. The response arrives later
        // in its callback, outside this block.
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

    OrderListAllBroadcastReceiver receiver;

    /**
     * Inner, non-static class, so onReceive can call updateResetList on the fragment that
     * registered it.
     */
    public class OrderListAllBroadcastReceiver extends BroadcastReceiver {

        public static final String Name = "com.ymy.guotaiyayi.broadcast.OrderListAllBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            updateResetList();
        }
    }


    /**
     * Loader for account codes 1 and 2. Without a network it ends any refresh animation and shows
     * the failure panel without sending a request.
     */
    public void doOrderListByTypeTask(final PullToRefreshBase<ListView> refreshView) {
        final App app = (App) activity.getApplication();
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            refreshView.onRefreshComplete();
            rlLoading.setVisibility(View.VISIBLE);
            rlLoading0.setVisibility(View.GONE);
            rlLoading60.setVisibility(View.VISIBLE);
            return;
        }
        // Sends the current pageIndex, with the second numeric argument fixed at -2. The callbacks
        // below read pageIndex again when the response arrives.
        ApiService.getInstance().service.getOrderListByType(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex, -2, new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Page 1 uses the full-screen panel, while later pages keep the list visible and
                // show a modal dialog instead.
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
                // Both branches hide the panel; only later pages also have a dialog to dismiss.
                if (pageIndex == 1) {
                    rlLoading.setVisibility(View.GONE);
                } else {
                    rlLoading.setVisibility(View.GONE);
                    hidenLoadingDialog();
                }

                refreshView.onRefreshComplete();

                JSONObject meta = response.getJSONObject("Meta");
                JSONArray responseObj = null;
                // A missing or non-array Response leaves responseObj null, which skips the parse
                // and toast below and goes straight to updateView.
                try {
                    responseObj = response.getJSONArray("Response");
                } catch (Exception ex) {
                }
                int status = meta.getInt("Status");
                meta.getString("Message");

                // Only a zero status with an array is parsed. For example, with pageIndex 2 and
                // ten orders returned, the orders are appended after the existing rows and
                // pageIndex becomes 3.
                if (status == 0 && responseObj != null) {
                    String responseObjStr = responseObj.toString();
                    if (!StringUtil.isEmpty(responseObjStr)) {
                        Type lt = new TypeToken<List<OrderInfoAll>>() {
                        }.getType();
                        List<OrderInfoAll> list = new Gson().fromJson(responseObjStr, lt);
                        // Page 1 replaces rather than appends, which also covers pull-down
                        // refresh, where the list was not cleared beforehand.
                        if (pageIndex == 1) {
                            mOrderInfoList.clear();
                        }
                        for (OrderInfoAll order : list) {
                            mOrderInfoList.add(order);
                        }
                        adapter.notifyDataSetChanged();
                        pageIndex++;
                    }
                } else {
                    // Status 100 shows a short toast asking the user to log in again and opens
                    // login with the detail request code, so returning from it triggers a full
                    // reload.
                    if (100 == status) {
                        ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
                        goLoginActivity(activity, ORDERDET_REQUEST_CODE);
                    }
                }
                // Runs after every parsed response, including failure statuses, so the empty
                // warning matches the current list.
                updateView();
            }
        });
    }

    /**
     * Loader for every other account code. The flow and UI handling are identical to
     * doOrderListByTypeTask; only the endpoint differs.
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
        // Same pageIndex and fixed -2 arguments as the other loader, sent to GetOrderList.
        ApiService.getInstance().service.GetOrderList(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex, -2, new ApiResponHandler() {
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
                } catch (Exception ex) {
                }
                int status = meta.getInt("Status");
                meta.getString("Message");

                // Same rule as the other loader: only status 0 with an array is parsed into
                // orders, and page 1 replaces the existing rows.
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
                } else {
                    if (100 == status) {
                        ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
                        goLoginActivity(activity, ORDERDET_REQUEST_CODE);
                    }
                }
                updateView();
            }
        });
    }


    /**
     * Replaces the reference held in mDialog, so only the most recently shown dialog can later be
     * dismissed through hidenLoadingDialog.
     */
    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    private void hidenLoadingDialog() {
        // Dismisses and clears the reference only when a dialog is showing, so calling it after a
        // page-1 load or twice does nothing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Sends three broadcasts: this fragment's own action, which makes each registered instance run
     * updateResetList, and two further action strings.
     */
    public void sendReflashOrderListBrocast() {
        Intent _intent = new Intent();
        _intent.setAction(OrderListAllBroadcastReceiver.Name);
        activity.sendBroadcast(_intent);
        Intent _intent2 = new Intent();
        _intent2.setAction("com.ymy.guotaiyayi.broadcast.OrderListDealyEvaluateBroadcastReceiver");
        activity.sendBroadcast(_intent2);
        Intent _intent3 = new Intent();
        _intent3.setAction("com.ymy.guotaiyayi.broadcast.OrderListServiceBroadcastReceiver");
        activity.sendBroadcast(_intent3);
    }

    ArrayList<ApplyBFHelpPhotoBean> photoBeen = new ArrayList<>();
}
