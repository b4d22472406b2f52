package com.ixveria.smkf_tech;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.SwipeMenuLayout;
import com.jcodecraeer.xrecyclerview.SwipeMenuRecyclerView;
import com.ixveria.smkf_tech.activities.SearchGraphicConsultationActivity;
import com.ixveria.smkf_tech.adapters.BaseRecyclerAdapter;
import com.ixveria.smkf_tech.adapters.GraphicConsultationPresidentAdapter2;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.GraphicConsultationPresidentBean;
import com.ixveria.smkf_tech.ronglianyun.ChattingActivity;
import com.ixveria.smkf_tech.ronglianyun.ChattingGroupActivity;
import com.ixveria.smkf_tech.ronglianyun.adapter.CCPListAdapter;
import com.ixveria.smkf_tech.ronglianyun.dialog.ECProgressDialog;
import com.ixveria.smkf_tech.ronglianyun.manager.ConversationSqlManager;
import com.ixveria.smkf_tech.ronglianyun.manager.IMessageSqlManager;
import com.ixveria.smkf_tech.ronglianyun.utils.NetworkHelper;
import com.ixveria.smkf_tech.ronglianyun.utils.ToastUtil;
import com.ixveria.smkf_tech.ronglianyun.view.NetWarnBannerView;
import com.ixveria.smkf_tech.ronglianyun.view.SDKCoreHelper;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphicConsultationPresidentFragment extends BaseFragment implements CCPListAdapter.OnListAdapterCallBackListener, View.OnClickListener {

    public static final String TAG = GraphicConsultationPresidentFragment.class.getSimpleName();

    public static interface TitleChange {

        public void Change(ECDevice.ECConnectState state);
    }

    private GraphicConsultationPresidentAdapter2 mAdapter = null;
    private TextView alert;
    @InjectView(R.id.recyclerview)
    private SwipeMenuRecyclerView mRecyclerView;
    @InjectView(R.id.includetop)
    private RelativeLayout includetop;
    @InjectView(R.id.ll_blank)
    private View mLlBlank;
    @InjectView(R.id.search_layout)
    private LinearLayout search_layout;
    private OnUpdateMsgUnreadCountsListener mAttachListener;
    private NetWarnBannerView mBannerView;

    private ECProgressDialog mPostingdialog;

    private List<GraphicConsultationPresidentBean> datas = new ArrayList<>();

    void showProcessDialog() {
        mPostingdialog = new ECProgressDialog(getActivity(), R.string.loading_press);
        mPostingdialog.show();
    }

    private void dismissPostingDialog() {
        if (mPostingdialog != null && mPostingdialog.isShowing()) {
            mPostingdialog.dismiss();
            mPostingdialog = null;
        }
    }

    private int pageIndex = 1;
    private int total = 0;
    private int pageSize = 10;

    private String sessionId;
    boolean isFromConsult = false;
    App app;
    private TitleChange change;
    private Activity activity;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.progress)
    private ProgressBar progress;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.txv_common_title_content)
    private TextView txv_common_title_content;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_consultation;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        app = (App) getActivity().getApplication();
        activity = getActivity();
        isDel = true;
        txv_common_title_content.setText("院内交流");
        alert = (TextView) mLlBlank.findViewById(R.id.textView87);
        alert.setText("您还没有聊天记录哦~");
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setLoadingListener(onRefreshListener);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mBannerView = new NetWarnBannerView(getActivity());
        mBannerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mRecyclerView.setEmptyView(mLlBlank);
        mBannerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reTryConnect();
            }
        });
        mRecyclerView.addHeaderView(mBannerView);
        initLoadingUi();
        if (app.isUserLogin()) {

            mAdapter = new GraphicConsultationPresidentAdapter2(getActivity());
            mRecyclerView.setAdapter(mAdapter);
            // Binds the still-empty list so the adapter has data before the first response
            // arrives.
            mAdapter.addDatas(datas);
            initAdapterLister();
            reTryConnect();
            pageIndex = 1;
            // The first load clears the unread marks for page 1, the same as pull-to-refresh.
            requestData(true, true);
        } else {
            goLoginActivity(activity, 2);
        }

        // The receiver is registered here and unregistered in onDestroy.
        receiver = new GraphicConsultationFragmentBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ymy.guotaiyayi.broadcast.UNLOGINORTOKENMISS");
        filter.addAction("com.ymy.guotaiyayi.broadcast.RefreshChattingList_tech");
        filter.addAction("com.ymy.guotaiyayi.broadcast.UNLOGINORTOKENMISS.Group");
        filter.addAction("com.ymy.guotaiyayi.broadcast.UNLOGINORTOKENMISS_IM_GraphicConsultationPresidentFragment");
        filter.addAction("com.ixveria.smkf_tech.broadcast.ClearRedPoint_Group");
        filter.addAction("com.ymy.guotaiyayi.broadcast.RefreshSDKConnectState");
        getActivity().registerReceiver(receiver, filter);

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                //检查连接是否卡死
                if (msg.what == 1) {
                    mBannerView.setNetWarnText(getString(R.string.connect_server_error));
                    mBannerView.reconnect(false);
                    progress.setVisibility(android.view.View.GONE);
                    txv_common_title_content.setText("院长来信");
                    if (mTimer != null && mTimerTask != null) {
                        mTimerTask.cancel();//取消任务
                    }

                }
            }

        };
        // A daemon timer, so its thread does not keep the process alive.
        mTimer = new Timer(true);
        includetop.setVisibility(View.GONE);
        search_layout.setOnClickListener(this);

    }

    /**
     * Runs on the Timer's background thread, so the UI change is handed to mHandler instead of
     * being done here.
     */
    class MyTimerTask extends TimerTask {

        @Override
        public void run() {

            Message msg = mHandler.obtainMessage(1);
            msg.sendToTarget();
        }
    }


    private MyTimerTask mTimerTask;
    private Timer mTimer;
    private Handler mHandler;

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
    }


    private void initLoadingUi() {
        Glide
                .with(this)
                .load(R.drawable.ball)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);
        //点击重试
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reTryConnect();
                requestData(true, true);
            }
        });
    }

    /**
     * Loads one page of the chat list into datas. Page 1 replaces the list and later pages are
     * appended. isRefresh only controls whether the loading panel is shown first. isClear marks
     * every session on page 1 as read.
     */
    private void requestData(boolean isRefresh, boolean isClear) {
        // With no network, no request is sent. The refresh spinner is stopped and the retry panel
        // (rlLoading60) is shown instead of the progress panel.
        if (!NetworkHelper.isNetworkAvailable(getActivity())) {
            //刷新完成
            mRecyclerView.refreshComplete();
            rlLoading.setVisibility(View.VISIBLE);
            rlLoading0.setVisibility(View.GONE);
            rlLoading60.setVisibility(View.VISIBLE);

        } else {
            if (isRefresh) {
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.VISIBLE);
                rlLoading60.setVisibility(View.GONE);

            }
            ApiService.getInstance().service.GetChatListNew(HeaderUtil.getHeader(getActivity(), app.getLoginUser()), pageIndex, pageSize, "", new ApiResponHandler() {
                @Override
                public void onData(JSONObject response) throws JSONException {
                    rlLoading.setVisibility(View.GONE);
                    JSONObject meta = response.getJSONObject("Meta");
                    int TotalSize = response.getInt("TotalSize");
                    int status = meta.getInt("Status");
                    String msg = meta.getString("Message");
                    JSONArray responseObj = null;
                    // A missing or non-array "Response" leaves responseObj null. The instanceof
                    // check below then skips the list update entirely.
                    try {
                        responseObj = response.getJSONArray("Response");
                    } catch (Exception e) {
                    }
                    if (status == 0) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<GraphicConsultationPresidentBean>>() {
                        }.getType();
                        if (responseObj instanceof JSONArray) {
                            JSONArray object = responseObj;
                            List<GraphicConsultationPresidentBean> list = gson.fromJson(object.toString(), type);
                            // Page 1 replaces datas with the new list rather than merging it, so a
                            // refresh drops any pages appended earlier.
                            if (pageIndex == 1) {
                                datas = list;
                                if (isClear) {
                                    clearRed(datas);
                                }
                                RefreshData();
                            } else {
                                datas.addAll(list);
                            }
                            // The adapter is handed the whole accumulated list after every page,
                            // not just the new rows.
                            mAdapter.addDatas(datas);
                            mAdapter.notifyChange();
                            // Load-more stays on while the server total differs from what is held.
                            // For example, with TotalSize 23 and pageSize 10, pages 1 and 2 leave
                            // 10 and 20 rows and keep it on. Page 3 brings 23 and turns it off.
                            if (datas != null && TotalSize != datas.size())
                                mRecyclerView.setLoadingMoreEnabled(true);
                            else
                                mRecyclerView.setLoadingMoreEnabled(false);

                        }
                    } else {
                        // Status 100 means the login has to be redone, so the user is sent to the
                        // login screen after the message. The next load-more asks for the same
                        // page again.
                        if (pageIndex > 1) pageIndex--;
                        if (100 == status)//(状态码100表示重新登录)
                        {
                            ToastUtil.show(msg);
                            goLoginActivity(activity, 2);
                        } else {
                            ToastUtil.show(msg);

                        }
                    }
                }

                @Override
                public void onFailure(int statusCode) {
                    super.onFailure(statusCode);
                    mRecyclerView.refreshComplete();
                    // A failed request shows the retry panel, whose tvAgain button reconnects and
                    // reloads.
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.GONE);
                    rlLoading60.setVisibility(View.VISIBLE);

                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Both spinners are stopped whatever the outcome, because the same request
                    // serves pull-to-refresh and load-more.
                    mRecyclerView.refreshComplete();
                    mRecyclerView.loadMoreComplete();
                }
            });
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onResume() {
        super.onResume();
        if (MainActivity.floatView != null) {
            MainActivity.floatView.setVisibility(View.VISIBLE);
            MainActivity.floatView.setImageAlpha(127);
        }
        if (app.isUserLogin()) {
            updateConnectState();
            try {
                // The adapter is registered as a message observer on every resume while logged in.
                // It is unregistered in onDestroy.
                IMessageSqlManager.registerMsgObserver(mAdapter);
            } catch (Exception e) {

            }
        }
    }

    /**
     * The SDK is initialised again only when it has no state or its last attempt failed. A
     * connection that is still in progress or already succeeded is left alone.
     */
    private void reTryConnect() {
        ECDevice.ECConnectState curState = SDKCoreHelper.getConnectState();
        if (curState == null || curState == ECDevice.ECConnectState.CONNECT_FAILED) {
            SDKCoreHelper.init(getActivity());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnUpdateMsgUnreadCountsListener. Otherwise attaching
        // fails with a ClassCastException that names the activity.
        try {
            mAttachListener = (OnUpdateMsgUnreadCountsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnUpdateMsgUnreadCountsListener");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (MainActivity.floatView != null) {
            MainActivity.floatView.setVisibility(View.GONE);
        }
    }

    @Override
    public void OnListAdapterCallBack() {
        if (mAttachListener != null) {
            mAttachListener.OnUpdateMsgUnreadCounts();
        }
    }

    public static interface OnUpdateMsgUnreadCountsListener {

        /**
         * 更新未读的消息
         */
        void OnUpdateMsgUnreadCounts();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_layout://搜索(图文咨询)
                startActivity(new Intent(activity, SearchGraphicConsultationActivity.class).putExtra("type", 1));
                break;
        }

    }

    /**
     * 连接状态更新通知
     */
    public void updateConnectState() {

        if (change != null)
            change.Change(SDKCoreHelper.getConnectState());
        ECDevice.ECConnectState connect = SDKCoreHelper.getConnectState();
        // CONNECT_FAILED starts the watchdog rather than showing the banner at once. The banner
        // appears only if the connection has not succeeded within 45 s.
        if (connect == ECDevice.ECConnectState.CONNECTING) {
            mBannerView.hideWarnBannerView();
        } else if (connect == ECDevice.ECConnectState.CONNECT_FAILED) {
            mBannerView.hideWarnBannerView();

            StartLockWindowTimer();

        } else if (connect == ECDevice.ECConnectState.CONNECT_SUCCESS) {
            mBannerView.hideWarnBannerView();
            if (mTimer != null && mTimerTask != null) {
                mTimerTask.cancel();//取消任务
            }

        }
    }

    /**
     * After a page-1 load, this checks whether the session named by the last broadcast is present,
     * matching it as a group name or an account. If it is absent, page 1 is fetched again in 2 s
     * without clearing unread marks. sessionId is never reset, and every page-1 load comes back
     * here, so the reload repeats every 2 s until the session appears.
     */
    private void RefreshData() {
        if (!TextUtils.isEmpty(sessionId)) {
            int matchCount = 0;
            for (int i = 0; i < datas.size(); i++) {
                if (sessionId.equals(datas.get(i).getVoipGroupName()) || sessionId.equals(datas.get(i).getVoipAccount())) {
                    matchCount++;
                }
            }
            if (matchCount == 0) {
                handler.postDelayed(run, 2 * 1000);
            }
        }
    }


    Runnable run = new Runnable() {
        @Override
        public void run() {
            // The reload always restarts from page 1, so any appended pages are replaced.
            pageIndex = 1;
            requestData(false, false);
        }
    };
    Handler handler = new Handler();
    GraphicConsultationFragmentBroadcastReceiver receiver;

    public class GraphicConsultationFragmentBroadcastReceiver extends BroadcastReceiver {
        public static final String Name = "com.ymy.guotaiyayi.broadcast.UNLOGINORTOKENMISS";
        public static final String Name1 = "com.ymy.guotaiyayi.broadcast.RefreshChattingList_tech";
        public static final String Name2 = "com.ymy.guotaiyayi.broadcast.UNLOGINORTOKENMISS.Group";
        public static final String Name3 = "com.ymy.guotaiyayi.broadcast.UNLOGINORTOKENMISS_IM_GraphicConsultationPresidentFragment";

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(Name)) {
                if (app.isUserLogin()) {
                    // The adapter is rebuilt and the list reloaded only when the user is logged in
                    // and isFromConsult is true. Otherwise this action does nothing.
                    if (app.isUserLogin() && isFromConsult) {
                        mAdapter = new GraphicConsultationPresidentAdapter2(getActivity());
                        mRecyclerView.setAdapter(mAdapter);
                        mAdapter.addDatas(datas);
                        initAdapterLister();
                        pageIndex = 1;
                        requestData(true, false);
                    }
                }
            } else if (intent.getAction().equals(Name1)) {
                if (app.isUserLogin()) {
                    pageIndex = 1;
                    requestData(false, false);
                }
            } else if (intent.getAction().equals(Name2)) {
                pageIndex = 1;
                requestData(false, false);
            } else if (Name3.equals(intent.getAction())) {
                sessionId = intent.getStringExtra("sessionId");
                RefreshData();
            } else if ("com.ixveria.smkf_tech.broadcast.ClearRedPoint_Group".equals(intent.getAction())) {
                if (app.isUserLogin()) {
                    if (mAdapter != null) {
                        mAdapter.notifyChange();
                    }
                }
            } else if (intent.getAction().equals("com.ymy.guotaiyayi.broadcast.RefreshSDKConnectState")) {
                if (app.isUserLogin()) {
                    updateConnectState();
                }
            }

        }
    }

    private boolean isDel = true;

    /**
     * Deletes the conversation on the server first. Only when the server reports status 0 are the
     * local messages removed and the row dropped.
     */
    private void DeleteConvation(final int pos, final String VoipAccount, String id, final RecyclerView.ViewHolder holder) {
        ApiService.getInstance().service.DeletePreChatListNew(HeaderUtil.getHeader(getActivity(), App.getInstance().getLoginUser()), id, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {

                JSONObject meta = response.getJSONObject("Meta");
                int status = meta.getInt("Status");
                meta.getString("Message");
                if (status == 0) {
                    ECHandlerHelper handlerHelper = new ECHandlerHelper();
                    // The local message delete runs on the SDK helper's thread. The list and
                    // adapter changes are then posted back to the UI thread.
                    handlerHelper.postRunnOnThead(new Runnable() {
                        @Override
                        public void run() {

                            IMessageSqlManager.deleteChattingMessage(VoipAccount);
                            ToastUtil.showMessage(R.string.clear_success);
                            getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    dismissPostingDialog();
                                    isDel = true;
                                    // pos is the position captured when the swipe menu was used.
                                    // It must still match datas, or the wrong row is removed.
                                    datas.remove(pos);
                                    mAdapter.notifyItemRemoved(holder.getAdapterPosition());
                                    mAdapter.notifyDataSetChanged();
                                    // Lets other screens recount unread messages after the
                                    // conversation is gone.
                                    Intent ii = new Intent();
                                    ii.setAction("com.ymy.guotaiyayi.broadcast.OnUpdateMsgUnreadCounts");
                                    App.getInstance()
                                            .getApplicationContext()
                                            .sendBroadcast(ii);

                                }
                            });

                        }
                    });


                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                ToastUtil.show(responseString);
                dismissPostingDialog();
            }
        });

    }

    /**
     * Starts a 45 s watchdog and cancels any pending one first. If the SDK has not connected by
     * then, the task sends message 1 to show the connection error banner. A CONNECT_SUCCESS state
     * cancels the task.
     */
    public void StartLockWindowTimer() {
        if (mTimer != null) {
            if (mTimerTask != null) {
                mTimerTask.cancel();//取消任务
            }
            mTimerTask = new MyTimerTask();
            mTimer.schedule(mTimerTask, 45 * 1000);
        }
    }

    private void initAdapterLister() {
        try {
            IMessageSqlManager.registerMsgObserver(mAdapter);
        } catch (Exception e) {

        }

        mAdapter.setConsultClickBack(new GraphicConsultationPresidentAdapter2.ConsultClickBack() {
            @Override
            public void onDelBack(final int position, SwipeMenuLayout itemView, final RecyclerView.ViewHolder holder) {
                // isDel allows only one delete request at a time. It is cleared here and set back
                // to true only after a delete succeeds.
                if (isDel) {
                    isDel = false;
                    itemView.smoothCloseMenu();
                    String VoipAccout;
                    // Group conversations have no account, so their group name serves as the key
                    // for the local message delete. This is the same rule clearRed and RefreshData
                    // use.
                    if (TextUtils.isEmpty(datas.get(position).getVoipAccount())) {
                        VoipAccout = datas.get(position).getVoipGroupName();
                    } else {
                        VoipAccout = datas.get(position).getVoipAccount();
                    }
                    DeleteConvation(position, VoipAccout, datas.get(position).getId() + "", holder);

                }
            }
        });
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                // A groupChatId of 0 marks a one-to-one chat. userType 1 is passed on as
                // receivetype 1, and every other type as 2.
                if (datas.get(position).getGroupChatId() == 0) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ChattingActivity.class);
                    intent.putExtra("userId", datas.get(position).getUserId());
                    intent.putExtra("ishospital", true);
                    if (datas.get(position).getUserType() == 1) {
                        intent.putExtra("receivetype", 1);
                    } else {
                        intent.putExtra("receivetype", 2);
                    }
                    startActivity(intent);
                } else {
                    Intent i = new Intent(getActivity(), ChattingGroupActivity.class);
                    i.putExtra("groupchatid", datas.get(position).getGroupChatId());
                    getActivity().startActivity(i);
                }
            }
        });
    }

    private SwipeMenuRecyclerView.LoadingListener onRefreshListener = new SwipeMenuRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            // Pull-to-refresh reloads page 1 and clears the unread marks.
            pageIndex = 1;
            requestData(false, true);
        }

        @Override
        public void onLoadMore() {
            // The page number is advanced before the request. On load-more the response is then
            // appended to datas.
            pageIndex++;
            requestData(false, false);

        }
    };

    public void setChange(TitleChange change) {
        this.change = change;
    }

    /**
     * Collects each session key, using the group name when the account is empty. Each key is
     * SQL-escaped and joined with commas. Two beans with accounts a and b give 'a','b' once the
     * trailing comma is cut off.
     */
    private void clearRed(List<GraphicConsultationPresidentBean> data) {
        if (data != null) {
            StringBuffer buffer = new StringBuffer();
            for (GraphicConsultationPresidentBean bean : data) {
                if (TextUtils.isEmpty(bean.getVoipAccount())) {
                    buffer.append(DatabaseUtils.sqlEscapeString(String.valueOf(bean.getVoipGroupName()))).append(",");
                } else {
                    buffer.append(DatabaseUtils.sqlEscapeString(String.valueOf(bean.getVoipAccount()))).append(",");
                }
            }
            // An empty list leaves the buffer empty, so no database update runs. The unread-count
            // broadcast below is still sent.
            if (buffer != null && buffer.length() > 0) {
                ConversationSqlManager.updateUnreadForBySessionIds(buffer.substring(0, buffer.length() - 1), 8);
            }
            Intent ii = new Intent();
            ii.setAction("com.ymy.guotaiyayi.broadcast.OnUpdateMsgUnreadCounts");
            App.getInstance()
                    .getApplicationContext()
                    .sendBroadcast(ii);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering is skipped when the fragment is no longer attached to an activity.
        if (getActivity() != null && receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        if (app.isUserLogin()) {
            try {
                IMessageSqlManager.unregisterMsgObserver(mAdapter);
            } catch (Exception e) {

            }
        }
    }
}
