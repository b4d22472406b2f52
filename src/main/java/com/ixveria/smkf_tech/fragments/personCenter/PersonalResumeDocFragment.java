/*
 * Shows the logged-in technician's profile: on view setup it starts a detail request, fills the
 * photo, name and post text from the parsed Technician, then requests the first page of
 * evaluations and attaches them to that same object. The technician field is the state they share,
 * and the evaluation request is only issued from the detail success path, after technician is
 * assigned. Three loading layouts switch between hidden and a retry state on no network or
 * failure. Tapping tvAgain, or returning from the edit screen with result code 104 or 10202, runs
 * the detail request again.
 */
package com.ixveria.smkf_tech.fragments.personCenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.AlterUserMessagesActivity;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.Evaluate;
import com.ixveria.smkf_tech.beans.Technician;
import com.ixveria.smkf_tech.utils.DialogOnClickListenter;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.KeyboardUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料
 */
public class PersonalResumeDocFragment extends BaseFragment {

    private static final String Tag = PersonalResumeDocFragment.class.getSimpleName();

    /**
     * Assigned in onInitView; supplies the logged-in user that both requests turn into headers.
     */
    App app;

    @InjectView(R.id.doctor_detail_back)
    private LinearLayout doctor_detail_back;

    @InjectView(R.id.doctor_detail_lay_rig)
    private LinearLayout doctor_detail_lay_rig;

    @InjectView(R.id.doctor_deil_text_isonthe)
    private TextView doctor_deil_text_isonthe;

    /**
     * Cached host activity, used as the context for dialogs, headers, navigation and most toasts.
     */
    private Activity activity;

    /**
     * Replaced by a fresh Gson result on every successful detail load, so evaluations attached to
     * an earlier instance are not carried over.
     */
    private Technician technician;

    @InjectView(R.id.photoPathIv)
    private ImageView photoPathIv;
    @InjectView(R.id.nameTextView)
    private TextView nameTextView;
    @InjectView(R.id.leveTextView)
    private TextView leveTextView;
    @InjectView(R.id.leveTextView0)
    private TextView leveTextView0;
    @InjectView(R.id.tvShanchang)
    private TextView tvShanchang;
    @InjectView(R.id.tvPersonIntro)
    private TextView tvPersonIntro;
    /*
     * 加载状态
     */
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    /**
     * rlLoading0 hidden together with rlLoading60 shown, inside a visible rlLoading, is the
     * no-network or failed-request state.
     */
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;

    @InjectView(R.id.tvAgain)
    private TextView tvAgain;

    /**
     * Only read, never changed in this class, so each evaluation request asks for page 1.
     */
    private int pageIndex = 1;
    
