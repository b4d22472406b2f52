/*
 * Shows a paged, pull-to-refresh list of evaluations loaded from the API service. onArguments
 * reads technicianId from the host activity's intent. onInitView sets up the back button, the
 * adapter over technicianList, the refresh listener and the loading overlay, and it starts the
 * first load only when technicianId is not -1. pageIndex holds the next page to request. A
 * pull-down resets it to 1, while a pull-up and the retry text reuse it as it stands.
 * doEvaluateListTask merges each accepted page into technicianList and advances pageIndex, and
 * updateView then switches between the list and the empty-state layout.
 */
package com.ixveria.smkf_tech.fragments.personCenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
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
import com.ixveria.smkf_tech.adapters.CustomEvaluateListAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.Evaluate;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshBase;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshListView;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomEvaluateFragment extends BaseFragment {

    private static final String Tag = CustomEvaluateFragment.class.getSimpleName();

    private Activity activity;
    App app;

    @InjectView(R.id.customEvaluateListView)
    private PullToRefreshListView customEvaluateListView;

    @InjectView(R.id.custom_med_back)
    private LinearLayout custom_med_back;

    @InjectView(R.id.evaluate_list_war_layout)
    private LinearLayout evaluate_list_war_layout;

    private CustomEvaluateListAdapter adapter;

    /**
     * Shared with the adapter, which is built over this same list, so changes here followed by
     * notifyDataSetChanged are what the list view shows.
     */
    private List<Evaluate> technicianList = new ArrayList<>();

    private Dialog mDialog = null;

    private int pageIndex = 1;
    @SuppressWarnings("unused")
    private int pageSize = 20;
    /**
     * Stays -1 when the intent has no "technicianId" extra, and in that case no load starts on its
     * own.
     */
    private int technicianId = -1;

    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.custom_evaluate_fagment;
	}

	@Override
	protected void onArguments(Bundle savedInstanceState) {
		super.onArguments(savedInstanceState);
		technicianId = getActivity().getIntent().getIntExtra("technicianId", -1);
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = getActivity();
		app = (App) activity.getApplication();
		
		custom_med_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		// BOTH allows pull-down and pull-up, which are routed to the two callbacks below.
		customEvaluateListView.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new CustomEvaluateListAdapter(getActivity(), technicianList);
		customEvaluateListView.setAdapter(adapter);
		customEvaluateListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting to 1 makes the reply clear technicianList before adding rows, and it
				// causes any reply for an older page still in flight to be ignored.
				pageIndex = 1;
				doEvaluateListTask(getActivity(), refreshView);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				doEvaluateListTask(getActivity(), refreshView);
			}

		});

		initLoadingUi();

		if (technicianId != -1) {
			doEvaluateListTask(getActivity(), customEvaluateListView);
		}
	}

    private void initLoadingUi() {
        // Plays the ball drawable as an animated GIF in the loading overlay, with Glide caching
        // the source data on disk.
        Glide.with(this).load(Integer.valueOf(R.drawable.ball)).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry requests the current pageIndex again, using the main list view as the view
                // whose refresh is completed.
                doEvaluateListTask(getActivity(), customEvaluateListView);
            }
        });
    }

    /**
     * Runs after every reply that reaches onData, including one with an error status, so the empty
     * layout follows whatever technicianList holds at that point.
     */
    private void updateView() {
        if (technicianList.isEmpty()) { //当列表是空时设置界面显示内容
            customEvaluateListView.setVisibility(View.GONE);
            evaluate_list_war_layout.setVisibility(View.VISIBLE);
        } else {
            customEvaluateListView.setVisibility(View.VISIBLE);
            evaluate_list_war_layout.setVisibility(View.GONE);
        }
    }

    /**
     * 评价列表
     *
     * @param mContext
     * @param refreshView
     */
    public void doEvaluateListTask(final Context mContext, final PullToRefreshBase<ListView> refreshView) {


        // Captures the page this request asks for. For example, if page 3 is in flight and the
        // user pulls down, pageIndex becomes 1, and the page-3 reply then sees 3 != 1 and is
        // dropped.
        final int requestedPage = pageIndex;
        ApiService.getInstance();
        ApiService.service.getGetEvalListByUserId(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex, new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The overlay shows the rlLoading0 panel while a request runs. onFailure swaps it
                // for rlLoading60, and onData hides the whole overlay.
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.VISIBLE);
                rlLoading60.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                // Stopping the refresh animation lets the user pull again. A failure leaves
                // technicianList and pageIndex unchanged.
                refreshView.onRefreshComplete();
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
            }

            @Override
            public void onData(JSONObject response) throws JSONException {

                // A missing "Meta" object throws JSONException out of onData. A missing or
                // non-array "Response" is swallowed instead and leaves responseObj null.
                JSONObject meta = response.getJSONObject("Meta");
                JSONArray responseObj = null;
                try {
                    responseObj = response.getJSONArray("Response");
                } catch (Exception e) {

                }

                // The spinner and overlay are cleared before the status is checked, so both
                // success and error replies end the loading state.
                refreshView.onRefreshComplete();
                rlLoading.setVisibility(View.GONE);

                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                List<Evaluate> list = null;
                // Status 0 with a null response changes nothing and shows no toast. Any non-zero
                // status shows the server's Message as a toast.
                if (status == 0 && responseObj != null) {
                    String responseObjStr = responseObj.toString();
                    // A JSONArray prints as at least "[]", so the string check passes for any array. An
                    // empty page still advances pageIndex. A reply for a page other than the one
                    // now expected is outdated and leaves the list alone.
                    if (requestedPage == pageIndex && !StringUtil.isEmpty(responseObjStr)) {
                        Type listType = new TypeToken<List<Evaluate>>() {}.getType();
                        list = new Gson().fromJson(responseObjStr, listType);
                        // The first page replaces the list contents, and later pages append to it.
                        if (pageIndex == 1) {
                            technicianList.clear();
                        }
                        for (Evaluate technician : list) {
                            technicianList.add(technician);
                        }
                        adapter.notifyDataSetChanged();
                        // Advancing only after a page is merged means that, for example, loading
                        // page 1 sets pageIndex to 2, and the next pull-up asks for page 2.
                        pageIndex++;
                    }
                } else {
                    ToastUtils.showToastShort(mContext, msg);
                }


                updateView();
            }
        });
    }

}
