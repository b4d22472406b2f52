/*
 * Shows the signed-in user's system notices in a pull-to-refresh list and handles two actions
 * raised from list rows: checking for an app update and re-checking the user's review status.
 * onInitView wires the list to an adapter that shares the datas list, then fetches notices through
 * requestSystemMsgList, which appends parsed items and tells the adapter to redraw. The row
 * actions call GetLastVersion or ValidUserStatus, both of which ask ApiService and read a common
 * response shape: a "Meta" object with "Status" and "Message", plus a "Response" payload read only
 * when Status is 0. Update handling shares the upddum flag, the conn service connection and the
 * callback with VersionUpdata and DownloadService.
 */
package com.ixveria.smkf_tech.fragments.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.AlterUserMessagesActivity;
import com.ixveria.smkf_tech.adapters.MessageSystemAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.MessageDetailBean;
import com.ixveria.smkf_tech.beans.User;
import com.ixveria.smkf_tech.beans.Version;
import com.ixveria.smkf_tech.fragments.service.DownloadService;
import com.ixveria.smkf_tech.interfaces.ICallbackResult;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshBase;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshListView;
import com.ixveria.smkf_tech.utils.DeviceUtil;
import com.ixveria.smkf_tech.utils.DialogOnClickListenter;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.KeyboardUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.SharedPreUtils;
import com.ixveria.smkf_tech.utils.ToastUtils;
import com.ixveria.smkf_tech.utils.TokenSpUtil;
import com.ixveria.smkf_tech.utils.VersionUpdata;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that fills the notice list and answers its row buttons; it is also its own item-click
 * and pull-to-refresh listener.
 */
public class MessageSystemFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2
{
    private final int PER_PAGE_COUNT = 20;
    public final static String TAG = MessageSystemFragment.class.getSimpleName();
    @InjectView(R.id.lsv_fragment_message)
    private PullToRefreshListView pullToRefreshListView = null;
    private ListView mListView = null;
    private MessageSystemAdapter mAdapter = null;
    private List<MessageDetailBean> datas = null;

    private int pageIndex = 1;
    /**
     * Passed once to the adapter's constructor, so reassigning this field later does not change
     * the adapter already built.
     */
    private Boolean isSys = true;// true:系统通知false:我的通知
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;

    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;

    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;

    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;

    @InjectView(R.id.tvAgain)
    private TextView tvAgain;

    /**
     * Set to the current time at the start of every requestSystemMsgList call and sent with that
     * request.
     */
    private long timeStamp;

    private int type;

    @Override
    protected int onViewRes(Bundle savedInstanceState)
    {
        return R.layout.fragment_message_detail;
    }

    Activity activity;

    /**
     * Caches the host activity and the App instance here so the network callbacks can use them for
     * headers and the logged-in user.
     */
    @Override
    protected void onFragmentCreated(Bundle savedInstanceState)
    {
        super.onFragmentCreated(savedInstanceState);
        activity = getActivity();
        mApp = (App) getActivity().getApplication();
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState)
    {
        super.onInitView(view, savedInstanceState);

        initCommonTitle("系统消息", "", true);
        // BOTH enables pull-down and pull-up gestures; only pull-down reloads data, pull-up just
        // closes the refresh indicator.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(this);

        // 获得listview
        mListView = pullToRefreshListView.getRefreshableView();
        mListView.setOnItemClickListener(this);

        // The adapter is given this same list object, so the request callbacks only need to change
        // datas and call notifyDataSetChanged for the rows to update.
        datas = new ArrayList<MessageDetailBean>();
        mAdapter = new MessageSystemAdapter(datas, isSys);
        mListView.setAdapter(mAdapter);
        mAdapter.setActionButtonOnClickListener(new MessageSystemAdapter.ActionButtonOnClickListener()
        {
            @Override
            public void onClick()
            {
                // The version request is skipped when KeyboardUtil.isFastDoubleClick returns true,
                // so quick repeated taps do not start several requests or stack loading dialogs.
                if (!KeyboardUtil.isFastDoubleClick())
                    GetLastVersion();
            }
        });
        mAdapter.setAlterlistener(new MessageSystemAdapter.ActionButtonOnClickListener()
        {
            @Override
            public void onClick()
            {
                ValidUserStatus();
            }
        });

        // Loading views are prepared before the first request so that a failed or offline first
        // load can show the retry views straight away.
        initLoadingUi();
        requestSystemMsgList();
    }

