/*
 * Fetches the reservation detail for the video whose Id arrives in the host intent, shows its
 * review status and fields, and lets a rejected reservation be resubmitted. onFragmentCreated sets
 * up the loading GIF and retry link, wires the resubmit button, then starts the request. A status
 * 0 response is parsed with Gson into bean and drawn by disposeBean(VedioDetailBean); a failed
 * request shows the retry panel. Resubmitting first writes bean as a LiveRadioBean draft to shared
 * preferences and then opens VedioCreateActivity with type 1. Any non-cancel result from there
 * closes this screen.
 */
package com.ixveria.smkf_tech.fragments.vedios;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.VedioCreateActivity;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.LiveRadioBean;
import com.ixveria.smkf_tech.beans.VedioDetailBean;
import com.ixveria.smkf_tech.utils.DateTimeUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.SpfUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function: 发起视频中
 */
public class VedioLaunchExamineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * intent code
     */
    private static final int REQUEST_AGAIN = 0x01;
    /**
     * Copied into the CterCd field of every draft that disposeBean() saves.
     */
    public static final int CterCd = 0x02;

    @InjectView(R.id.fail_layout)
    private LinearLayout fail_layout;
    @InjectView(R.id.fail_line)
    private View fail_line;
    @InjectView(R.id.StartTime)
    private TextView StartTime;
    @InjectView(R.id.vedio_title)
    private TextView vedio_title;
    @InjectView(R.id.vedio_content)
    private TextView vedio_content;
    @InjectView(R.id.price)
    private TextView price;
    @InjectView(R.id.endTime)
    private TextView endTime;
    @InjectView(R.id.user_content)
    private TextView user_content;
    @InjectView(R.id.again_submit)
    private Button again_submit;
    @InjectView(R.id.fail_content)
    private TextView fail_content;
    @InjectView(R.id.launch_icon)
    private ImageView launch_icon;

    /**
     * bean
     */
    private LiveRadioBean liveBean;
    /**
     * Detail from the last successful fetch; it stays null until then, and disposeBean() saves
     * nothing while it is null.
     */
    private VedioDetailBean bean;

    /**
     * 视频id
     */
    private int Id;

    /**
     * Loading overlay views: rlLoading covers the content, and a failed request swaps rlLoading0
     * for rlLoading60.
     */
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;

    @Override protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_launch_vedio_examine;
    }

    @Override protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
        Id = getActivity().getIntent().getIntExtra("Id",0);
    }

    @Override protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        // Runs before initData, so the GIF and retry listener are in place before the first
        // request starts.
        initLoadingUi();
        initView();
        initData();

    }

    private void initView() {
        again_submit.setOnClickListener(this);
    }

    private void initData() {
       GetLiveRadioDetail();
    }

    private void initLoadingUi() {
        // Plays the bundled ball GIF, and DiskCacheStrategy.SOURCE keeps its source data in
        // Glide's disk cache.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Retry sends the same request again with the same Id.
                GetLiveRadioDetail();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.again_submit:
                // The draft is stored before the create screen opens.
                disposeBean();
                startActivityForResult(new Intent(getActivity(), VedioCreateActivity.class).putExtra("type",1),
                        REQUEST_AGAIN);
                break;
        }
    }

    /**
     * Function: 获取视频预约详情
     */
    private void GetLiveRadioDetail() {
        ApiService.getInstance().service.GetLiveRadioDetail(
            HeaderUtil.getHeader(getActivity(), App.getInstance().getLoginUser()), Id, new ApiResponHandler() {
                @Override public void onData(JSONObject response) throws JSONException {
                    // The overlay is hidden for any response, but only Status 0 parses "Response"
                    // and fills the views, so another status leaves them empty.
                    rlLoading.setVisibility(View.GONE);
                    int status = response.getJSONObject("Meta").getInt("Status");
                    if (status == 0) {
                        JSONObject jsonObject = response.getJSONObject("Response");
                        Gson gson = new Gson();
                        bean = gson.fromJson(jsonObject.toString(), VedioDetailBean.class);
                        disposeBean(bean);
                    }
                }

                @Override public void onFailure(int statusCode) {
                    super.onFailure(statusCode);
                    // Shows the overlay with the rlLoading60 panel in place of rlLoading0.
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.GONE);
                    rlLoading60.setVisibility(View.VISIBLE);
                }

                @Override public void onFinish() {
                    super.onFinish();
                }
            });
    }

    /**
     * Function: 处理bean
     */
    private void disposeBean(VedioDetailBean bean) {
        // CheckStatus 1 hides the failure row and resubmit button and shows the approved seal.
        // CheckStatus 3 shows the rejection reason, the resubmit button and the other seal. Any
        // other value leaves these views as they are, but the fields below are still filled.
        if (bean.CheckStatus == 1){
            /**审核通过*/
            fail_layout.setVisibility(View.GONE);
            again_submit.setVisibility(View.GONE);
            fail_line.setVisibility(View.GONE);

            launch_icon.setImageResource(R.drawable.launch_seal_icon);
        }else if (bean.CheckStatus == 3){
            /**审核失败*/
            fail_line.setVisibility(View.VISIBLE);
            fail_layout.setVisibility(View.VISIBLE);
            again_submit.setVisibility(View.VISIBLE);
            fail_content.setText(bean.RejReason);

            launch_icon.setImageResource(R.drawable.launch_seal1_icon);
        }

        StartTime.setText(getTimeString(bean.BeiginTime,bean.EndTime));
        vedio_title.setText(bean.Title);
        vedio_content.setText(ToSBC(bean.CoutDesc));
        // A price of 0 shows "免费"; otherwise the price is followed by "元/位".
        if (bean.CourPrice == 0){
            price.setText("免费");
        }else {
            price.setText(bean.CourPrice+"元/位");
        }
        endTime.setText(DateTimeUtil.format2String2(bean.CloseTime,"yyyy-MM-dd   HH:mm"));
        user_content.setText(ToSBC(bean.Exp));
    }

    /**时间格式化*/
    private String getTimeString(long StartTime,long EndTime){
        // The two HH:mm strings are formatted first and placed inside the pattern itself, so the
        // outer call prints the start date followed by a range such as "09:00-10:30".
        return DateTimeUtil.format2String2(StartTime,"yyyy-MM-dd   "+DateTimeUtil.format2String2(StartTime, "HH:mm")+"-"+DateTimeUtil.format2String2(EndTime, "HH:mm"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /** 成功*/
        if (resultCode != Activity.RESULT_CANCELED){
            // Any other result closes this screen and reports 0x01 to its caller, whatever the
            // request code was. A cancel result leaves it open.
            getActivity().setResult(0x01);
            getActivity().finish();
        }
    }

    /**处理不同意进行缓存*/
    public void disposeBean() {
        // The detail fields are copied onto the draft under the draft's own names: BeiginTime goes
        // to BeginTime, AutoCancFlag to StartFlag and PeopId to PeopRangeId. A PeopNum of 0
        // becomes "不限人数", and 20 becomes "20". The JSON is stored under "reservation_write" plus
        // the user id, so user 7 writes "reservation_write7".
        if (bean != null) {
            liveBean = new LiveRadioBean();
            liveBean.Id = bean.Id;
            liveBean.CterCd = VedioLaunchExamineFragment.CterCd;
            liveBean.BeginTime = bean.BeiginTime;
            liveBean.EndTime = bean.EndTime;
            liveBean.CloseTime = bean.CloseTime;
            liveBean.Title = bean.Title;
            liveBean.CoutDesc = bean.CoutDesc;
            liveBean.Exp = bean.Exp;
            liveBean.FeeFlag = bean.FeeFlag;
            liveBean.CourPrice = bean.CourPrice;
            liveBean.StartFlag = bean.AutoCancFlag;
            liveBean.PeopRangeId = bean.PeopId;
            if (bean.PeopNum == 0){
                liveBean.PeopRangeName = "不限人数";
            }else {
                liveBean.PeopRangeName = bean.PeopNum+"";
            }
            SpfUtil.getInstance(this.getActivity()).put("reservation_write" + App.getInstance().getLoginUser().getId(),
                new Gson().toJson(liveBean));
        }
    }

    /**半角转全角*/
    public static String ToSBC(String input) {
        // Works on a copy of the characters and returns a new string of the same length.
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // Space becomes the ideographic space U+3000. Every printable char from '!' to '~' is
            // shifted by 65248, so 'A' (65) becomes 65313, the fullwidth 'Ａ'. Control chars and
            // chars from 0x7F up are kept as they are.
            if (c[i] == ' ') {
                c[i] = '\u3000';
            } else if (c[i] > ' ' && c[i] < '\177') {
                c[i] = (char) (c[i] + 65248);

            }
        }
        return new String(c);
    }
}
