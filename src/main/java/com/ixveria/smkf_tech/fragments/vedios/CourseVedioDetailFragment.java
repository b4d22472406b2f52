/*
 * Shows the details of a recorded video chosen by the "Id" intent extra, with a report button
 * shown only when the caller is not the creator. onArguments reads the id and creator flag, then
 * onFragmentCreated starts the loading animation, wires the listeners and issues the detail
 * request. A zero-status reply is parsed into VedioDetailBean, rendered, and kept in mOrderInfo
 * for the report button. On failure the loading overlay switches panels, and tapping retry sends
 * the same request again.
 */
package com.ixveria.smkf_tech.fragments.vedios;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.ReportActivity;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.VedioDetailBean;
import com.ixveria.smkf_tech.ronglianyun.utils.ToastUtil;
import com.ixveria.smkf_tech.utils.DateTimeUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseVedioDetailFragment extends BaseFragment implements View.OnClickListener {
    @InjectView(R.id.vedio_title)
    private TextView vedio_title;
    @InjectView(R.id.text_speak_name)
    private TextView text_speak_name;
    @InjectView(R.id.text_beigin_time)
    private TextView text_beigin_time;
    @InjectView(R.id.text_cout_desc)
    private TextView text_cout_desc;
    @InjectView(R.id.text_exp)
    private TextView text_exp;
    /**
     * Stays null until a detail request succeeds, and the report click does nothing while it is
     * null.
     */
    private VedioDetailBean mOrderInfo;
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
    @InjectView(R.id.btn_jubao_an)
    private Button btn_jubao_an;
    private boolean isCreator;
    private int Id;
    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_course_vedio_detail;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
        // Defaults to 0 when the extra is absent, and that 0 is sent as the video id.
        Id = getActivity().getIntent().getIntExtra("Id",0);
        // Defaults to true, so the report button stays hidden unless the caller passes false.
        isCreator = getActivity().getIntent().getBooleanExtra("iscreator",true);
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        initLoadingUi();
        initView();
        initData();
    }
    private void initLoadingUi(){
        // Animates the ball GIF in the overlay. SOURCE caches the original data rather than
        // resized copies.
        Glide.with(this)
                .load(R.drawable.ball)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats the same request with the same Id.
                GetLiveRadioDetail();
            }
        });
    }
    private void initView() {
        btn_jubao_an.setOnClickListener(this);
    }

    private void initData() {
        if (isCreator){
            btn_jubao_an.setVisibility(View.GONE);
        }else{
            btn_jubao_an.setVisibility(View.VISIBLE);
        }
        GetLiveRadioDetail();
    }
    //获取录播详细
    private void GetLiveRadioDetail(){
        ApiService.getInstance().service.GetLiveRadioDetail(HeaderUtil.getHeader(getActivity(), App.getInstance().getLoginUser()), Id, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                // The overlay is hidden once any reply arrives, including a non-zero status, which
                // shows only a toast.
                rlLoading.setVisibility(View.GONE);
                JSONObject meta = response.getJSONObject("Meta");
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                if (status == 0) {
                    JSONObject jsonObject = response.getJSONObject("Response");
                    Gson gson = new Gson();
                    mOrderInfo = gson.fromJson(jsonObject.toString(),VedioDetailBean.class);
                    disposeBean(mOrderInfo);
                } else {
                    ToastUtil.show(msg);
                }

            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                // On failure the overlay is shown again with rlLoading0 hidden and rlLoading60
                // shown.
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private void disposeBean(VedioDetailBean bean) {
        vedio_title.setText(bean.getTitle());
        text_speak_name.setText(bean.getSpeakName());
        // The start is shown with date and time and the end with time only, joined by "-", as in
        // "yyyy-MM-dd HH:mm-HH:mm". The end date is dropped, so a span that crosses midnight shows
        // only the end's clock time.
        text_beigin_time.setText(DateTimeUtil.format2String2(bean.getBeiginTime(),"yyyy-MM-dd HH:mm")+"-"+DateTimeUtil.format2String2(bean.getEndTime(),"HH:mm"));
        text_cout_desc.setText(bean.getCoutDesc());
        text_exp.setText(bean.getExp());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_jubao_an:
                // Guards against a tap before the detail has loaded.
                if (mOrderInfo!=null) {
                    Intent Report = new Intent(getActivity(), ReportActivity.class);
                    Report.putExtra("Id", mOrderInfo.getId());
                    Report.putExtra("SpeakName", mOrderInfo.getSpeakName());
                    // The speaker's SpeakId is passed as RoomCreator so the report screen knows
                    // who is being reported.
                    Report.putExtra("RoomCreator", mOrderInfo.SpeakId);
                    startActivity(Report);
                }
                break;
        }
    }
}