    /**
     * Starts the looping loading GIF and makes tvAgain re-run the notice request.
     */
    private void initLoadingUi()
    {
        // DiskCacheStrategy.SOURCE makes Glide cache the original GIF data rather than resized
        // frames.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                requestSystemMsgList();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
    }

    Dialog dialog;
    Dialog dialog1;
    Dialog loadingDialog;
    private App mApp;

    /**
     * 用户有效性判断
     */
    public void ValidUserStatus()
    {
        // When offline, only a toast is shown; no loading dialog is opened, so nothing has to be
        // dismissed later.
        if (!NetworkUtil.isNetworkAvailable(getActivity()))
        {
            ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error), 150);
        }
        else
        {
            loadingDialog = DialogUtil.loadingDialog(getActivity());

            ApiService.getInstance().service.ValidUserStatus(HeaderUtil.getHeader(activity, mApp.getLoginUser()), new ApiResponHandler()
            {

                @Override
                public void onData(JSONObject response) throws JSONException
                {
                    // The loading dialog is dismissed before any parsing, so it closes even when
                    // reading "Meta" throws.
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                    JSONObject meta = response.getJSONObject("Meta");
                    String msg = meta.getString("Message");
                    int status = meta.getInt("Status");
                    if (status == 0)
                    {
                        // Only the "Response" part is guarded; a JSONException while reading
                        // "Meta" is not caught here and leaves onData.
                        try
                        {
                            JSONObject object = response.getJSONObject("Response");
                            int CheckStatus = object.getInt("CheckStatus");
                            int FirChkFlag = object.getInt("FirChkFlag");
                            // Writes the new CheckStatus and FirChkFlag into the App's user and
                            // into TokenSpUtil storage, so later screens and later app starts see
                            // the refreshed state.
                            User user = mApp.getLoginUser();
                            user.setCheckStatus(CheckStatus);
                            user.setFirChkFlag(FirChkFlag);
                            mApp.setLoginUser(user);
                            TokenSpUtil.saveUser(activity, user);

                            // Status 1 and 2 only show a toast; status 3 opens
                            // AlterUserMessagesActivity with type 3 and request code 1200; any
                            // other value does nothing.
                            switch (mApp.getLoginUser().getCheckStatus())
                            {
                                case 1:
                                    ToastUtils.showWarmBottomToast(getActivity(), "您的资料正在审核中！", 150);
                                    break;

                                case 2:
                                    ToastUtils.showWarmBottomToast(getActivity(), "您的资料已审核通过！", 150);
                                    break;
                                case 3:
                                    Intent intent = new Intent(activity, AlterUserMessagesActivity.class);
                                    Bundle bundld = new Bundle();
                                    bundld.putInt("type", 3);
                                    intent.putExtras(bundld);
                                    startActivityForResult(intent, 1200);
                                    break;
                            }
                        } catch (JSONException e1)
                        {
                            e1.printStackTrace();
                        }

                    }
                    else
                    {
                        ToastUtils.showWarmBottomToast(getActivity(), msg, 150);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
                {
                    // A failed request shows the no-network message and closes the loading dialog,
                    // whatever the failure was.
                    super.onFailure(statusCode, headers, responseString, throwable);
                    ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error), 150);
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                }

                @Override
                public void onFinish()
                {
                    super.onFinish();
                }
            });
        }
    }

    /**
     * Loads the system notices and appends them to datas.
     */
    private void requestSystemMsgList()
    {
        timeStamp = System.currentTimeMillis();
        // When offline, the refresh indicator is closed and rlLoading is shown with rlLoading60
        // visible and rlLoading0 hidden, which keeps tvAgain on screen for a retry.
        if (!NetworkUtil.isNetworkAvailable(getActivity()))
        {
            pullToRefreshListView.onRefreshComplete();
            rlLoading.setVisibility(View.VISIBLE);
            rlLoading0.setVisibility(View.GONE);
            rlLoading60.setVisibility(View.VISIBLE);
        }
        else
        {
            ApiService.getInstance().service.getNoticeSystemList(HeaderUtil.getHeader(getActivity(), this.mApp.getLoginUser()), timeStamp, 0, new ApiResponHandler()
            {
                @Override
                public void onData(JSONObject response) throws JSONException
                {
                    // The refresh indicator and the rlLoading overlay are cleared before the
                    // status is checked, so they go away even when the server reports an error.
                    pullToRefreshListView.onRefreshComplete();
                    rlLoading.setVisibility(View.GONE);
                    JSONObject meta = response.getJSONObject("Meta");
                    String msg = meta.getString("Message");
                    int status = meta.getInt("Status");
                    if (status == 0)
                    {
                        JSONArray object = response.getJSONArray("Response");
                        List<MessageDetailBean> list;
                        // JSONArray.toString() of an empty array is "[]", so this check passes;
                        // Gson then returns an empty list and nothing is appended.
                        if (!TextUtils.isEmpty(object.toString()))
                        {
                            // An anonymous TypeToken subclass keeps the generic
                            // List<MessageDetailBean> type, which Gson needs to build
                            // MessageDetailBean items instead of plain maps.
                            Type type = new TypeToken<List<MessageDetailBean>>()
                            {
                            }.getType();
                            list = new Gson().fromJson(object.toString(), type);
                            if (list != null)
                            {
                                // Every parsed notice gets the same small system-message icon,
                                // since the icon is not part of the parsed data.
                                for (int i = 0; i < list.size(); i++)
                                {
                                    list.get(i).setResourceId(R.drawable.small_system_message_icon);
                                }
                                // Items are appended rather than replacing the list;
                                // onPullDownToRefresh clears datas first so a reload does not show
                                // duplicates.
                                MessageSystemFragment.this.datas.addAll(list);
                            }
                        }
                        // After a successful load the stored "system_num" counter is reset to 0.
                        SharedPreUtils.putInt("system_num", 0, MessageSystemFragment.this.getActivity());

                        // 显示界面
                        mAdapter.notifyDataSetChanged();

                    }
                    else
                    {
                        ToastUtils.showToastShort(getActivity(), msg);
                    }
                }

                @Override
                public void onFailure(int statusCode)
                {
                    // Same offline view as the no-network branch, so tvAgain can start the request
                    // again.
                    super.onFailure(statusCode);
                    pullToRefreshListView.onRefreshComplete();
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.GONE);
                    rlLoading60.setVisibility(View.VISIBLE);
                }

            });
        }
    }

    /**
     * Clears the list and redraws it before requesting, so the old rows disappear and the new
     * response is not added after them.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase)
    {
        pullToRefreshListView.onRefreshComplete();
        datas.clear();
        mAdapter.notifyDataSetChanged();
        requestSystemMsgList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase)
    {
        pullToRefreshListView.onRefreshComplete();
    }

    /**
     * Before the fragment is torn down, sends a broadcast with a fixed action so that any
     * registered receiver can react when this screen closes.
     */
    @Override
    public void onDestroy()
    {
        Intent intent = new Intent();
        intent.setAction("com.ymy.gukedayisheng.broadcast.refreshMessageNumReceiver");
        getActivity().sendBroadcast(intent);
        super.onDestroy();
    }

    /**
     * 获取最新版本
     */
    private void GetLastVersion()
    {
        // Every path that ends without calling VersionUpdata.showUpdateDialog sets upddum to true.
        if (NetworkUtil.isNetworkAvailable(activity))
        {
            loadingDialog = DialogUtil.loadingDialog(getActivity());

            ApiService.getInstance().service.getLastVersion(HeaderUtil.getHeader(activity, mApp.getLoginUser()), new ApiResponHandler()
            {
                @Override
                public void onData(JSONObject response) throws JSONException
                {
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                    JSONObject meta = response.getJSONObject("Meta");
                    String msg = meta.getString("Message");
                    int status = meta.getInt("Status");

                    if (status == 0)
                    {
                        // getJSONObject throws instead of returning null when "Response" is
                        // missing, so that case leaves onData as a JSONException.
                        JSONObject obj = response.getJSONObject("Response");

                        if (obj == null)
                        {
                            upddum = true;
                            ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error), 150);
                        }
                        else
                        {
                            Version data = new Gson().fromJson(obj.toString(), Version.class);
                            // The app counts as current when the server's edit number is not
                            // greater than DeviceUtil.getVersion, e.g. 12 against 12; 13 against
                            // 12 takes the update branch.
                            if (!(data.getEditNo() > DeviceUtil.getVersion(activity)))
                            {
                                upddum = true;
                                if (dialog == null)
                                {
                                    // This local dialog hides the dialog field of the same name;
                                    // it is built and its layout set up through
                                    // DialogUtil.showDialog, and its ok button only dismisses it.
                                    final Dialog dialog = new Dialog(activity, R.style.NormalDialog);
                                    View view = DialogUtil.showDialog(activity, R.layout.my_more_updata_dialog, dialog);
                                    TextView desc = (TextView) view.findViewById(R.id.desc);
                                    desc.setText("当前版本号v" + DeviceUtil.getCurrVersionName(activity) + ",已经是最新版本了！");
                                    view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View view)
                                        {
                                            dialog.dismiss();
                                        }
                                    });
                                    return;
                                }
                                else
                                if (!dialog.isShowing())
                                {
                                    dialog.show();
                                }
                            }
                            else
                            if (upddum)
                                VersionUpdata.showUpdateDialog(activity, data, isDestroy, conn, callback);

                        }

                    }
                    else
                    {
                        upddum = true;
                        ToastUtils.showToastShort(activity, msg);
                    }

                }

                @Override
                public void onFailure(int statusCode)
                {
                    super.onFailure(statusCode);
                    upddum = true;
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                    ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error), 150);

                }
            });
        }
        else
        {
            ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error), 150);
            upddum = true;
        }
    }

    /**
     * Sets up an update check through UmengUpdateAgent and shows its own dialogs from the
     * listener's result.
     */
    private void UMupdata()
    {
        // Checks are allowed on any network, the library's automatic popup is turned off so the
        // listener below builds the UI, and rich notifications are turned on.
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setRichNotification(true);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener()
        {
            @Override
            public void onUpdateReturned(final int updateStatus, final UpdateResponse updateInfo)
            {
                // Status 0 means an update was found, 1 means none, 2 means no Wi-Fi, 3 means
                // timeout; any other status is ignored.
                switch (updateStatus)
                {
                    case 0: // has update
                        // dialog1 is stored in the field, so it is built only once; later results
                        // with status 0 just show it again if it is hidden.
                        if (dialog1 == null)
                        {
                            dialog1 = new Dialog(activity, R.style.NormalDialog);
                            View view = DialogUtil.showDialog(activity, R.layout.my_more_updata__new_dialog, dialog1);
                            TextView currVersionName = (TextView) view.findViewById(R.id.currVersionName);
                            currVersionName.setText("当前版本号：" + DeviceUtil.getCurrVersionName(activity));
                            TextView title = (TextView) view.findViewById(R.id.title);
                            title.setText("发现新版本: v" + updateInfo.version);
                            TextView target_size = (TextView) view.findViewById(R.id.target_size);
                            // target_size is a byte count string; multiplying by 100 before the
                            // integer divisions keeps two decimals, e.g. "5242880" becomes
                            // 524288000, then 512000, then 500, then 5.0. Values that do not parse
                            // as an int make parseInt throw.
                            final float targetSize = (Integer.parseInt(updateInfo.target_size) * 100L / 1024 / 1024) / 100.0f;
                            target_size.setText("新版本大小：" + targetSize + "M");
                            TextView desc = (TextView) view.findViewById(R.id.desc);
                            desc.setText(updateInfo.updateLog);

                            view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    dialog1.dismiss();
                                }
                            });

                            // Confirming closes the dialog, then asks for consent to use mobile
                            // data when on a mobile network, or starts right away otherwise.
                            view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    dialog1.dismiss();

                                    if (NetworkUtil.isMobile(activity))
                                    {

                                        DialogUtil.showNormalDialog(activity, new String[] { "您将使用数据流量下载！", "本次下载将消耗您" + targetSize + "M数据流量", "取消", "确定" }, new DialogOnClickListenter()
                                        {
                                            @Override
                                            public void cancle(Dialog dialog)
                                            {
                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void sure(Dialog dialog)
                                            {
                                                dialog.dismiss();
                                                UmengUpdateAgent.setUpdateUIStyle(1);
                                                // downloadedFile returns null when this update has
                                                // not been downloaded yet, which starts a download;
                                                // otherwise the saved file is installed.
                                                File file = UmengUpdateAgent.downloadedFile(activity, updateInfo);
                                                if (file == null)
                                                {
                                                    UmengUpdateAgent.startDownload(activity, updateInfo);
                                                }
                                                else
                                                {
                                                    UmengUpdateAgent.startInstall(activity, file);
                                                }
                                            }
                                        });
                                    }
                                    else
                                    {// 下载
                                        // Same download-or-install step as the mobile-data
                                        // confirmation, without asking for consent.
                                        UmengUpdateAgent.setUpdateUIStyle(1);
                                        File file = UmengUpdateAgent.downloadedFile(activity, updateInfo);
                                        if (file == null)
                                        {
                                            UmengUpdateAgent.startDownload(activity, updateInfo);
                                        }
                                        else
                                        {
                                            UmengUpdateAgent.startInstall(activity, file);
                                        }
                                    }
                                }
                            });
                            return;
                        }
                        else
                            if (!dialog1.isShowing())
                            {
                                dialog1.show();
                            }

                        break;

                    case 1: // has no update
                        if (dialog == null)
                        {
                            // Local dialog built each time the dialog field is null; its only
                            // button dismisses it.
                            final Dialog dialog = new Dialog(activity, R.style.NormalDialog);
                            View view = DialogUtil.showDialog(activity, R.layout.my_more_updata_dialog, dialog);
                            TextView desc = (TextView) view.findViewById(R.id.desc);
                            desc.setText("当前版本号v" + DeviceUtil.getCurrVersionName(activity) + ",已经是最新版本了！");
                            view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View view)
                                {
                                    dialog.dismiss();
                                }
                            });
                            return;
                        }
                        else
                            if (!dialog.isShowing())
                            {
                                dialog.show();
                            }
                        break;
                    case 2: // none wifi
                        ToastUtils.showToastShort(activity, "没有wifi连接， 只在wifi下更新");
                        break;
                    case 3: // timeout
                        ToastUtils.showToastShort(activity, "网络链接超时！");
                        break;
                }
            }
        });
        
        // Starts the check; the outcome arrives later through the listener set above.
        UmengUpdateAgent.update(activity);
    }

    /**
     * Set in onServiceConnected and then used to register the callback and start the service.
     */
    private DownloadService.DownloadBinder binder;

    /**
     * True between onServiceConnected and onServiceDisconnected.
     */
    private boolean isBinded;

    /**
     * Read only before VersionUpdata.showUpdateDialog is called; the shown code only ever sets it
     * to true, from GetLastVersion and from the callback.
     */
    private boolean upddum = true;
    /**
     * Passed unchanged to VersionUpdata.showUpdateDialog.
     */
    private boolean isDestroy = true;

    /**
     * On connecting, the IBinder is cast to DownloadService.DownloadBinder, which works only when
     * the service returns that binder type; the callback is then registered before start so that
     * no result is missed.
     */
    ServiceConnection conn = new ServiceConnection()
    {
        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            isBinded = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            binder = (DownloadService.DownloadBinder) service;
            isBinded = true;
            binder.addCallback(callback);
            binder.start();
        }
    };

    /**
     * Receives string results from the download service; "upddum" sets upddum to true and "finish"
     * does nothing.
     */
    private ICallbackResult callback = new ICallbackResult()
    {
        /**
         * 回调执行的方法
         */
        @Override
        public void OnBackResult(Object result)
        {
            if ("upddum".equals(result))
                upddum = true;
            if ("finish".equals(result))
            {

            }
        }
    };

}
