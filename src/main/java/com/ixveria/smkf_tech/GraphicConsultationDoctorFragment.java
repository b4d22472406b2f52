/*
 * Shows the logged-in user's paged list of chat conversations, with a header card of their
 * profile, a message badge and a banner row reporting the instant-messaging connection.
 * onFragmentCreated wires the list, banner and broadcast receivers, and requestData then fetches
 * page pageIndex from the chat-list API and either replaces or extends datas. Pull-to-refresh,
 * load-more, the retry text and several broadcasts all lead into requestData. Connection state is
 * read from SDKCoreHelper onto the banner; a failed connection arms a 45-second Timer task that
 * posts to mHandler to show an error, unless a later success cancels it. Swipe-deleting a row goes
 * through DeleteConvation, gated by isDel so one deletion runs at a time, and onDestroy releases
 * what setup and onResume registered.
 */
package com.ixveria.smkf_tech;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.SwipeMenuLayout;
import com.jcodecraeer.xrecyclerview.SwipeMenuRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.smkf_tech.activities.CodeActivity;
import com.ixveria.smkf_tech.activities.MessageActivity;
import com.ixveria.smkf_tech.activities.PersonCenterActivity;
import com.ixveria.smkf_tech.activities.SearchGraphicConsultationActivity;
import com.ixveria.smkf_tech.adapters.BaseRecyclerAdapter;
import com.ixveria.smkf_tech.adapters.GraphicConsultationAdapter2;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.GraphicConsultationBean;
import com.ixveria.smkf_tech.beans.MainUserInfoBean;
import com.ixveria.smkf_tech.ronglianyun.ChattingActivity;
import com.ixveria.smkf_tech.ronglianyun.adapter.CCPListAdapter;
import com.ixveria.smkf_tech.ronglianyun.dialog.ECProgressDialog;
import com.ixveria.smkf_tech.ronglianyun.manager.ConversationSqlManager;
import com.ixveria.smkf_tech.ronglianyun.manager.IMessageSqlManager;
import com.ixveria.smkf_tech.ronglianyun.utils.ECPreferenceSettings;
import com.ixveria.smkf_tech.ronglianyun.utils.ECPreferences;
import com.ixveria.smkf_tech.ronglianyun.utils.NetworkHelper;
import com.ixveria.smkf_tech.ronglianyun.utils.ToastUtil;
import com.ixveria.smkf_tech.ronglianyun.view.NetWarnBannerView;
import com.ixveria.smkf_tech.ronglianyun.view.SDKCoreHelper;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.JsonDataUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.SharedPreUtils;
import com.ixveria.smkf_tech.utils.pinyin.CitiesPinyinComparator;
import com.ixveria.smkf_tech.utils.pinyin.PinyinHelper;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the header buttons, and as the adapter's callback target so
 * that unread-count changes in the list reach the host activity.
 */
public class GraphicConsultationDoctorFragment extends BaseFragment implements View.OnClickListener, CCPListAdapter.OnListAdapterCallBackListener {
    public static final String TAG = GraphicConsultationDoctorFragment.class.getSimpleName();

    @InjectView(R.id.recyclerview)
    private SwipeMenuRecyclerView mRecyclerView;

    @InjectView(R.id.ll_blank)
    private View mLlBlank;

    /**
     * Header row of the list that shows connection warnings; it is created anew in each
     * onFragmentCreated, after any previous one is removed, so the list never carries two.
     */
    private NetWarnBannerView mBannerView;
    private GraphicConsultationAdapter2 mAdapter = null;
    private TextView alert;
    /**
     * Receives what == 1 from MyTimerTask when the 45-second connection timeout expires and
     * ignores every other message code.
     */
    private Handler mHandler;

    private OnUpdateMsgUnreadCountsListener mAttachListener;

    private ECProgressDialog mPostingdialog;

    /**
     * Daemon timer (new Timer(true)) that runs MyTimerTask; it is nulled in onDestroy, after which
     * StartLockWindowTimer schedules nothing.
     */
    private Timer mTimer;
    /**
     * The currently scheduled timeout; a TimerTask cannot be scheduled twice, so
     * StartLockWindowTimer replaces it with a fresh instance each time.
     */
    private MyTimerTask mTimerTask;

    /**
     * Orders the results of filterData.
     */
    private CitiesPinyinComparator pinyinComparator;
    /**
     * Result of filterData; when the filter text is empty it is the same list object as datas, not
     * a copy.
     */
    private List<GraphicConsultationBean> filterDateList;
    GraphicConsultationFragmentBroadcastReceiver receiver;

    /**
     * All loaded conversations in page order; a page-1 load replaces it with the parsed list and
     * later pages append to it, and the swipe-delete path removes rows from it by index.
     */
    private List<GraphicConsultationBean> datas = new ArrayList<>();

