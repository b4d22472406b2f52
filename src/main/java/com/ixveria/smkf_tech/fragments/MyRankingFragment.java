/*
 * Shows the signed-in user's order, praise and income rankings, each with its change from last
 * month. onInitView stores the host activity, starts the loading gif and retry button, then calls
 * getData. When offline, getData shows the failure panel without sending a request. Otherwise it
 * asks ApiService for the ranking, using headers built from the App's login user. The handler
 * callbacks switch the loading panel between its in-progress, failed and hidden states, and fill
 * the profile and ranking views from a MyRankingBean parsed with Gson; a Meta status of 100 calls
 * goLoginActivity instead.
 */
package com.ixveria.smkf_tech.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.MyRankingBean;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;
import com.ixveria.smkf_tech.views.RectangleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class MyRankingFragment extends BaseFragment {
    private static final String Tag = MyRankingFragment.class.getSimpleName();

    /**
     * Set in onInitView before getData runs, then used by getData and its callbacks for the
     * Application, the request headers and the toasts, so getData must not be called before
     * onInitView.
     */
    Activity activity;
    @InjectView(R.id.ivHead)
    private RectangleImageView ivHead;
    @InjectView(R.id.tvName)
    private TextView tvName;
    @InjectView(R.id.tvPost)
    private TextView tvPost;
    /**
     * The tvNo1, tvOrderNum, tvOrderMes and tvOrderMes1 views form the order-ranking row; the
     * tvNo2 and tvNo3 groups below repeat the same pattern for praise and income.
     */
    @InjectView(R.id.tvNo1)
    private TextView tvNo1;
    @InjectView(R.id.tvOrderNum)
    private TextView tvOrderNum;
    @InjectView(R.id.tvOrderMes)
    private TextView tvOrderMes;
    @InjectView(R.id.tvOrderMes1)
    private TextView tvOrderMes1;
    @InjectView(R.id.tvNo2)
    private TextView tvNo2;
    @InjectView(R.id.tvPraiseNum)
    private TextView tvPraiseNum;
    @InjectView(R.id.tvPraiseMes)
    private TextView tvPraiseMes;
    @InjectView(R.id.tvPraiseMes1)
    private TextView tvPraiseMes1;
    @InjectView(R.id.tvNo3)
    private TextView tvNo3;
    @InjectView(R.id.tvIncomeNum)
    private TextView tvIncomeNum;
    @InjectView(R.id.tvIncomeMes)
    private TextView tvIncomeMes;
    @InjectView(R.id.tvIncomeMes1)
    private TextView tvIncomeMes1;
    private Dialog mDialog = null;
    /**
     * Holds the bean from the most recent response with status 0 and a Response object; each such
     * response replaces it.
     */
    private MyRankingBean data;
    /**
     * rlLoading wraps both states: rlLoading0 (in progress) and rlLoading60 (failed, with retry),
     * and every branch shows exactly one of them while rlLoading is visible.
     */
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;//加载进度
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;//加载gif
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;//加载中
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;//加载失败
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;//重试按钮

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_my_ranking;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        // The base call comes first, and activity is assigned before getData, because the request
        // path dereferences activity immediately.
        super.onInitView(view, savedInstanceState);
        this.activity = getActivity();
        initLoadingUi();
        getData();
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);

    }

    private void initLoadingUi() {
        // SOURCE disk caching keeps the original gif data, so the animation can be decoded again
        // without reloading the resource.
        Glide.with(this).load(R.drawable.ball).asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reruns the whole getData path, including the network check, so it can land
                // back on the failure panel.
                getData();
            }
        });
    }

    public void getData() {
        // The cast requires the host Application to be App; its login user supplies the request
        // headers.
        App app = (App) activity.getApplication();

        // Offline short-circuit: the failure panel is shown with no request and no toast, leaving
        // tvAgain as the only way forward.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            rlLoading.setVisibility(View.VISIBLE);
            rlLoading0.setVisibility(View.GONE);
            rlLoading60.setVisibility(View.VISIBLE);
        } else {

            ApiService.getInstance().service.GetRanking(HeaderUtil
                    .getHeader(activity, app.getLoginUser()),
                    new ApiResponHandler() {

                        @Override
                        public void onStart() {
                            super.onStart();
                            // Switches to the in-progress state when the request starts, which
                            // also hides a failure panel left by an earlier attempt.
                            rlLoading.setVisibility(View.VISIBLE);
                            rlLoading0.setVisibility(View.VISIBLE);
                            rlLoading60.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFailure(int statusCode) {
                            super.onFailure(statusCode);
                            rlLoading.setVisibility(View.VISIBLE);
                            rlLoading0.setVisibility(View.GONE);
                            rlLoading60.setVisibility(View.VISIBLE);
                            // Status code 0 gets the no-network message; any other failing status
                            // gets the data-error message. Both leave the failure panel up for
                            // retry.
                            if (statusCode == 0) {
                                ToastUtils.showToastLong(activity,
                                        R.string.network_status_no_network_error);
                            } else {
                                ToastUtils.showToastLong(activity,
                                        R.string.network_status_data_error);
                            }
                        }

                        @Override
                        public void onData(JSONObject response)
                                throws JSONException {
                            // The whole loading panel is hidden as soon as any response is parsed,
                            // whatever its Meta status, so a non-zero status leaves the views
                            // showing their earlier contents.
                            rlLoading.setVisibility(View.GONE);
                            JSONObject meta = response.getJSONObject("Meta");
                            JSONObject responseObj = null;
                            // A missing or non-object "Response" is swallowed so that responseObj
                            // stays null; only a missing "Meta" or "Status" escapes as
                            // JSONException.
                            try {
                                responseObj = response
                                        .getJSONObject("Response");
                            } catch (Exception e) {
                                // "Response" may be missing or not an object
                            }

                            int status = meta.getInt("Status");
                            meta.getString("Message");
                            // The profile and rankings are filled only when the status is 0 and a
                            // Response object was parsed.
                            if (status == 0 && responseObj != null) {

                                String responseObjStr = responseObj.toString();
                                if (!StringUtil.isEmpty(responseObjStr)) {
                                    data = new Gson().fromJson(
                                            responseObjStr, MyRankingBean.class);

                                    tvName.setText(data.getFullName());
                                    if (!StringUtil.isEmpty(data.getPhotoPath())) {
                                        ImageLoader.getInstance().displayImage(
                                                data.getPhotoPath(), ivHead);
                                    }
                                    tvPost.setText(data.getPostName());

                                    // A ranking of 0 leaves the row as it is; any other value
                                    // hides tvNo1 and shows the number and tvOrderMes1. For
                                    // example, rank 5 with anOrder -3 shows "5" and "比上月下降3名",
                                    // while anOrder 2 shows "比上月上升2名". Any anOrder not above zero,
                                    // including 0, takes the decline wording through Math.abs.
                                    if (data.getOrderRanking() != 0) {
                                        tvNo1.setVisibility(View.GONE);
                                        tvOrderNum.setVisibility(View.VISIBLE);
                                        tvOrderMes1.setVisibility(View.VISIBLE);
                                        tvOrderNum.setText(data
                                                .getOrderRanking() + "");
                                        if (data.getAnOrder() > 0) {
                                            tvOrderMes.setText("比上月上升"
                                                    + data.getAnOrder() + "名");
                                        } else {
                                            tvOrderMes.setText("比上月下降"
                                                    + Math.abs(data.getAnOrder())
                                                    + "名");
                                        }
                                    }
                                    // Same rule for the praise row: tvNo2 is hidden only for a
                                    // non-zero praise ranking, and anPraise picks the rise or
                                    // decline wording.
                                    if (data.getPraiseRanking() != 0) {
                                        tvNo2.setVisibility(View.GONE);
                                        tvPraiseNum.setVisibility(View.VISIBLE);
                                        tvPraiseMes1.setVisibility(View.VISIBLE);
                                        tvPraiseNum.setText(data
                                                .getPraiseRanking() + "");
                                        if (data.getAnPraise() > 0) {
                                            tvPraiseMes.setText("比上月上升"
                                                    + data.getAnPraise() + "名");
                                        } else {
                                            tvPraiseMes.setText("比上月下降"
                                                    + Math.abs(data
                                                    .getAnPraise()) + "名");
                                        }
                                    }
                                    // Same rule for the income row, using anIncome for the rise or
                                    // decline wording.
                                    if (data.getIncomeRanking() != 0) {
                                        tvNo3.setVisibility(View.GONE);
                                        tvIncomeNum.setVisibility(View.VISIBLE);
                                        tvIncomeMes1.setVisibility(View.VISIBLE);
                                        tvIncomeNum.setText(data
                                                .getIncomeRanking() + "");
                                        if (data.getAnIncome() > 0) {
                                            tvIncomeMes.setText("比上月上升"
                                                    + data.getAnIncome() + "名");
                                        } else {
                                            tvIncomeMes.setText("比上月下降"
                                                    + Math.abs(data
                                                    .getAnIncome()) + "名");
                                        }
                                    }

                                }
                            }
                            // This check is separate from the status 0 branch above. Status 100
                            // shows the credentials-expired toast and then calls goLoginActivity
                            // with 2.
                            if (100 == status) {
                                ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
                                goLoginActivity(activity, 2);
                            }
                        }
                    });
        }
    }

}
