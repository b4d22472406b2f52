/*
 * Shows a pull-to-refresh list of video course sections below a header that holds a banner
 * carousel and a search entry. Each onStart and each pull-down fetches both the banner ads and the
 * section data. The section request uses the login user's institution id when the account code is
 * 3, and 0 otherwise. The response's three lists become up to three RecoveryVideoHomeBean rows in
 * the shared datas list that the adapter reads. Banner items fill bannerAdsList and mImageUrl at
 * matching indexes, so a tapped carousel position maps to its ad, and the banner JSON is cached
 * under a fixed key for use when offline.
 */
package com.ixveria.smkf_tech.fragments.recoveryVideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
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
import com.ixveria.smkf_tech.activities.HealthClassDetailActivity;
import com.ixveria.smkf_tech.activities.SearchActivity;
import com.ixveria.smkf_tech.activities.ServiceTermsActivity;
import com.ixveria.smkf_tech.adapters.RecoveryVideoHomeAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.BannerAds;
import com.ixveria.smkf_tech.beans.HealthOutBean;
import com.ixveria.smkf_tech.beans.RecoveryVideoHomeBean;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshBase;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshListView;
import com.ixveria.smkf_tech.utils.AdcolumnUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.JsonDataUtil;
import com.ixveria.smkf_tech.utils.KeyboardUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;
import com.ixveria.smkf_tech.views.FixedAspectRatioFrameLayout;
import com.ixveria.smkf_tech.views.ImageCycleView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 康复视频首页
 */
