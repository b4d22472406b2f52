/*
 * Shows the signed-in user's launched live sessions as a paged, pull-to-refresh list, filtered by
 * one of four status tabs. Tapping a row opens an examine screen, a group chat, a camera start or
 * a detail screen, chosen by the row's status. Startup runs initLoadingUi, initView and initData
 * in that order, so the list and its listeners exist before initData picks the starting tab from
 * the host intent and issues the first request. Tab clicks, pull gestures, returned activity
 * results and three broadcast actions all lead to GetMyLaunchLiveRadioList. That method reads the
 * shared position and PageIndex fields and either replaces data or appends to it. The receiver
 * registered in initData is unregistered in onDestroy.
 */
package com.ixveria.smkf_tech.fragments.vedios;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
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
import com.ixveria.smkf_tech.activities.VedioLaunchDetailActivity;
import com.ixveria.smkf_tech.activities.VedioLaunchExamineActivity;
import com.ixveria.smkf_tech.adapters.LaunchVedioAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.AppManager;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.LaunchVedioBean;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshBase;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshListView;
import com.ixveria.smkf_tech.ronglianyun.ChattingGroupActivity;
import com.ixveria.smkf_tech.utils.DialogOnClickListenter;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.JurisdictionExamine;
import com.ixveria.smkf_tech.yunxinLive.education.activity.IdentifyActivity;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 相关直播-发起的直播Fragment
 */
