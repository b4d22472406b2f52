/*
 * Lets the user pick a department of one hospital and hands the choice back to the fragment that
 * opened it. onInitView reads HospitalID from the arguments, binds listAdapter to postListBeans
 * and starts GetHospitaPostList, whose handler fills that list from the "Response" array of the
 * reply. A tapped row, or a name typed in EditeDeptFragment (opened by the "other" button), ends
 * in setResult. setResult passes DepName and deptID to the target fragment and pops the back
 * stack. The loading overlay, rlLoading with its panels rlLoading0 and rlLoading60, follows the
 * request state, and tvAgain starts the load again.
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
import com.ixveria.smkf_tech.adapters.DeptListAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.HospitaDeptBean;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshBase;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshListView;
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

public class ChooseDeptFragment extends BaseFragment implements View.OnClickListener {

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
    private DeptListAdapter listAdapter;
    /**
     * Hospital whose departments are requested; it falls back to 0 when the "HospitalID" argument
     * is absent.
     */
    private int HospitalID = 0;
    /**
     * DepName and deptID hold the pending selection that setResult sends; they start as an empty
     * name and 0.
     */
    private String DepName = "";
    private int deptID = 0;
    /**
     * The adapter receives this same list object at construction, and the click handler indexes
     * into it, so both work on the same entries.
     */
    private List<HospitaDeptBean> postListBeans = new ArrayList<HospitaDeptBean>();
    /**
     * Request code under which EditeDeptFragment reports back here; setResult also uses it when
     * reporting to this fragment's own target.
     */
    public final static int REQUEST_DEPT = 2320;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.hospitalfragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        title.setText("选择科室");
        // The arguments Bundle is required: if getArguments() returned null, bundle.getInt would
        // throw a NullPointerException.
        Bundle bundle = getArguments();
        HospitalID = bundle.getInt("HospitalID", 0);
        // DISABLED turns pulling off, so the refresh listener below is wired but unused; loading
        // happens only through the initial call and the tvAgain retry.
        post_list_view.setMode(PullToRefreshBase.Mode.DISABLED);
        listAdapter = new DeptListAdapter(postListBeans, activity);
        post_list_view.setAdapter(listAdapter);
        post_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions reported by the pull-to-refresh list are one past the index into
                // postListBeans, so the first department arrives as position 1 and maps to index
                // 0.
                HospitaDeptBean bean = postListBeans.get(position - 1);
                DepName = bean.getDepName();
                deptID = bean.getId();
                setResult();
            }
        });

        other.setVisibility(View.VISIBLE);
        other.setOnClickListener(this);
        back.setOnClickListener(this);

        post_list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                GetHospitaPostList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                GetHospitaPostList();
            }
        });
        // The retry handler and the animation are set up before the first request, so a failure on
        // that first load can already be retried.
        initLoadingUi();
        GetHospitaPostList();
    }

    private void initLoadingUi() {
        // Plays R.drawable.ball as an animated GIF in ivLoading; DiskCacheStrategy.SOURCE keeps
        // the undecoded source in Glide's disk cache.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GetHospitaPostList();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == REQUEST_DEPT) {
            deptID = 0;
        }
        DepName = data.getStringExtra("DepName");
        setResult();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back pops this fragment without calling the target, so the earlier selection
                // stays as it was.
                getActivity().getSupportFragmentManager().popBackStack();

                break;
            case R.id.other:
                // The cast requires the host activity to be AlterUserMessagesActivity; any other
                // host throws ClassCastException here.
                AlterUserMessagesActivity c = (AlterUserMessagesActivity) activity;
                EditeDeptFragment fm2 = new EditeDeptFragment();
                // Registering this fragment as target under REQUEST_DEPT is what lets the editor
                // call onActivityResult here.
                fm2.setTargetFragment(this, REQUEST_DEPT);
                c.showFragment(fm2);
                break;
            default:
                break;
        }
    }

    public void GetHospitaPostList() {
        // This handler has no onFinish, so any pull animation is ended here, before the request
        // starts.
        post_list_view.onRefreshComplete();
        // Offline: no request is sent, and the overlay switches to its failure state (rlLoading60
        // shown, spinner panel rlLoading0 hidden).
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            rlLoading.setVisibility(View.VISIBLE);
            rlLoading0.setVisibility(View.GONE);
            rlLoading60.setVisibility(View.VISIBLE);
        } else {
            // getInstance() is called only for its effect before the static ApiService.service
            // field is read; its return value is discarded.
            ApiService.getInstance();
            ApiService.service.GetHospitaDepartmentList(HeaderUtil.getHeader(activity, app.getLoginUser()), HospitalID, new ApiResponHandler() {
                @Override
                public void onData(JSONObject response) throws JSONException {
                    rlLoading.setVisibility(View.GONE);
                    // Expected reply: a "Meta" object with "Status" and "Message", plus a
                    // "Response" array on success; a missing Meta key makes onData throw
                    // JSONException.
                    JSONObject meta = response.getJSONObject("Meta");
                    String msg = meta.getString("Message");
                    int status = meta.getInt("Status");
                    // Status 0 is success. Any other status shows Message as a toast, and status
                    // 100 also sends the user to login through goLoginActivity.
                    if (status == 0) {
                        try {
                            JSONArray object = response.getJSONArray("Response");
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<HospitaDeptBean>>() {
                            }.getType();
                            // Gson maps each array element to a HospitaDeptBean, using the
                            // TypeToken's generic list type.
                            List<HospitaDeptBean> list = gson.fromJson(object.toString(), type);
                            // Parsed departments are appended to the existing contents of
                            // postListBeans.
                            for (HospitaDeptBean technician : list) {
                                postListBeans.add(technician);
                            }
                            listAdapter.setPostListBeans(postListBeans);
                            listAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtils.showWarmBottomToast(getActivity(), msg, 150);
                        if (status == 100) {
                            goLoginActivity(activity, 2);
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
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.GONE);
                    rlLoading60.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Returns the selection by calling the target's onActivityResult directly with REQUEST_DEPT,
     * RESULT_OK and the extras "DepName" and "deptID", then pops this fragment. With no target
     * fragment nothing is returned and this fragment stays on screen.
     */
    protected void setResult() {

        // 返回
        if (getTargetFragment() != null) {
            Intent intent = new Intent();
            intent.putExtra("DepName", DepName);
            intent.putExtra("deptID", deptID);
            getTargetFragment().onActivityResult(REQUEST_DEPT, Activity.RESULT_OK, intent);
            getActivity().getSupportFragmentManager().popBackStack();
        }

    }

}