public class RecoveryVideoHomeFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = RecoveryVideoHomeFragment.class
            .getSimpleName();
    /**
     * Application object, set in onInitView and read for the login user on every request and for
     * the request headers.
     */
    App app;
    @InjectView(R.id.allinfor_more_listview)
    private PullToRefreshListView pullToRefreshListView;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    /**
     * Loading overlay: it is shown with rlLoading60 visible and rlLoading0 gone when offline or
     * when a request fails, and hidden once any response reaches onData.
     */
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    private ListView listView;
    private View headView;
    private FixedAspectRatioFrameLayout adcolumnRoot;
    private RecoveryVideoHomeAdapter adapter;
    /**
     * Created in onInitView before initView hands it to the adapter, then only cleared and
     * refilled in place by GetRecoverVideoHome before notifyDataSetChanged.
     */
    private List<RecoveryVideoHomeBean> datas = null;
    /**
     * Rebuilt on every initAutoPager call together with bannerAdsList; both are filled in the same
     * loop, so index i in each refers to the same ad.
     */
    private ArrayList<String> mImageUrl = null;
    private ArrayList<BannerAds> bannerAdsList = null;
    /**
     * Screen width in pixels, read once from the default display in onInitView.
     */
    private int width;
    Dialog loadingDialog;
    private Dialog dialog;
    private LinearLayout loading;
    private Activity activity;
    private LinearLayout hos_home_Search;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.recovery_video_one_fragment;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);

    }

    /**
     * Needs listView, activity and datas to be ready: onInitView sets activity and datas before
     * calling this.
     */
    private void initView() {
        // PULL_FROM_START enables only the pull-down gesture, which is why the pull-up callback
        // below can stay empty.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView = pullToRefreshListView.getRefreshableView();
        // The header goes in before setAdapter, because older Android ListView versions reject
        // headers added after an adapter is set.
        AddHeadView();
        pullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // A pull-down refreshes the banner as well as the sections, the same pair
                        // of calls that onStart makes.
                        initAutoPager();
                        if (app.getLoginUser().getAcctCd() == 3) {
                            GetRecoverVideoHome(app.getLoginUser().getInstId());
                        } else {
                            GetRecoverVideoHome(0);
                        }
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                    }
                });
        adapter = new RecoveryVideoHomeAdapter(activity, datas);
        listView.setAdapter(adapter);
    }

    /**
     * The null check on headView means the header is inflated and added only once, even though
     * initBannerAds may call this again.
     */
    private void AddHeadView() {
        if (headView == null) {
            headView = View.inflate(getActivity(), R.layout.view_head_fixed,
                    null);
            adcolumnRoot = (FixedAspectRatioFrameLayout) headView
                    .findViewById(R.id.adcolumn_root);
            loading = (LinearLayout) headView.findViewById(R.id.loading);
            hos_home_Search = (LinearLayout) headView.findViewById(R.id.hos_home_Search);
            hos_home_Search.setOnClickListener(this);
            listView.addHeaderView(headView);
        }
    }

    /**
     * Order matters here: activity and app must be set before initView, initLoadingUi and any
     * request use them, and datas must exist before initView builds the adapter.
     */
    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        WindowManager wm = (WindowManager) getActivity().getSystemService(
                Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        datas = new ArrayList<RecoveryVideoHomeBean>();
        initView();
        initLoadingUi();
        // The login screen is opened when no user is logged in, but the rest of the setup has
        // already run by then.
        if (!app.isUserLogin()) {
            goLoginActivity(activity, 2);
        }
    }

    /**
     * Plays the loading GIF in the overlay and wires tvAgain to retry only the section request,
     * with the same account-code choice of id as onStart.
     */
    private void initLoadingUi() {
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (app.getLoginUser().getAcctCd() == 3) {
                    GetRecoverVideoHome(app.getLoginUser().getInstId());
                } else {
                    GetRecoverVideoHome(0);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Last parsed sections of a successful response, overwritten on each success; a non-empty one
     * is also wrapped into a row of datas.
     */
    private HealthOutBean HostList;
    private HealthOutBean FreeList;
    private HealthOutBean TollList;

    /**
     * Loads the three video sections for the given hospital id. When offline it sends no request,
     * switches to the retry layout, with rlLoading60 shown and rlLoading0 hidden, and ends any
     * pull-down refresh.
     */
    private void GetRecoverVideoHome(int HospId) {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            rlLoading.setVisibility(View.VISIBLE);
            rlLoading0.setVisibility(View.GONE);
            rlLoading60.setVisibility(View.VISIBLE);
            pullToRefreshListView.onRefreshComplete();
        } else {
            // The callbacks run through onData or onFailure, and onFinish closes every request, so
            // the refresh spinner always stops.
            ApiService.getInstance().service.GetRecoverVideoHome(HeaderUtil.getHeader(activity, app.getLoginUser()),
                    HospId, new ApiResponHandler() {
                        @Override
                        public void onData(JSONObject response) throws JSONException {
                            // The overlay is hidden before the status is checked, so a non-zero
                            // status also removes it and shows only a toast.
                            rlLoading.setVisibility(View.GONE);
                            JSONObject meta = response.getJSONObject("Meta");
                            String msg = meta.getString("Message");
                            int status = meta.getInt("Status");
                            // Only Status 0 refreshes the list; any other status shows the
                            // server's Message and leaves the current rows untouched.
                            if (status == 0) {
                                JSONObject resobject = response.getJSONObject("Response");
                                Type type = new TypeToken<HealthOutBean>() {
                                }.getType();
                                // Cleared before refilling so that a refresh replaces the sections
                                // instead of appending a second copy.
                                datas.clear();
                                // Each section arrives as a nested JSON object; getString yields
                                // its JSON text, which Gson then parses into a HealthOutBean.
                                String hosobject = resobject.getString("HostList");
                                HostList = new Gson().fromJson(hosobject, type);
                                String freeobject = resobject.getString("FreeList");
                                FreeList = new Gson().fromJson(freeobject, type);
                                String tollobject = resobject.getString("TollList");
                                TollList = new Gson().fromJson(tollobject, type);
                                // A section gets a row only when its list is non-empty, in the
                                // fixed order hospital, free, selected. Example: an empty FreeList
                                // leaves two rows with ids 0 and 2, so the id, not the row
                                // position, tells the section apart.
                                if (HostList != null && HostList.getList() != null && HostList.getList().size() > 0) {
                                    RecoveryVideoHomeBean bean = new RecoveryVideoHomeBean();
                                    bean.Name = "院内视频";
                                    bean.HostList = HostList;
                                    bean.HostList.setId(0);
                                    datas.add(bean);
                                }
                                if (FreeList != null && FreeList.getList() != null && FreeList.getList().size() > 0) {
                                    RecoveryVideoHomeBean bean2 = new RecoveryVideoHomeBean();
                                    bean2.Name = "免费好课";
                                    bean2.HostList = FreeList;
                                    bean2.HostList.setId(1);
                                    datas.add(bean2);
                                }
                                if (TollList != null && TollList.getList() != null && TollList.getList().size() > 0) {
                                    RecoveryVideoHomeBean bean3 = new RecoveryVideoHomeBean();
                                    bean3.Name = "精选课";
                                    bean3.HostList = TollList;
                                    bean3.HostList.setId(2);
                                    datas.add(bean3);
                                }
                                // Notifies the adapter after all three checks, so the list redraws
                                // once per successful response.
                                adapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.showToastShort(activity, msg);
                            }
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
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
                            pullToRefreshListView.onRefreshComplete();
                            // Runs after every section request, whether it succeeded or failed.
                            AllInformationFragment.setGetPostNull(true);
                        }
                    });
        }
    }

    /**
     * Both lists are recreated on each call, so repeated refreshes never stack old banners onto
     * new ones. Online, it requests the ads with arguments "" and 4 and caches the result;
     * offline, it rebuilds from the cached array.
     */
    private void initAutoPager() {
        mImageUrl = new ArrayList<String>();
        bannerAdsList = new ArrayList<BannerAds>();
        if (activity != null) {
                if (NetworkUtil.isNetworkAvailable(activity)) {
                    ApiService.getInstance().service.getAdvertPath(HeaderUtil.getHeader(activity, app.getLoginUser()),
                            "", 4, new ApiResponHandler() {

                                @Override
                                public void onData(JSONObject response)
                                        throws JSONException {
                                    JSONObject meta = response.getJSONObject("Meta");
                                    int status = meta.getInt("Status");
                                    if (status == 0) {
                                        // The header's loading view is hidden only on Status 0; on
                                        // any other status it stays visible.
                                        loading.setVisibility(View.GONE);
                                        JSONArray obj = response.optJSONArray("Response");
                                        // The cache is written before the null check, so the next
                                        // offline start sees exactly what this response returned.
                                        JsonDataUtil.updataJsonDataJsonarray(
                                                activity, "BANNERADS_JSON_KEY", obj);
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
                    // 本地JSON
                    JSONArray obj = JsonDataUtil.getJsonArray(
                            activity, "BANNERADS_JSON_KEY");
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
    }

    /**
     * Parses each array element into a BannerAds, keeping photo URLs and ads at equal indexes.
     * Example: three elements give positions 0 to 2 in both lists, and a tap on carousel position
     * 1 opens bannerAdsList.get(1). It then makes sure the header exists before passing the URLs
     * to AdcolumnUtil.autoPager.
     */
    private void initBannerAds(JSONArray obj) throws JSONException {
        BannerAds bannerAds;
        for (int i = 0; i < obj.length(); i++) {
            bannerAds = new Gson().fromJson(obj.getJSONObject(i)
                    .toString(), BannerAds.class);
            bannerAdsList.add(bannerAds);
            mImageUrl.add(bannerAds.getPhotoPath());
        }
        if (adcolumnRoot == null) {
            AddHeadView();
        }
        AdcolumnUtil.autoPager(activity, adcolumnRoot,
                mImageUrl, new ImageCycleView.ImageCycleViewListener() {

                    @Override
                    public void displayImage(String imageURL, ImageView imageView) {
                        // Null or empty URLs are skipped, leaving that image view unloaded.
                        if (imageURL != null && !"".equals(imageURL)) {
                            Glide.with(RecoveryVideoHomeFragment.this.getActivity()).load(imageURL)
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .placeholder(R.drawable.banner_pic)
                                    .into(imageView);
                        }
                    }

                    @Override
                    public void onImageClick(int position, View imageView) {

                        // Taps that come too quickly after the previous one are dropped, so one
                        // tap cannot open two screens.
                        if (KeyboardUtil.isFastDoubleClick()) {
                            return;
                        }

                        // The bounds check stops a carousel position outside bannerAdsList from
                        // throwing.
                        if (position < bannerAdsList.size()) {
                            BannerAds data = bannerAdsList.get(position);

                            int id = data.getAdvId();

                            // Ad code 14 opens the health class detail with the ad id as VIDEO_ID;
                            // code 9 opens ServiceTermsActivity with the ad URL only when a URL is
                            // present; any other code does nothing.
                            switch (data.getAdvCd()) {

                                case 14:
                                    // 健康课详情
                                    Intent intent = new Intent(activity,
                                            HealthClassDetailActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("VIDEO_ID", id);
                                    bundle.putString("lastPage", "健康课列表");
                                    intent.putExtras(bundle);
                                    activity.startActivity(intent);
                                    break;
                                case 9:
                                    if (data.getUrl() != null) {
                                        Intent intent1 = new Intent(getActivity(),
                                                ServiceTermsActivity.class);
                                        Bundle b = new Bundle();
                                        b.putString("LinkUrl", data.getUrl());
                                        b.putInt("type", 1);
                                        intent1.putExtras(b);
                                        startActivity(intent1);
                                    }
                                    break;
                                default:
                                    break;
                            }

                        }

                    }

                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hos_home_Search:
                // The search screen is told which context it comes from through the TYPE extra,
                // set to 3.
                startActivity(new Intent(activity, SearchActivity.class).putExtra("TYPE", 3));
                break;
            default:
                break;
        }
    }

    /**
     * Clears the carousel views and cancels requests tied to the activity, so callbacks cannot
     * update this fragment's views after it stops; onStart rebuilds both.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (adcolumnRoot != null)
            adcolumnRoot.removeAllViews();
        ApiService.getInstance().client.cancelRequests(activity, true);
    }

    /**
     * Each start reloads the banner and the sections, so data is fresh whenever the fragment
     * becomes visible again.
     */
    @Override
    public void onStart() {
        super.onStart();
        initAutoPager();
        if (app.getLoginUser().getAcctCd() == 3) {
            GetRecoverVideoHome(app.getLoginUser().getInstId());
        } else {
            GetRecoverVideoHome(0);
        }
    }

    /**
     * Releases the carousel views and drops the list view reference when the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adcolumnRoot != null)
            adcolumnRoot.removeAllViews();
        if (listView != null) {
            listView = null;
        }
    }

    public LinkedHashMap<String, String> VideoTypeListBean = new LinkedHashMap<>();
    public List<String> IdKEYlist = new ArrayList<>();

}
