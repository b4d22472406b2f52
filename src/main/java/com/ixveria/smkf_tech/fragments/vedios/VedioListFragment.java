/*
 * Shows a paged list of live courses under a header that holds a banner carousel, three action
 * icons and an empty-list placeholder. Pull-down, the retry text and three broadcast actions reset
 * PageIndex to 1 and call GetLiveRadioHomeList, while pull-up increments PageIndex first. A page-1
 * response rebuilds the adapter and reloads the banner through initAutoPager; later pages append
 * to data. List clicks and banner clicks both route a course by its speaker, Status, BrocCd and
 * sign-up fields to a group chat, a video entry screen or a detail screen. The receiver is
 * registered in initData and unregistered in onStop, so each start registers it again and reloads
 * page 1.
 */
package com.ixveria.smkf_tech.fragments.vedios;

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
import com.ixveria.smkf_tech.activities.AlterUserMessagesActivity;
import com.ixveria.smkf_tech.activities.MyRegistrationCourseActivity;
import com.ixveria.smkf_tech.activities.MyRegistrationCourseDetailActivity;
import com.ixveria.smkf_tech.activities.VedioCreateActivity;
import com.ixveria.smkf_tech.activities.VedioLaunchActivity;
import com.ixveria.smkf_tech.activities.VedioLaunchDetailActivity;
import com.ixveria.smkf_tech.adapters.VedioListAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.AppManager;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.BannerAds;
import com.ixveria.smkf_tech.beans.User;
import com.ixveria.smkf_tech.beans.VedioDetailBean;
import com.ixveria.smkf_tech.beans.VedioListBean;
import com.ixveria.smkf_tech.fragments.recoveryVideo.AllInformationFragment;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshBase;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshListView;
import com.ixveria.smkf_tech.ronglianyun.ChattingGroupActivity;
import com.ixveria.smkf_tech.utils.AdcolumnUtil;
import com.ixveria.smkf_tech.utils.DialogOnClickListenter;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.JsonDataUtil;
import com.ixveria.smkf_tech.utils.JurisdictionExamine;
import com.ixveria.smkf_tech.utils.KeyboardUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;
import com.ixveria.smkf_tech.utils.TokenSpUtil;
import com.ixveria.smkf_tech.views.FixedAspectRatioFrameLayout;
import com.ixveria.smkf_tech.views.ImageCycleView;
import com.ixveria.smkf_tech.yunxinLive.education.activity.IdentifyActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播
 */
