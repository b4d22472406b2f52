/*
 * Lets the user pick a hospital from a server list that is paged and filtered by city and
 * coordinates, and returns the pick to the opener. The arguments supply CityId, Latitude and
 * Longitude. GetHospitaPostList asks for page pageIndex, ten entries at a time; page 1 replaces
 * postListBeans and later pages are appended to it. Pull-down reloads page 1 and pull-up asks for
 * the next page. The offline, error-status and request-failure paths step pageIndex back, so the
 * next pull asks for the same page. A tapped row, or a name returned from EditeHospitalFragment,
 * goes out through setResult to the target fragment before the back stack is popped.
 */
package com.ixveria.smkf_tech.fragments.alterUser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.AlterUserMessagesActivity;
import com.ixveria.smkf_tech.adapters.HospitaListAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.HospitaListBean;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshBase;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshListView;
import com.ixveria.smkf_tech.ronglianyun.utils.ToastUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseHospitalFragment extends BaseFragment implements View.OnClickListener {

    @InjectView(R.id.back)
    private ImageView back;
    @InjectView(R.id.other)
    private ImageView other;
    @InjectView(R.id.title)
    private TextView title;

    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;

    @InjectView(R.id.post_list_view)
    private PullToRefreshListView post_list_view;
    Activity activity;
    App app;
    private HospitaListAdapter listAdapter;
    /**
     * CityId, Latitude and Longitude come from the arguments, default to 0 when absent, and are
     * sent unchanged with every page request.
     */
    private int CityId = 0;
    /**
     * 1-based page for the next request; pull-down resets it and pull-up raises it before the
     * request goes out.
     */
    private int pageIndex = 1;
    private double Latitude = 0;
    private double Longitude = 0;
    /**
     * hospitalName and hospitalID hold the pending selection that setResult sends.
     */
    private String hospitalName = "";
    private int hospitalID = 0;
    /**
     * Request code given to EditeHospitalFragment when this fragment becomes its target.
     */
    public static final int CHOOSEHOSPITAL = 2064;

    /**
     * listAdapter receives this same list object, and the click handler indexes into it.
     */
    private List<HospitaListBean> postListBeans = new ArrayList<HospitaListBean>();

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.hospitalfragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        title.setText("选择医院");
        // The arguments Bundle is required; if it were null, the getInt call would throw a
        // NullPointerException.
        Bundle bundle = getArguments();
        CityId = bundle.getInt("CityId", 0);
        Latitude = bundle.getDouble("Latitude", 0);
        Longitude = bundle.getDouble("Longitude", 0);

        // BOTH enables pull-down and pull-up, which drive the two callbacks below.
        post_list_view.setMode(PullToRefreshBase.Mode.BOTH);
        listAdapter = new HospitaListAdapter(postListBeans, activity);
        post_list_view.setAdapter(listAdapter);
        post_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions from the pull-to-refresh list are one past the list index: tapping the
                // first hospital gives position 1, which maps to index 0.
                HospitaListBean bean = postListBeans.get(position - 1);
                hospitalName = bean.getHospName();
                hospitalID = bean.getId();
                setResult();
            }
        });

        other.setVisibility(View.VISIBLE);
        other.setOnClickListener(this);
        back.setOnClickListener(this);

        post_list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1 so the reply replaces the list; false keeps the
                // full-screen overlay hidden and reports problems with a toast.
                pageIndex = 1;
                GetHospitaPostList(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the following page. For example, once pages 1 and 2 are loaded,
                // pageIndex becomes 3; if that request fails, it drops back to 2.
                pageIndex++;
                GetHospitaPostList(false);
            }
        });
        initLoadingUi();

        // The first load passes true, so the full-screen overlay shows progress and failures.
        GetHospitaPostList(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == CHOOSEHOSPITAL) {
            hospitalID = 0;
        }
        hospitalName = data.getStringExtra("hospitalName");
        setResult();
    }

    private void initLoadingUi() {
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A retry from the overlay asks for the current pageIndex again, with the overlay
                // shown.
                GetHospitaPostList(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back pops without reporting anything to the target.
                getActivity().getSupportFragmentManager().popBackStack();

                break;
            case R.id.other:
                // Requires the host to be AlterUserMessagesActivity. The editor receives addType 1
                // in its arguments and has this fragment as its target under CHOOSEHOSPITAL.
                AlterUserMessagesActivity c = (AlterUserMessagesActivity) activity;
                EditeHospitalFragment fm2 = new EditeHospitalFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("addType", 1);
                fm2.setArguments(bundle);

                fm2.setTargetFragment(this, CHOOSEHOSPITAL);
                c.showFragment(fm2);
                break;
            default:
                break;
        }
    }

    /**
     * isshouw chooses how progress and errors appear: true uses the full-screen loading overlay,
     * while false only ends the pull animation and reports errors with a toast.
     */
    public void GetHospitaPostList(final boolean isshouw) {

        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            // Undoes the pull-up increment so the page count matches what was actually loaded;
            // pageIndex never drops below 1.
            if (pageIndex > 1) {
                pageIndex--;
            }
            // With no request sent there is no onFinish callback, so the pull animation is stopped
            // here.
            post_list_view.onRefreshComplete();
            if (isshouw) {
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
            } else {
                ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", 0);
            }
        } else {
            ApiService.getInstance();
            // Arguments: login-user headers, page number, longitude, latitude, city, a fixed 1 and
            // a page size of 10.
            ApiService.service.GetNewHospitalListByPage(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex, Longitude, Latitude, CityId, 1,
                    10, new ApiResponHandler() {
                        @Override
                        public void onData(JSONObject response) throws JSONException {
                            rlLoading.setVisibility(View.GONE);
                            JSONObject meta = response.getJSONObject("Meta");
                            String msg = meta.getString("Message");
                            int status = meta.getInt("Status");
                            // Status 0 is success. Other statuses roll back pageIndex and toast
                            // Message, and status 100 also sends the user to login.
                            if (status == 0) {
                                try {
                                    JSONArray object = response.getJSONArray("Response");
                                    Gson gson = new Gson();
                                    Type type = new TypeToken<List<HospitaListBean>>() {
                                    }.getType();
                                    List<HospitaListBean> list = gson.fromJson(object.toString(), type);
                                    // Page 1 replaces the list, which covers the first load,
                                    // pull-down and retry. A later page that comes back empty
                                    // shows a "no more" toast and leaves the list unchanged.
                                    if (pageIndex == 1) {
                                        postListBeans.clear();
                                    } else {
                                        if (list == null || list.size() == 0) {
                                            ToastUtil.show("没有更多医院数据");
                                        }
                                    }

                                    for (HospitaListBean technician : list) {
                                        postListBeans.add(technician);
                                    }
                                    // The same list object is handed to the adapter again before
                                    // it is told to redraw.
                                    listAdapter.setPostListBeans(postListBeans);
                                    listAdapter.notifyDataSetChanged();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                if (pageIndex > 1) {
                                    pageIndex--;
                                }
                                ToastUtils.showWarmBottomToast(getActivity(), msg, 150);
                                if (status == 100) {
                                    goLoginActivity(activity, 2);
                                }
                            }
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            // Pull-triggered requests (isshouw false) leave the overlay untouched.
                            if (isshouw) {
                                rlLoading.setVisibility(View.VISIBLE);
                                rlLoading0.setVisibility(View.VISIBLE);
                                rlLoading60.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            post_list_view.onRefreshComplete();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            // Same rollback as the offline branch: if a pull-up for page 4 fails,
                            // pageIndex goes back to 3.
                            if (pageIndex > 1) {
                                pageIndex--;
                            }
                            if (isshouw) {
                                rlLoading.setVisibility(View.VISIBLE);
                                rlLoading0.setVisibility(View.GONE);
                                rlLoading60.setVisibility(View.VISIBLE);
                            } else {
                                ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", 0);
                            }

                        }
                    });
        }
    }

    /**
     * Reports the choice by calling the target's onActivityResult directly with request code 288,
     * RESULT_OK and the extras "hospitalName" and "hospitalID", then pops this fragment. Without a
     * target nothing happens.
     */
    protected void setResult() {

        if (getTargetFragment() != null) {
            Intent intent = new Intent();
            intent.putExtra("hospitalName", hospitalName);
            intent.putExtra("hospitalID", hospitalID);
            getTargetFragment().onActivityResult(288, Activity.RESULT_OK, intent);
            getActivity().getSupportFragmentManager().popBackStack();
        }

    }
}