    private List<Evaluate> technicianList = new ArrayList<Evaluate>();

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_person_resume_doc;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);

        // activity and app must be set before the request below, because its header is built from
        // them.
        activity = getActivity();
        app = (App) activity.getApplication();
        initLoadingUi();

        //请求数据
        getTechnicianInfoByUserId();

        initUi();
    }

    /**
     * 初始化加载状态ui
     */
    private void initLoadingUi() {
        // Plays the ball GIF in the loading view, caching the source data on disk.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        //再次加载
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry simply repeats the whole detail load, which on success also re-fetches
                // evaluations.
                getTechnicianInfoByUserId();
            }
        });
    }

    private void initUi() {
        doctor_detail_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back(activity);
            }
        });

        // 编辑資料
        doctor_detail_lay_rig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores rapid repeat taps so only one warning dialog opens.
                if (!KeyboardUtil.isFastDoubleClick()) {//防止双击
                    // The first two strings warn that edited details must be re-reviewed before
                    // users can book again; the last two are the cancel and confirm texts passed
                    // to DialogUtil.
                    String[] options = new String[]{
                            "如果您修改了信息，则需要经过",
                            "重新审核，用户才能预约您的服务",
                            "取消",
                            "确定"};
                    DialogUtil.showNormalDialog(activity, options, new DialogOnClickListenter() {
                        @Override
                        public void cancle(Dialog dialog) {

                        }

                        @Override
                        public void sure(Dialog dialog) {
                            Intent intent = new Intent(activity, AlterUserMessagesActivity.class);
                            // The cancel callback does nothing; only confirming opens the edit
                            // screen, with request code 10101.
                            startActivityForResult(intent, 10101);
                        }
                    });

                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Switches on resultCode rather than requestCode, so any returning screen that reports 104
        // or 10202 triggers a reload.
        switch (resultCode) {
            case 104:
            case 10202:
                getTechnicianInfoByUserId();
                break;
            default:

                break;
        }
    }

    public void getTechnicianInfoByUserId() {

        // With no network, no request is sent; the retry state is shown instead.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            rlLoading.setVisibility(View.VISIBLE);
            rlLoading0.setVisibility(View.GONE);
            rlLoading60.setVisibility(View.VISIBLE);
        } else {
            // The returned instance is unused; the call is made just before the static service
            // field is read.
            ApiService.getInstance();
            ApiService.service.getGetTechnicianDetail(
                    HeaderUtil.getHeader(activity, app.getLoginUser()),
                    new ApiResponHandler() {
                        @Override
                        public void onData(JSONObject response) throws JSONException {
                            // Hidden for any parsed reply, including error statuses, so an error
                            // leaves only the toast.
                            rlLoading.setVisibility(View.GONE);
                            JSONObject meta = response.getJSONObject("Meta");
                            String msg = meta.getString("Message");
                            int status = meta.getInt("Status");
                            if (status == 0) {//成功
                                try {
                                    JSONObject object = response.getJSONObject("Response");

                                    Gson json = new Gson();
                                    Type type = new TypeToken<Technician>() {
                                    }.getType();
                                    // Response is converted back to a string and mapped by Gson
                                    // onto Technician fields.
                                    technician = json.fromJson(object.toString(), type);

                                    // Views are filled before the evaluation request so the header
                                    // shows even if that request fails.
                                    reflashView();

                                    //获取评论列表，并将其保存住technician里面
                                    doEvaluateListTask(getActivity());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {//异常
                                ToastUtils.showWarmBottomToast(getActivity(), msg, 150);
                                //token失效
                                if (status == 100) {
                                    // Status 100 is handled as an expired token: after the toast
                                    // the user is sent to login with argument 1.
                                    goLoginActivity(activity, 1);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            // Transport failures show the same retry state as having no network.
                            rlLoading.setVisibility(View.VISIBLE);
                            rlLoading0.setVisibility(View.GONE);
                            rlLoading60.setVisibility(View.VISIBLE);
                        }
                    }
            );
        }

    }

    /**
     * 刷新头像、姓名和职称
     */
    private void reflashView() {
        if (technician != null) {
            // An empty photo path skips loading, leaving whatever image the view already had.
            if (!StringUtil.isEmpty(technician.getPhotoPath())) {
                ImageLoader.getInstance().displayImage(technician.getPhotoPath(), photoPathIv);
            }

            // Only the photo, name and post name are filled here.
            nameTextView.setText(technician.getFullName());
            leveTextView.setText(technician.getPostName());

        }
    }

    public void doEvaluateListTask(final Context mContext) {
        ApiService.getInstance();
        // Uses the same login header as the detail request.
        ApiService.service.getGetEvalListByUserId(
                HeaderUtil.getHeader(activity, app.getLoginUser()),
                pageIndex,
                new ApiResponHandler() {

                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        // Status 0 is treated as no connection; any other code shows the
                        // data-error message.
                        if (statusCode == 0) {//网络无网络连接
                            ToastUtils.showToastLong(activity, R.string.network_status_no_network_error);
                        } else {
                            ToastUtils.showToastLong(activity, R.string.network_status_data_error);
                        }
                    }

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        JSONObject meta = response.getJSONObject("Meta");
                        JSONArray responseObj = null;
                        try {
                            responseObj = response.getJSONArray("Response");
                        } catch (Exception e) {
                            // A missing or non-array Response becomes null, which routes the reply
                            // to the message toast below.
                            responseObj = null;
                        }

                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");

                        // Both a zero status and an array are required; otherwise the server
                        // message is toasted, even when status is 0.
                        if (status == 0 && responseObj != null) {
                            // 响应中必须带有TotalSize，否则抛出JSONException
                            response.getString("TotalSize");
                            String responseObjStr = responseObj.toString();
                            if (!StringUtil.isEmpty(responseObjStr)) {

                                Type listType = new TypeToken<List<Evaluate>>() {
                                }.getType();
                                // Maps the array text into Evaluate objects.
                                List<Evaluate>  list = new Gson().fromJson(responseObjStr, listType);

                                // If the detail load had not produced a technician, the parsed
                                // list is dropped.
                                if (technician != null) {//把评价列表保存到技师里面
                                    technician.setmEvaluate(list);
                                }
                            }

                        } else {
                            ToastUtils.showToastShort(mContext, msg);

                        }

                    }

                }
        );

    }

}
