/*
 * Fragment that shows a paged, pull-to-refresh list of orders for the logged-in account and opens
 * an order's detail screen when a row is tapped. The account code read at creation selects one of
 * two list endpoints (getOrderListByType or GetHospOrderListByType), and every load path branches
 * on it the same way. The shared pageIndex drives paging: full reloads reset it to 1, and each
 * parsed page is appended and advances it. A loading overlay covers first-page loads, a dialog
 * covers later pages, and a retry panel appears on failure. Returning from a detail screen and the
 * registered broadcast both clear the list and reload from page 1.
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

public class OrderHosDelayPayFragment extends BaseFragment {
    private static final String Tag = OrderHosDelayPayFragment.class.getSimpleName();
    /**
     * Item click positions are offset by one: the click handler subtracts one before indexing
     * mOrderInfoList, treating row 0 as the list's refresh header.
     */
    @InjectView(R.id.orderListView)
    private PullToRefreshListView orderListView;

    /**
     * Empty-state block, made visible by updateView when no orders are held.
     */
    @InjectView(R.id.order_list_war_layout)
    private LinearLayout order_list_war_layout;

    @InjectView(R.id.order_list_war_one)
    private TextView order_list_war_one;

    @InjectView(R.id.order_list_war_two)
    private TextView order_list_war_two;

    private Activity activity;
    /**
     * Next page to request, 1-based. Both response handlers read it in onStart and onData to
     * choose between the full-screen loader and the dialog, so it must not change while a request
     * is in flight.
     */
    private int pageIndex = 1;
    /**
     * Used for both detail activities, so onActivityResult can tell a return from either one.
     */
    private static final int ORDERDET_REQUEST_CODE = 2;
    /**
     * Registered in onFragmentCreated and unregistered in onDestroy.
     */
    OrderListAllBroadcastReceiver receiver;
    private OrderListHospitalAdapter adapter;
    private int pageSize = 10;
    private int lastQueryValidateCode = -2;
    /**
     * Loading overlay parts: rlLoading wraps both panels, rlLoading0 holds the animated ivLoading
     * for page-1 loads, and rlLoading60 holds the tvAgain retry button shown after no network or a
     * failed request.
     */
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    /**
     * Account code of the logged-in user; 1 or 2 selects doOrderListByTypeTask, and any other
     * value selects doOrderListByTypeTaskDoc.
     */
    private int accCd;
    /**
     * Dialog shown only for pages after the first; set back to null once dismissed.
     */
    private Dialog mDialog = null;

    /**
     * The same instance is handed to the adapter, so every change here must be followed by
     * adapter.notifyDataSetChanged() to appear on screen.
     */
    private List<OrderInfoAll> mOrderInfoList = new ArrayList<>();
    private boolean hasData = false;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.order_status_fagment;
    }

    ArrayList<ApplyBFHelpPhotoBean> photoBeen = new ArrayList<>();

    /**
     * Runs before onInitView, which relies on accCd already being set here; it expects the App to
     * hold a logged-in user.
     */
    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        activity = getActivity();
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
        // The adapter receives this fragment as well as the list it renders.
        adapter = new OrderListHospitalAdapter(activity, mOrderInfoList, this);

        adapter.setActionButtonOnClickListener(new OrderListHospitalAdapter.ActionButtonOnClickListener() {
            @Override
            public void onClick(int type, OrderInfoAll orderInfo, int position) {
                // Ignores a second tap arriving too soon after the first, so one tap cannot start
                // the action twice.
                if (!KeyboardUtil.isFastDoubleClick()) {
                    doOrderAction(orderInfo);
                }
            }
        });
        adapter.setCancelActionButtonOnClickListener(new OrderListHospitalAdapter.CancelActionButtonOnClickListener() {
            @Override
            public void onClick1(OrderInfoAll orderInfo, int position) {
            }
        });

        // BOTH enables pull-down, which restarts at page 1, and pull-up, which fetches the page
        // after the last one loaded.
        orderListView.setMode(PullToRefreshBase.Mode.BOTH);
        orderListView.setAdapter(adapter);
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!KeyboardUtil.isFastDoubleClick()) {
                    goOrderDetailAct(mOrderInfoList.get(position - 1));
                }
            }
        });
        orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Only the index is reset here; the old rows stay visible until the page-1
                // response clears them in onData.
                pageIndex = 1;

                if (accCd == 1 || accCd == 2) {
                    doOrderListByTypeTask(refreshView);
                } else {//医生
                    doOrderListByTypeTaskDoc(refreshView);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageIndex is left as is, so the request asks for the next unloaded page, e.g.
                // page 3 after two pages have loaded.
                if (accCd == 1 || accCd == 2) {
                    doOrderListByTypeTask(refreshView);
                } else {//医生
                    doOrderListByTypeTaskDoc(refreshView);
                }
            }
        });
        // Empties the list before the first load so that a rebuilt view starts without rows from
        // an earlier load.
        mOrderInfoList.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;

        initLoadingUi();
        if (accCd == 1 || accCd == 2) {
            doOrderListByTypeTask(orderListView);
        } else {//医生
            doOrderListByTypeTaskDoc(orderListView);
        }
    }

    private void initLoadingUi() {
        // Glide's GIF loader caches the source data on disk so the animation isn't re-decoded from
        // scratch each time.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        // Retry reuses the current pageIndex, so after a failed page-3 request it asks for page 3
        // again.
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (accCd == 1 || accCd == 2) {
                    doOrderListByTypeTask(orderListView);
                } else {//医生
                    doOrderListByTypeTaskDoc(orderListView);
                }

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 0x68 reloads the current page only when it does not come from a detail
        // screen; for requestCode 2 this breaks out and the block below does a full reset instead,
        // so the list is not loaded twice.
        switch (resultCode) {
            case 0x68:
                if (requestCode == ORDERDET_REQUEST_CODE) break;
                if (accCd == 1 || accCd == 2) {
                    doOrderListByTypeTask(orderListView);
                } else {//医生
                    doOrderListByTypeTaskDoc(orderListView);
                }
                break;
        }
        // Any return from a detail screen, whatever the result code (including cancel), clears the
        // list and reloads from page 1.
        if (requestCode == ORDERDET_REQUEST_CODE) {
            try {
                mOrderInfoList.clear();
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                if (accCd == 1 || accCd == 2) {
                    doOrderListByTypeTask(orderListView);
                } else {//医生
                    doOrderListByTypeTaskDoc(orderListView);
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that isn't registered;
        // it is caught so super.onDestroy() is still reached.
        if (receiver != null && activity != null) {
            try {
                activity.unregisterReceiver(receiver);
            } catch (Exception e) {

            }
        }
        super.onDestroy();
    }

    private void doOrderAction(OrderInfoAll mOrderInfo) {

    }

    private void goOrderDetailAct(OrderInfoAll orderInfo) {
        // A help order (helpFlag 1) with status 10 and photoStatus 0 opens the picture/video
        // upload screen; e.g. helpFlag 1, status 10, photoStatus 1 goes to the normal detail
        // screen instead.
        if (orderInfo.getHelpFlag() == 1 && orderInfo.getStatus() == 10 && orderInfo.getPhotoStatus() == 0) {
            Intent intent = new Intent(activity, OrderDetailSendPicVideoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("orderId", orderInfo.getOrderId());
            // The two branches pass different extras: this one sets typeXiangmu 3 and type 0
            // directly on the intent, the other puts type 3 and isHelp into the bundle.
            intent.putExtra("typeXiangmu", 3);
            intent.putExtra("type", 0);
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

    /**
     * Called after every response. When empty it shows the empty-state block without hiding the
     * list; when not empty it shows the list and hides the block.
     */
    private void updateView() {
        if (mOrderInfoList.isEmpty()) {
            order_list_war_layout.setVisibility(View.VISIBLE);
        } else {
            orderListView.setVisibility(View.VISIBLE);
            order_list_war_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Reached from the broadcast receiver. Clears the rows at once, so the list stays blank until
     * page 1 arrives.
     */
    public void updateResetList() {
        synchronized (this) {
            try {
                mOrderInfoList.clear();
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                if (accCd == 1 || accCd == 2) {
                    doOrderListByTypeTask(orderListView);
                } else {//医生
                    doOrderListByTypeTaskDoc(orderListView);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Used when accCd is 1 or 2. Without a network it only ends the refresh animation and shows
     * the retry panel; otherwise it posts one request whose callbacks update the loader, the list
     * and pageIndex.
     */
    public void doOrderListByTypeTask(final PullToRefreshBase<ListView> refreshView) {
        final App app = (App) activity.getApplication();
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            refreshView.onRefreshComplete();
            rlLoading.setVisibility(View.VISIBLE);
            rlLoading0.setVisibility(View.GONE);
            rlLoading60.setVisibility(View.VISIBLE);
        } else {
            // The return value is unused; the call comes before the static service field is read.
            ApiService.getInstance();
            // Sends the login user's header, the current pageIndex and a fixed -2 as the third
            // argument.
            ApiService.service.getOrderListByType(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex, -2, new ApiResponHandler() {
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
                    // onStart showed the full-screen loader for page 1 and a dialog for later
                    // pages, so the matching one is hidden here before the response is read. Later
                    // pages also hide an overlay left by an earlier failure.
                    if (pageIndex == 1) {
                        rlLoading.setVisibility(View.GONE);
                    } else {
                        hidenLoadingDialog();
                        rlLoading.setVisibility(View.GONE);
                    }

                    refreshView.onRefreshComplete();
                    // Meta is required: getJSONObject throws JSONException when it is absent, and
                    // that propagates out of onData. A missing Response is tolerated and leaves
                    // responseObj null.
                    JSONObject meta = response.getJSONObject("Meta");
                    JSONArray responseObj = null;
                    try {
                        responseObj = response.getJSONArray("Response");
                    } catch (Exception e) {

                    }
                    // Status 0 means a page to append and 100 means the login has expired. Any
                    // other status leaves the list unchanged and shows no message.
                    int status = meta.getInt("Status");
                    meta.getString("Message");
                    List<OrderInfoAll> list = null;
                    if (status == 0 && responseObj != null) {
                        String responseObjStr = responseObj.toString();
                        // An empty array serializes to "[]", so it passes this check; nothing is
                        // added, but pageIndex still advances, e.g. from 3 to 4.
                        if (!StringUtil.isEmpty(responseObjStr)) {
                            Type lt = new TypeToken<List<OrderInfoAll>>() {
                            }.getType();
                            Gson gson = new Gson();
                            list = gson.fromJson(responseObjStr, lt);

                            // Page 1 replaces the rows here rather than when the request starts,
                            // so a pull-down keeps the old rows on screen until their replacement
                            // arrives.
                            if (pageIndex == 1) {
                                mOrderInfoList.clear();
                            }
                            for (OrderInfoAll order : list) {
                                mOrderInfoList.add(order);
                            }
                            adapter.notifyDataSetChanged();
                            // Advanced only after the page is appended, so the next pull-up
                            // requests the following page.
                            pageIndex++;
                        }
                    } else if (100 == status) {
                        ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
                        // The list is left untouched before leaving for login.
                        goLoginActivity(activity, 2);//2重新登陆
                    }
                    updateView();
                }
            });
        }
    }

    /**
     * Same flow as doOrderListByTypeTask, for any accCd other than 1 or 2: it calls
     * GetHospOrderListByType with a fixed third argument of 1 and handles the response
     * identically.
     */
    public void doOrderListByTypeTaskDoc(final PullToRefreshBase<ListView> refreshView) {
        final App app = (App) activity.getApplication();
        // No request is made offline; the retry panel lets the user try again later.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            refreshView.onRefreshComplete();
            rlLoading.setVisibility(View.VISIBLE);
            rlLoading0.setVisibility(View.GONE);
            rlLoading60.setVisibility(View.VISIBLE);
        } else {
            ApiService.getInstance();
            ApiService.service.GetHospOrderListByType(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex, 1, new ApiResponHandler() {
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
                    // Mirrors the other handler: page 1 hides the overlay, and later pages dismiss
                    // the dialog and also hide any retry overlay left by an earlier failure.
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
                    } catch (Exception e) {

                    }
                    // Status 0 with a Response array appends a page; 100 sends the user to log in.
                    int status = meta.getInt("Status");
                    meta.getString("Message");
                    List<OrderInfoAll> list = null;
                    if (status == 0 && responseObj != null) {
                        String responseObjStr = responseObj.toString();
                        if (!StringUtil.isEmpty(responseObjStr)) {
                            Type lt = new TypeToken<List<OrderInfoAll>>() {
                            }.getType();
                            Gson gson = new Gson();
                            list = gson.fromJson(responseObjStr, lt);

                            // Only a page-1 response replaces earlier rows; later pages are
                            // appended after them.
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
                        goLoginActivity(activity, 2);//2重新登陆
                    }
                    updateView();
                }
            });
        }
    }

    /**
     * Builds a fresh dialog through DialogUtil and keeps a reference so hidenLoadingDialog can
     * dismiss it.
     */
    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    /**
     * Does nothing when no dialog is showing, so the failure and data callbacks can call it on
     * page 1 as well.
     */
    private void hidenLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * 订单列表
     *
     */
    public class OrderListAllBroadcastReceiver extends BroadcastReceiver {
        /**
         * Action matched by the IntentFilter registered in onFragmentCreated and sent by
         * sendReflashOrderListBrocast.
         */
        public static final String Name = "com.ymy.guotaiyayi.broadcast.OrderListAllBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every matching broadcast triggers a full reload from page 1, whatever extras the
            // intent carries.
            updateResetList();
        }
    }


    /**
     * Sends three broadcasts: this class's own action, which also makes this fragment reload
     * itself while registered, plus two more actions that no receiver in this class listens for.
     */
    public void sendReflashOrderListBrocast() {
        Intent intent = new Intent();
        intent.setAction(OrderListAllBroadcastReceiver.Name);
        activity.sendBroadcast(intent);

        Intent intent2 = new Intent();
        intent2.setAction("com.ymy.guotaiyayi.broadcast.OrderListDealyEvaluateBroadcastReceiver");
        activity.sendBroadcast(intent2);

        Intent intent3 = new Intent();
        intent3.setAction("com.ymy.guotaiyayi.broadcast.OrderListServiceBroadcastReceiver");
        activity.sendBroadcast(intent3);
    }
}
