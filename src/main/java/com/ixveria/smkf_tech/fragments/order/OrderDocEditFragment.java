/*
 * Shows a paged, pull-to-refresh list of the user's orders in an editing mode where rows can be
 * ticked one by one or all at once, and the ticked orders can be deleted on the server after a
 * confirmation dialog. doOrderListByTypeTask fetches the page named by pageIndex, appends it to
 * mOrderInfoList (clearing the list first when that page is 1) and then advances pageIndex, so
 * every full reload sets pageIndex back to 1 before calling it. The row tick callback, the
 * select-all handler and the load callback all update checkCount and isall, which count the ticked
 * rows and drive the select-all icon. A successful delete and the registered broadcast receiver
 * both end in updateResetList, which reloads from page 1.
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
import com.ixveria.smkf_tech.adapters.OrderDocEditListAdapter;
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
 * 预约单Fragment_edit
 */

public class OrderDocEditFragment extends BaseFragment implements
        View.OnClickListener {

    private final static String Tag = OrderDocEditFragment.class.getSimpleName();
    /**
     * 订单详情请求码
     */
    public static final int ORDER_DET_REQUEST_CODE = 6;


    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;

    /**
     * Captured in onFragmentCreated; receiver registration, API headers, dialogs, toasts and
     * broadcasts all go through it.
     */
    private Activity activity;

    /**
     * Empty-state layout; updateView shows it when no rows are held and hides it otherwise.
     */
    @InjectView(R.id.order_list_war_layout)
    private LinearLayout order_list_war_layout;

    /**
     * 自定义ListView控件
     */
    @InjectView(R.id.orderListView)
    private PullToRefreshListView orderListView;

    @InjectView(R.id.order_list_war_one)
    private TextView order_list_war_one;
    @InjectView(R.id.order_list_war_two)
    private TextView order_list_war_two;
    /**
     * Retry control; initLoadingUi wires it to request the current pageIndex again.
     */
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;

    /**
     * Shown when page 1 starts loading and again on failure; rlLoading0 is made visible while
     * loading and rlLoading60 on failure, so only one of the two shows at a time.
     */
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    /**
     * 预约单列表适配器
     */
    private OrderDocEditListAdapter adapter;

    /**
     * 用户查询参数
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Passed to the adapter at construction and only ever cleared or appended to, never
     * reassigned. pageIndex above is the next page to request: it starts at 1, is set back to 1
     * before every full reload and goes up by one after each parsed response.
     */
    private List<OrderInfoAll> mOrderInfoList = new ArrayList<OrderInfoAll>();

    @InjectView(R.id.all_order)
    private TextView all_order;
    @InjectView(R.id.delete_order)
    private TextView delete_order;
    @InjectView(R.id.all_order_ll)
    private RelativeLayout all_order_ll;
    /**
     * 编辑订单广播接收器
     */
    OrderEditBroadcastReceiver receiver;

    /**
     * Current loading dialog, or null once hidenLoadingDialog has closed it.
     */
    private Dialog mDialog;

    /**
     * 需要删除的id
     */
    private String deledorder = "";
    /**
     * Number of ticked rows; each row tap moves it by one, select-all sets it to 0 or the list
     * size, and a page-1 load resets it to 0.
     */
    private int checkCount = 0;
    /**
     * True when every row is ticked; it always changes together with the all_order icon, select_hl
     * for true and select_nl for false.
     */
    private boolean isall = false;

    /**
     * 实现编辑订单广播接收器
     */
    public class OrderEditBroadcastReceiver extends BroadcastReceiver {

        /**
         * Action the receiver is registered for in onFragmentCreated; any broadcast with it
         * reloads the list from page 1.
         */
        public static final String Name = "com.ymy.guotaiyayi.broadcast.BroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            // 更新预约单
            updateResetList();
        }
    }

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.order_edit_fagment;
    }

    /**
     * The receiver is registered on the host activity here and unregistered in onDestroy, so the
     * two calls must stay paired.
     */
    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        initCommonTitle("订单编辑", "", true);
        activity = getActivity();
        //注册编辑订单广播接收器
        receiver = new OrderEditBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(OrderEditBroadcastReceiver.Name);
        activity.registerReceiver(receiver, filter);
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        orderListView.setVisibility(View.VISIBLE);
        order_list_war_layout.setVisibility(View.GONE);
        adapter = new OrderDocEditListAdapter(activity, mOrderInfoList);
        orderListView.setMode(PullToRefreshBase.Mode.BOTH);
        orderListView.setAdapter(adapter);
        orderListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Pull-down restarts at page 1, and page 1 replaces the rows when it
                        // arrives.
                        pageIndex = 1;
                        doOrderListByTypeTask(refreshView);
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Pull-up keeps pageIndex, which the last parsed response already
                        // advanced, so the next page is fetched and appended.
                        doOrderListByTypeTask(refreshView);
                    }
                });
        // isCheck is the row's state before the tap, so a ticked row is unticked and the count
        // drops, and the reverse for an unticked one. With 3 rows, ticking the third makes
        // checkCount 3, equal to adapter.getCount(), so the select-all icon turns on; unticking
        // one makes it 2 and turns it off.
        adapter.setActionButtonOnClickListener(new OrderDocEditListAdapter.ActionButtonOnClickListener() {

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

        // Drops any rows already held and restarts paging before the first load.
        mOrderInfoList.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        initLoadingUi();
        // 加载预约单列表
        doOrderListByTypeTask(orderListView);
    }

    /**
     * Plays the animated ball image in ivLoading and makes tvAgain retry with the current
     * pageIndex: pageIndex only advances on a parsed response, so a failed page 1 retries page 1
     * and a failed later page retries that same page.
     */
    private void initLoadingUi() {
        Glide.with(this).load(R.drawable.ball).asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doOrderListByTypeTask(orderListView);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Keyed on the result code alone. 104 reloads from page 1.
        switch (resultCode) {
            case 104:
                // 更新列表
                pageIndex = 1;
                doOrderListByTypeTask(orderListView);
                break;
            default:
                break;
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException when the receiver is not registered; that
     * exception is caught and ignored here.
     */
    @Override
    public void onDestroy() {
        if (receiver != null && activity != null) {
            try {
                activity.unregisterReceiver(receiver);
            } catch (Exception e) {
                // 注销失败
            }
        }
        super.onDestroy();
    }

    private void goOrderDetailAct(OrderInfo orderInfo) {
    }

    private void goOrderEvaluateAct(OrderInfo orderInfo) {
    }

    private void goOrderPaymenAct(OrderInfo orderInfo) {
    }


    /**
     * Called at the end of every onData, after the rows have been updated.
     */
    private void updateView() {
        // 更新页面
        if (mOrderInfoList.isEmpty()) {
            // 显示无数据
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
                // Each tap flips isall and the icon first, then the loop below applies the new
                // value to every row.
                if (isall) {
                    isall = false;
                    all_order.setBackgroundResource(R.drawable.select_nl);
                } else {
                    all_order.setBackgroundResource(R.drawable.select_hl);
                    isall = true;
                }
                // The loop ticks or unticks every row and sets checkCount to match, e.g. 7 rows
                // all ticked gives checkCount 7; with no rows only the icon and isall change.
                if (mOrderInfoList.size() > 0) {
                    for (int i = 0; i < mOrderInfoList.size(); i++) {
                        if (isall) {
                            mOrderInfoList.get(i).setIsCheck(1);
                        } else {
                            mOrderInfoList.get(i).setIsCheck(0);
                        }
                    }
                    // 同步已勾选数量
                    checkCount = isall ? mOrderInfoList.size() : 0;
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.delete_order:
                // Rebuilds the id list from scratch on each tap: ticked rows with ids 12 and 40
                // give "12,40," and the trailing comma is cut to "12,40". With nothing ticked only
                // the toast is shown and no dialog opens.
                deledorder = "";
                if (mOrderInfoList.size() > 0) {
                    for (int i = 0; i < mOrderInfoList.size(); i++) {
                        if (mOrderInfoList.get(i).getIsCheck() == 1) {
                            int orderid = mOrderInfoList.get(i).getId();
                            deledorder += orderid + ",";
                        }
                    }
                    if (deledorder.equals("")) {
                        ToastUtils.showToastShort(activity, "请勾选订单");
                    } else {
                        if (deledorder.endsWith(",")) {
                            deledorder = deledorder.substring(0, deledorder.length() - 1);
                        }

                        // The request is sent only from the dialog's ok button; cancel just closes
                        // the dialog.
                        final Dialog dialog = new Dialog(activity, R.style.NormalDialog);
                        View view = DialogUtil.showDialog(activity, R.layout.delete_dialog, dialog);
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
                                dodelOrderTask(activity);
                            }
                        });

                    }
                }
                break;
        }
    }


    /**
     * 更新订单列表
     */
    public void updateResetList() {
        // Empties the rows, restarts at page 1 and starts the load; any exception raised on the
        // way is caught and dropped.
        synchronized (this) {
            try {
                // 更新订单列表
                mOrderInfoList.clear();
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                doOrderListByTypeTask(orderListView);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 请求服务器加载订单列表
     */
    public void doOrderListByTypeTask(final PullToRefreshBase<ListView> refreshView) {
        // The request headers come from the logged-in user held by App, and the page sent is the
        // current pageIndex.
        App app = (App) activity.getApplication();
        ApiService.getInstance().service.GetDoctOrderListByUserId(HeaderUtil
                .getHeader(activity, app.getLoginUser()), pageIndex, -1, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                //隐藏loading界面
                rlLoading.setVisibility(View.GONE);
                hidenLoadingDialog();
                // Status 0 with a Response array is success; status 100 opens the login screen;
                // any other status leaves the rows as they are, but updateView and
                // onRefreshComplete still run.
                JSONObject meta = response.getJSONObject("Meta");
                JSONArray responseObj = null;
                try {
                    // A missing or non-array Response leaves responseObj null, which is handled
                    // the same way as a failed status.
                    responseObj = response.getJSONArray("Response");
                } catch (Exception e) {
                }
                int status = meta.getInt("Status");
                meta.getString("Message");

                if (status == 0 && responseObj != null) {
                    String responseObjStr = responseObj.toString();
                    if (!StringUtil.isEmpty(responseObjStr)) {
                        Type lt = new TypeToken<List<OrderInfoAll>>() {
                        }.getType();
                        List<OrderInfoAll> list = new Gson().fromJson(responseObjStr, lt);
                        // Page 1 replaces the rows and clears all tick state; any later page is
                        // appended.
                        if (pageIndex == 1) {
                            isall = false;
                            all_order.setBackgroundResource(R.drawable.select_nl);
                            checkCount = 0;
                            mOrderInfoList.clear();
                        }

                        for (OrderInfoAll order : list) {
                            mOrderInfoList.add(order);
                        }
                        // A non-empty page adds new rows, so select-all is switched off even if
                        // every earlier row was ticked; checkCount is left as it was.
                        if (!list.isEmpty()) {
                            isall = false;
                            all_order.setBackgroundResource(R.drawable.select_nl);
                        }
                        adapter.notifyDataSetChanged();
                        // After pages 1 and 2 have loaded this value is 3, so the next pull-up
                        // asks for page 3.
                        pageIndex = pageIndex + 1;
                    }

                } else if (100 == status) {
                    // 到登录页面
                    goLoginActivity(activity, 2);
                }

                // 更新页面
                updateView();
                // 完成刷新
                refreshView.onRefreshComplete();
            }

            // Ends the pull, closes any page dialog and shows rlLoading with rlLoading60, the
            // failure view.
            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                // 完成刷新
                refreshView.onRefreshComplete();
                hidenLoadingDialog();
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStart() {
                super.onStart();
                // Page 1 shows the full-screen loading layout and later pages show a dialog.
                // onData hides both.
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

    /**
     * Keeps the new dialog in mDialog so that hidenLoadingDialog can close it later.
     */
    private void showLoadingDialog(Context context) {
        // Dialog
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    /**
     * Does nothing when no dialog is showing, so onData, onFailure and onFinish can each call it.
     */
    private void hidenLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }


    /**
     * 删除勾选的订单
     */
    public void dodelOrderTask(final Context mContext) {
        // Sends deledorder, the comma-joined ids built in onClick, so that string must be filled
        // before this call.
        App app = (App) activity.getApplication();
        ApiService.getInstance().service.DeleteOrder(HeaderUtil
                .getHeader(activity, app.getLoginUser()), deledorder, new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog(mContext);
            }

            // Clears the id list whatever the outcome, so the next delete tap starts from an empty
            // string.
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
                // statusCode 0 is reported as having no network connection; any other code is
                // reported as a failed connection to the server.
                if (statusCode == 0) {
                    // 无法连接网络
                    ToastUtils.showToastLong(mContext, R.string.network_status_no_network_error);
                } else {
                    // 网络信号弱, 连接服务器失败
                    ToastUtils.showToastLong(mContext, R.string.network_status_data_error);
                }
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                hidenLoadingDialog();
                JSONObject meta = response.getJSONObject("Meta");
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");

                // On success the select-all state is cleared, the list reloads from page 1, and
                // two broadcasts with fixed action strings are sent. Any other status shows the
                // server message, and status 100 also opens login first.
                if (0 == status) {
                    ToastUtils.showToastShort(mContext, "删除订单成功");
                    //更改状态
                    deledorder = "";
                    isall = false;
                    all_order.setBackgroundResource(R.drawable.select_nl);
                    updateResetList();
                    Intent intent2 = new Intent();
                    intent2.setAction("com.ymy.guotaiyayi.broadcast.OrderListAllBroadcastReceiver");
                    activity.sendBroadcast(intent2);
                    Intent intent3 = new Intent();
                    intent3.setAction("com.ymy.guotaiyayi.broadcast.OrderListCancelServiceBroadcastReceiver");
                    activity.sendBroadcast(intent3);
                } else {
                    // 到登录页面
                    if (status == 100) {
                        goLoginActivity(activity, 2);
                    }
                    ToastUtils.showToastShort(mContext, msg);
                }
            }
        });
    }

}
