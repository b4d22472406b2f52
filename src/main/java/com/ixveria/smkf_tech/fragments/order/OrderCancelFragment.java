/*
 * Shows a paged, pull-to-refresh list of orders fetched from the server. The first page loads
 * behind a full-screen loading/retry overlay, and later pages load behind a dialog. The account
 * code read at creation picks one of two list endpoints. Each loader sends pageIndex, adds the
 * parsed OrderInfoAll items to mOrderInfoList (the list the adapter renders) and advances
 * pageIndex after a non-empty reply. A pull-down, a detail screen returning result 104, or the
 * registered broadcast resets pageIndex to 1, so the next reply replaces the list instead of
 * extending it.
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

public class OrderCancelFragment extends BaseFragment {

    private final static String Tag = OrderCancelFragment.class.getSimpleName();
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;

    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;

    @InjectView(R.id.orderListView)
    private PullToRefreshListView orderListView;
    @InjectView(R.id.order_list_war_layout)
    private LinearLayout order_list_war_layout;
    @InjectView(R.id.order_list_war_one)
    private TextView order_list_war_one;
    @InjectView(R.id.order_list_war_two)
    private TextView order_list_war_two;

    private Activity activity;
    /**
     * Account code copied from the login user in onFragmentCreated. Values 1 and 2 route every
     * load to doOrderListByTypeTask, and any other value routes it to doOrderListByTypeTaskDoc.
     */
    private int accCd;
    /**
     * 订单列表适配器
     */
    private OrderListAdapter adapter;

    /**
     * Next page to request, starting at 1. It goes back to 1 for a full reload and rises by one
     * only after a successful, non-empty parse, so a failed request leaves it unchanged and the
     * same page is asked for again.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Backing list shared with the adapter. The loaders clear it for page 1 and append to it for
     * later pages, then call notifyDataSetChanged so the adapter redraws from it.
     */
    private List<OrderInfoAll> mOrderInfoList = new ArrayList<OrderInfoAll>();
    OrderListCancelServiceBroadcastReceiver receiver;
    private int lastQueryValidateCode = -2;
    /**
     * Holds the dialog shown while a page after the first is loading. It is set by
     * showLoadingDialog and cleared by hidenLoadingDialog.
     */
    private Dialog mDialog = null;
    public static final int ORDER_DET_REQUEST_CODE = 6;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.order_status_fagment;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        // The activity is kept because the receiver registration, the adapter and the loaders all
        // use it, and onDestroy must unregister from this same instance.
        activity = getActivity();
        // 注册广播
        receiver = new OrderListCancelServiceBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(OrderListCancelServiceBroadcastReceiver.Name);
        // Registered on the activity, so any broadcast of
        // OrderListCancelServiceBroadcastReceiver.Name reloads the list through updateResetList
        // while the registration lasts.
        activity.registerReceiver(receiver, filter);

        App app = (App) getActivity().getApplication();
        // Read only here, so every load made by this fragment uses the account code present at
        // creation.
        accCd = app.getLoginUser().getAcctCd();

    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        // Starts with the list shown and the empty-state warning hidden; updateView adjusts this
        // after each reply.
        orderListView.setVisibility(View.VISIBLE);
        order_list_war_layout.setVisibility(View.GONE);
        adapter = new OrderListAdapter(activity, mOrderInfoList, this);
        adapter.setActionButtonOnClickListener(new OrderListAdapter.ActionButtonOnClickListener() {
            @Override
            public void onClick(int n, OrderInfoAll orderInfo, int position) {
                // Taps inside the fast-double-click window, or without an order, are ignored so
                // the detail screen is not opened twice.
                if (KeyboardUtil.isFastDoubleClick() || orderInfo == null)
                    return;
                if (orderInfo != null) {
                    goOrderDetailAct(orderInfo);
                }
            }
        });
        adapter.setCancelActionButtonOnClickListener(new OrderListAdapter.CancelActionButtonOnClickListener() {
            @Override
            public void onClick1(OrderInfoAll orderInfo, int position) {
                if (KeyboardUtil.isFastDoubleClick() || orderInfo == null)
                    return;
            }
        });

        // BOTH enables pull-down, which reloads from page 1, and pull-up, which fetches the next
        // page.
        orderListView.setMode(PullToRefreshBase.Mode.BOTH);
        orderListView.setAdapter(adapter);
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (KeyboardUtil.isFastDoubleClick())
                    return;
                // The click position is shifted by one: position 1 maps to mOrderInfoList index 0,
                // as the code counts one row ahead of the data.
                goOrderDetailAct(mOrderInfoList.get(position - 1));
            }
        });
        orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 makes onData clear the list before adding, so the reply replaces
                // the shown orders rather than appending to them.
                pageIndex = 1;
                if (accCd == 1 || accCd == 2) {
                    doOrderListByTypeTask(refreshView);
                } else {
                    doOrderListByTypeTaskDoc(refreshView);
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageIndex is left as it is. After two loaded pages (pageIndex 3), this requests
                // page 3 and appends its orders.
                if (accCd == 1 || accCd == 2) {
                    doOrderListByTypeTask(refreshView);
                } else {
                    doOrderListByTypeTaskDoc(refreshView);
                }
            }
        });
        // Starts from an empty list at page 1 and prepares the loading overlay before the first
        // request is sent.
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
        // The animated gif is cached on disk as source data, so later overlays reuse it without
        // decoding the resource again.
        Glide.with(this)
                .load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry keeps the current pageIndex, so a failed first load retries page 1 and a
                // failed later page retries that same page.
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
        // This switches on resultCode, not requestCode, so any child returning 104 triggers a
        // reload. pageIndex is reset here, so the list is reloaded from page 1.
        switch (resultCode) {
            case 104:
                pageIndex = 1;
                if (accCd == 1 || accCd == 2) {
                    doOrderListByTypeTask(orderListView);
                } else {
                    doOrderListByTypeTaskDoc(orderListView);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // 注销广播
        if (activity != null && receiver != null) {
            try {
                activity.unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }
        super.onDestroy();
    }

    /**
     * 跳转到订单详情界面
     *
     * @param orderInfo
     */
    private void goOrderDetailAct(OrderInfoAll orderInfo) {
        Intent intent = new Intent(activity, OrderDetailActivity.class);
        Bundle bundle = new Bundle();
        // The detail screen receives the order id under "orderId", type 1 and isHelp. It is started
        // for result, so a result code of 104 reloads this list.
        bundle.putSerializable("orderId", orderInfo.getId());
        bundle.putInt("type", 1);
        bundle.putInt("isHelp", orderInfo.getHelpFlag());
        intent.putExtras(bundle);
        startActivityForResult(intent, ORDER_DET_REQUEST_CODE);
    }

    /**
     * 切换页面
     */
    private void updateView() {

        // An empty list shows the warning layout, but this branch leaves the list view's
        // visibility as it was.
        if (mOrderInfoList.isEmpty()) {
            order_list_war_layout.setVisibility(View.VISIBLE);
        } else {
            orderListView.setVisibility(View.VISIBLE);
            order_list_war_layout.setVisibility(View.GONE);
        }
    }

    public void updateResetList() {
        // Clears the shown orders at once, before the new reply arrives, then reloads page 1. Any
        // exception from starting the reload is swallowed.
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
        final App app = (App) activity.getApplication();
        // Without a network, no request is made: the refresh gesture is ended and the overlay
        // switches to rlLoading60 so tvAgain can retry.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            refreshView.onRefreshComplete();
            rlLoading.setVisibility(View.VISIBLE);

            rlLoading0.setVisibility(View.GONE);
            rlLoading60.setVisibility(View.VISIBLE);
        } else {
            ApiService.getInstance().service.getOrderListByType(
                    HeaderUtil.getHeader(activity, app.getLoginUser()),
                    pageIndex,  0, new ApiResponHandler() {

                        @Override
                        public void onStart() {
                            super.onStart();
                            // Page 1 shows rlLoading with rlLoading0 and hides rlLoading60. Later
                            // pages leave the list visible and show a modal dialog instead.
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
                            // Failure shows rlLoading60 for every page, so a failed pull-up also
                            // covers the list with the retry view until a later load succeeds.
                            hidenLoadingDialog();
                            refreshView.onRefreshComplete();
                            rlLoading.setVisibility(View.VISIBLE);

                            rlLoading0.setVisibility(View.GONE);
                            rlLoading60.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onData(JSONObject response)
                                throws JSONException {
                            // This must mirror onStart: page 1 hides the full-screen overlay,
                            // later pages dismiss the dialog and hide any retry overlay.
                            if (pageIndex == 1) {
                                rlLoading.setVisibility(View.GONE);
                            } else {
                                rlLoading.setVisibility(View.GONE);
                                hidenLoadingDialog();
                            }
                            refreshView.onRefreshComplete();
                            JSONObject meta = response.getJSONObject("Meta");
                            JSONArray responseObj = null;
                            // A missing or non-array Response leaves responseObj null, so no
                            // orders are added, but updateView still runs.
                            try {
                                responseObj = response.getJSONArray("Response");
                            } catch (Exception e) {
                            }
                            int status = meta.getInt("Status");
                            meta.getString("Message");
                            // With Status 0 and a 10-item array on page 1, the list is cleared, 10
                            // orders are added and pageIndex becomes 2. The same reply on page 2
                            // appends instead, giving 20 orders and pageIndex 3.
                            if (status == 0 && responseObj != null) {
                                String responseObjStr = responseObj.toString();
                                if (!StringUtil.isEmpty(responseObjStr)) {
                                    Type lt = new TypeToken<List<OrderInfoAll>>() {
                                    }.getType();
                                    List<OrderInfoAll> list = new Gson().fromJson(
                                            responseObjStr, lt);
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
                                // Status 100 leaves the list untouched and hands over to the base
                                // class's login navigation.
                                goLoginActivity(activity, 2);
                            }
                            // Runs for every status, so the empty-state warning matches the list
                            // as it stands after this reply.
                            updateView();
                        }
                    });
        }
    }


    /**
     * Same flow as doOrderListByTypeTask, but it calls GetOrderList and is used when accCd is
     * neither 1 nor 2. Changes to paging, overlays or parsing must be made in both methods to keep
     * them aligned.
     */
    public void doOrderListByTypeTaskDoc(final PullToRefreshBase<ListView> refreshView) {
        final App app = (App) activity.getApplication();
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            // Without a network, the refresh is ended and the retry overlay is shown; pageIndex is
            // not touched, so the retry asks for the same page.
            refreshView.onRefreshComplete();
            rlLoading.setVisibility(View.VISIBLE);

            rlLoading0.setVisibility(View.GONE);
            rlLoading60.setVisibility(View.VISIBLE);
        } else {
            ApiService.getInstance().service.GetOrderList(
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
                            // Both branches hide rlLoading. Only later pages have a dialog to
                            // dismiss, matching what onStart showed.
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
                            // Same parsing as the other loader: page 1 replaces the list, later
                            // pages append, and pageIndex advances only after a non-empty array.
                            if (status == 0 && responseObj != null) {
                                String responseObjStr = responseObj.toString();
                                if (!StringUtil.isEmpty(responseObjStr)) {
                                    Type lt = new TypeToken<List<OrderInfoAll>>() {
                                    }.getType();
                                    List<OrderInfoAll> list = new Gson().fromJson(
                                            responseObjStr, lt);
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

    private void showLoadingDialog(Context context) {
        // Each call creates a new dialog and overwrites mDialog, so only the latest one can be
        // dismissed through hidenLoadingDialog.
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    private void hidenLoadingDialog() {
        // Dismisses the dialog only while it is showing, and clears the field only in that case.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Inner, non-static receiver so it can call updateResetList on this fragment instance. It is
     * registered at runtime in onFragmentCreated.
     */
    public class OrderListCancelServiceBroadcastReceiver extends
            BroadcastReceiver {
        public final static String Name = "com.ymy.guotaiyayi.broadcast.OrderListCancelServiceBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            updateResetList();
        }
    }

    public void sendReflashOrderListBrocast() {
        // Broadcasts three refresh actions aimed at other order lists. None matches the action
        // this fragment's own receiver registers for, so this list is not reloaded by them.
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
