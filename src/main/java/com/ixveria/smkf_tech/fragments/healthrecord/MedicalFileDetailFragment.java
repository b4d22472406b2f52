/*
 * Shows the details of one uploaded medical record: a read-only header with the patient's name,
 * age, sex, hospital, diagnosis date and diagnosis, above a list of record entries keyed by time.
 * onInitView inflates the header into the list, attaches the adapter while it still holds no data,
 * reads the record ID from the arguments and starts the request. A successful response is mapped
 * by Gson into detaildatas, which addDetaildata regroups per time key before handing it to the
 * adapter and filling the header. Three loading layers (rlLoading, rlLoading0, rlLoading60) are
 * switched between a waiting state and a no-network/failure state, and tvAgain reruns the request.
 */
package com.ixveria.smkf_tech.fragments.healthrecord;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.adapters.MedicalFileDetailAdapters;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.DetailMedicalRecordListBean;
import com.ixveria.smkf_tech.beans.MedicalFileDetailBean;
import com.ixveria.smkf_tech.ronglianyun.utils.NetworkHelper;
import com.ixveria.smkf_tech.ronglianyun.utils.ToastUtil;
import com.ixveria.smkf_tech.utils.DateTimeUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ 包含功能：病例详情
 * @ 作用描述：显示用户已上传的病例详情
 */
