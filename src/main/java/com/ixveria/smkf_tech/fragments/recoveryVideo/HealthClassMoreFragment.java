/*
 * Shows a paged "more" page in one of two modes, picked by the "MoreType" extra on the host
 * activity's intent: a two-column grid of videos (0) or a pull-to-refresh list of information
 * items (any other value). onFragmentCreated caches the activity and App and sets up the grid;
 * onInitView then reads the extras and wires either the grid, which loads through
 * GetVideoListByType, or the list, through initListener and GetNewKnowledgeList. Both loaders
 * check login and then network, call ApiService, decode the "Response" array with Gson into a
 * shared backing list, and advance pageIndex. pageIndex, isFristState and the rlLoading overlay
 * views are shared by both paths; only one path is wired per instance.
 */
package com.ixveria.smkf_tech.fragments.recoveryVideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.ixveria.smkf_tech.activities.HealthClassMoreActivity;
import com.ixveria.smkf_tech.activities.InformationDetailsActivity;
import com.ixveria.smkf_tech.adapters.HealthClassListMoreAdapter;
import com.ixveria.smkf_tech.adapters.InformationAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.HealthClassListMoreBean;
import com.ixveria.smkf_tech.beans.Information;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshBase;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshGridView;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshListView;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.KeyboardUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多的碎片页
 */