    /**
     * 1-based page that requestData asks for; onLoadMore raises it before the call, and a refused
     * load-more lowers it again so the next attempt asks for the same page.
     */
    private int pageIndex = 1;
    private int total = 0;
    /**
     * Entries per page sent to the chat-list call; with TotalSize 23, pages 1 to 3 hold 10, 10 and
     * 3 rows.
     */
    private int pageSize = 10;

    App app;

    @InjectView(R.id.txv_common_title_content)
    private TextView txv_common_title_content;

    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;

    @InjectView(R.id.postname_text)
    private TextView postname_text;
    @InjectView(R.id.user_name)
    private TextView user_name;

    @InjectView(R.id.user_img)
    private ImageView user_img;
    @InjectView(R.id.search_layout)
    private LinearLayout search_layout;
    @InjectView(R.id.message_icon)
    private LinearLayout message_icon;
    @InjectView(R.id.fullName)
    private TextView fullName;//姓名
    @InjectView(R.id.hospitalName)
    private TextView hospitalName;//医院名字
    @InjectView(R.id.llPersonCenter)
    private LinearLayout llPersonCenter;//个人中心
    @InjectView(R.id.llMessage)
    private LinearLayout llMessage;//消息
    @InjectView(R.id.llCode)
    private LinearLayout llCode;//二维码
    Activity activity;

    /**
     * Gate for the Name broadcast in GraphicConsultationFragmentBroadcastReceiver; that broadcast
     * rebuilds the adapter only when this is true and the user is logged in.
     */
    boolean isFromConsult = false;