public class MedicalFileDetailFragment extends BaseFragment implements
        OnClickListener {

    // 请求码
    public static final int REQUEST_PIC_Detail = 1092;
    /**
     * Evaluates to 1109 at compile time.
     */
    public static final int REQUEST_VIDEO_Detail = 1093 + 16;

    /**
     * Resolves to the simple class name, MedicalFileDetailFragment.
     */
    public static final String TAG = MedicalFileDetailFragment.class
            .getSimpleName();

    private static final int TAKE_PICTURE = 1;
    /**
     * Root of the list header; it and the header child views below stay null until addHeaderView
     * has run.
     */
    private LinearLayout hearderViewLayout;
    private TextView medical_detail_header_name, medical_detail_header_age,
            medical_detail_header_sex;
    /**
     * Declared as EditText but disabled in addHeaderView, so it only displays the hospital name.
     */
    private EditText medical_detail_header_admission;
    private TextView medical_detail_header_tiem;
    private EditText medical_detail_header_diagnosed;
    private ImageView medical_detail_header_img;
    private LinearLayout medical_detail_header_layout;

    private Activity activity;
    private MedicalFileDetailAdapters adapters;
    /**
     * Null until a successful response is parsed; the adapter is first built with this null value
     * and receives the parsed bean later in addDetaildata.
     */
    private MedicalFileDetailBean detaildatas;
    App app;

    /**
     * Screen width in pixels, read in onInitView and passed to the adapter.
     */
    private int width;
    private int hight;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.medical_file_detail_fragment;
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        // Cached here because the request uses activity for the request headers and app for the
        // logged-in user.
        activity = getActivity();
        app = (App) activity.getApplication();
        WindowManager wm = (WindowManager) getActivity().getSystemService(
                Context.WINDOW_SERVICE);
        // The Display getWidth/getHeight calls are deprecated, which is why the method carries the
        // SuppressWarnings annotation.
        width = wm.getDefaultDisplay().getWidth();
        hight = wm.getDefaultDisplay().getHeight();
        tv_done.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        // The header is added before setAdapter; on older Android versions ListView throws if
        // addHeaderView is called after an adapter is set.
        addHeaderView();
        // detaildatas is still null here, so the list shows only the header until addDetaildata
        // hands real data to the adapter.
        adapters = new MedicalFileDetailAdapters(detaildatas, width,
                getActivity(), this);
        detail_record_class_more_list.setAdapter(adapters);
        adapters.setMedicalFileDetailFragment(this);

        // getInt returns 0 when the "ID" key is absent, and that 0 would then be sent as the
        // record ID.
        Id = getArguments().getInt("ID");
        initLoadingUi();
        GetUploadMedicalRecordDetail();
    }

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

    private void initLoadingUi() {

        // Plays the ball drawable as an animated GIF; the SOURCE strategy caches the original data
        // rather than transformed frames.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        // Retrying reruns the whole request method, so the network check is repeated first.
        tvAgain.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重新请求
                GetUploadMedicalRecordDetail();
            }
        });

    }

    private void GetUploadMedicalRecordDetail() {

        // Without a network the request is never sent; the overlay stays up with rlLoading60 shown
        // instead of rlLoading0, the same combination onFailure uses.
        if (!NetworkHelper.isNetworkAvailable(getActivity())) {

            rlLoading.setVisibility(View.VISIBLE);
            rlLoading0.setVisibility(View.GONE);
            rlLoading60.setVisibility(View.VISIBLE);
        } else {

            // The returned instance is discarded; the request itself goes through the static
            // service field.
            ApiService.getInstance();
            ApiService.service.GetUploadMedicalRecordDetail(
                    HeaderUtil.getHeader(activity, app.getLoginUser()), Id,
                    new ApiResponHandler() {
                        @Override
                        public void onData(JSONObject response)
                                throws JSONException {
                            // Expects an envelope of Meta (Message, Status) plus Response; a
                            // missing key makes getJSONObject, getString or getInt throw
                            // JSONException out of onData.
                            JSONObject meta = response.getJSONObject("Meta");
                            String msg = meta.getString("Message");
                            int status = meta.getInt("Status");
                            // The overlay is hidden before the status is checked, so a nonzero
                            // status leaves the screen visible with only a toast.
                            rlLoading.setVisibility(View.GONE);

                            if (status == 0) {
                                JSONObject object = response
                                        .getJSONObject("Response");
                                detaildatas = null;
                                Gson gson = new Gson();
                                // The Response object is serialised back to a string and mapped
                                // onto the bean by field name.
                                detaildatas = gson.fromJson(object.toString(),
                                        MedicalFileDetailBean.class);
                                addDetaildata();
                            } else {
                                ToastUtil.show(msg);
                            }
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            // Showing rlLoading0 and hiding rlLoading60 switches a retry after a
                            // failure back from the failure layer to the waiting layer.
                            rlLoading.setVisibility(View.VISIBLE);
                            rlLoading0.setVisibility(View.VISIBLE);
                            rlLoading60.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString,
                                    throwable);
                            // Same layer combination as the no-network branch.
                            rlLoading.setVisibility(View.VISIBLE);
                            rlLoading0.setVisibility(View.GONE);
                            rlLoading60.setVisibility(View.VISIBLE);
                        }

                    });
        }

    }

    /**
     * Does nothing while detaildatas is null; otherwise regroups each time key's entries, then
     * fills the header and refreshes the list.
     */
    public void addDetaildata() {
        if (detaildatas != null) {
            // With an empty record map the adapter is not given the new bean, but the header is
            // still filled and the list still refreshed.
            if (detaildatas.getMedicalRecordList().size() != 0) {
                List<Long> datetime = new ArrayList<Long>();
                for (Long time : detaildatas.getMedicalRecordList().keySet()) {
                    List<DetailMedicalRecordListBean> beanlist = detaildatas
                            .getMedicalRecordList().get(time);
                    // beanlistremo holds pending photo entries (DetCd 3), videobeanlist pending
                    // video entries (DetCd 4), and beanlist3 the rebuilt list for this key.
                    List<DetailMedicalRecordListBean> beanlistremo = new ArrayList<DetailMedicalRecordListBean>();
                    List<DetailMedicalRecordListBean> videobeanlist = new ArrayList<DetailMedicalRecordListBean>();
                    List<DetailMedicalRecordListBean> beanlist3 = new ArrayList<DetailMedicalRecordListBean>();
                    for (int i = 0; i < beanlist.size(); i++) {
                        // Example: DetCd [3,1,3] as a,b,c gives beanlist3 = [b, photo
                        // wrapper(a,c)], because pending photos are only flushed when full or at
                        // the end; [3,3,3,3] gives two wrappers holding three and one.
                        switch (beanlist.get(i).getDetCd()) {
                            case 3:
                                if (i < beanlist.size()) {
                                    // A full group of three is wrapped in a new bean with DetCd 3
                                    // before the current item starts a new group, so each photo
                                    // wrapper holds at most three entries.
                                    if (beanlistremo.size() == 3) {
                                        DetailMedicalRecordListBean bean = new DetailMedicalRecordListBean();
                                        bean.setPhotoBean(beanlistremo);
                                        bean.setDetCd(3);
                                        beanlist3.add(bean);
                                        beanlistremo = new ArrayList<DetailMedicalRecordListBean>();
                                    }
                                } else {
                                    DetailMedicalRecordListBean bean = new DetailMedicalRecordListBean();
                                    bean.setPhotoBean(beanlistremo);
                                    bean.setDetCd(3);
                                    beanlist3.add(bean);
                                }
                                beanlistremo.add(beanlist.get(i));
                                break;
                            case 4:
                                if (i < beanlist.size()) {
                                    // Same grouping for videos: at most three per wrapper bean,
                                    // marked DetCd 4.
                                    if (videobeanlist.size() == 3) {
                                        DetailMedicalRecordListBean bean = new DetailMedicalRecordListBean();
                                        bean.setVideoBean(videobeanlist);
                                        bean.setDetCd(4);
                                        beanlist3.add(bean);
                                        videobeanlist = new ArrayList<DetailMedicalRecordListBean>();
                                    }
                                } else {
                                    DetailMedicalRecordListBean bean = new DetailMedicalRecordListBean();
                                    bean.setVideoBean(videobeanlist);
                                    bean.setDetCd(4);
                                    beanlist3.add(bean);
                                }
                                videobeanlist.add(beanlist.get(i));
                                break;
                            default:
                                // Other kinds keep their order among themselves but can land ahead
                                // of earlier photos or videos that are still pending.
                                beanlist3.add(beanlist.get(i));
                                break;
                        }
                        // After the last entry any leftover groups are flushed, the photo group
                        // before the video group.
                        if (i == beanlist.size() - 1) {
                            if (beanlistremo.size() != 0) {
                                DetailMedicalRecordListBean bean = new DetailMedicalRecordListBean();
                                bean.setPhotoBean(beanlistremo);
                                bean.setDetCd(3);
                                beanlist3.add(bean);
                                beanlistremo = new ArrayList<DetailMedicalRecordListBean>();
                            }
                            if (videobeanlist.size() != 0) {
                                DetailMedicalRecordListBean bean = new DetailMedicalRecordListBean();
                                bean.setVideoBean(videobeanlist);
                                bean.setDetCd(4);
                                beanlist3.add(bean);
                                videobeanlist = new ArrayList<DetailMedicalRecordListBean>();
                            }
                        }
                    }
                    // Replaces the list under the same key with the regrouped one.
                    detaildatas.getMedicalRecordList().put(time, beanlist3);
                    datetime.add(time);
                }
                // 时间排序
                Collections.sort(datetime);
                // The sorted key list is stored on the bean alongside the map and set on the
                // adapter, so ordering rests on it rather than on the map's iteration order.
                detaildatas.setDatetime(datetime);
                adapters.setDetaildatas(detaildatas);
            }
            medical_detail_header_name.setText(detaildatas.getCustName());
            // Stays 0 if getAge throws, so the header then shows "0岁".
            int age = 0;
            try {
                age = DateTimeUtil.getAge(detaildatas.getBirthday());
            } catch (Exception e) {
                e.printStackTrace();
            }
            medical_detail_header_age.setText(age + "岁");
            // Sex 1 gets the male text, picture and blue background, 2 the female ones; any other
            // value leaves these views as the layout defines them.
            switch (detaildatas.getSex()) {
                case 1:
                    medical_detail_header_sex.setText("男性");
                    medical_detail_header_img
                            .setImageResource(R.drawable.record_user_man_pic);
                    medical_detail_header_layout
                            .setBackgroundResource(R.drawable.bg_health_record_bule);
                    break;
                case 2:
                    medical_detail_header_sex.setText("女性");
                    medical_detail_header_img
                            .setImageResource(R.drawable.record_user_woman_pic);
                    medical_detail_header_layout
                            .setBackgroundResource(R.drawable.bg_health_record_red);
                    break;
            }
            medical_detail_header_admission.setText(detaildatas.getHospName());
            // Formats the diagnosis date with a Chinese year-month-day pattern.
            String DiagDate = DateTimeUtil.format2String2(
                    detaildatas.getDiagDate(), "yyyy年MM月dd日");
            medical_detail_header_tiem.setText(DiagDate);
            medical_detail_header_diagnosed.setText(detaildatas.getDissSymp());
            // Refreshes the list so the regrouped rows and header values appear.
            adapters.notifyDataSetChanged();
        }
    }

    @InjectView(R.id.detail_record_class_more_back)
    private ImageView iv_back;
    @InjectView(R.id.detail_record_class_more_list)
    private ListView detail_record_class_more_list;
    @InjectView(R.id.detail_record_class_more_done)
    private TextView tv_done;

    /**
     * Record ID read from the arguments and sent with every request, including retries.
     */
    private int Id;
    private File f1;

    @Override
    public void onClick(View v) {
        // The buttons differ in scope: back ends the whole hosting activity, while done removes
        // only the top back-stack entry.
        switch (v.getId()) {
            case R.id.detail_record_class_more_back:
                // 退出当前界面
                getActivity().finish();
                break;
            case R.id.detail_record_class_more_done:
                // 收回当前页面
                getActivity().getSupportFragmentManager().popBackStack();
                break;

        }
    }

    private void addHeaderView() {
        // Inflated with no parent, so layout attributes on the header's root element are not
        // applied as parent params.
        hearderViewLayout = (LinearLayout) LayoutInflater.from(activity)
                .inflate(R.layout.medical_file_detail_header, null);
        detail_record_class_more_list.addHeaderView(hearderViewLayout);
        medical_detail_header_name = (TextView) hearderViewLayout
                .findViewById(R.id.medical_detail_header_name);
        medical_detail_header_img = (ImageView) hearderViewLayout
                .findViewById(R.id.medical_detail_header_img);
        medical_detail_header_age = (TextView) hearderViewLayout
                .findViewById(R.id.medical_detail_header_age);
        medical_detail_header_sex = (TextView) hearderViewLayout
                .findViewById(R.id.medical_detail_header_sex);
        medical_detail_header_layout = (LinearLayout) hearderViewLayout
                .findViewById(R.id.medical_detail_header_layout);
        medical_detail_header_admission = (EditText) hearderViewLayout
                .findViewById(R.id.medical_detail_header_admission);
        // Disabled so the field shows its value without accepting edits; the diagnosis field below
        // is handled the same way.
        medical_detail_header_admission.setEnabled(false);
        medical_detail_header_tiem = (TextView) hearderViewLayout
                .findViewById(R.id.medical_detail_header_tiem);
        medical_detail_header_diagnosed = (EditText) hearderViewLayout
                .findViewById(R.id.medical_detail_header_diagnosed);
        medical_detail_header_diagnosed.setEnabled(false);
        medical_detail_header_tiem.setOnClickListener(this);
    }
}