public class HealthClassMoreFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = HealthClassMoreFragment.class.getSimpleName();
    /**
     * Host activity cached in onFragmentCreated; used as context for adapters, intents, toasts and
     * the login redirect, so it must be set before onInitView builds an adapter.
     */
    private Activity activity;
    App app;

    @InjectView(R.id.imv_health_class_more_title)
    private TextView mTv_title;
    @InjectView(R.id.imv_health_class_more_back)
    private ImageView iv_back;
    @InjectView(R.id.imv_health_class_more_share)
    private ImageView iv_share;

    @InjectView(R.id.allinfor_more_listview)
    private PullToRefreshListView allinfor_more_listview;

    @InjectView(R.id.health_class_more_gridview)
    private PullToRefreshGridView mHealthClassMoreGridView;
    private HealthClassListMoreAdapter mAdapter = null;
    private List<HealthClassListMoreBean> datas = null;
    /**
     * Next page to request, starting at 1 and shared by both modes; pull-down resets it to 1 and
     * each status-0 reply advances it by one.
     */
    private int pageIndex = 1;
    /**
     * Also decides which loader the retry text calls.
     */
    private int MoreType = 0; //记录类型 视频 0 资讯列表 其他
    private int id; //资讯类型 1 为院内资讯


    // 加载数据时的UI
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;

    // 用以视频分类调用

    private String videoCdName;
    private int VIDEOtype = 1;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_health_class_more;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        iv_back.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        // Two columns and refresh in both directions; these settings apply even when list mode
        // later hides the grid.
        mHealthClassMoreGridView.getRefreshableView().setNumColumns(2);
        mHealthClassMoreGridView.setMode(PullToRefreshBase.Mode.BOTH);    //设置是否能下拉刷新
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        // Extras come from the host activity's intent, not from fragment arguments; with no extras
        // MoreType and id stay 0, which selects video mode.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            MoreType = bundle.getInt("MoreType", 0);
            id = bundle.getInt("ID", 0);
        }
        // The search button starts hidden and is hidden again on each grid refresh.
        iv_share.setVisibility(View.INVISIBLE);
        initLoadingUi();
        if (MoreType == 0) {
            mHealthClassMoreGridView.setVisibility(View.VISIBLE);
            allinfor_more_listview.setVisibility(View.GONE);
            if (bundle != null) {
                VIDEOtype = bundle.getInt("VIDEOtype", 1);
                videoCdName = bundle.getString("VIDEOCDNAME");
                // FeeFlag is read here and later decides whether GetVideoListByType sends the
                // user's institution id.
                FeeFlag = bundle.getInt("FeeFlag", 0);
            }
            mTv_title.setText(videoCdName);
            datas = new ArrayList<HealthClassListMoreBean>();
            // The adapter wraps datas itself, so the handler's clear and addAll followed by
            // notifyDataSetChanged are enough to redraw the grid.
            mAdapter = new HealthClassListMoreAdapter(datas, activity, getActivity(), null);
            mHealthClassMoreGridView.setAdapter(mAdapter);
            mHealthClassMoreGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(activity, HealthClassDetailActivity.class);
                    // Grid positions index datas directly, because datas is the adapter's backing
                    // list; the lambda parameter named id shadows the field and is not used.
                    int video_id = datas.get(position).getId();
                    Bundle bundle = new Bundle();
                    bundle.putInt("VIDEO_ID", video_id);
                    bundle.putString("lastPage","健康课更多列表");
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            });
            // Pull-down and pull-up both call the same loader; they differ only in whether
            // pageIndex is reset first.
            mHealthClassMoreGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                    mHealthClassMoreGridView.onRefreshComplete();
                    // Like the list, the page goes back to 1 and datas is emptied when a
                    // successful reply comes back.
                    pageIndex = 1;
                    iv_share.setVisibility(View.INVISIBLE);
                    GetVideoListByType();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                    mHealthClassMoreGridView.onRefreshComplete();
                    // The page is advanced inside the reply handler after a successful reply.
                    iv_share.setVisibility(View.INVISIBLE);
                    GetVideoListByType();
                }
            });
            GetVideoListByType();
        } else {

            initListener();
        }
    }


    /**
     * List mode: sets the title from id, swaps the grid out for the list, wires click and refresh
     * handlers, and starts the first load.
     */
    private void initListener() {
        if (id ==1){
            mTv_title.setText("院内资讯");
        }else {
            mTv_title.setText("健康资讯");
        }
        mHealthClassMoreGridView.setVisibility(View.GONE);
        allinfor_more_listview.setVisibility(View.VISIBLE);

        allinfor_more_listview.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter is handed informationList, the same list GetNewKnowledgeList fills.
        adapter = new InformationAdapter(activity, informationList);
        adapter.setShowUIType(0);
        allinfor_more_listview.setAdapter(adapter);
        allinfor_more_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps that isFastDoubleClick reports as quick repeats are ignored, so one tap
                // opens the details page only once.
                if (!KeyboardUtil.isFastDoubleClick()) {
                    // The item is taken through the parent view rather than by indexing
                    // informationList directly.
                    Information data = (Information) parent.getItemAtPosition(position);
                    // Items whose id is 0 are not opened.
                    if (data.getId() != 0) {
                        Intent intent = new Intent(activity, InformationDetailsActivity.class);
                        intent.putExtra("id", data.getId());
                        startActivity(intent);
                    }

                }
            }
        });
        allinfor_more_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: after pages 1 to 3 have loaded, pageIndex is 4; pull-down sets it to 1,
                // and the reply handler then clears informationList before adding page 1.
                pageIndex = 1;
                GetNewKnowledgeList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                GetNewKnowledgeList();
            }
        });
        GetNewKnowledgeList();
    }


    //加载数据时页面的UI初始化
    private void initLoadingUi() {
        // Loads the drawable as an animated GIF into the loading image, caching the source data on
        // disk.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断登录 在判断网络
                if (MoreType == 0) {
                    GetVideoListByType();
                } else {
                    GetNewKnowledgeList();
                }
            }
        });
    }


    /**
     * 0 makes GetVideoListByType send the user's institution id as HospId; any other value sends
     * 0.
     */
    int FeeFlag = 0;

    /**
     * Loads one page of videos into datas. Without login it only redirects to login; without
     * network it shows the rlLoading60 panel inside rlLoading; otherwise it sends the request, and
     * the handler below updates the grid and pageIndex.
     */
    private void GetVideoListByType() {     //视频分类列表
        if (!app.isUserLogin()) {
            goLoginActivity(activity, 2);
        } else {
            int HospId = 0;
            // Example: FeeFlag 0 with a user whose institution id is 7 sends HospId 7; FeeFlag 1
            // sends HospId 0.
            if (FeeFlag == 0) {
                HospId = app.getLoginUser().getInstId();
            }
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                mHealthClassMoreGridView.onRefreshComplete();
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
            } else {
                // The returned instance is not used; the request goes through the static
                // ApiService.service field.
                ApiService.getInstance();
                ApiService.service.GetTeachingVideoListNEW(HeaderUtil.getHeader(activity, app.getLoginUser()),
                        HospId, 0, FeeFlag, pageIndex, "", new ApiResponHandler() {
                            @Override
                            public void onData(JSONObject response) throws JSONException {
                                mHealthClassMoreGridView.onRefreshComplete();
                                rlLoading.setVisibility(View.GONE);
                                JSONObject meta = response.getJSONObject("Meta");
                                String msg = meta.getString("Message");
                                final int status = meta.getInt("Status");
                                // Only Meta.Status 0 touches the data; any other status leaves
                                // datas and pageIndex unchanged and only shows a toast.
                                if (status == 0) {
                                    JSONArray object = response.getJSONArray("Response");
                                    // The anonymous TypeToken subclass keeps the generic element
                                    // type so Gson builds HealthClassListMoreBean objects instead
                                    // of maps.
                                    Type type = new TypeToken<List<HealthClassListMoreBean>>() {
                                    }.getType();
                                    List<HealthClassListMoreBean> list = new Gson().fromJson(object.toString(), type);
                                    // pageIndex is checked when the reply arrives, so page 1
                                    // replaces what is shown while later pages are appended.
                                    if (pageIndex == 1) datas.clear();
                                    if (list != null && !list.isEmpty()) {
                                        datas.addAll(list);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                    // Advanced even when the page was empty, so the next pull-up
                                    // asks for the following page.
                                    pageIndex++;
                                    // The first successful load is silent because isFristState
                                    // starts false; every later success shows "加载成功！".
                                    if (isFristState) {
                                        ToastUtils.showToastShort(activity, "加载成功！");
                                    }
                                    isFristState = true;
                                } else {
                                    // A non-zero status shows the server message only while
                                    // isFristState is still false; after that it shows "无最新数据！".
                                    if (isFristState) {
                                        ToastUtils.showToastShort(activity, "无最新数据！");
                                    } else {
                                        isFristState = true;
                                        ToastUtils.showToastShort(activity, msg);
                                    }
                                }
                            }

                            @Override
                            public void onStart() {
                                super.onStart();
                                rlLoading.setVisibility(View.VISIBLE);
                                rlLoading0.setVisibility(View.VISIBLE);
                                rlLoading60.setVisibility(View.GONE);
                            }

                            @Override
                            public void onFailure(int statusCode) {
                                super.onFailure(statusCode);

                                mHealthClassMoreGridView.onRefreshComplete();
                                rlLoading.setVisibility(View.VISIBLE);
                                rlLoading0.setVisibility(View.GONE);
                                rlLoading60.setVisibility(View.VISIBLE);
                            }
                        });
            }
        }
    }

    InformationAdapter adapter;
    /**
     * Starts false and becomes true after the first reply with any status; it decides which toast
     * each loader shows.
     */
    boolean isFristState;
    /**
     * Backing list for the information adapter; filled only by GetNewKnowledgeList.
     */
    ArrayList<Information> informationList = new ArrayList<>();

    /**
     * List-mode loader: the same login and network checks and overlay handling as
     * GetVideoListByType, but it requests information items and fills informationList.
     */
    private void GetNewKnowledgeList() {
        if (!app.isUserLogin()) {
            goLoginActivity(activity, 2);
        } else {
            int HospId = 0;
            // Only id 1 sends the user's institution id; any other id sends 0.
            if (id == 1){
                HospId = app.getLoginUser().getInstId();
           }
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                allinfor_more_listview.onRefreshComplete();
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
            } else {
                ApiService.getInstance();
                ApiService.service.GetNewKnowledgeList(HeaderUtil.getHeader(activity, app.getLoginUser()),
                        pageIndex,0,  HospId, new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        allinfor_more_listview.onRefreshComplete();
                        rlLoading.setVisibility(View.GONE);
                        JSONObject meta = response.getJSONObject("Meta");
                        String msg = meta.getString("Message");
                        int status = meta.getInt("Status");
                        if (status == 0) {
                            JSONArray object = response.getJSONArray("Response");
                            Type type = new TypeToken<List<Information>>() {
                            }.getType();
                            List<Information> list = new Gson().fromJson(object.toString(), type);
                            // As in the grid, a reply that arrives while pageIndex is 1 replaces
                            // the list.
                            if (pageIndex == 1) informationList.clear();
                            if (list != null && !list.isEmpty()) {
                                for (int i = 0; i < list.size(); i++) {
                                    // Each item gets type 1 before it is added to the list the
                                    // adapter shows.
                                    list.get(i).setType(1);
                                    informationList.add(list.get(i));
                                }
                                // The same list object is handed to the adapter again before
                                // notifying it of the change.
                                adapter.setInformationList(informationList);
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty page shows "无最新数据！" every time, and pageIndex still
                                // advances below.
                                ToastUtils.showToastShort(activity, "无最新数据！");
                            }
                            // Unlike the video handler, a status-0 reply here never shows a
                            // success toast.
                            isFristState = true;
                            pageIndex++;
                        } else
                        {
                            if (isFristState) {
                                ToastUtils.showToastShort(activity, "无最新数据！");
                            } else {
                                isFristState = true;
                                ToastUtils.showToastShort(activity, msg);
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.VISIBLE);
                        rlLoading60.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        allinfor_more_listview.onRefreshComplete();
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.GONE);
                        rlLoading60.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_health_class_more_back:      //返回
                getActivity().finish();
                break;
            case R.id.imv_health_class_more_share:    //搜索
                Bundle bundle = new Bundle();
                bundle.putString("TyrpString", "RecoveryVideo");
                // The host must be a HealthClassMoreActivity, because showFragment is called on it
                // through this cast.
                HealthClassMoreActivity c = (HealthClassMoreActivity) activity;
                SearchChineseMFragment fm = new SearchChineseMFragment();
                fm.setArguments(bundle);
                c.showFragment(fm);
                break;
        }
    }
}
