/*
 * Shows a paged, pull-to-refresh list of orders fetched from the server, and opens an order's
 * details when a row or its action button is tapped. accCd, read from the logged-in user, picks
 * the request: values 1 and 2 call doOrderListByTypeTask with type 0, and any other value calls
 * doOrderListByTypeTaskDoc with type 7; every reload path repeats that choice. Both loaders share
 * pageIndex and mOrderInfoList: page 1 replaces the rows, later pages append, and each accepted
 * page advances pageIndex. A broadcast received by the inner receiver, or a result code of 104
 * from the detail screen, restarts the list from page 1, and onDestroy unregisters that receiver.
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

public class OrderHosDoneFragment extends BaseFragment {

    private static final String Tag = OrderHosDoneFragment.class.getSimpleName();

    /**
     * Request code used by goOrderDetailAct when it starts OrderDetailActivity for a result.
     */
    public final static int ORDER_DET_REQUEST_CODE = 6;

    // 刷新与下拉用到的页数,页大小
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Account code of the logged-in user, set in onFragmentCreated; 1 or 2 selects
     * doOrderListByTypeTask, anything else selects doOrderListByTypeTaskDoc.
     */
    private int accCd;
    /**
     * Host activity captured in onFragmentCreated; it is used to register and unregister the
     * receiver, build request headers and start the detail screen.
     */
    private Activity activity;

    @InjectView(value = R.id.ivLoading)
    private ImageView ivLoading;

    @InjectView(value = R.id.rlLoading)
    private RelativeLayout rlLoading;

    @InjectView(value = R.id.rlLoading60)
    private RelativeLayout rlLoading60;

    @InjectView(value = R.id.rlLoading0)
    private RelativeLayout rlLoading0;

    @InjectView(value = R.id.tvAgain)
    private TextView tvAgain;

    @InjectView(value = R.id.orderListView)
    private PullToRefreshListView orderListView;

    private OrderListHospitalAdapter adapter;

    /**
     * Handed to the adapter in onInitView and only ever cleared or appended to, never reassigned,
     * with notifyDataSetChanged after each change.
     */
    private List<OrderInfoAll> mOrderInfoList = new ArrayList<OrderInfoAll>();

    /**
     * Empty-list warning, which updateView shows when mOrderInfoList has no items.
     */
    @InjectView(value = R.id.order_list_war_layout)
    private LinearLayout order_list_war_layout;

    @InjectView(value = R.id.order_list_war_one)
    private TextView order_list_war_one;

    @InjectView(value = R.id.order_list_war_two)
    private TextView order_list_war_two;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.order_status_fagment;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        // Registering here ties the receiver to the fragment's lifetime; onDestroy unregisters it
        // from this same activity reference.
        activity = getActivity();
        receiver = new OrderListCancelServiceBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(OrderListCancelServiceBroadcastReceiver.Name);
        activity.registerReceiver(receiver, filter);

        App app = (App) getActivity().getApplication();
        // Read once, so the endpoint choice stays fixed for as long as this fragment instance
        // lives.
        accCd = app.getLoginUser().getAcctCd();

    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);

        // The list starts visible and the empty warning hidden; updateView revisits both after
        // every successful response.
        orderListView.setVisibility(View.VISIBLE);
        order_list_war_layout.setVisibility(View.GONE);

        adapter = new OrderListHospitalAdapter(activity, mOrderInfoList, this);

        adapter.setActionButtonOnClickListener(new OrderListHospitalAdapter.ActionButtonOnClickListener() {
            @Override
            public void onClick(int type, OrderInfoAll order, int position) {

                // Skips the tap when KeyboardUtil.isFastDoubleClick reports a repeated click, so
                // one order is not opened twice.
                if (KeyboardUtil.isFastDoubleClick()) return;
                if (order == null) return;

                goOrderDetailAct(order);

            }
        });

        adapter.setCancelActionButtonOnClickListener(new OrderListHospitalAdapter.CancelActionButtonOnClickListener() {
            @Override
            public void onClick1(OrderInfoAll order, int position) {
                if (KeyboardUtil.isFastDoubleClick()) return;
                if (order == null) return;
            }

        });


        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the page held in
        // pageIndex, on the same list.
        orderListView.setMode(PullToRefreshBase.Mode.BOTH);
        orderListView.setAdapter(adapter);
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (KeyboardUtil.isFastDoubleClick()) return;

                // The list's positions run one ahead of mOrderInfoList, so position 1 maps to
                // index 0.
                goOrderDetailAct(mOrderInfoList.get(position - 1));
            }
        });
        orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                if (accCd == 1 || accCd == 2) {
                    doOrderListByTypeTask(refreshView);
                } else {
                    doOrderListByTypeTaskDoc(refreshView);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // No reset here, because pageIndex already holds the next page: after two loaded
                // pages it is 3, so page 3 is requested and appended.
                if (accCd == 1 || accCd == 2) {
                    doOrderListByTypeTask(refreshView);
                } else {
                    doOrderListByTypeTaskDoc(refreshView);
                }
            }
        });

        // Clears any rows kept from an earlier view creation and restarts paging, so the first
        // load below replaces rows rather than appending to them.
        mOrderInfoList.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;

        // Sets up the loading GIF and the retry click before the first request shows the overlay.
        initLoadingUi();
        if (accCd == 1 || accCd == 2) {
            doOrderListByTypeTask(orderListView);
        } else {
            doOrderListByTypeTaskDoc(orderListView);
        }
    }

    private void initLoadingUi() {
        // Glide plays R.drawable.ball as an animated GIF in ivLoading and caches the source data
        // on disk.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);

        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry keeps pageIndex, so it asks again for the page that failed instead of
                // restarting from page 1.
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

        // Only resultCode is checked, not requestCode. Any child result of 104 reloads the list
        // from the first page.
        switch (resultCode) {

            case 104: {
                pageIndex = 1;
                if (accCd == 1 || accCd == 2) {
                    doOrderListByTypeTask(orderListView);
                } else {
                    doOrderListByTypeTaskDoc(orderListView);
                }
            }
            break;

            default:
                break;
        }
    }

    /**
     * Created and registered in onFragmentCreated; onDestroy checks it for null before
     * unregistering it.
     */
    OrderListCancelServiceBroadcastReceiver receiver;

    public class OrderListCancelServiceBroadcastReceiver extends BroadcastReceiver {

        /**
         * Action the receiver is registered for; any broadcast with this action reloads the list.
         */
        public final static String Name = "com.ymy.guotaiyayi.broadcast.OrderListCancelServiceBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast triggers a full reset: the list is cleared and page 1 is fetched
            // again.
            updateResetList();
        }

    }


    @Override
    public void onDestroy() {
        if (activity != null && receiver != null) {
            // Exceptions from unregisterReceiver are swallowed, so onDestroy still reaches
            // super.onDestroy.
            try {
                activity.unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }
        super.onDestroy();
    }

    /*
     * 查看医院和护士列表订单详细
     */
    private void goOrderDetailAct(OrderInfoAll orderInfo) {
        // Passes the order id, a fixed type of 3 and the order's help flag; the detail screen's
        // result comes back through onActivityResult, where 104 reloads the list.
        Intent intent = new Intent(activity, OrderDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderId", orderInfo.getOrderId());
        bundle.putInt("type", 3);
        bundle.putInt("isHelp", orderInfo.getHelpFlag());
        intent.putExtras(bundle);
        startActivityForResult(intent, ORDER_DET_REQUEST_CODE);
    }

    /**
     * Shows the warning layout when no orders are held, otherwise shows the list and hides the
     * warning; it runs at the end of each onData.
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
        // Synchronizes on the fragment instance; an exception from clearing or starting the
        // request is swallowed, and the list stays as it was at that point.
        synchronized (OrderHosDoneFragment.this) {
            try {
                // Clearing first blanks the list at once, unlike a pull-down, which keeps the old
                // rows until the response replaces them.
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
     * Loads one page of orders for accCd 1 or 2 through getOrderListByType with type 0, using
     * pageIndex as the page number.
     */
    public void doOrderListByTypeTask(final PullToRefreshBase<ListView> refreshView) {

        App app = (App) activity.getApplication();

        // When offline, stops the refresh spinner and puts the overlay into its failure state
        // (rlLoading60 instead of rlLoading0), the same state onFailure sets; pageIndex is left
        // unchanged.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            refreshView.onRefreshComplete();
            rlLoading.setVisibility(View.VISIBLE);
            rlLoading0.setVisibility(View.GONE);
            rlLoading60.setVisibility(View.VISIBLE);
        } else {
            ApiService.getInstance().service.getOrderListByType(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex, 0, new ApiResponHandler(){
                @Override
                public void onData(JSONObject response) throws JSONException {
                    // The first page uses the full-screen rlLoading overlay and later pages use
                    // mDialog, matching onStart. Later pages also hide an overlay left by an earlier failure.
                    if (pageIndex == 1) {
                        rlLoading.setVisibility(View.GONE);
                    } else {
                        hidenLoadingDialog();
                        rlLoading.setVisibility(View.GONE);
                    }
                    refreshView.onRefreshComplete();

                    // A missing Meta throws JSONException out of onData, while a missing or
                    // non-array Response is tolerated and leaves responseObj null.
                    org.json.JSONObject meta = response.getJSONObject("Meta");
                    org.json.JSONArray responseObj = null;
                    try {
                        responseObj = response.getJSONArray("Response");
                    } catch (Exception e) {
                    }
                    int status = meta.getInt("Status");
                    meta.getString("Message");
                    // Only status 0 with a Response array adds rows; other statuses add nothing
                    // but still reach updateView.
                    if (status == 0 && responseObj != null) {
                        String responseObjStr = responseObj.toString();
                        if (!StringUtil.isEmpty(responseObjStr)) {
                            Type lt = new TypeToken<List<OrderInfoAll>>() {}.getType();
                            List<OrderInfoAll> list = new Gson().fromJson(responseObjStr, lt);
                            // Page 1 clears here, not before the request, so a pull-down keeps
                            // showing the old rows until the new ones arrive.
                            if (pageIndex == 1) {
                                mOrderInfoList.clear();
                            }
                            for (OrderInfoAll order : list) {
                                mOrderInfoList.add(order);
                            }
                            adapter.notifyDataSetChanged();
                            // pageIndex advances only after rows are added: a successful page 1
                            // leaves it at 2 for the next pull-up, and a failed request keeps it,
                            // so a retry asks for the same page.
                            pageIndex += 1;
                        }
                    } else {
                        if (100 == status) {
                            // Status 100 is the only non-zero status that is handled; it routes to
                            // goLoginActivity.
                            goLoginActivity(activity,  2);
                        }
                    }
                    updateView();
                }

                @Override
                public void onFailure(int code) {
                    super.onFailure(code);
                    // Dismisses the later-page dialog if one is up, then switches the overlay to
                    // its failure state, as the offline branch does.
                    hidenLoadingDialog();
                    refreshView.onRefreshComplete();
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.GONE);
                    rlLoading60.setVisibility(View.VISIBLE);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    // The first page shows the full-screen overlay with rlLoading0; later pages
                    // leave the list in place and show a loading dialog instead.
                    if (pageIndex == 1) {
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.VISIBLE);
                        rlLoading60.setVisibility(View.GONE);
                    } else {
                        showLoadingDialog(getActivity());
                    }
                }
            });
        }
    }

    /**
     * 医生端获取预约订单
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

            // Identical to doOrderListByTypeTask apart from GetHospOrderListByType and type 7, so
            // any change to the response handling has to be made in both methods.
            ApiService.getInstance().service.GetHospOrderListByType(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex, 7, new ApiResponHandler(){
                @Override
                public void onData(JSONObject response) throws JSONException {
                    if (pageIndex == 1) {
                        rlLoading.setVisibility(View.GONE);
                    } else {
                        hidenLoadingDialog();
                        rlLoading.setVisibility(View.GONE);
                    }
                    refreshView.onRefreshComplete();

                    org.json.JSONObject meta = response.getJSONObject("Meta");
                    org.json.JSONArray responseObj = null;
                    try {
                        responseObj = response.getJSONArray("Response");
                    } catch (Exception e) {
                    }
                    int status = meta.getInt("Status");
                    meta.getString("Message");
                    if (status == 0 && responseObj != null) {
                        String responseObjStr = responseObj.toString();
                        if (!StringUtil.isEmpty(responseObjStr)) {
                            Type lt = new TypeToken<List<OrderInfoAll>>() {}.getType();
                            List<OrderInfoAll> list = new Gson().fromJson(responseObjStr, lt);
                            if (pageIndex == 1) {
                                mOrderInfoList.clear();
                            }
                            for (OrderInfoAll order : list) {
                                mOrderInfoList.add(order);
                            }
                            adapter.notifyDataSetChanged();
                            pageIndex += 1;
                        }
                    } else {
                        if (100 == status) {
                            goLoginActivity(activity,  2);
                        }
                    }
                    updateView();
                }

                @Override
                public void onFailure(int code) {
                    super.onFailure(code);
                    hidenLoadingDialog();
                    refreshView.onRefreshComplete();
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.GONE);
                    rlLoading60.setVisibility(View.VISIBLE);
                }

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
            });

        }
    }


    // 显示加载中的对话框
    private Dialog mDialog = null;

    /*
     * 显示加载中
     */
    private void showLoadingDialog(Context context) {
        // Stores the dialog so that hidenLoadingDialog can dismiss it when the page's response or
        // failure arrives.
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    /*
     * 隐藏加载中
     */
    private void hidenLoadingDialog() {
        // The null and isShowing checks make this a no-op on first-page loads, where no dialog was
        // shown; setting mDialog to null after dismissing stops a second dismiss.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * 发送通知重新更加订单列表的广播
     */
    public void sendReflashOrderListBrocast() {
        // Notifies three other order-list receivers by action string; this fragment's own receiver
        // action is not among them, so the fragment does not reload itself.
        Intent intent1 = new Intent();
        intent1.setAction("com.ymy.guotaiyayi.broadcast.OrderListAllBroadcastReceiver");
        activity.sendBroadcast(intent1);

        Intent intent2 = new Intent();
        intent2.setAction("com.ymy.guotaiyayi.broadcast.OrderListDealyEvaluateBroadcastReceiver");
        activity.sendBroadcast(intent2);

        Intent intent3 = new Intent();
        intent3.setAction("com.ymy.guotaiyayi.broadcast.OrderListServiceBroadcastReceiver");
        activity.sendBroadcast(intent3);
    }


}
