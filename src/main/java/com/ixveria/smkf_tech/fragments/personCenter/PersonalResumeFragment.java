/*
 * Shows the logged-in user's own profile in a list header and, for technicians, their evaluations
 * in the rows below. On each resume it branches on the account type code: code 3 shows the doctor
 * header section and requests the doctor profile; any other code shows the technician section,
 * requests the technician profile, then chains an evaluation-list request. All requests share one
 * loading overlay whose two inner panels switch between an in-progress state and a failure state
 * with a retry text. The profile methods take an action flag: 0 fills the header, 1 routes the
 * user by review status to an edit or status screen, and an OK result from the edit screen
 * finishes the host activity.
 */
package com.ixveria.smkf_tech.fragments.personCenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.AlterUserMessagesActivity;
import com.ixveria.smkf_tech.activities.CheckStatusActivity;
import com.ixveria.smkf_tech.adapters.PersonalResumeListAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.DoctorInfoByUserBean;
import com.ixveria.smkf_tech.beans.Evaluate;
import com.ixveria.smkf_tech.beans.Project;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalResumeFragment extends BaseFragment {
    private static final String Tag = PersonalResumeFragment.class.getSimpleName();

    /**
     * Hosts the profile header added in addHeaderView as its first item, with the adapter's rows
     * after it.
     */
    @InjectView(R.id.person_resume_listview)
    private ListView person_resume_listview;

    /**
     * Outer overlay. Each request callback sets it together with rlLoading0, shown while a request
     * is in flight, and rlLoading60, shown after no network or a failure.
     */
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    /**
     * Retry text; tapping it repeats the account-type branch from onResume with action 0.
     */
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;

    /**
     * Inflated once in addHeaderView; reflashView looks up its child views again on every refresh.
     */
    private LinearLayout hearderViewLayout;

    // 列表的adapter
    private PersonalResumeListAdapter adapter;
    private List<Project> projectList = new ArrayList<Project>();
    /**
     * Page number sent with the evaluation request; nothing in this class changes it from 1.
     */
    private int pageIndex = 1;
    private Activity activity;
    PersonalResumeFragment personalResumeFragment;
    App app;
    private LinearLayout doctor_detail_back, doctor_detail_lay_rig;
    private LinearLayout tech_detail_layou_one, tech_detail_layou_two;
    private ImageView detail_img_grade_one, detail_img_grade_two,
            detail_img_grade_three, detail_img_grade_four,
            detail_img_grade_five;
    /**
     * Null until a technician fetch with action 0 succeeds; reflashView and the evaluation
     * callback check it before use.
     */
    private Technician technician;

    /**
     * Overwritten by every successful doctor fetch, including those made with action 1.
     */
    private DoctorInfoByUserBean doctorInfoByUserBean;

    private List<Evaluate> technicianList = new ArrayList<Evaluate>();



    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.personal_resume_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        // app must be set before addHeaderView, which reads the login user to decide whether the
        // help view is shown.
        app = (App) activity.getApplication();
        // The header is added before setAdapter because older Android releases reject
        // ListView.addHeaderView once an adapter is set.
        addHeaderView();

        // technician is still null at this point; getTechnicianInfoByUserId later hands the
        // fetched one to the adapter through setData.
        adapter = new PersonalResumeListAdapter(getActivity(), technician, personalResumeFragment);

        initLoadingUi();
        // 连接适配器
        person_resume_listview.setAdapter(adapter);
    }


    @Override
    public void onResume() {
        super.onResume();
        app = (App) getActivity().getApplication();
        // Runs every time the fragment resumes, so the profile is fetched again with action 0 and
        // the header refilled. With no logged-in user nothing is requested and the overlay keeps
        // its current state.
        if (app.isUserLogin()) {
            if (app.getLoginUser().getAcctCd() == 3) {
                //是医生
                tech_detail_layou_one.setVisibility(View.GONE);
                tech_detail_layou_two.setVisibility(View.VISIBLE);
                // The adapter gets 0 for doctors and 1 for other accounts; how it uses the number
                // is up to the adapter.
                adapter.setCount(0);
                GetDoctorInfoByUserId(0);
            } else {
                tech_detail_layou_one.setVisibility(View.VISIBLE);
                tech_detail_layou_two.setVisibility(View.GONE);
                adapter.setCount(1);
                getTechnicianInfoByUserId(0);
            }
        }


    }

    private void initLoadingUi() {
        // Plays the ball drawable as an animated GIF in the loading image, keeping the source data
        // in Glide's disk cache.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same branch as onResume, run when the user taps retry after a failure.
                if (app.getLoginUser().getAcctCd() == 3) {
                    //是医生
                    tech_detail_layou_one.setVisibility(View.GONE);
                    tech_detail_layou_two.setVisibility(View.VISIBLE);
                    adapter.setCount(0);
                    GetDoctorInfoByUserId(0);
                } else {
                    tech_detail_layou_one.setVisibility(View.VISIBLE);
                    tech_detail_layou_two.setVisibility(View.GONE);
                    adapter.setCount(1);
                    getTechnicianInfoByUserId(0);
                }

            }
        });
    }

    /**
     * 加载头布局，和判断申请状态，以及登录之后的判断
     */
    private void addHeaderView() {
        // Inflated with a null parent, so the root's layout_ attributes from XML are not applied;
        // the ListView sets the header's layout params itself.
        hearderViewLayout = (LinearLayout) LayoutInflater.from(activity)
                .inflate(R.layout.tech_detail_header_layout,
                        null);
        person_resume_listview.addHeaderView(hearderViewLayout);
        //左边返回
        doctor_detail_back = (LinearLayout) hearderViewLayout.findViewById(R.id.doctor_detail_back);
        doctor_detail_lay_rig = (LinearLayout) hearderViewLayout.findViewById(R.id.doctor_detail_lay_rig);
        //判断呀哦是医生 还是技师状态
        tech_detail_layou_one = (LinearLayout) hearderViewLayout.findViewById(R.id.tech_detail_layou_one);
        tech_detail_layou_two = (LinearLayout) hearderViewLayout.findViewById(R.id.tech_detail_layou_two);
        //技师等级
        detail_img_grade_one = (ImageView) hearderViewLayout.findViewById(R.id.detail_img_grade_one);
        detail_img_grade_two = (ImageView) hearderViewLayout.findViewById(R.id.detail_img_grade_two);
        detail_img_grade_three = (ImageView) hearderViewLayout.findViewById(R.id.detail_img_grade_three);
        detail_img_grade_four = (ImageView) hearderViewLayout.findViewById(R.id.detail_img_grade_four);
        detail_img_grade_five = (ImageView) hearderViewLayout.findViewById(R.id.detail_img_grade_five);

        // Shown only when the login user's help flag is 1; this is read once when the header is
        // built and not updated on resume.
        LinearLayout help_img_isshow = (LinearLayout) hearderViewLayout.findViewById(R.id.help_img_isshow);
        if (app.getLoginUser().getIsHelp() == 1) {
            help_img_isshow.setVisibility(View.VISIBLE);
        } else {
            help_img_isshow.setVisibility(View.GONE);
        }

        //返回
        doctor_detail_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back(activity);
            }
        });

        //编辑按钮
        doctor_detail_lay_rig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops rapid repeat taps so a single tap cannot start two status requests and
                // open two screens.
                if (KeyboardUtil.isFastDoubleClick()) {
                    return;
                }
                // Action 1 makes the response go to loginCheckStatus instead of refreshing the
                // header.
                if (app.isUserLogin()) {
                    if (app.getLoginUser().getAcctCd() == 3) {
                        GetDoctorInfoByUserId(1);
                    } else {
                        getTechnicianInfoByUserId(1);
                    }
                }


            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10101 is the request code loginCheckStatus uses when opening AlterUserMessagesActivity,
        // so a successful edit closes the host activity.
        if (requestCode == 10101 && resultCode == Activity.RESULT_OK) {
            getActivity().finish();
        }
        // The switch looks only at resultCode and runs for any request code. For example, request
        // 10101 with RESULT_OK (-1) finishes the activity and then falls to default here.
        switch (resultCode) {
            case 104:// 重新加载
            case 10202:
                // Result codes 104 and 10202 refetch the profile for the account type with action
                // 1. This runs the status routing again rather than refreshing the header.
                if (app.getLoginUser().getAcctCd() == 3) {
                    GetDoctorInfoByUserId(1);
                } else {
                    getTechnicianInfoByUserId(1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Doctor profile fetch. With no network it shows the failure panel and sends nothing.
     * Otherwise onStart shows the in-progress panel, and onData hides the overlay before reading
     * Meta. Status 0 maps Response to the bean with Gson, then action 1 routes by review status
     * and any other action refreshes the header. A nonzero status shows the Meta message in a
     * toast and leaves the overlay hidden. This path never requests evaluations.
     */
    public void GetDoctorInfoByUserId(final int action) {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) { //连接网络失败
            rlLoading.setVisibility(View.VISIBLE);
            rlLoading0.setVisibility(View.GONE);
            rlLoading60.setVisibility(View.VISIBLE);
        } else {
            ApiService.getInstance();
            ApiService.service.GetDoctorInfoByUserId(HeaderUtil.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {
                @Override
                public void onData(JSONObject response) throws JSONException {
                    rlLoading.setVisibility(View.GONE);

                    JSONObject meta = response.getJSONObject("Meta");
                    String msg = meta.getString("Message");
                    int status = meta.getInt("Status");
                    if (status == 0) {
                        try {
                            JSONObject object = response.getJSONObject("Response");
                            Gson gson = new Gson();
                            Type type = new TypeToken<DoctorInfoByUserBean>() {
                            }.getType();
                            doctorInfoByUserBean = gson.fromJson(object.toString(), type);
                            if (action == 1) {
                                loginCheckStatus(doctorInfoByUserBean.getCheckStatus(), doctorInfoByUserBean.getRejReqson());
                            } else {
                                reflashView();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtils.showWarmBottomToast(getActivity(), msg, 150);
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
                public void onFailure(int statusCode) {
                    super.onFailure(statusCode);
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.GONE);
                    rlLoading60.setVisibility(View.VISIBLE);
                }

            });
        }
    }

    /**
     * Routes by review status. -1 and 0 open the edit screen as type 0 for result 10101. 1 and 3
     * open CheckStatusActivity as type 4, passing the status and rejection reason, without waiting
     * for a result. 2 first asks for confirmation and then opens the edit screen the same way. Any
     * other value does nothing.
     */
    private void loginCheckStatus(int checkStatus, String rejReqson) {
        switch (checkStatus) {
            case -1:
            case 0:
                Intent intent = new Intent(activity, AlterUserMessagesActivity.class);
                Bundle bundld = new Bundle();
                bundld.putInt("type", 0);
                intent.putExtras(bundld);
                startActivityForResult(intent, 10101);
                break;
            case 1:
            case 3:
                Intent statusIntent = new Intent(getActivity(), CheckStatusActivity.class);
                Bundle bundld1 = new Bundle();
                bundld1.putInt("type", 4);
                bundld1.putInt("CheckStatus", checkStatus);
                bundld1.putString("RejReqson", rejReqson);
                statusIntent.putExtras(bundld1);
                startActivity(statusIntent);
                break;
            case 2:
                // The warning that edited information goes back through review before users can
                // see it, followed by the cancel and confirm labels.
                String[] messages = {"如果您修改了信息，则需要经过", "重新审核，用户才能查阅新信息", "取消", "确定"};
                DialogUtil.showNormalDialog(activity, messages, new DialogOnClickListenter() {
                    @Override
                    public void cancle(Dialog dialog) {

                    }

                    @Override
                    public void sure(Dialog dialog) {
                        // Same launch as for statuses -1 and 0, so onActivityResult treats the
                        // result the same way.
                        Intent intent = new Intent(activity, AlterUserMessagesActivity.class);
                        Bundle bundld = new Bundle();
                        bundld.putInt("type", 0);
                        intent.putExtras(bundld);
                        startActivityForResult(intent, 10101);
                    }
                });
                break;
        }
    }


    /**
     * Technician profile fetch. It has the same network check and onStart as the doctor fetch, but
     * onData hides the overlay only after reading Meta. With status 0 and action 1, the parsed
     * profile is used only for status routing and does not replace the stored technician. With
     * action 0 it is stored, given to the adapter and shown, and then evaluations are requested.
     */
    public void getTechnicianInfoByUserId(final int action) {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) { //连接网络失败
            rlLoading.setVisibility(View.VISIBLE);
            rlLoading0.setVisibility(View.GONE);
            rlLoading60.setVisibility(View.VISIBLE);
        } else {
            ApiService.getInstance();
            ApiService.service.getGetTechnicianDetail(HeaderUtil.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {
                @Override
                public void onData(JSONObject response) throws JSONException {
                    JSONObject meta = response.getJSONObject("Meta");
                    String msg = meta.getString("Message");
                    int status = meta.getInt("Status");
                    rlLoading0.setVisibility(View.GONE);
                    rlLoading.setVisibility(View.GONE);
                    if (status == 0) {
                        try {
                            JSONObject object = response.getJSONObject("Response");
                            Gson gson = new Gson();
                            Type type = new TypeToken<Technician>() {
                            }.getType();
                            Technician techn = gson.fromJson(object.toString(), type);
                            if (action == 1) {
                                loginCheckStatus(techn.getCheckStatus(), techn.getRejReqson());
                            } else {
                                // Stored before doEvaluateListTask is called, so the evaluation
                                // callback has a technician to attach its list to.
                                technician = techn;
                                adapter.setData(technician, activity);
                                reflashView();
                                doEvaluateListTask(getActivity());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A nonzero status brings back the overlay with the failure panel. Status
                        // 100 also sends the user to the login screen through goLoginActivity.
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading60.setVisibility(View.VISIBLE);
                        ToastUtils.showWarmBottomToast(getActivity(), msg, 150);
                        if (status == 100) {
                            goLoginActivity(activity, 1);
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
                public void onFailure(int statusCode) {
                    super.onFailure(statusCode);
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.GONE);
                    rlLoading60.setVisibility(View.VISIBLE);
                }

            });
        }
    }

    /**
     * Chooses the doctor or technician bean by account type and does nothing while that bean is
     * null. A photo is loaded only for a non-empty path, so an empty path leaves the image view as
     * it was.
     */
    private void reflashView() {
        if (app.getLoginUser().getAcctCd() == 3) {
            if (doctorInfoByUserBean != null) {
                ImageView photoPathIv = (ImageView) hearderViewLayout.findViewById(R.id.photoPathIv);
                if (!StringUtil.isEmpty(doctorInfoByUserBean.getPhotoPath())) {
                    ImageLoader.getInstance().displayImage(doctorInfoByUserBean.getPhotoPath(), photoPathIv);
                }
                TextView nameTextView = (TextView) hearderViewLayout.findViewById(R.id.nameTextView);
                nameTextView.setText(doctorInfoByUserBean.getDoctName());
                TextView two_depname = (TextView) hearderViewLayout.findViewById(R.id.two_depname);

                // The department line is shown only for doctors. The technician branch never
                // touches it, so it keeps its layout visibility there.
                two_depname.setVisibility(View.VISIBLE);
                two_depname.setText(doctorInfoByUserBean.getTwoDepName());

                TextView leveTextView = (TextView) hearderViewLayout.findViewById(R.id.leveTextView);
                leveTextView.setText(doctorInfoByUserBean.getPostName());


                TextView two_exp = (TextView) hearderViewLayout.findViewById(R.id.tech_detail_two_exp);
                two_exp.setText(doctorInfoByUserBean.getExp());


                TextView two_skill = (TextView) hearderViewLayout.findViewById(R.id.tech_detail_two_skill);
                two_skill.setText(doctorInfoByUserBean.getSkill());


                // For doctors this view holds the hospital name; the technician branch hides it.
                TextView doctor_deil_text_sex = (TextView) hearderViewLayout.findViewById(R.id.doctor_deil_text_isonthe);
                doctor_deil_text_sex.setVisibility(View.VISIBLE);
                doctor_deil_text_sex.setText(doctorInfoByUserBean.getHospName());

                adapter.notifyDataSetChanged();
            }

        } else {
            if (technician != null) {
                ImageView photoPathIv = (ImageView) hearderViewLayout.findViewById(R.id.photoPathIv);
                if (!StringUtil.isEmpty(technician.getPhotoPath())) {
                    ImageLoader.getInstance().displayImage(technician.getPhotoPath(), photoPathIv);
                }
                TextView nameTextView = (TextView) hearderViewLayout.findViewById(R.id.nameTextView);
                nameTextView.setText(technician.getFullName());
                getGrade(technician.getGrade());
                String sex;
                // Sex code 1 shows 男 and any other value shows 女; for example, a code of 2 gives
                // 女.
                if (technician.getSex() == 1) {
                    sex = "男";
                } else {
                    sex = "女";
                }
                TextView leveTextView = (TextView) hearderViewLayout.findViewById(R.id.leveTextView);
                // Post name and sex joined by a hyphen, such as a post name followed by "-男".
                leveTextView.setText(technician.getPostName() + "-" + sex);
                TextView serviceNumTv = (TextView) hearderViewLayout.findViewById(R.id.serviceNumTv);
                serviceNumTv.setText(String.valueOf(technician.getOrderNum()));
                TextView doctor_deil_text_sex = (TextView) hearderViewLayout.findViewById(R.id.doctor_deil_text_isonthe);
                doctor_deil_text_sex.setVisibility(View.GONE);


                TextView storeNameTv = (TextView) hearderViewLayout.findViewById(R.id.storeNameTv);
                storeNameTv.setText(technician.getPosition());

                TextView distanceTv = (TextView) hearderViewLayout.findViewById(R.id.distanceTv);
                // Province and city names joined by a middle dot.
                distanceTv.setText(technician.getProvName() + "·" + technician.getCityName());

                adapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Replaces the icons from position grade+1 through five with appbar_collection_icon, and lower
     * positions keep the layout's image. For example, grade 2 replaces positions three, four and
     * five, and grade 0 replaces all five. A grade of 5 or more, or a negative grade, changes no
     * icon.
     */
    private void getGrade(int grade) {
        switch (grade) {
            case 0:
                detail_img_grade_one.setImageResource(R.drawable.appbar_collection_icon);
                detail_img_grade_two.setImageResource(R.drawable.appbar_collection_icon);
                detail_img_grade_three.setImageResource(R.drawable.appbar_collection_icon);
                detail_img_grade_four.setImageResource(R.drawable.appbar_collection_icon);
                detail_img_grade_five.setImageResource(R.drawable.appbar_collection_icon);
                break;
            case 1:
                detail_img_grade_two.setImageResource(R.drawable.appbar_collection_icon);
                detail_img_grade_three.setImageResource(R.drawable.appbar_collection_icon);
                detail_img_grade_four.setImageResource(R.drawable.appbar_collection_icon);
                detail_img_grade_five.setImageResource(R.drawable.appbar_collection_icon);
                break;
            case 2:
                detail_img_grade_three.setImageResource(R.drawable.appbar_collection_icon);
                detail_img_grade_four.setImageResource(R.drawable.appbar_collection_icon);
                detail_img_grade_five.setImageResource(R.drawable.appbar_collection_icon);
                break;
            case 3:
                detail_img_grade_four.setImageResource(R.drawable.appbar_collection_icon);
                detail_img_grade_five.setImageResource(R.drawable.appbar_collection_icon);
                break;
            case 4:
                detail_img_grade_five.setImageResource(R.drawable.appbar_collection_icon);
                break;
        }
    }

    /**
     * 获取评论列表
     */
    public void doEvaluateListTask(final Context mContext) {
        ApiService.getInstance();
        ApiService.service.getGetEvalListByUserId(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex, new ApiResponHandler() {
            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                JSONArray responseObj = null;
                // Read inside a try, so a missing or non-array Response leaves responseObj null
                // and the toast branch is taken.
                try {
                    responseObj = response.getJSONArray("Response");
                } catch (Exception e) {
                }
                // The overlay is hidden before the status is checked, so a nonzero status only
                // shows a toast.
                rlLoading.setVisibility(View.GONE);
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                if (status == 0 && responseObj != null) {
                    // getString throws if TotalSize is absent.
                    String TotalSize = response.getString("TotalSize");
                    String responseObjStr = responseObj.toString();
                    // JSONArray.toString yields at least "[]", so an empty array passes this check
                    // and an empty list replaces the earlier evaluations.
                    if (!StringUtil.isEmpty(responseObjStr)) {
                        Type listType = new TypeToken<List<Evaluate>>() {
                        }.getType();
                        List<Evaluate> list = (List<Evaluate>) new Gson().fromJson(responseObjStr, listType);
                        // With no stored technician the parsed list is dropped, but the total size
                        // is still passed to the adapter.
                        if (technician != null) {
                            technician.setmEvaluate(list);
                        }
                        // The total is passed as the raw string from the response; any conversion
                        // is left to the adapter.
                        adapter.getTotalSize(TotalSize);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // The toast uses the context passed in by the caller rather than this
                    // fragment's activity.
                    ToastUtils.showToastShort(mContext, msg);
                }
            }
        });
    }

}