    /**
     * Profile from the home-page call, passed on to CodeActivity; until initUserInfo runs it is a
     * default-constructed bean.
     */
    private MainUserInfoBean userInfoBean = new MainUserInfoBean();
    /**
     * True while no deletion is running; onDelBack clears it before calling DeleteConvation, and
     * the success, refused and failure paths of that request set it back, so swipes made in the
     * meantime are ignored.
     */
    private boolean isDel = true;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.consult_doc_fragment;
    }

    /**
     * Builds the screen once the views are injected: badge, list, banner header and receivers come
     * first. Then, for a logged-in user only, it creates the adapter, checks the connection and
     * loads the first page. A logged-out user is sent to login and gets no adapter.
     */
    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        isDel = true;
        // When the fragment is set up again over the same list, the previous banner header is
        // removed so a second one is not stacked above it.
        if (mRecyclerView != null) {
            if (mBannerView != null) {
                mRecyclerView.removeHeadView(mBannerView);
                mBannerView = null;
            }
        }

        txv_common_title_content.setText("我的咨询");
        pinyinComparator = new CitiesPinyinComparator();

        // Keeps the message badge in step with the stored counters whenever another screen changes
        // them.
        mainBroadcastReceiver = new MainBroadcastReceiver();
        final IntentFilter mmfilter = new IntentFilter();
        mmfilter.addAction(MainBroadcastReceiver.Name);
        getActivity().registerReceiver(mainBroadcastReceiver, mmfilter);

        // The badge shows when the four stored unread counters add up to more than zero: 0 + 2 + 0
        // + 1 = 3 shows it, and all zeros hide it. onResume and MainBroadcastReceiver repeat the
        // same sum.
        int system_num = SharedPreUtils.getInt("system_num", getActivity());
        int consult_num = SharedPreUtils.getInt("consult_num", getActivity());
        int revisit_num = SharedPreUtils.getInt("revisit_num", getActivity());
        int mindRewardt_num = SharedPreUtils.getInt("mindRewardt_num", getActivity());
        int totalNam = system_num + consult_num + revisit_num + mindRewardt_num;

        if (totalNam > 0) {
            message_icon.setVisibility(View.VISIBLE);
        } else {
            message_icon.setVisibility(View.GONE);
        }

        // The empty-list text sits inside mLlBlank, which the recycler shows in place of rows when
        // it has none; filterData later swaps this text for its not-found message.
        alert = (TextView) mLlBlank.findViewById(R.id.textView87);
        alert.setText("您还没有聊天记录哦~");

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setEmptyView(mLlBlank);

        // Load-more starts switched on; requestData switches it off once the loaded count reaches
        // TotalSize.
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.setLoadingListener(onRefreshListener);

        // 需要在adapter之前添加header

        mBannerView = new NetWarnBannerView(getActivity());
        mBannerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mBannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reTryConnect();
            }
        });
        mRecyclerView.addHeaderView(mBannerView);

        initLoadingUi();
        if (app.isUserLogin()) {
            // The post-name line is hidden when the post name is null or empty.
            if (app.getLoginUser().getPostName() == null || "".equals(app.getLoginUser().getPostName())) {
                user_name.setVisibility(View.GONE);
            } else {
                user_name.setVisibility(View.VISIBLE);
            }
            if (app.getLoginUser() != null) {
                if (app.getLoginUser().getPhotoPath() != null) {
                    ImageLoader.getInstance().displayImage(app.getLoginUser().getPhotoPath(), user_img);
                }

                fullName.setText(app.getLoginUser().getDoctName());
                user_name.setText(app.getLoginUser().getPostName());
                hospitalName.setText(app.getLoginUser().getHospName());
                postname_text.setText(app.getLoginUser().getDepName());
            }
            // The adapter starts with the current datas and is registered as a message observer by
            // initAdapterLister before the first page is requested.
            mAdapter = new GraphicConsultationAdapter2(getActivity());
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.addDatas(datas);
            initAdapterLister();
            reTryConnect();
            pageIndex = 1;
            // isRefresh shows the loading overlay, and isClear marks every conversation on page 1
            // as read through clearRed.
            requestData(true, true);
            initTopInfo();
        } else {
            goLoginActivity(activity, 2);
        }


        llMessage.setOnClickListener(this);
        llPersonCenter.setOnClickListener(this);
        user_img.setOnClickListener(this);
        llCode.setOnClickListener(this);
        receiver = new GraphicConsultationFragmentBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(GraphicConsultationFragmentBroadcastReceiver.Name);
        filter.addAction(GraphicConsultationFragmentBroadcastReceiver.Name1);
        filter.addAction(GraphicConsultationFragmentBroadcastReceiver.Name2);//刷新连接状态通知
        filter.addAction(GraphicConsultationFragmentBroadcastReceiver.Name3);
        filter.addAction("com.ixveria.smkf_tech.broadcast.ClearRedPoint");
        // A failure while registering is swallowed so setup continues; onDestroy unregisters
        // inside the same kind of guard.
        try {
            getActivity().registerReceiver(receiver, filter);
        } catch (Exception e) {
        }

        // Handler() binds to the looper of the current thread, which is the main thread for
        // fragment callbacks, so the message sent from the timer thread is handled where views may
        // be touched.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (null == message) {
                    return;
                }

                if (message.what != 1) {
                    return;
                }
                // The timeout ran out without a successful connection, so the banner switches to
                // the error text with reconnect(false) and the spent task is cancelled.
                if (null != mBannerView) {
                    mBannerView.setNetWarnText(getString(R.string.connect_server_error));
                    mBannerView.reconnect(false);
                    if (mTimer != null && mTimerTask != null) {
                        mTimerTask.cancel();
                    }
                }
            }
        };
        // A daemon timer does not keep the process alive; this one lasts from here until onDestroy
        // cancels it.
        mTimer = new Timer(true);

        search_layout.setOnClickListener(this);
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);

    }

    /**
     * Hides the activity's floating view while this fragment is paused; onResume shows it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (MainActivity.floatView != null) {
            MainActivity.floatView.setVisibility(View.GONE);
        }
    }

    /**
     * Undoes the registrations made in onFragmentCreated and onResume: both receivers, the timer
     * with any pending timeout, any queued timeout message and the adapter's message observer.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() != null) {
            if (mainBroadcastReceiver != null) {
                getActivity().unregisterReceiver(mainBroadcastReceiver);
            }
            if (receiver != null) {
                try {
                    getActivity().unregisterReceiver(receiver);
                } catch (Exception e) {
                }
            }
        }
        // Timer.cancel discards scheduled tasks and ends the timer thread; nulling the field turns
        // StartLockWindowTimer into a no-op afterwards.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mHandler != null) {
            mHandler.removeMessages(1);
        }


        if (app.isUserLogin()) {
            try {
                IMessageSqlManager.unregisterMsgObserver(mAdapter);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Plays the animated ball in the loading overlay, caching the source image on disk. It also
     * makes the retry text re-check the connection and reload the current pageIndex with the
     * overlay shown.
     */
    private void initLoadingUi() {
        Glide.with(GraphicConsultationDoctorFragment.this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reTryConnect();
                requestData(true, true);
            }
        });
    }

    /**
     * Pull-to-refresh restarts at page 1 without the overlay and without clearing unread marks.
     * Load-more asks for the next page, and requestData rolls pageIndex back if the server refuses
     * it.
     */
    private SwipeMenuRecyclerView.LoadingListener onRefreshListener = new SwipeMenuRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            pageIndex = 1;
            requestData(false, true);
        }

        @Override
        public void onLoadMore() {
            ++pageIndex;
            requestData(false, false);

        }
    };

    /**
     * Loads page pageIndex of the chat list for the logged-in account and merges it into datas.
     * isRefresh only decides whether the loading overlay appears first. isClear marks page-1
     * conversations as read and stops a refused reply from rolling pageIndex back.
     */
    private void requestData(boolean isRefresh, boolean isClear) {
        // Offline, no request is made: the refresh indicator stops and the overlay shows
        // rlLoading60 rather than rlLoading0, the same panels that onFailure uses.
        if (!NetworkHelper.isNetworkAvailable(getActivity())) {
            mRecyclerView.refreshComplete();

            rlLoading.setVisibility(View.VISIBLE);
            rlLoading0.setVisibility(View.GONE);
            rlLoading60.setVisibility(View.VISIBLE);

        }else {


            if (isRefresh) {
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.VISIBLE);
                rlLoading60.setVisibility(View.GONE);
            }

            ApiService.getInstance();
            ApiService.service.GetChatList(HeaderUtil.getHeader(getActivity(), app.getLoginUser()), pageIndex, pageSize, app.getLoginUser().getAcctCd(), "", new ApiResponHandler() {
                @Override
                public void onData(JSONObject response) throws JSONException {
                    rlLoading.setVisibility(View.GONE);
                    // TotalSize, Meta.Status and Meta.Message are required, and getInt or
                    // getString throws JSONException if one is missing. A missing Response array
                    // is tolerated and leaves responseObj null.
                    int TotalSize = response.getInt("TotalSize");
                    JSONObject meta = response.getJSONObject("Meta");

                    int status = meta.getInt("Status");
                    String msg = meta.getString("Message");
                    JSONArray responseObj = null;
                    try {
                        responseObj = response.getJSONArray("Response");
                    } catch (Exception e) {

                    }

                    if (status == 0) {


                        Gson gson = new Gson();
                        Type type = new TypeToken<List<GraphicConsultationBean>>() {
                        }.getType();
                        // instanceof is false for null, so a status-0 reply without a Response
                        // array leaves datas and the adapter untouched.
                        if (responseObj instanceof JSONArray) {
                            JSONArray object = responseObj;
                            List<GraphicConsultationBean> list = gson.fromJson(object.toString(), type);


                            // Page 1 replaces datas with the new list object, so every earlier row
                            // is dropped; any other page appends to the existing list.
                            if (pageIndex == 1) {
                                datas = list;
                                if (isClear) {
                                    clearRed(datas);
                                }
                            } else {
                                datas.addAll(list);
                            }
                            // The adapter is handed datas again because a page-1 load may have
                            // replaced the list object.
                            mAdapter.addDatas(datas);
                            mAdapter.notifyChange();
                            // More pages are offered while the loaded count differs from
                            // TotalSize: with TotalSize 23 and 10 per page, counts of 10 and 20
                            // keep load-more on and 23 turns it off.
                            if (datas != null && TotalSize != datas.size()) {
                                mRecyclerView.setLoadingMoreEnabled(true);
                            } else {
                                mRecyclerView.setLoadingMoreEnabled(false);
                            }
                        }
                        // The header is refreshed from the login user after each status-0 reply,
                        // as in onFragmentCreated and onResume.
                        if (app.getLoginUser() != null) {
                            if (app.getLoginUser().getPhotoPath() != null) {
                                ImageLoader.getInstance().displayImage(app.getLoginUser().getPhotoPath(), user_img);
                            }

                            fullName.setText(app.getLoginUser().getDoctName());
                            user_name.setText(app.getLoginUser().getPostName());
                            hospitalName.setText(app.getLoginUser().getHospName());
                            postname_text.setText(app.getLoginUser().getDepName());
                        }
                    } else if (100 == status) {
                        ToastUtil.show(msg);
                        goLoginActivity(activity, 2);
                    } else {
                        // Any other status undoes the ++pageIndex done by onLoadMore, so the next
                        // load-more asks for the same page; page 1 and calls with isClear set are
                        // left alone.
                        if (!isClear && pageIndex > 1) --pageIndex;
                        ToastUtil.show(msg);
                    }


                }

                @Override
                public void onFailure(int statusCode) {
                    super.onFailure(statusCode);
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.GONE);
                    rlLoading60.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    mRecyclerView.refreshComplete();
                    mRecyclerView.loadMoreComplete();
                }
            });
        }
    }

    /**
     * Runs each time the screen returns. It shows the floating view half transparent, puts the
     * connection state on the banner, registers the adapter as message observer, recomputes the
     * badge and refreshes the header from the login user. A logged-out user is sent to login
     * instead.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onResume() {
        super.onResume();
        if (MainActivity.floatView != null) {
            MainActivity.floatView.setVisibility(View.VISIBLE);
            MainActivity.floatView.setImageAlpha(127);// 0 为完全透明，255为不透明
        }
        if (app.isUserLogin()) {

            updateConnectState();
            try {
                IMessageSqlManager.registerMsgObserver(mAdapter);
            } catch (Exception e) {
            }
        }

        int system_num = SharedPreUtils.getInt("system_num", getActivity());
        int consult_num = SharedPreUtils.getInt("consult_num", getActivity());
        int revisit_num = SharedPreUtils.getInt("revisit_num", getActivity());
        int mindRewardt_num = SharedPreUtils.getInt("mindRewardt_num", getActivity());
        int totalNam = system_num + consult_num + revisit_num + mindRewardt_num;

        if (null != message_icon) {
            if (totalNam > 0) {
                message_icon.setVisibility(View.VISIBLE);
            } else {
                message_icon.setVisibility(View.GONE);
            }
        }

        if (app.isUserLogin()) {

            if (app.getLoginUser() != null) {
                if (app.getLoginUser().getPhotoPath() != null) {
                    ImageLoader.getInstance().displayImage(app.getLoginUser().getPhotoPath(), user_img);
                }

                fullName.setText(app.getLoginUser().getDoctName());
                user_name.setText(app.getLoginUser().getPostName());
                hospitalName.setText(app.getLoginUser().getHospName());
                postname_text.setText(app.getLoginUser().getDepName());
            }
        } else {
            goLoginActivity(activity, 2);
        }
    }

    /**
     * Routes header taps to their screens. user_img and llPersonCenter open the same activity, and
     * llCode passes the profile held in userInfoBean together with type 1.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message:
                startActivity(new Intent(getActivity(), MessageActivity.class));
                break;
            case R.id.llCode:
                startActivity(new Intent(getActivity(), CodeActivity.class)
                        .putExtra("photoPath", userInfoBean.getPhotoPath())
                        .putExtra("fullName", userInfoBean.getFullName())
                        .putExtra("postName", userInfoBean.getPostName())
                        .putExtra("type", 1));
                break;
            case R.id.user_img:
                startActivity(new Intent(getActivity(), PersonCenterActivity.class));
                break;
            case R.id.llPersonCenter:
                startActivity(new Intent(getActivity(), PersonCenterActivity.class));
                break;
            case R.id.llMessage:
                startActivity(new Intent(getActivity(), MessageActivity.class));
                break;
            case R.id.search_layout:
                startActivity(new Intent(getActivity(), SearchGraphicConsultationActivity.class));
                break;
        }
    }

    /**
     * 重新检测连接
     */
    private void reTryConnect() {
        // Reinitialises the messaging SDK only when it has no state yet or its last attempt
        // failed; a connecting or connected state is left alone.
        ECDevice.ECConnectState curState = SDKCoreHelper.getConnectState();
        if (null == curState || curState == ECDevice.ECConnectState.CONNECT_FAILED) {
            SDKCoreHelper.init(GraphicConsultationDoctorFragment.this.getActivity());
        }
    }

    /**
     * The host activity must implement OnUpdateMsgUnreadCountsListener; otherwise attaching fails
     * with a ClassCastException that names the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mAttachListener = (OnUpdateMsgUnreadCountsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnUpdateMsgUnreadCountsListener");
        }
    }

    /**
     * 更新所有会话的红点数量
     */
    public interface OnUpdateMsgUnreadCountsListener {
        void OnUpdateMsgUnreadCounts();

    }

    /**
     * Called by the list adapter and forwarded to the host so it can recompute unread counts; it
     * does nothing until onAttach has set the listener.
     */
    @Override
    public void OnListAdapterCallBack() {

        if (mAttachListener != null)
            mAttachListener.OnUpdateMsgUnreadCounts();
    }

    /**
     * 更新连接状态
     */
    public void updateConnectState() {


        // Maps the SDK state onto the banner. Connecting shows the connecting text. Failed shows
        // the same text and also arms the 45-second timeout. Success hides the banner and cancels
        // any pending timeout. Any other state, including null, leaves the banner as it is.
        ECDevice.ECConnectState connect = SDKCoreHelper.getConnectState();
        if (connect == ECDevice.ECConnectState.CONNECTING) {
            mBannerView.setNetWarnText(getString(R.string.connecting_server));
            mBannerView.reconnect(true);
        } else if (connect == ECDevice.ECConnectState.CONNECT_FAILED) {
            mBannerView.setNetWarnText(getString(R.string.connecting_server));
            mBannerView.reconnect(true);
            StartLockWindowTimer();
        } else if (connect == ECDevice.ECConnectState.CONNECT_SUCCESS) {
            mBannerView.hideWarnBannerView();
            if (mTimer != null && mTimerTask != null) {
                mTimerTask.cancel();
            }
        }

    }

    /**
     * Session id from the latest Name3 broadcast, read by RefreshData.
     */
    private String sessionId;

    //连接IM通知刷新
    public class GraphicConsultationFragmentBroadcastReceiver extends BroadcastReceiver {
        public static final String Name = "com.ymy.guotaiyayi.broadcast.UNLOGINORTOKENMISS";
        public static final String Name1 = "com.ymy.guotaiyayi.broadcast.RefreshChattingList_tech";
        public static final String Name2 = "com.ymy.guotaiyayi.broadcast.RefreshSDKConnectState";
        public static final String Name3 = "com.ymy.guotaiyayi.broadcast.UNLOGINORTOKENMISS_IM_GraphicConsultationDoctorFragment";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Dispatches on the action. Name rebuilds the adapter and reloads page 1 with the
            // overlay when isFromConsult is set. Name1 reloads page 1 quietly. Name3 checks a
            // session against the loaded list. The clear-red-point action redraws the rows. Name2
            // re-reads the connection state. Each branch acts only for a logged-in user.
            if (intent.getAction().equals(Name)) {
                if (app.isUserLogin() && isFromConsult) {

                    // A fresh adapter is built and registered as observer before page 1 is
                    // reloaded; unread marks are not cleared.
                    mAdapter = new GraphicConsultationAdapter2(getActivity());
                    mRecyclerView.setAdapter(mAdapter);
                    mAdapter.addDatas(datas);
                    initAdapterLister();
                    pageIndex = 1;
                    requestData(true, false);

                }
            } else if (intent.getAction().equals(Name1)) {
                if (app.isUserLogin()) {
                    pageIndex = 1;
                    requestData(false, false);
                }
            } else if (intent.getAction().equals(Name3)) {
                if (app.isUserLogin()) {
                    sessionId = intent.getStringExtra("sessionId");
                    RefreshData();
                }
            } else if (MESSAGE_READ_CH_ACTION.equals(intent.getAction())) {//红点消除
                if (app.isUserLogin() && mAdapter != null) {
                    mAdapter.notifyChange();
                }
            } else if (intent.getAction().equals(Name2)) {
                if (app.isUserLogin()) {
                    updateConnectState();
                }
            }
        }
    }

    /**
     * The same action string that onFragmentCreated adds to the receiver's filter as a literal, so
     * both must change together.
     */
    private static final String MESSAGE_READ_CH_ACTION = "com.ixveria.smkf_tech.broadcast.ClearRedPoint";

    /**
     * Registered in onFragmentCreated and unregistered in onDestroy.
     */
    public MainBroadcastReceiver mainBroadcastReceiver;

    public class MainBroadcastReceiver extends BroadcastReceiver {

        public static final String Name = "com.ymy.gukedayisheng.broadcast.MainRefreshMessageNumReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Recomputes the badge from the four stored counters, the same way onFragmentCreated
            // does.
            int system_num = SharedPreUtils.getInt("system_num", getActivity());
            int consult_num = SharedPreUtils.getInt("consult_num", getActivity());
            int revisit_num = SharedPreUtils.getInt("revisit_num", getActivity());
            int mindRewardt_num = SharedPreUtils.getInt("mindRewardt_num", getActivity());
            int totalNam = system_num + consult_num + revisit_num + mindRewardt_num;

            if (totalNam > 0) {
                message_icon.setVisibility(View.VISIBLE);
            } else {
                message_icon.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Reads the auto-register account from the SDK preference store, falling back to the setting's
     * declared default value.
     */
    private String getAutoRegistAccount() {
        SharedPreferences sharedPreferences = ECPreferences.getSharedPreferences();
        ECPreferenceSettings registAuto = ECPreferenceSettings.SETTINGS_REGIST_AUTO;
        String registAccount = sharedPreferences.getString(registAuto.getId(), (String) registAuto.getDefaultValue());
        return registAccount;
    }

    /**
     * Posts run after a delay on behalf of RefreshData.
     */
    Handler handler = new Handler();
    /**
     * Reloads page 1 without the overlay and without clearing unread marks.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            pageIndex = 1;
            requestData(false, false);
        }
    };

    //判断发起会话是否在聊天记录中
    private void RefreshData() {
        // Counts loaded conversations whose VoIP account equals sessionId and schedules the
        // delayed page-1 reload only when none match, so a conversation missing from the list can
        // show up. An empty or null sessionId does nothing.
        int number = 0;
        if (!TextUtils.isEmpty(sessionId)) {
            for (int i = 0; i < datas.size(); i++) {
                if (sessionId.equals(datas.get(i).getVoipAccount())) {
                    number++;
                }
            }
            if (number == 0) {//不存在开始定时器 2秒后刷新数据
                handler.postDelayed(run, 2000);
            }
        }
    }

    private void initTopInfo() {
        // Online, it fetches the home-page data, caches the whole Response under
        // BANNERADS_JSON_KEY and fills the header from its TechnicianInfo. Offline, it reads that
        // cache instead. A non-zero status changes nothing, and nothing runs without an activity.
        if (activity != null) {
            if (NetworkUtil.isNetworkAvailable(activity)) {
                ApiService.getInstance();
                ApiService.service.getForHomePage(HeaderUtil.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        int status = response.getJSONObject("Meta").getInt("Status");

                        if (status == 0) {
                            JSONObject obj = response.getJSONObject("Response");
                            JsonDataUtil.updataJsonData(activity, "BANNERADS_JSON_KEY", obj);
                            JSONObject user = obj.optJSONObject("TechnicianInfo");
                            if (user != null) {
                                initUserInfo(user);
                            }
                        }
                    }

                });
            } else {
                JSONObject obj = JsonDataUtil.getJson(activity, "BANNERADS_JSON_KEY");
                if (obj != null) {
                    JSONObject user = obj.optJSONObject("TechnicianInfo");
                    if (user != null) {
                        initUserInfo(user);
                    }
                }
            }
        }
    }

    private void initUserInfo(JSONObject userobj) {
        // Parses TechnicianInfo into userInfoBean for CodeActivity and overwrites the photo, full
        // name and post name that came from the login user; hospital and department keep their
        // values.
        if (userobj != null) {
            userInfoBean = new Gson().fromJson(userobj.toString(), MainUserInfoBean.class);
            if (userInfoBean.getPhotoPath() != null) {
                ImageLoader.getInstance().displayImage(userInfoBean.getPhotoPath(), user_img);
            }
            fullName.setText(userInfoBean.getFullName());
            user_name.setText(userInfoBean.getPostName());
        }
    }

    /**
     * Runs on the timer's own thread, so it only posts message 1 to mHandler and does not touch
     * any view.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            Message msg = mHandler.obtainMessage(1);
            msg.sendToTarget();
        }
    }

    /**
     * Deletes conversation id on the server. On Status 0 it deletes the local messages for
     * VoipAccount on a helper thread. Back on the UI thread it drops row pos from datas, refreshes
     * the adapter and broadcasts MESSAGE_UNREAD_ACTION so unread counts are recomputed.
     */
    private void DeleteConvation(final int pos, final String VoipAccount, String id, final RecyclerView.ViewHolder holder) {
        ApiService.getInstance();
        ApiService.service.DeleteChatList(HeaderUtil.getHeader(getActivity(), App.getInstance().getLoginUser()), id, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {

                JSONObject meta = response.getJSONObject("Meta");

                int status = meta.getInt("Status");
                String msg = meta.getString("Message");

                if (status == 0) {
                    ECHandlerHelper handlerHelper = new ECHandlerHelper();

                    handlerHelper.postRunnOnThead(new Runnable() {
                        @Override
                        public void run() {
                            IMessageSqlManager.deleteChattingMessage(VoipAccount);
                            ToastUtil.showMessage(R.string.clear_success);
                            // Views and the adapter may only be changed on the UI thread, so the
                            // row removal is posted back there after the local delete.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissPostingDialog();
                                    isDel = true;
                                    // pos is the index captured when the swipe started, while
                                    // holder.getAdapterPosition gives the row's current position
                                    // for the removal animation; notifyDataSetChanged then redraws
                                    // every row.
                                    datas.remove(pos);
                                    mAdapter.notifyItemRemoved(holder.getAdapterPosition());
                                    mAdapter.notifyDataSetChanged();
                                    Intent ii = new Intent();
                                    ii.setAction(MESSAGE_UNREAD_ACTION);
                                    App.getInstance().getApplicationContext().sendBroadcast(ii);
                                }
                            });
                        }
                    });


                } else {
                    isDel = true;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                ToastUtil.show(responseString);
                dismissPostingDialog();
                isDel = true;
            }
        });
    }


    /**
     * Does nothing when no dialog exists or it is already hidden; otherwise it dismisses the
     * dialog and drops the reference, so showProcessDialog builds a new one.
     */
    private void dismissPostingDialog() {
        if (mPostingdialog == null || !mPostingdialog.isShowing()) {
            return;
        }
        mPostingdialog.dismiss();

        mPostingdialog = null;
    }

    void showProcessDialog() {
        mPostingdialog = new ECProgressDialog(getActivity(), R.string.loading_press);
        mPostingdialog.show();
    }

    /**
     * <p>Title: LockWindowTimer</p>
     * <p>Description: 锁定窗口定时器,45秒。该定时器启动后判断当前连接是否已经成功建立连接，在收到onConnect回调后需要应该关闭定时器等待</p>
     */
    public void StartLockWindowTimer() {
        // Restarts the 45000 ms timeout: a pending task is cancelled and a new MyTimerTask is
        // scheduled, so repeated failures push the deadline back instead of stacking timeouts.
        // Once onDestroy has nulled mTimer, nothing is scheduled.
        if (mTimer != null) {
            if (mTimerTask != null) {
                mTimerTask.cancel();
            }
            mTimerTask = new MyTimerTask();
            mTimer.schedule(mTimerTask, 45000);
        }
    }

    /**
     * Registers the adapter for message changes and wires its two callbacks: swipe-delete, gated
     * by isDel, and row taps that open ChattingActivity with the row's userId and TechCd.
     */
    private void initAdapterLister() {
        try {
            IMessageSqlManager.registerMsgObserver(mAdapter);
        } catch (Exception e) {

        }
        mAdapter.setConsultClickBack(new GraphicConsultationAdapter2.ConsultClickBack() {
            @Override
            public void onDelBack(final int position, SwipeMenuLayout itemView, final RecyclerView.ViewHolder holder) {
                if (isDel) {
                    isDel = false;
                    itemView.smoothCloseMenu();

                    // The account and id are read from the adapter's list at the swiped position,
                    // and the id is sent as a string.
                    DeleteConvation(position, mAdapter.getmDatas().get(position).getVoipAccount(), mAdapter.getmDatas().get(position).getId() + "", holder);

                }
            }
        });
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                Intent intent = new Intent();
                intent.setClass(getActivity(),
                        ChattingActivity.class);
                intent.putExtra("userId", mAdapter.getmDatas().get(position).getUserId());
                intent.putExtra("TechCd", mAdapter.getmDatas().get(position).getTechCd());
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * Rebuilds filterDateList from datas by nickname, sorts it with pinyinComparator and shows it,
     * switching the empty text to the not-found message. A one-character filter matches names that
     * contain it or whose pinyin initials start with it. A longer filter matches names that
     * contain it or whose initials contain it. Both cases ignore case.
     */
    private void filterData(String filterStr) {
        filterDateList = new ArrayList<GraphicConsultationBean>();
        if (TextUtils.isEmpty(filterStr)) {
            // An empty filter keeps every row; because this is the same list, the sort below then
            // reorders datas itself.
            filterDateList = datas;
        } else {
            filterDateList.clear();
            for (GraphicConsultationBean sortModel : datas) {
                String name = sortModel.getNickName();
                if (filterStr.length() == 1)//单个字符时忽略大小写，判断名字包含或拼音首字母以 filterStr 开头
                {
                    // For example, filter "z" and a name whose pinyin comes out as "zhang san"
                    // give the initials "ZS", which start with "Z", so the row matches.
                    if (name.toUpperCase().indexOf(
                            filterStr.toString().toUpperCase()) != -1
                            || splitCity(
                            PinyinHelper.getChinesePinyin(name).toUpperCase())
                            .startsWith(
                                    filterStr.toString().toUpperCase())) {
                        filterDateList.add(sortModel);
                    }
                } else {
                    if (name.toUpperCase().indexOf(
                            filterStr.toString().toUpperCase()) != -1
                            || splitCity(
                            PinyinHelper.getChinesePinyin(name).toUpperCase())
                            .contains(
                                    filterStr.toString().toUpperCase())) {
                        filterDateList.add(sortModel);
                    }

                }
            }
        }
        Collections.sort(filterDateList, pinyinComparator);
        alert.setText("找不到该聊天记录哦~");
        mAdapter.updateListView(filterDateList);
    }

    /**
     * Returns the upper-cased first letter of each whitespace-separated word: "ZHANG SAN" gives
     * "ZS", and an empty string gives an empty result.
     */
    private String splitCity(String pinyin) {
        if (pinyin.length() == 0) {
            return "";
        }
        String[] split = pinyin.split("\\s+");
        StringBuilder result = new StringBuilder();
        for (String s : split) {
            result.append(s.substring(0, 1).toUpperCase());
        }
        return result.toString();
    }

    /**
     * Broadcast after deletions and read-marking so that listeners recompute unread counts.
     */
    private static final String MESSAGE_UNREAD_ACTION = "com.ymy.guotaiyayi.broadcast.OnUpdateMsgUnreadCounts";

    /**
     * Marks every given conversation as read for the login account, then broadcasts
     * MESSAGE_UNREAD_ACTION. A null list does nothing, and an empty list skips the update but
     * still broadcasts.
     */
    private void clearRed(List<GraphicConsultationBean> data) {
        if (data != null) {
            StringBuffer buffer = new StringBuffer();
            for (GraphicConsultationBean bean : data) {
                // Each VoIP account is SQL-quoted and followed by a comma, so accounts a and b
                // become 'a','b' once the trailing comma is cut.
                buffer.append(DatabaseUtils.sqlEscapeString(String.valueOf(bean.getVoipAccount()))).append(",");
            }
            if (buffer != null && buffer.length() > 0) {
                if (app.isUserLogin()) {
                    String str = buffer.substring(0, buffer.length() - 1);
                    ConversationSqlManager.updateUnreadForBySessionIds(str, app.getLoginUser().getAcctCd());
                }
            }
            Intent ii = new Intent();
            ii.setAction(MESSAGE_UNREAD_ACTION);
            App.getInstance().getApplicationContext().sendBroadcast(ii);
        }
    }
}