public class LaunchVedioFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Tab indexes passed to pageItem and sent to the server as the list filter; EXAMINE is also
     * the request code used for the examine screen.
     */
    public static final int ALL = 0;
    public static final int BAOMING = 1;
    /**
     * Holds the same value, 2, as EXAMINE.
     */
    public static final int CterCd= 2;
    public static final int EXAMINE = 2;
    public static final int AUDIT_FAILURE = 3;
    /**
     * Intent extra key read from the host activity in initData to choose the starting tab; when
     * the extra is absent the tab is ALL.
     */
    public static final String SELPOSITION = "SELPOSITION";

    /**
     * Loading overlay: rlLoading covers the list, rlLoading0 is shown while a request runs, and
     * rlLoading60 is shown after a failed request, where tvAgain triggers a retry.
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
     * Tab labels, each with an underline view; pageItem colours the selected pair blue and gives
     * the others grey text on a white line.
     */
    @InjectView(R.id.back)
    private ImageView back;
    @InjectView(R.id.all)
    private TextView all;
    @InjectView(R.id.all_line)
    private View all_line;
    @InjectView(R.id.baoming)
    private TextView baoming;
    @InjectView(R.id.baoming_line)
    private View baoming_line;
    @InjectView(R.id.examine)
    private TextView examine;
    @InjectView(R.id.examine_line)
    private View examine_line;
    @InjectView(R.id.audit_failure)
    private TextView audit_failure;
    @InjectView(R.id.audit_failure_line)
    private View audit_failure_line;
    /**
     * Registered as the list's empty view, and also shown or hidden directly after each first-page
     * load.
     */
    @InjectView(R.id.null_layout)
    private LinearLayout null_layout;
    @InjectView(R.id.other)
    private ImageView other;
    @InjectView(R.id.pullToRefreshListView)
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    /**
     * Selected tab, starting at -1 so the first pageItem call always differs and triggers a load;
     * it is also sent as the filter in every request.
     */
    private int position = -1;
    /**
     * 1-based page number: reset to 1 for a full reload, incremented on pull-up, and stepped back
     * when the server rejects a later page.
     */
    private int PageIndex = 1;
    private int PageSize = 10;
    /**
     * Rows currently shown; replaced on page 1, appended to on later pages, and indexed by
     * onItemClick.
     */
    private List<LaunchVedioBean> data;
    private LaunchVedioAdapter adapter;
    public RefreshBroadcastReceiver receiver;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_launch_vedio;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        // Order matters: initData can trigger a load at once, and that load needs the list view
        // and loading views already set up.
        initLoadingUi();
        initView();
        initData();
    }

    private void initLoadingUi() {
        Glide.with(this)
                .load(R.drawable.ball)
                .asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);
        // Retry keeps the current PageIndex and shows the overlay again, so a failed page-3 load
        // retries page 3.
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetMyLaunchLiveRadioList(true);
            }
        });
    }

    private void initView() {
        all.setOnClickListener(this);
        baoming.setOnClickListener(this);
        examine.setOnClickListener(this);
        audit_failure.setOnClickListener(this);
        back.setOnClickListener(this);
        other.setOnClickListener(this);
        // Pull gestures reload without the full-screen overlay; the pull indicator is cleared in
        // onFinish.
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                PageIndex = 1;
                GetMyLaunchLiveRadioList(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Each pull-up asks for the next page: after a reset, the third pull-up requests
                // page 4.
                PageIndex++;
                GetMyLaunchLiveRadioList(false);
            }
        });
        listView = pullToRefreshListView.getRefreshableView();
        // With the empty view set, the list swaps in null_layout whenever the adapter has no rows.
        listView.setEmptyView(null_layout);
        listView.setOnItemClickListener(this);
    }

    private void initData() {
        receiver = new RefreshBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(RefreshBroadcastReceiver.Name1);
        filter.addAction("com.ixveria.smkf_tech.broadcast.Course_End");
        filter.addAction(RefreshBroadcastReceiver.Name2);
        // Registered on the host activity, so it stays paired with the unregister call in
        // onDestroy.
        getActivity().registerReceiver(receiver, filter);
        // Because position starts at -1, this call always recolours the tabs and loads page 1 with
        // the overlay.
        pageItem(getActivity().getIntent().getIntExtra(SELPOSITION, ALL));
    }


    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                getActivity().finish();
                break;
            case R.id.other:
                // Four strings for DialogUtil: an empty first entry, the contact text with the
                // service number, then the cancel and call labels.
                String[] menuItemArry = new String[4];
                menuItemArry[0] = "";
                menuItemArry[1] = "联系客服" + getActivity().getResources().getString(R.string.customer_service_phone);
                menuItemArry[2] = "取消";
                menuItemArry[3] = "拨打";
                DialogUtil.showNormalDialog(getActivity(), menuItemArry, new DialogOnClickListenter() {
                    @Override
                    public void sure(Dialog d) {
                        // ACTION_CALL places the call directly rather than opening the dialer,
                        // which on Android requires the call-phone permission.
                        Intent intentPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                                + getActivity().getResources().getString(R.string.customer_service_phone)));
                        startActivity(intentPhone);
                    }

                    @Override
                    public void cancle(Dialog d) {
                    }
                });
                break;
            case R.id.all:
                pageItem(ALL);
                break;
            case R.id.baoming:
                pageItem(BAOMING);
                break;
            case R.id.examine:
                pageItem(EXAMINE);
                break;
            case R.id.audit_failure:
                pageItem(AUDIT_FAILURE);
                break;
        }
    }

    /**
     * Acts only when the tab changes: it recolours the four tabs, resets to page 1 and reloads
     * with the overlay. Tapping the active tab again does nothing, which is why onActivityResult
     * clears position first to force a reload. Values outside 0 to 3 skip the recolouring but
     * still load.
     */
    private void pageItem(int position) {
        if (this.position != position) {
            this.position = position;
            switch (this.position) {
                case 0:
                    all.setTextColor(0xff0096ff);
                    all_line.setBackgroundColor(0xff0096ff);
                    baoming.setTextColor(0xff555555);
                    baoming_line.setBackgroundColor(0xffffffff);
                    examine.setTextColor(0xff555555);
                    examine_line.setBackgroundColor(0xffffffff);
                    audit_failure.setTextColor(0xff555555);
                    audit_failure_line.setBackgroundColor(0xffffffff);
                    break;
                case 1:
                    all.setTextColor(0xff555555);
                    all_line.setBackgroundColor(0xffffffff);
                    baoming.setTextColor(0xff0096ff);
                    baoming_line.setBackgroundColor(0xff0096ff);
                    examine.setTextColor(0xff555555);
                    examine_line.setBackgroundColor(0xffffffff);
                    audit_failure.setTextColor(0xff555555);
                    audit_failure_line.setBackgroundColor(0xffffffff);
                    break;
                case 2:
                    all.setTextColor(0xff555555);
                    all_line.setBackgroundColor(0xffffffff);
                    baoming.setTextColor(0xff555555);
                    baoming_line.setBackgroundColor(0xffffffff);
                    examine.setTextColor(0xff0096ff);
                    examine_line.setBackgroundColor(0xff0096ff);
                    audit_failure.setTextColor(0xff555555);
                    audit_failure_line.setBackgroundColor(0xffffffff);
                    break;
                case 3:
                    all.setTextColor(0xff555555);
                    all_line.setBackgroundColor(0xffffffff);
                    baoming.setTextColor(0xff555555);
                    baoming_line.setBackgroundColor(0xffffffff);
                    examine.setTextColor(0xff555555);
                    examine_line.setBackgroundColor(0xffffffff);
                    audit_failure.setTextColor(0xff0096ff);
                    audit_failure_line.setBackgroundColor(0xff0096ff);
                    break;
                default:
                    break;
            }
            PageIndex = 1;
            GetMyLaunchLiveRadioList(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Click positions are offset by one from data indexes here: the first data row arrives as
        // position 1 and maps to data.get(0).
        position -= 1;
        // Status 0 opens the examine screen with EXAMINE as the request code, so a non-cancelled
        // result switches to and reloads that tab.
        if (data.get(position).Status == 0) {
            startActivityForResult(new Intent(getActivity(), VedioLaunchExamineActivity.class).putExtra("Id",
                    data.get(position).Id), EXAMINE);
        } else if(data.get(position).Status==4){
            // For status 4, BrocCd 2 opens the group chat as its creator. Any other BrocCd goes
            // through the storage check, then the camera and recording check, and starts
            // IdentifyActivity with the row Id only if both pass.
            if (data.get(position).BrocCd==2) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ChattingGroupActivity.class);
                intent.putExtra("recipients", data.get(position).VoipGroupName);
                intent.putExtra("showtype", 1);
                intent.putExtra("groupchatid", data.get(position).Id);
                intent.putExtra("iscreator", true);
                getActivity().startActivity(intent);
            }else{
                //声明存储权限
                boolean isHasPermission = JurisdictionExamine.getInstance().StorageWriteVideoPermission(getActivity());
                //声明摄像头以及录音权限
                if(isHasPermission){
                    // This check is given the foreground activity from AppManager rather than this
                    // fragment's host.
                    boolean isRecord = JurisdictionExamine.isHasPermission(AppManager.getInstance().currentActivity());
                    if (isRecord) {
                        IdentifyActivity.start(getActivity(), data.get(position).Id,0);
                    }
                }
            }
        } else {
            // Every other status opens the detail screen with request code 1; a non-cancelled
            // result reloads the current tab from page 1.
            startActivityForResult(new Intent(getActivity(), VedioLaunchDetailActivity.class).putExtra("Id",
                    data.get(position).Id), 1);
        }
    }

    /**
     * Requests one page for the current tab, sending the constant 2 along with page, size and tab.
     * Passing true shows the loading overlay first; pull gestures and broadcasts pass false.
     */
    private void GetMyLaunchLiveRadioList(final boolean isRefresh) {

        if(isRefresh){
            rlLoading.setVisibility(View.VISIBLE);
            rlLoading0.setVisibility(View.VISIBLE);
            rlLoading60.setVisibility(View.GONE);
        }
        ApiService.getInstance();
        ApiService.service
                .GetMyLaunchLiveRadioList(HeaderUtil.getHeader(getActivity(), App.getInstance().getLoginUser()), PageIndex, PageSize, 2,
                        position, new ApiResponHandler() {
                            @Override
                            public void onData(JSONObject response) throws JSONException {
                                rlLoading.setVisibility(View.GONE);
                                // optInt gives 0 when TotalSize is missing, while a missing Meta
                                // or Status throws JSONException out of onData.
                                int TotalSize = response.optInt("TotalSize");
                                int status = response.getJSONObject("Meta").getInt("Status");
                                if (status == 0) {
                                    JSONArray jsonObject = response.getJSONArray("Response");
                                    Gson gson = new Gson();
                                    Type typeComm = new TypeToken<List<LaunchVedioBean>>() {
                                    }.getType();
                                    // Page 1 builds a fresh adapter; later pages are appended only
                                    // if a first page has already created one, otherwise those
                                    // rows are not kept.
                                    if (PageIndex == 1) {
                                        data = gson.fromJson(jsonObject.toString(), typeComm);
                                        adapter = new LaunchVedioAdapter(getActivity(), data);
                                        if (data.size() == 0) {
                                            null_layout.setVisibility(View.VISIBLE);
                                        } else {
                                            null_layout.setVisibility(View.GONE);
                                        }
                                        listView.setAdapter(adapter);
                                    } else {
                                        if (adapter != null) {
                                            data.addAll((List<LaunchVedioBean>) gson.fromJson(jsonObject.toString(),
                                                    typeComm));
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                    // Pull-up is turned off once the loaded row count equals
                                    // TotalSize. For example, with TotalSize 23 and pages of 10,
                                    // the mode stays BOTH after 10 and 20 rows and switches to
                                    // PULL_FROM_START at 23.
                                    if (TotalSize == data.size()) {
                                        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    } else {
                                        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                                    }
                                } else if (PageIndex > 1) {
                                    // Stepping back means the next pull-up asks for the same page
                                    // again.
                                    PageIndex--;
                                }
                            }

                            @Override
                            public void onFailure(int statusCode) {
                                super.onFailure(statusCode);
                                // Keeps the overlay up but swaps the loading state for the retry
                                // state.
                                rlLoading.setVisibility(View.VISIBLE);
                                rlLoading0.setVisibility(View.GONE);
                                rlLoading60.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onFinish() {
                                // Stops the pull indicator started by a pull gesture when the
                                // request ends.
                                pullToRefreshListView.onRefreshComplete();
                                super.onFinish();
                            }
                        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than cancel reloads. The examine request code clears position so that
        // pageItem does not skip EXAMINE as an unchanged tab; other codes reload the current tab
        // from page 1.
        if (resultCode != Activity.RESULT_CANCELED) {
            if (requestCode == EXAMINE) {
                position = -1;
                pageItem(EXAMINE);
            } else {
                PageIndex = 1;
                GetMyLaunchLiveRadioList(true);
            }
        }
    }

    /**
     * All three registered actions reload page 1 of the current tab without the overlay.
     */
    public class RefreshBroadcastReceiver extends BroadcastReceiver {
        public static final String Name1 = "com.ymy.gtyy.broadcast.refresh";
        public static final String Name2 = "com.ymy.gtyy.broadcast.finish";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Name1)) {
                PageIndex = 1;
                GetMyLaunchLiveRadioList(false);
            } else if (intent.getAction().equals(Name2)) {
                PageIndex = 1;
                GetMyLaunchLiveRadioList(false);
            }else if("com.ixveria.smkf_tech.broadcast.Course_End".equals(intent.getAction())){
                PageIndex = 1;
                GetMyLaunchLiveRadioList(false);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the receiver null check has any effect, since this is never null inside an instance
        // method.
        if(receiver!=null&&this!=null) {
            getActivity().unregisterReceiver(receiver);
        }
    }
}
