/*
 * Shows the user's collected items in a two-column pull-to-refresh grid split over two tabs, and
 * lets the user open or remove entries. Every list load goes through getUserCollectionListByPage,
 * which reads the shared pageIndex and CollCd fields. Tab taps, pull-down, onResume and a
 * successful removal reset pageIndex to 1, while pull-up increments it. Each page-1 request bumps
 * requestGeneration, and each response is dropped unless its captured generation is still current,
 * so an older answer cannot overwrite a newer list. The rlLoading overlays show loading or retry
 * states, and response_null_lay appears when the first page is empty.
 */
package com.ixveria.smkf_tech.fragments.personCenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.HealthClassDetailActivity;
import com.ixveria.smkf_tech.activities.InformationDetailsActivity;
import com.ixveria.smkf_tech.adapters.UserCollectionListAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.UserCollectionListBean;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshBase;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshGridView;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的康复教学视频  fragment
 */

public class MyRecoveryVideoFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = MyRecoveryVideoFragment.class.getSimpleName();
    @InjectView(R.id.myvideo_title_back)
    private ImageView iv_back;
    @InjectView(R.id.my_videotitle_right)
    private ImageView iv_share;
    @InjectView(R.id.my_videotitle_text_right)
    private TextView iv_share_text;
    @InjectView(R.id.collection_title_one_lay)
    private LinearLayout collection_title_one_lay;
    @InjectView(R.id.collection_title_two_lay)
    private LinearLayout collection_title_two_lay;
    @InjectView(R.id.collection_title_one_line)
    private LinearLayout collection_title_one_line;
    @InjectView(R.id.collection_title_two_line)
    private LinearLayout collection_title_two_line;
    @InjectView(R.id.collection_title_one_text)
    private TextView collection_title_one_text;
    @InjectView(R.id.collection_title_two_text)
    private TextView collection_title_two_text;
    App app;
    private String videoCdName;
    private Activity activity;
    private int id;
    boolean isFristState;
    private UserCollectionListAdapter mAdapter = null;
    /**
     * Backing list shared with the adapter. Page-1 responses clear it, later pages append to it,
     * and item clicks index into it by grid position.
     */
    private List<UserCollectionListBean> datas = null;
    /**
     * 1-based page number sent with each list request.
     */
    private int pageIndex = 1;
    /**
     * Incremented for each page-1 request; responses from an earlier generation are ignored.
     */
    private int requestGeneration = 0;
    /**
     * Passed to the adapter. It is true at start and after the text button is tapped, and false
     * after the top-right icon is tapped.
     */
    private boolean delBool = true;


    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;

    /**
     * 我的收藏列表
     */
    @InjectView(R.id.my_video_gridview)
    private PullToRefreshGridView mHealthClassMoreGridView;
    Dialog loadingDialog;
    @InjectView(R.id.response_null_lay)
    private LinearLayout response_null_lay;    // 无数据 页面

    public MyRecoveryVideoFragment() {
    }

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.my_recoveryvideo_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        // Two columns, and Mode.BOTH enables both pull-down (reload from page 1) and pull-up (next
        // page).
        mHealthClassMoreGridView.getRefreshableView().setNumColumns(2);
        mHealthClassMoreGridView.setMode(PullToRefreshBase.Mode.BOTH);
        datas = new ArrayList<>();
        // The adapter gets this same datas instance, so clearing or appending here changes what it
        // shows after notifyDataSetChanged.
        mAdapter = new UserCollectionListAdapter(datas, activity, getActivity());
        mAdapter.setFragment(this);
        mHealthClassMoreGridView.setAdapter(mAdapter);

        mHealthClassMoreGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // 健康课
                if (CollCd == 12) {
                    Intent intent = new Intent(activity, HealthClassDetailActivity.class);
                    int video_id = datas.get(i).getObjId();
                    Bundle bundle = new Bundle();
                    bundle.putInt("VIDEO_ID", video_id);
                    bundle.putString("lastPage", "健康课更多列表");
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                } // 视频
                else {
                    Intent intent = new Intent(activity, InformationDetailsActivity.class);
                    intent.putExtra("id", datas.get(i).getObjId());
                    startActivity(intent);
                }
            }
        });
        mHealthClassMoreGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

                // The pull indicator is released at once; progress then shows through the
                // rlLoading overlay that onStart turns on.
                mHealthClassMoreGridView.onRefreshComplete();
                // Clearing here empties the grid immediately. The page-1 response clears again
                // before adding, so items are not duplicated.
                pageIndex = 1;
                if (datas != null) {
                    datas.clear();
                    mAdapter.notifyDataSetChanged();
                }
                getUserCollectionListByPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                mHealthClassMoreGridView.onRefreshComplete();
                // The page advances before the request. An empty later page only produces a toast,
                // and pageIndex stays advanced.
                pageIndex++;
                getUserCollectionListByPage();
            }
        });
        initLoadingUi();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads page 1, including a return from a detail screen. The list is
        // replaced when the page-1 response clears datas.
        pageIndex = 1;
        getUserCollectionListByPage();
    }

    /**
     * 页面两种状态圆圈
     */
    private void initLoadingUi() {
        // Plays the ball GIF in ivLoading, with SOURCE caching keeping the original file on disk.
        Glide.with(this)
                .load(R.drawable.ball)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry reuses the current pageIndex and CollCd, so a failed page 3 is retried as
                // page 3.
                getUserCollectionListByPage();
            }
        });
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        // activity and app are set here and are used by request headers, toasts and intents in
        // later calls.
        activity = getActivity();
        app = (App) activity.getApplication();
        iv_back.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_share_text.setOnClickListener(this);
        collection_title_one_lay.setOnClickListener(this);
        collection_title_two_lay.setOnClickListener(this);
    }



    /**
     * 获取用户收藏列表
     */
    private void getUserCollectionListByPage() {
        // When offline, the pull indicator is released and the overlay switches to its retry
        // variant without sending anything.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            mHealthClassMoreGridView.onRefreshComplete();
            rlLoading.setVisibility(View.VISIBLE);
            rlLoading0.setVisibility(View.GONE);
            rlLoading60.setVisibility(View.VISIBLE);
        } else {
            // Only page-1 loads start a new generation. A pull-up keeps the current generation, so
            // its response is kept unless a page-1 load starts before it returns.
            if (pageIndex == 1) {
                requestGeneration++;
            }
            // Page and generation are captured as finals because pageIndex and requestGeneration
            // can change before the response arrives. Example: tab one requests page 1 at
            // generation 1, then tab two requests page 1 at generation 2; tab one's response sees
            // 1 != 2 and is dropped.
            final int requestPage = pageIndex;
            final int generation = requestGeneration;
            ApiService.getInstance();
            ApiService.service.GetNewUserCollectionList(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex, CollCd, new ApiResponHandler() {
                @Override
                public void onData(JSONObject response) throws JSONException {
                    if (generation != requestGeneration) {
                        return;
                    }
                    mHealthClassMoreGridView.onRefreshComplete();
                    rlLoading.setVisibility(View.GONE);
                    JSONObject jsonObject = response.getJSONObject("Meta");
                    String message = jsonObject.getString("Message");
                    int status = jsonObject.getInt("Status");
                    // requestPage, not pageIndex, decides whether to clear, so a page-1 response
                    // still clears even if pageIndex has moved since.
                    if (status == 0) {
                        if (requestPage == 1) {
                            datas.clear();
                        }
                        // optJSONArray gives null when Response is missing or is not an array, and
                        // that case is handled like an empty page.
                        JSONArray data = response.optJSONArray("Response");
                        if (data == null || data.toString().equals("null")) {
                            // An empty first page shows the no-data view. An empty later page only
                            // shows a toast and leaves the loaded items in place.
                            if (requestPage != 1) {
                                ToastUtils.showToastShort(activity, "无最新数据！");
                            } else {
                                response_null_lay.setVisibility(View.VISIBLE);
                            }
                        }else {
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<UserCollectionListBean>>() {
                            }.getType();
                            List<UserCollectionListBean> list = gson.fromJson(data.toString(), type);
                            if (list == null || list.isEmpty()) {
                                if (requestPage != 1) {
                                    ToastUtils.showToastShort(activity, "无最新数据！");
                                } else {
                                    response_null_lay.setVisibility(View.VISIBLE);
                                }
                            } else {
                                response_null_lay.setVisibility(View.GONE);
                                // Items are appended in response order. For example, 10 items on
                                // page 1 and then 6 on page 2 give 16 grid cells.
                                datas.addAll(list);
                                mAdapter.setDatas(datas);
                                // The adapter is given the current CollCd along with the data.
                                mAdapter.setCollCd(CollCd);
                            }
                        }

                        // Runs for every status-0 response, so a page-1 clear with no new items
                        // still redraws the grid.
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // A non-zero status only shows Meta.Message as a toast; the list stays as
                        // it was.
                        ToastUtils.showToastShort(activity, message);
                    }

                }

                @Override
                public void onStart() {
                    super.onStart();
                    // onStart shows the loading variant rlLoading0 and hides the retry variant
                    // rlLoading60; onFailure and the offline branch do the reverse.
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.VISIBLE);
                    rlLoading60.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(int i) {
                    super.onFailure(i);
                    // A failure keeps the current items and switches the overlay to the retry
                    // variant.
                    mHealthClassMoreGridView.onRefreshComplete();
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.GONE);
                    rlLoading60.setVisibility(View.VISIBLE);
                }
            });

        }
    }

    /**
     * Category sent with list and removal requests and checked by item clicks. It defaults to 13;
     * the first tab sets 13 and the second sets 12.
     */
    int CollCd = 13;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myvideo_title_back:
                back(activity);
                break;
            case R.id.my_videotitle_right:    //添加右上角删除 按钮
                // The icon and the text button swap places. delBool false is passed to the adapter
                // and the grid is redrawn so that items rebind with it.
                delBool = false;
                mAdapter.setDelBool(delBool);
                iv_share_text.setVisibility(View.VISIBLE);
                iv_share.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.my_videotitle_text_right:    //   删除按钮
                iv_share_text.setVisibility(View.GONE);
                iv_share.setVisibility(View.VISIBLE);
                // Restores the icon and passes delBool true back to the adapter before the redraw.
                delBool = true;
                mAdapter.setDelBool(delBool);
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.collection_title_one_lay:    //  点击视频button
                SetBackText(getResources().getColor(R.color.driving_0096ff),
                        getResources().getColor(R.color.textcolor_555555));
                SetBackLay(getResources().getColor(R.color.driving_0096ff),
                        getResources().getColor(R.color.driving_ebebeb));
                // pageIndex and CollCd are set before the request, so it starts a new generation
                // and any late response for the other tab is ignored.
                pageIndex = 1;
                CollCd = 13;
                getUserCollectionListByPage();
                // The grid is emptied and the no-data view stays visible until a non-empty page-1
                // response hides it.
                datas.clear();
                mAdapter.notifyDataSetChanged();
                response_null_lay.setVisibility(View.VISIBLE);
                break;

            case R.id.collection_title_two_lay:    //   点击课程button
                SetBackText(getResources().getColor(R.color.textcolor_555555),
                        getResources().getColor(R.color.driving_0096ff));
                SetBackLay(getResources().getColor(R.color.driving_ebebeb),
                        getResources().getColor(R.color.driving_0096ff));
                pageIndex = 1;
                // Same sequence as the first tab, with CollCd 12.
                CollCd = 12;
                getUserCollectionListByPage();
                datas.clear();
                mAdapter.notifyDataSetChanged();
                response_null_lay.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 设置button 线条颜色
     */
    private void SetBackLay(int index, int index1) {
        // index colours the first tab's underline and index1 the second's. Callers pass blue for
        // the selected tab and grey for the other.
        collection_title_one_line.setBackgroundColor(index);
        collection_title_two_line.setBackgroundColor(index1);
    }

    /**
     * 设置button 文字颜色颜色
     */
    private void SetBackText(int index, int index1) {
        // Same pairing as SetBackLay, but applied to the tab labels' text colour.
        collection_title_one_text.setTextColor(index);
        collection_title_two_text.setTextColor(index1);
    }


    /**
     * 取消收藏接口
     */
    public void deleteCollection(int deid) {
        // The dialog is stored in a field so that each exit path, offline, data or failure, can
        // dismiss it.
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", 0);
        } else {
            ApiService.getInstance();
            // Removal is sent with the current CollCd, so deid must belong to the tab being shown.
            ApiService.service.deleteCollection(HeaderUtil.getHeader(activity, app.getLoginUser()), deid, CollCd, new ApiResponHandler() {
                @Override
                public void onData(JSONObject response) throws JSONException {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    JSONObject jsonObject = response.getJSONObject("Meta");
                    String message = jsonObject.getString("Message");
                    int status = jsonObject.getInt("Status");
                    // On success the list is rebuilt from page 1 rather than having the item
                    // removed locally.
                    if (status == 0) {
                        ToastUtils.showToastShort(activity, "取消收藏成功");
                        mHealthClassMoreGridView.onRefreshComplete();
                        pageIndex = 1;
                        if (datas != null) {
                            datas.clear();
                            mAdapter.notifyDataSetChanged();
                            response_null_lay.setVisibility(View.VISIBLE);
                        }
                        getUserCollectionListByPage();
                    } else if (status != 100) {
                        ToastUtils.showToastShort(activity, message);
                    }
                }

                @Override
                public void onFailure(int i) {
                    super.onFailure(i);
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            });
        }
    }
}
