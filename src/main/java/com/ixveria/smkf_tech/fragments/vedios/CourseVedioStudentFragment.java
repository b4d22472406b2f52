/*
 * Lists the participants of the recorded video given by the "Id" intent extra in a grid, with the
 * same loading overlay and retry panel as the detail page. The request runs once on creation and
 * again on each retry tap. A zero-status reply replaces the whole grid contents.
 */
package com.ixveria.smkf_tech.fragments.vedios;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.adapters.CourseVedioStudentAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.PartcipantsListBean;
import com.ixveria.smkf_tech.utils.HeaderUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseVedioStudentFragment extends BaseFragment {
    @InjectView(R.id.gridView)
    private GridView gridView;
    private List<PartcipantsListBean> data;
    private CourseVedioStudentAdapter adapter;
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
    private int Id;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_course_student;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
        // Defaults to 0 when the extra is absent, and that 0 is sent as the video id.
        Id = getActivity().getIntent().getIntExtra("Id",0);
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        initLoadingUi();
        initView();
        initData();
    }
    private void initLoadingUi(){
        Glide.with(this)
                .load(R.drawable.ball)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reissues the same request and arguments.
                GetLiveRadioMemberList();
            }
        });
    }
    private void initView() {

    }

    private void initData() {
        GetLiveRadioMemberList();
    }

    //获取会议成员列表
    private void GetLiveRadioMemberList(){
        // The fixed 1 and 500 are sent on every call, retries included, and this fragment makes no
        // further requests for more members.
        ApiService.getInstance().service.GetLiveRadioMemberList(HeaderUtil.getHeader(getActivity(), App.getInstance().getLoginUser()), 1, 500, Id, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                // The overlay is hidden for any reply. A non-zero status then leaves the grid
                // unchanged and shows no message.
                rlLoading.setVisibility(View.GONE);
                JSONObject meta = response.getJSONObject("Meta");
                int status = meta.getInt("Status");
                if (status == 0) {
                    JSONArray jsonObject = response.getJSONArray("Response");
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic element type, which
                    // erasure would otherwise lose, so Gson builds PartcipantsListBean items
                    // rather than maps.
                    Type typeComm = new TypeToken<List<PartcipantsListBean>>() {}.getType();
                    data = gson.fromJson(jsonObject.toString(),typeComm);
                    // Each successful load builds a new adapter over the freshly parsed list
                    // instead of updating the old one.
                    adapter = new CourseVedioStudentAdapter(getActivity(),data);
                    gridView.setAdapter(adapter);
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
}