public class VedioListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static final String TAG = VedioListFragment.class.getSimpleName();
    /**
     * Injected container whose inner ListView is kept in listView by initView; the refresh
     * listener and the mode switch in GetLiveRadioHomeList act on this outer view.
     */
    @InjectView(R.id.pullToRefreshListView)
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;

    /**
     * One-based page number sent with every list request. Pull-up adds one, every refresh path
     * resets it to 1, and an error status other than 100 steps it back so the next pull-up asks
     * for the same page again.
     */
    private int PageIndex = 1;
    /**
     * Items asked for per request; with 10, page 3 covers items 21 to 30 of TotalSize.
     */
    private int PageSize = 10;
    private VedioListAdapter adapter;
    /**
     * Backing list shared with adapter: replaced on a page-1 response and appended to in place on
     * later pages, then indexed by onItemClick.
     */
    private List<VedioListBean> data;
    /**
     * Inflated once by getHeadView and added as a list header, so list positions include it.
     */
    private View headView;
    //图片自动循环
    private FixedAspectRatioFrameLayout adcolumnRoot;
    /**
     * Filled in step with bannerAdsList by initBannerAds, so image position i in the carousel is
     * entry i of bannerAdsList.
     */
    private ArrayList<String> mImageUrl = null;
    private ArrayList<BannerAds> bannerAdsList = null;
    private LinearLayout null_layout;
    private ImageView kaike_icon;
    private ImageView faqi_icon;
    private ImageView baoming_icon;
    /**
     * Progress dialog of ValidUserStatus only; hidenLoadingDialog clears it once dismissed.
     */
    private Dialog mDialog = null;
    /**
     * Progress dialog of GetLiveRadioDetail, separate from mDialog so the two requests do not
     * dismiss each other's dialog.
     */
    Dialog loadingDialog;
    /**
     * Overlay covering the list until a list response arrives; onFailure shows it again with
     * rlLoading60, and onStop shows it with rlLoading0.
     */
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;

    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    /**
     * Retry text; its click reloads the page held in PageIndex.
     */
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;


    /**
     * Non-null only while registered with the activity: set in initData and cleared in onStop, and
     * initData uses it as its guard.
     */
    public RefreshBroadcastReceiver receiver;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_vedio_list;
    }

    /**
     * Order matters: the loading views and listView must exist before initData, because the list
     * request and its callbacks use tvAgain, listView and null_layout.
     */
    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        initLoadingUi();
        initView();
        initData();
    }

    /**
     * Plays the animated ball drawable in the loading overlay, caching the source, and wires the
     * retry text to reload the current page.
     */
    private void initLoadingUi() {

        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetLiveRadioHomeList();
            }
        });
    }

    /**
     * Takes the inner ListView, maps pull-down to a reload of page 1 and pull-up to the next page,
     * and adds the header with its empty placeholder visible until the first page arrives.
     */
    private void initView() {
        listView = pullToRefreshListView.getRefreshableView();
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                PageIndex = 1;
                GetLiveRadioHomeList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                PageIndex++;
                GetLiveRadioHomeList();
            }
        });
        listView.setOnItemClickListener(this);
        getHeadView(true);
    }

    /**
     * Registers the refresh receiver for three actions and loads page 1. Called from
     * onFragmentCreated and from onStart.
     */
    private void initData() {
        // A non-null receiver means registration and the page-1 request have already happened, so
        // a second call would register twice and send a duplicate request.
        if (receiver != null) {
            return;
        }

        receiver = new RefreshBroadcastReceiver();
        IntentFilter filter = new IntentFilter();

        filter.addAction(RefreshBroadcastReceiver.Name1);
        filter.addAction(RefreshBroadcastReceiver.Name2);
        filter.addAction("com.ixveria.smkf_tech.broadcast.Course_End");
        // Registered on the hosting activity, so onStop must unregister it through getActivity()
        // as well.
        getActivity().registerReceiver(receiver, filter);
        PageIndex = 1;

        GetLiveRadioHomeList();
    }

    /**
     * Builds the header on first use and sets the empty-state placeholder from isNull; later calls
     * only toggle the placeholder and focus flags.
     */
    private void getHeadView(boolean isNull) {
        // Guard keeps addHeaderView to one call; a second header would shift every click position
        // by one more.
        if (headView == null) {
            headView = View.inflate(getActivity(), R.layout.view_vedio_list_head, null);
            adcolumnRoot = (FixedAspectRatioFrameLayout) headView.findViewById(R.id.adcolumn_root);

            kaike_icon = (ImageView) headView.findViewById(R.id.kaike_icon);
            faqi_icon = (ImageView) headView.findViewById(R.id.faqi_icon);
            baoming_icon = (ImageView) headView.findViewById(R.id.baoming_icon);
            null_layout = (LinearLayout) headView.findViewById(R.id.null_layout);

            kaike_icon.setOnClickListener(this);
            faqi_icon.setOnClickListener(this);
            baoming_icon.setOnClickListener(this);
            listView.addHeaderView(headView);
        }
        if (isNull) {
            null_layout.setVisibility(View.VISIBLE);
        } else {
            null_layout.setVisibility(View.GONE);
        }

        headView.setFocusable(true);
        headView.setFocusableInTouchMode(true);
    }

    /**
     * Loads banner entries: online it requests them and caches the array, offline it falls back to
     * the cached array. Both paths reach initBannerAds only for a non-empty array.
     */
    private void initAutoPager() {
        // Fresh lists each call, so a page-1 reload replaces earlier banners instead of appending
        // to them.
        mImageUrl = new ArrayList<>();
        bannerAdsList = new ArrayList<>();
        if (getActivity() != null) {
            if (NetworkUtil.isNetworkAvailable(getActivity())) {
                ApiService.getInstance().service.getAdvertPath(HeaderUtil.getHeader(getActivity(), App.getInstance().getLoginUser()), "", 11, new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        JSONObject meta = response.getJSONObject("Meta");
                        int status = meta.getInt("Status");
                        // The response may arrive after the fragment has left its activity;
                        // getActivity() is then null and the cache and banner steps are skipped.
                        if (status == 0&&getActivity()!=null) {
                            JSONArray obj = response.optJSONArray("Response");
                            // The array is cached before the null check, so the cached value
                            // mirrors whatever the latest successful response held.
                            JsonDataUtil.updataJsonDataJsonarray(getActivity(), "VEDIOLIST_JSON_KEY", obj);
                            if (obj != null) {
                                try {
                                    if (obj.length() > 0) {
                                        initBannerAds(obj);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
            } else {
                // Same key the online branch writes, so offline starts show the last banners
                // fetched.
                JSONArray obj = JsonDataUtil.getJsonArray(getActivity(), "VEDIOLIST_JSON_KEY");
                if (obj != null && obj.length() > 0) {
                    try {
                        initBannerAds(obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Converts each JSON object with Gson into a BannerAds and its photo path, then hands the URL
     * list to the carousel with handlers for drawing and clicks.
     */
    private void initBannerAds(JSONArray obj) throws JSONException {
        for (int i = 0; i < obj.length(); i++) {
            BannerAds bannerAds = new Gson().fromJson(obj.getJSONObject(i).toString(),
                    BannerAds.class);
            bannerAdsList.add(bannerAds);
            mImageUrl.add(bannerAds.getPhotoPath());
        }
        AdcolumnUtil.autoPager(getActivity(), adcolumnRoot, mImageUrl, new ImageCycleView.ImageCycleViewListener() {
            @Override
            public void displayImage(String imageURL, ImageView imageView) {
                // Null or empty URLs leave the ImageView as it is; other URLs show banner_pic
                // until the image loads.
                if (imageURL != null && !"".equals(imageURL)) {
                    Glide.with(getActivity()).load(imageURL).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.banner_pic).into(imageView);
                }
            }

            @Override
            public void onImageClick(int position, View imageView) {
                // Skips rapid repeat taps and any position beyond the parsed banners, e.g.
                // position 3 when only 3 entries exist.
                if (!KeyboardUtil.isFastDoubleClick() && position < bannerAdsList.size()) {
                    BannerAds data = bannerAdsList.get(position);
                    int id = data.getAdvId();
                    // Only AdvCd 31 has an action: its AdvId is passed to GetLiveRadioDetail.
                    // Every other code is ignored.
                    switch (data.getAdvCd()) {
                        case 31:
                            GetLiveRadioDetail(id);
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kaike_icon://开课
                ValidUserStatus();
                break;
            case R.id.baoming_icon://报名
                startActivity(new Intent(getActivity(), MyRegistrationCourseActivity.class));
                break;
            case R.id.faqi_icon://发起
                startActivity(new Intent(getActivity(), VedioLaunchActivity.class));
                break;
        }
    }

    /**
     * Opens VedioCreateActivity only after the user passes the locally stored check or the server
     * check; otherwise it shows a dialog for the returned CheckStatus.
     */
    public void ValidUserStatus() {
        final App app = (App) getActivity().getApplication();

        // A local FirChkFlag of 1 or CheckStatus of 2 skips the server request and opens the
        // create screen at once; any other pair asks the server.
        if (app.getLoginUser().getFirChkFlag() != 1 && app.getLoginUser().getCheckStatus() != 2) {
            showLoadingDialog(getActivity());
            // Without a network the dialog just shown is hidden again and a toast explains why.
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                hidenLoadingDialog();
                ToastUtils.showWarmBottomToast(getActivity(),
                        getResources().getString(R.string.network_status_no_network_error), 150);
            } else {
                ApiService.getInstance().service.ValidUserStatus(HeaderUtil.getHeader(getActivity(), app.getLoginUser()), new ApiResponHandler() {

                    @SuppressWarnings("static-access")
                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        JSONObject meta = response.getJSONObject("Meta");
                        String msg = meta.getString("Message");
                        int status = meta.getInt("Status");

                        if (status == 0) {
                            try {
                                JSONObject object = response.getJSONObject("Response");
                                int CheckStatus = object.getInt("CheckStatus");
                                int FirChkFlag = object.getInt("FirChkFlag");

                                // Server values are written into the in-memory user and saved
                                // through TokenSpUtil before branching, so the next call can take
                                // the local shortcut once the flags allow it.
                                User user = app.getLoginUser();
                                user.setCheckStatus(CheckStatus);
                                user.setFirChkFlag(FirChkFlag);
                                app.setLoginUser(user);
                                TokenSpUtil.saveUser(getActivity(), user);

                                // FirChkFlag 1 opens the create screen whatever CheckStatus holds;
                                // otherwise CheckStatus picks the branch, and values outside -1 to
                                // 3 take none, leaving only onFinish to hide the dialog.
                                if (FirChkFlag != 1) {
                                    switch (CheckStatus) {
                                        // CheckStatus -1 and 0 share one prompt; confirming opens
                                        // AlterUserMessagesActivity with type 2.
                                        case -1:
                                        case 0:
                                            hidenLoadingDialog();
                                            String[] aa = new String[]{"", "要先完善个人信息才能使用\n完整的功能哦", "暂不完善", "立即完善"};
                                            DialogUtil.showNormalDialog(getActivity(), aa, new DialogOnClickListenter() {
                                                @Override
                                                public void cancle(Dialog dialog) {
                                                    //取消

                                                }

                                                @Override
                                                public void sure(Dialog dialog) {
                                                    Intent intent = new Intent(getActivity(), AlterUserMessagesActivity.class);
                                                    Bundle bundld = new Bundle();
                                                    bundld.putInt("type", 2);
                                                    intent.putExtras(bundld);
                                                    // Request code 1200 lets this fragment's
                                                    // onActivityResult recognise the return from the
                                                    // profile screen.
                                                    startActivityForResult(intent, 1200);
                                                }
                                            });
                                            break;
                                        // CheckStatus 1 shows a notice whose confirm button only
                                        // closes it.
                                        case 1:
                                            hidenLoadingDialog();
                                            String[] a = new String[]{"资料审核中，请等待审", "核通过才可使用该功能", "", "确定"};
                                            DialogUtil.showNormalDialog(getActivity(), a, new DialogOnClickListenter() {

                                                @Override
                                                public void sure(Dialog dialog) {
                                                    //确定
                                                    dialog.cancel();
                                                }

                                                @Override
                                                public void cancle(Dialog dialog) {

                                                }
                                            });
                                            break;
                                        // Opens the create screen without hiding the dialog here;
                                        // onFinish hides it.
                                        case 2:
                                            startActivity(new Intent(getActivity(), VedioCreateActivity.class));
                                            break;
                                        // CheckStatus 3 prompts a resubmission, opening the same
                                        // profile screen with type 3 instead of 2.
                                        case 3:
                                            hidenLoadingDialog();
                                            String[] aa3 = new String[]{"很抱歉，您的资料未通过审核", "需要重新提交资料审核", "", "重新提交资料"};
                                            DialogUtil.showNormalDialog(getActivity(), aa3, new DialogOnClickListenter() {
                                                @Override
                                                public void cancle(Dialog dialog) {
                                                    //取消
                                                }

                                                @Override
                                                public void sure(Dialog dialog) {
                                                    //确定
                                                    Intent intent = new Intent(getActivity(), AlterUserMessagesActivity.class);
                                                    Bundle bundld = new Bundle();
                                                    bundld.putInt("type", 3);
                                                    intent.putExtras(bundld);
                                                    startActivityForResult(intent, 1200);
                                                }
                                            });
                                            break;
                                    }
                                } else {
                                    startActivity(new Intent(getActivity(), VedioCreateActivity.class));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A non-zero Status shows the server Message as a toast.
                            hidenLoadingDialog();
                            ToastUtils.showWarmBottomToast(getActivity(), msg, 150);
                            //异常
                        }
                    }

                    // A failed request still opens the create screen, so a network error does not
                    // stop the user.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        hidenLoadingDialog();
                        startActivity(new Intent(getActivity(), VedioCreateActivity.class));
                    }

                    // Runs after success or failure, so the dialog is hidden in every outcome,
                    // including the branches above that do not hide it.
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hidenLoadingDialog();
                    }
                });
            }
        } else {
            startActivity(new Intent(getActivity(), VedioCreateActivity.class));
        }
    }

    /**
     * Each call creates a new dialog and stores it in mDialog, replacing any earlier reference.
     */
    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);

        mDialog.show();
    }

    /**
     * The reference is cleared only when the dialog was showing, so a second call does nothing.
     */
    private void hidenLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Requests page PageIndex of the course list and applies the result: page 1 replaces data and
     * the adapter, later pages append, and the pull modes follow how much has loaded.
     */
    private void GetLiveRadioHomeList() {
        ApiService.getInstance().service.GetLiveRadioHomeList(HeaderUtil.getHeader(getActivity(), App.getInstance().getLoginUser()), PageIndex, PageSize, "", new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                ///直播Home列表接口返回
                rlLoading.setVisibility(View.GONE);
                // optInt yields 0 when TotalSize is absent, so only an empty list then counts as
                // complete.
                int TotalSize = response.optInt("TotalSize");
                JSONObject meta = response.getJSONObject("Meta");
                String msg = meta.getString("Message");
                int status = meta.getInt("Status");

                if (status == 0) {
                    JSONArray jsonObject = response.getJSONArray("Response");
                    Gson gson = new Gson();
                    Type typeComm = new TypeToken<List<VedioListBean>>() {
                    }.getType();
                    // Page 1 also refreshes the banner, and the new adapter replaces any earlier
                    // one, dropping items loaded from later pages.
                    if (PageIndex == 1) {
                        initAutoPager();
                        data = gson.fromJson(jsonObject.toString(), typeComm);
                        adapter = new VedioListAdapter(getActivity(), data);
                        if (data.size() == 0) {
                            null_layout.setVisibility(View.VISIBLE);
                        } else {
                            null_layout.setVisibility(View.GONE);
                        }
                        listView.setAdapter(adapter);
                    } else {
                        // Appending needs an adapter built by a page-1 response; without one, the
                        // later page is parsed but not shown.
                        if (adapter != null) {
                            data.addAll((List<VedioListBean>) gson.fromJson(jsonObject.toString(), typeComm));
                            adapter.notifyDataSetChanged();
                        }
                    }

                    // Pull-up stays on only while fewer items are loaded than TotalSize. With
                    // TotalSize 25 and PageSize 10: 10 and 20 keep BOTH, and 25 after page 3
                    // leaves only pull-down.
                    if (TotalSize == data.size()) {
                        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                } else if (100 == status) {
                    ToastUtils.showToastShort(getActivity(), "登录凭证已过期，请重新登录！");
                    goLoginActivity(getActivity(),2);
                } else {
                    ToastUtils.showToastShort(getActivity(), msg);
                    // Undoes the increment from pull-up, e.g. a failed page 3 returns PageIndex to
                    // 2 so the next pull-up asks for page 3 again.
                    if (PageIndex > 1) {
                        PageIndex--;
                    }
                }
            }

            // Shows the overlay with rlLoading60 instead of rlLoading0; PageIndex is left as it
            // was.
            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
            }

            // Ends the pull animation on every outcome, with a null check because the callback can
            // arrive after the view is gone, and calls AllInformationFragment.setGetPostNull(true)
            // each time.
            @Override
            public void onFinish() {
                if (pullToRefreshListView != null) {
                    pullToRefreshListView.onRefreshComplete();
                }
                AllInformationFragment.setGetPostNull(true);
                super.onFinish();
            }
        });
    }

    /**
     * Fetches one course by Id and routes it with the same rules as onItemClick; banner clicks use
     * it because a banner carries only the course Id.
     */
    private void GetLiveRadioDetail(int Id) {
        loadingDialog = DialogUtil.loadingDialog(getActivity());

        ApiService.getInstance().service.GetLiveRadioDetail(HeaderUtil.getHeader(getActivity(), App.getInstance().getLoginUser()), Id, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {

                JSONObject meta = response.getJSONObject("Meta");
                int status = meta.getInt("Status");
                String message = meta.getString("Message");
                // Dismissed before Status is checked, so the dialog closes for success and error
                // alike; onFailure dismisses it as well.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (status == 0) {
                    JSONObject jsonObject = response.getJSONObject("Response");
                    Gson gson = new Gson();
                    VedioDetailBean bean = gson.fromJson(jsonObject.toString(), VedioDetailBean.class);

                    // Courses where SpeakId equals the logged-in user's Id and SpeakCd is 2 follow
                    // the own-course path; all others follow the participant path below.
                    if (bean.SpeakId == App.getInstance().getLoginUser().getId() && bean.SpeakCd == 2) {
                        if (bean.Status == 4) {
                            if (bean.BrocCd == 2) {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), ChattingGroupActivity.class);
                                intent.putExtra("recipients", bean.VoipGroupName);
                                intent.putExtra("showtype", 1);
                                intent.putExtra("groupchatid", bean.Id);
                                intent.putExtra("iscreator", true);
                                getActivity().startActivity(intent);
                            } else {
                                // The entry screen opens only when both checks return true; if
                                // either returns false, nothing starts here.
                                boolean flag = JurisdictionExamine.getInstance().StorageWriteVideoPermission(getActivity());
                                if (flag) {
                                    boolean permission = JurisdictionExamine.isHasPermission(AppManager.getInstance().currentActivity());
                                    if (permission) {
                                        IdentifyActivity.start(getActivity(), bean.Id, 0);
                                    }
                                }
                            }
                        } else {
                            startActivity(new Intent(getActivity(), VedioLaunchDetailActivity.class)
                                    .putExtra("Id", bean.Id));
                        }
                    } else {
                        // Status 6 gives type 3 and every other Status type 1, sent to the detail
                        // screen.
                        int type;
                        if (bean.getStatus() == 6) {
                            type = 3;
                        } else {
                            type = 1;
                        }
                        // Only Status 4 together with IsSignUp 1 enters the session; every other
                        // pair opens the detail screen with type.
                        if (bean.getStatus() == 4 && bean.getIsSignUp() == 1) {
                            if (bean.BrocCd == 2) {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), ChattingGroupActivity.class);
                                intent.putExtra("recipients", bean.VoipGroupName);
                                intent.putExtra("showtype", 1);
                                intent.putExtra("groupchatid", bean.Id);
                                intent.putExtra("iscreator", false);
                                getActivity().startActivity(intent);
                            } else {
                                boolean flag = JurisdictionExamine.getInstance().StorageWriteVideoPermission(getActivity());
                                if (flag) {
                                    boolean permission = JurisdictionExamine.isHasPermission(AppManager.getInstance().currentActivity());
                                    if (permission) {
                                        IdentifyActivity.start(getActivity(), bean.getId(), 0);
                                    }
                                }
                            }

                        } else {
                            startActivity(new Intent()
                                    .setClass(getActivity(), MyRegistrationCourseDetailActivity.class)
                                    .putExtra("courseId", bean.getId()).putExtra("type", type));
                        }
                    }

                } else {

                    ToastUtils.showToastShort(getActivity(), message);
                }

            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onFinish() {

                super.onFinish();
            }
        });
    }

    /**
     * Routes a tapped row to a group chat, the video entry screen or a detail screen from its
     * SpeakId, SpeakCd, Status, BrocCd and IsSignUp fields.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Turns the ListView position into an index of data with the first two rows counted as
        // headers, e.g. position 2 becomes index 0.
        position -= 2;
        // Clicks on the header rows have no list item behind them
        if (data == null || position < 0 || position >= data.size()) {
            return;
        }
        // Own course: SpeakId matches the logged-in user's Id and SpeakCd is 2. Status 4 enters as
        // creator, with BrocCd 2 choosing the group chat; any other Status opens
        // VedioLaunchDetailActivity.
        if (data.get(position).SpeakId == App.getInstance().getLoginUser().getId() && data.get(position).SpeakCd == 2) {

            if (data.get(position).Status == 4) {
                if (data.get(position).BrocCd == 2) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ChattingGroupActivity.class);
                    intent.putExtra("recipients", data.get(position).VoipGroupName);
                    intent.putExtra("showtype", 1);
                    intent.putExtra("groupchatid", data.get(position).Id);
                    intent.putExtra("iscreator", true);
                    getActivity().startActivity(intent);
                } else {
                    boolean flag = JurisdictionExamine.getInstance().StorageWriteVideoPermission(getActivity());
                    if (flag) {
                        boolean permission = JurisdictionExamine.isHasPermission(AppManager.getInstance().currentActivity());
                        if (permission) {
                            IdentifyActivity.start(getActivity(), data.get(position).Id, 0);
                        }
                    }
                }

            } else {//直播结束或者准备中

                startActivity(new Intent(
                        getActivity(), VedioLaunchDetailActivity.class)
                        .putExtra("Id", data.get(position).Id));
            }
        } else {
            // Other users' courses: Status 6 gives detail type 3, otherwise 1. Status 4 with
            // IsSignUp 1 enters as non-creator; every other pair opens
            // MyRegistrationCourseDetailActivity.
            int type;
            if (data.get(position).getStatus() == 6) {
                type = 3;
            } else {
                type = 1;
            }
            if (data.get(position).getStatus() == 4 && data.get(position).getIsSignUp() == 1) {
                if (data.get(position).BrocCd == 2) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ChattingGroupActivity.class);
                    intent.putExtra("recipients", data.get(position).VoipGroupName);
                    intent.putExtra("showtype", 1);
                    intent.putExtra("groupchatid", data.get(position).Id);
                    intent.putExtra("iscreator", false);
                    getActivity().startActivity(intent);
                } else {
                    boolean flag = JurisdictionExamine.getInstance().StorageWriteVideoPermission(getActivity());
                    if (flag) {
                        boolean permission = JurisdictionExamine.isHasPermission(AppManager.getInstance().currentActivity());
                        if (permission) {
                            IdentifyActivity.start(getActivity(), data.get(position).getId(), 0);
                        }
                    }
                }

            } else {//未报名
                startActivity(new Intent()
                        .setClass(getActivity(), MyRegistrationCourseDetailActivity.class)
                        .putExtra("courseId", data.get(position).getId()).putExtra("type", type));
            }
        }

    }


    /**
     * Inner, non-static receiver, so it can reset the fragment's PageIndex and reload. Each of the
     * three registered actions reloads page 1 in the same way.
     */
    public class RefreshBroadcastReceiver extends BroadcastReceiver {
        public static final String Name1 = "com.ymy.gtyy.broadcast.refresh";
        public static final String Name2 = "com.ymy.gtyy.broadcast.finish";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Name1)) {
                PageIndex = 1;
                GetLiveRadioHomeList();
            } else if (intent.getAction().equals(Name2)) {
                PageIndex = 1;
                GetLiveRadioHomeList();
            } else if ("com.ixveria.smkf_tech.broadcast.Course_End".equals(intent.getAction())) {
                PageIndex = 1;
                GetLiveRadioHomeList();
            }
        }
    }


    /**
     * Puts the overlay back to its first-load look, unregisters the receiver and clears the banner
     * views, so the next onStart registers again and rebuilds everything from page 1.
     */
    @Override
    public void onStop() {
        super.onStop();
        rlLoading.setVisibility(View.VISIBLE);
        rlLoading0.setVisibility(View.VISIBLE);
        rlLoading60.setVisibility(View.GONE);
        if (receiver != null && VedioListFragment.this != null) {
            // Clearing the field after unregistering is what lets initData pass its guard on the
            // next start.
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
        if (adcolumnRoot != null && VedioListFragment.this != null) {
            // The banner views are removed here; initAutoPager rebuilds them on the next page-1
            // response.
            adcolumnRoot.removeAllViews();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start without a registered receiver registers it and reloads page 1. onStop
        // removes the registration again.
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Removes the banner views and drops the header, list and banner container references held by
     * the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adcolumnRoot != null && VedioListFragment.this != null) {
            adcolumnRoot.removeAllViews();
            adcolumnRoot = null;
        }

        if (headView != null && VedioListFragment.this != null) {
            headView = null;
        }
        if (listView != null && VedioListFragment.this != null) {
            listView = null;
        }
    }

}
