/*
 * Shows a paged, pull-to-refresh list of the members of one live session, whose Id comes from the
 * host activity's intent. The Id is read in onArguments and sent with every member request.
 * onFragmentCreated sets up the loading view, the list divider and the pull handlers, then issues
 * the first request. Each response replaces the rows on page 1 or appends later pages, and pull-up
 * is turned off once all TotalSize rows are loaded.
 */
package com.ixveria.smkf_tech.fragments.vedios;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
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
import com.ixveria.smkf_tech.adapters.PartcipantsListAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.PartcipantsListBean;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshBase;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshListView;
import com.ixveria.smkf_tech.ronglianyun.utils.DensityUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 关于视频-参与人列表Fragment
 */
public class PartcipantsListFragment extends BaseFragment{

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

    @InjectView(R.id.pullToRefreshListView)
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    /**
     * Pages hold 20 rows and are numbered from 1. PageIndex resets on pull-down, increments on
     * pull-up, and steps back when the server rejects a later page.
     */
    private int PageIndex = 1, PageSize = 20;
    private List<PartcipantsListBean> data;
    private PartcipantsListAdapter adapter;
    /**
     * Session Id from the host intent's "Id" extra, or 0 when that extra is absent.
     */
    private int Id;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_partcipants_list;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
        Id = getActivity().getIntent().getIntExtra("Id", 0);
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        initLoadingUi();
        initView();
        initData();
    }

    private void initLoadingUi() {
        Glide.with(this)
                .load(R.drawable.ball)
                .asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);
        // Retry requests the current page again; the overlay stays in its retry state until onData
        // hides it.
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetLiveRadioMemberList();
            }
        });
    }

    private void initView() {
        listView = pullToRefreshListView.getRefreshableView();
        // 1dp divider converted to pixels for this screen's density, drawn in light grey.
        listView.setDividerHeight(DensityUtil.dip2px(1.0F));
        listView.setDivider(new ColorDrawable(0xffe5e5e5));
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                PageIndex = 1;
                GetLiveRadioMemberList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                PageIndex++;
                GetLiveRadioMemberList();
            }
        });
    }

    private void initData() {
        GetLiveRadioMemberList();
    }

    /**
     * Requests one page of members for Id. Unlike the launch list, this method never shows the
     * overlay itself; it only hides it when data arrives or switches it to the retry state on
     * failure.
     */
    private void GetLiveRadioMemberList() {
        ApiService.getInstance();
        ApiService.service
                .GetLiveRadioMemberList(HeaderUtil.getHeader(getActivity(), App.getInstance().getLoginUser()), PageIndex,
                        PageSize, Id, new ApiResponHandler() {
                            @Override
                            public void onData(JSONObject response) throws JSONException {
                                rlLoading.setVisibility(View.GONE);
                                int TotalSize = response.optInt("TotalSize");
                                // A missing Meta or Status throws JSONException, while a missing
                                // TotalSize reads as 0.
                                int status = response.getJSONObject("Meta").getInt("Status");
                                if (status == 0) {
                                    JSONArray jsonObject = response.getJSONArray("Response");
                                    Gson gson = new Gson();
                                    Type typeComm = new TypeToken<List<PartcipantsListBean>>() {
                                    }.getType();
                                    // Page 1 creates a new adapter; later pages are appended only
                                    // when an adapter already exists.
                                    if (PageIndex == 1) {
                                        data = gson.fromJson(jsonObject.toString(), typeComm);
                                        adapter = new PartcipantsListAdapter(getActivity(), data);
                                        listView.setAdapter(adapter);
                                    } else {
                                        if (adapter != null) {
                                            data.addAll((List<PartcipantsListBean>) gson.fromJson(jsonObject.toString(),
                                                    typeComm));
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                    // For example, with TotalSize 45 the mode stays BOTH at 20 and
                                    // 40 rows, and the third page brings 45 and turns pull-up off.
                                    if (TotalSize == data.size()) {
                                        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    } else {
                                        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                                    }
                                } else if (PageIndex > 1) {
                                    // Rolling back means the next pull-up asks for the same page
                                    // again.
                                    PageIndex--;
                                }
                            }

                            @Override
                            public void onFailure(int statusCode) {
                                super.onFailure(statusCode);
                                // Failure shows the overlay in its retry state, with tvAgain
                                // available.
                                rlLoading.setVisibility(View.VISIBLE);
                                rlLoading0.setVisibility(View.GONE);
                                rlLoading60.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onFinish() {
                                // Stops the pull indicator when the request ends.
                                pullToRefreshListView.onRefreshComplete();
                                super.onFinish();
                            }
                        });
    }
}
