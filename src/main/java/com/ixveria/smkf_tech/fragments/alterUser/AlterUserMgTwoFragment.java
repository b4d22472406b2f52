/*
 * Second page of a multi-step profile editor. It reads a profile bean from its arguments, shows
 * region, address, job title and the fields that depend on the account code, and lets the user
 * edit each field in a child fragment or activity whose result returns through onActivityResult.
 * Account codes 1 and 2 get address, service area and service experience; code 3 gets hospital,
 * department, experience and skill. Choosing a region loads province, city and county rows from a
 * local database into a wheel picker. Next validates the fields, copies them into the bean and
 * opens the third page; the skip action instead posts a reduced profile to the server.
 */
package com.ixveria.smkf_tech.fragments.alterUser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.geocode.GeoCoder;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.MainActivity;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.AlterUserMessagesActivity;
import com.ixveria.smkf_tech.activities.DoctorDepActivity;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.AlterUserMgBean;
import com.ixveria.smkf_tech.beans.AreaListBean;
import com.ixveria.smkf_tech.beans.CityBean;
import com.ixveria.smkf_tech.beans.ProvinceBean;
import com.ixveria.smkf_tech.beans.User;
import com.ixveria.smkf_tech.ronglianyun.utils.ToastUtil;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.LocalDataBase.MyDatabase;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;
import com.ixveria.smkf_tech.utils.TokenSpUtil;
import com.ixveria.smkf_tech.views.FragmentTopBar;
import com.ixveria.smkf_tech.views.WheelView.MyLocalSetCitywheel;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The field values below are shared by all the handlers. onInitView fills them from the arguments,
 * onActivityResult and updateCity change them, and the Next and skip paths read them back into the
 * bean or the request.
 */
public class AlterUserMgTwoFragment extends BaseFragment implements View.OnClickListener {
    Activity activity;
    App app;
    @InjectView(R.id.title_bar)
    private FragmentTopBar titleBar;
    @InjectView(R.id.user_area_text)
    private TextView user_area_text;
    @InjectView(R.id.user_hospname_text2)
    private TextView user_hospname_text2;
    @InjectView(R.id.user_depname_text2)
    private TextView user_depname_text2;
    @InjectView(R.id.user_profe_text)
    private TextView user_profe_text;
    @InjectView(R.id.user_three_exp_text)
    private TextView user_three_exp_text;
    @InjectView(R.id.user_three_skill_text)
    private TextView user_three_skill_text;
    @InjectView(R.id.user_three_exp_lay)
    private LinearLayout user_three_exp_lay;
    @InjectView(R.id.user_three_skill_lay)
    private LinearLayout user_three_skill_lay;
    @InjectView(R.id.user_three_exp_hint)
    private TextView user_three_exp_hint;
    @InjectView(R.id.user_three_skill_hint)
    private TextView user_three_skill_hint;
    @InjectView(R.id.user_text_server_edt)
    private TextView user_text_server_edt;
    @InjectView(R.id.user_text_server_hint)
    private TextView user_text_server_hint;
    @InjectView(R.id.user_text_serexp_edt)
    private TextView user_text_serexp_edt;
    @InjectView(R.id.user_text_serexp_hint)
    private TextView user_text_serexp_hint;
    @InjectView(R.id.user_text_address_edt)
    private TextView user_text_address_edt;
    @InjectView(R.id.user_text_address_hint)
    private TextView user_text_address_hint;
    @InjectView(R.id.alter_two_add_btn)
    private Button alter_two_add_btn;
    @InjectView(R.id.user_server_address_layou)
    private LinearLayout user_server_address_layou;
    @InjectView(R.id.user_address_layou)
    private LinearLayout user_address_layou;
    @InjectView(R.id.user_text_server_text)
    private TextView user_text_server_text;
    @InjectView(R.id.user_text_profe_layou)
    private LinearLayout user_text_profe_layou;
    @InjectView(R.id.user_text_profe_text)
    private TextView user_text_profe_text;
    @InjectView(R.id.user_text_serexp_lay)
    private LinearLayout user_text_serexp_lay;
    @InjectView(R.id.user_text_hospname_lay2)
    private LinearLayout user_text_hospname_lay2;
    @InjectView(R.id.user_text_depname_lay2)
    private LinearLayout user_text_depname_lay2;
    @InjectView(R.id.llExp)
    private LinearLayout llExp;
    @InjectView(R.id.llIntro)
    private LinearLayout llIntro;
    @InjectView(R.id.user_text_region_lay)
    private LinearLayout user_text_region_lay;
    @InjectView(R.id.sheng_he_sib_lay)
    private LinearLayout sheng_he_sib_lay;
    @InjectView(R.id.sheng_he_yuanyin)
    private TextView sheng_he_yuanyin;
    /**
     * Copied from the arguments into the bundle of the third page on both Next paths; this
     * fragment never reads its fields.
     */
    private AlterUserMgBean alterUserMgBeanTWO;
    /**
     * 用户所在省id
     */
    protected int mCurrentProviceID = 0;
    /**
     * 用户所在城市id
     */
    protected int mCurrentCityID = 0;
    /**
     * 用户所在区县id
     */
    protected int mCurrentDistrictId = 0;

    /**
     * The region names are kept next to the ids in the fields above so that the Next button can
     * write both into the bean. The province name also selects which region check Next applies.
     */
    private String mCurrentProvicename;
    private String mCurrentCityname, mCurrentDistrictname;
    /**
     * Zero means no first-level department has been chosen; the value comes from the bean or from
     * the department result and is sent to the department picker.
     */
    private int DepIdOne = 0;
    /**
     * A hospital id of 0 with an empty name means no hospital is chosen; getStringitemTwo rejects
     * an empty hospitalName, and updateCity resets both values.
     */
    int HospitalID = 0, deptId = 0;
    String hospitalName = "", DepName = "";
    /**
     * These cached strings mirror the text views. Next re-reads most of them from the views, but
     * PostName, hospitalName and DepName are only set from the bean or from results.
     */
    private String serverText, serexpText, PostName;
    private String Exp, DepNameOne, Skill, Address;
    /**
     * 所在省列表
     */
    private List<ProvinceBean> provincelist;
    /**
     * 所在城市列表
     */
    private List<CityBean> citylist;
    /**
     * Request codes given to child fragments through setTargetFragment, or to
     * startActivityForResult for the department screen; onActivityResult branches on them.
     */
    public static final int REQUEST_EVALUATE = 272;
    public static final int REQUEST_INTRO = 1328;
    public static final int REQUEST_DEPT = 2320;
    /**
     * 医院
     */
    public static final int REQUEST_HOSPITAL = 288;
    /**
     * Shared by four text editors. The result carries an ExpType extra from 1 to 4 that says which
     * field was edited: 1 experience, 2 address, 3 service area, 4 service experience.
     */
    public static final int REQUEST_EXP = 1296;

    /**
     * Both stay 0 until the address editor returns coordinates, and updateCity sets them back to
     * 0. They are sent to the hospital chooser and, for account codes 1 and 2, stored in the bean
     * on Next.
     */
    private double Longitude = 0, Latitude = 0;
    Dialog loadingDialog, dialog1;
    /**
     * Each array holds one row per database record, with column 0 (later parsed as an integer id)
     * at index 0 and column 2 at index 1. They are filled by the three region loaders and handed
     * to the wheel picker.
     */
    private String[][] provinces;
    private String[][] cities;
    private String[][] areas;
    /**
     * Starts at -1 and is replaced by the bean value or by a title result. The title picker for
     * account code 3 receives it as the current selection.
     */
    private int PostCd = -1;
    /**
     * type comes from the arguments, selects which rows get click listeners in MyBeanInt and is
     * passed on to the third page. The count fields hold the row counts of the last cursors read.
     */
    private int type, provinceCount = 0, cityCount = 0, areaCount = 0;
    private boolean addresboo = false;
    private User user;
    private AlterUserMgBean alterUserMgBean;
    /**
     * Request code for the free-text title editor used by account codes 1 and 2.
     */
    public static final int TEXTPROFEADD = 1344;
    private List<AreaListBean> areAaList;
    /**
     * Created only when getGetAreaList runs with flag 1. Calls with flag 0 update this existing
     * picker, so they depend on it having been shown first.
     */
    private MyLocalSetCitywheel mycity;
    GeoCoder mSearch;
    /**
     * Created lazily by whichever region loader runs first. onDestroy sets it back to null so a
     * new instance is built next time.
     */
    MyDatabase myDB = null;
    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        // Layout inflated by the base fragment for this page.
        return R.layout.alter_usermg_two_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        // The base class runs first so that the @InjectView fields are bound before anything below
        // touches them.
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        // When no user is logged in, only a toast is shown and user keeps its default value, yet
        // titlebar and MyBeanInt read user.getAcctCd() directly.
        if (app.isUserLogin()) {
            user = app.getLoginUser();
        } else {
            ToastUtil.show("登录凭证已过期");
        }
        // The top bar's extra action reads "skip" and opens a confirmation dialog; MyBeanInt
        // clears this label for types 0, 2, 3 and 4.
        titleBar.setOther("跳过");
        titleBar.setOtherListener(new FragmentTopBar.OtherListener() {
            @Override
            public void onOtherClick(View v) {
                serverSer();
            }
        });
        Bundle bundle = getArguments();
        // Both beans are Serializable extras written by the caller under these keys; a missing
        // first bean is tolerated by MyBeanInt, which then skips all value loading.
        alterUserMgBean = (AlterUserMgBean) bundle.getSerializable("alterUserMgBean");
        alterUserMgBeanTWO = (AlterUserMgBean) bundle.getSerializable("alterUserMgBeanTWO");
        type = bundle.getInt("type", 0);
        // Visibility is set before the values are loaded, because titlebar hides the rejection
        // panel and MyBeanInt may show it again for a rejected profile.
        titlebar();
        MyBeanInt();
    }

    /**
     * Copies the bean into the fields and views, choosing the fields by account code, and then
     * registers click listeners according to type. Empty values show the hint view and hide the
     * text view; non-empty values do the reverse.
     */
    private void MyBeanInt() {
        if (alterUserMgBean != null) {
            // With check status 3 the panel becomes visible and shows the text from getRejReqson;
            // any other status leaves the panel hidden as titlebar set it.
            if (alterUserMgBean.getCheckStatus() == 3) {
                sheng_he_sib_lay.setVisibility(View.VISIBLE);
                sheng_he_yuanyin.setText(alterUserMgBean.getRejReqson());
            }
        }
        if (alterUserMgBean != null) {
            mCurrentProviceID = alterUserMgBean.getProvId();
            mCurrentCityID = alterUserMgBean.getCityId();
            mCurrentDistrictId = alterUserMgBean.getAreaId();
            Address = alterUserMgBean.getPosition();
            mCurrentProvicename = alterUserMgBean.getProvName();
            mCurrentCityname = alterUserMgBean.getCityName();
            mCurrentDistrictname = alterUserMgBean.getAreaName();
            PostName = alterUserMgBean.getPostList();
            PostCd = alterUserMgBean.getPostCd();
            // The label is only set when a province id and name exist, and it joins the three
            // names with dashes, e.g. a province, city and district give "P-C-D". A null city or
            // district name would appear as the text "null".
            if (mCurrentProviceID != 0 && !StringUtil.isEmpty(mCurrentProvicename)) {
                user_area_text.setText(mCurrentProvicename + "-" + mCurrentCityname + "-" + mCurrentDistrictname);
            }
            if (StringUtil.isEmpty(Address)) {
                user_text_address_edt.setVisibility(View.GONE);
                user_text_address_hint.setVisibility(View.VISIBLE);
            } else {
                user_text_address_hint.setVisibility(View.GONE);
                user_text_address_edt.setVisibility(View.VISIBLE);
            }
            // setText still runs when Address is empty, so the hidden text view always holds the
            // bean value that Next reads back.
            user_text_address_edt.setText(Address);
            user_profe_text.setText(PostName);
            // Account codes 1 and 2 share one branch; any code other than 1, 2 or 3 loads only the
            // common fields above.
            switch (user.getAcctCd()) {
                case 1:
                case 2:
                    serverText = alterUserMgBean.getServArea();
                    serexpText = alterUserMgBean.getExp();
                    if (StringUtil.isEmpty(serverText)) {
                        user_text_server_edt.setVisibility(View.GONE);
                        user_text_server_hint.setVisibility(View.VISIBLE);
                    } else {
                        user_text_server_hint.setVisibility(View.GONE);
                        user_text_server_edt.setVisibility(View.VISIBLE);
                    }
                    user_text_server_edt.setText(serverText);
                    if (StringUtil.isEmpty(serexpText)) {
                        user_text_serexp_edt.setVisibility(View.GONE);
                        user_text_serexp_hint.setVisibility(View.VISIBLE);
                    } else {
                        user_text_serexp_hint.setVisibility(View.GONE);
                        user_text_serexp_edt.setVisibility(View.VISIBLE);
                    }
                    user_text_serexp_edt.setText(serexpText);
                    break;
                case 3:
                    Exp = alterUserMgBean.getExp();
                    HospitalID = alterUserMgBean.getHospId();
                    hospitalName = alterUserMgBean.getHospName();
                    DepName = alterUserMgBean.getDepName();
                    deptId = alterUserMgBean.getDepId();
                    DepIdOne = alterUserMgBean.getDepIdOne();
                    DepNameOne = alterUserMgBean.getDepNameOne();
                    Skill = alterUserMgBean.getSkill();
                    user_hospname_text2.setText(hospitalName);
                    // The department label falls back to the first-level name when no second-level
                    // name is stored.
                    if (StringUtil.isEmpty(DepName)) {
                        user_depname_text2.setText(DepNameOne);
                    } else {
                        user_depname_text2.setText(DepName);
                    }
                    if (StringUtil.isEmpty(Exp)) {
                        user_three_exp_text.setVisibility(View.GONE);
                        user_three_exp_hint.setVisibility(View.VISIBLE);
                    } else {
                        user_three_exp_hint.setVisibility(View.GONE);
                        user_three_exp_text.setVisibility(View.VISIBLE);
                    }
                    user_three_exp_text.setText(Exp);
                    if (StringUtil.isEmpty(Skill)) {
                        user_three_skill_text.setVisibility(View.GONE);
                        user_three_skill_hint.setVisibility(View.VISIBLE);
                    } else {
                        user_three_skill_hint.setVisibility(View.GONE);
                        user_three_skill_text.setVisibility(View.VISIBLE);
                    }
                    user_three_skill_text.setText(Skill);
                    break;
            }
        }
        // The Next button is wired for every type; only the row listeners differ.
        alter_two_add_btn.setOnClickListener(this);
        // Types 0 and 4 wire the same five rows and leave region, address, hospital and department
        // without listeners. Types 2 and 3 wire all nine rows. Both groups hide the skip action.
        // Any other type wires all nine rows and keeps skip.
        switch (type) {
            case 0:
                titleBar.setUnOnClick();
                titleBar.setOther("");
                llExp.setOnClickListener(this);
                user_text_profe_layou.setOnClickListener(this);
                llIntro.setOnClickListener(this);
                user_text_serexp_lay.setOnClickListener(this);
                user_server_address_layou.setOnClickListener(this);
                break;
            case 2:
                titleBar.setUnOnClick();
                titleBar.setOther("");
                llExp.setOnClickListener(this);
                user_text_region_lay.setOnClickListener(this);//地区
                user_server_address_layou.setOnClickListener(this);
                user_text_serexp_lay.setOnClickListener(this);
                user_address_layou.setOnClickListener(this);
                user_text_hospname_lay2.setOnClickListener(this);
                user_text_depname_lay2.setOnClickListener(this);
                user_text_profe_layou.setOnClickListener(this);
                llIntro.setOnClickListener(this);
                break;
            case 3:
                titleBar.setUnOnClick();
                titleBar.setOther("");
                llExp.setOnClickListener(this);
                user_text_region_lay.setOnClickListener(this);//地区
                user_server_address_layou.setOnClickListener(this);
                user_text_serexp_lay.setOnClickListener(this);
                user_address_layou.setOnClickListener(this);
                user_text_hospname_lay2.setOnClickListener(this);
                user_text_depname_lay2.setOnClickListener(this);
                user_text_profe_layou.setOnClickListener(this);
                llIntro.setOnClickListener(this);
                break;
            case 4:
                titleBar.setUnOnClick();
                titleBar.setOther("");
                llExp.setOnClickListener(this);
                user_text_profe_layou.setOnClickListener(this);
                llIntro.setOnClickListener(this);
                user_text_serexp_lay.setOnClickListener(this);
                user_server_address_layou.setOnClickListener(this);
                break;
            default:
                llExp.setOnClickListener(this);
                user_text_region_lay.setOnClickListener(this);//地区
                user_server_address_layou.setOnClickListener(this);
                user_text_serexp_lay.setOnClickListener(this);
                user_address_layou.setOnClickListener(this);
                user_text_hospname_lay2.setOnClickListener(this);
                user_text_depname_lay2.setOnClickListener(this);
                user_text_profe_layou.setOnClickListener(this);
                llIntro.setOnClickListener(this);
                break;
        }
    }

    /**
     * Hides every optional row, then shows the rows for the user's account code. The region and
     * title rows are never hidden here, so all account codes see them.
     */
    private void titlebar() {
        sheng_he_sib_lay.setVisibility(View.GONE);
        user_address_layou.setVisibility(View.GONE);
        user_text_hospname_lay2.setVisibility(View.GONE);
        user_text_depname_lay2.setVisibility(View.GONE);
        user_three_exp_lay.setVisibility(View.GONE);
        user_three_skill_lay.setVisibility(View.GONE);
        user_text_serexp_lay.setVisibility(View.GONE);
        user_server_address_layou.setVisibility(View.GONE);
        switch (user.getAcctCd()) {
            case 1:
            case 2:
                user_address_layou.setVisibility(View.VISIBLE);
                user_server_address_layou.setVisibility(View.VISIBLE);
                user_text_serexp_lay.setVisibility(View.VISIBLE);
                // The hint differs between account codes because codes 1 and 2 type a title as
                // free text, while code 3 picks one from a list.
                user_profe_text.setHint("请填写职称");
                break;
            case 3:
                user_profe_text.setHint("请选择职称");
                user_text_hospname_lay2.setVisibility(View.VISIBLE);
                user_text_depname_lay2.setVisibility(View.VISIBLE);
                user_three_exp_lay.setVisibility(View.VISIBLE);
                user_three_skill_lay.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Shows a confirm dialog before skipping. Cancel only dismisses it; OK dismisses it and
     * submits the basic profile with the request that matches the account code.
     */
    private void serverSer() {
        dialog1 = new Dialog(getActivity(), R.style.NormalDialog2);
        View view = DialogUtil.showDialog(getActivity(), R.layout.delete_dialog, dialog1);
        TextView title = (TextView) view.findViewById(R.id.dialog_title);
        TextView dialog_ok = (TextView) view.findViewById(R.id.ok);
        dialog_ok.setText("确定");
        TextView dialog_cancle = (TextView) view.findViewById(R.id.cancel);
        dialog_cancle.setText("暂不跳过");
        title.setText("要完善个人信息才能使用完\n整功能哦，确定跳过？");
        title.setTextColor(activity.getResources().getColor(R.color.gray_or_blue));
        dialog_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });
        dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
                // Codes 1 and 2 use the technician request and code 3 uses the doctor request; any
                // other code closes the dialog and sends nothing.
                switch (user.getAcctCd()) {
                    case 1:
                    case 2:
                        postAddTechnicianInfo();
                        break;
                    case 3:
                        UpdatePartDoctorInfoByUserId();
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every editor is shown through this host activity, so the cast assumes the fragment is
        // attached to it. Each editor gets this fragment as target, so its result arrives in
        // onActivityResult.
        AlterUserMessagesActivity c = (AlterUserMessagesActivity) activity;
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.user_text_region_lay://省 ,市  地区
                //选择城市
                requestCityListByProvinceId(0);
                break;
            case R.id.user_text_hospname_lay2: // 选择医院
                // The hospital list is filtered by city, so it cannot open until a region with a
                // non-zero city id is chosen; the location is sent along, possibly as 0,0.
                if (mCurrentCityID == 0) {
                    ToastUtils.showToastLong(getActivity(), "请先选择地区！");
                    return;
                }
                bundle.putInt("CityId", mCurrentCityID);
                bundle.putDouble("Latitude", Latitude);
                bundle.putDouble("Longitude", Longitude);
                ChooseHospitalFragment fm2 = new ChooseHospitalFragment();
                fm2.setTargetFragment(this, REQUEST_HOSPITAL);
                fm2.setArguments(bundle);
                c.showFragment(fm2);
                break;
            // Unlike the other editors, the department picker is an activity. It receives the
            // current hospital and department ids, and its result returns under REQUEST_DEPT.
            case R.id.user_text_depname_lay2:
                Intent dep = new Intent(getActivity(), DoctorDepActivity.class); //选择科室
                bundle.putInt("hos_id", HospitalID);
                bundle.putInt("hostype", 1);
                bundle.putInt("DepIdOne", DepIdOne);
                bundle.putInt("deptId", deptId);
                dep.putExtras(bundle);
                startActivityForResult(dep, REQUEST_DEPT);
                break;
            case R.id.user_address_layou://联系地址
                // The address editor needs a district, and it also receives the city name; without
                // a district id only a warning is shown.
                if (mCurrentDistrictId != 0) {
                    EditeExpFragment fdas1 = new EditeExpFragment();
                    bundle.putString("Exp", Address);
                    bundle.putInt("ExpType", 2);
                    bundle.putString("mCurrentCityname", mCurrentCityname);
                    fdas1.setTargetFragment(this, REQUEST_EXP);
                    fdas1.setArguments(bundle);
                    c.showFragment(fdas1);
                } else {
                    ToastUtils.showWarmBottomToast(getActivity(), "请先选择地区", 150);
                }
                break;
            // Opens the shared text editor with ExpType 3, pre-filled with the current service
            // area.
            case R.id.user_server_address_layou://服务区域
                EditeExpFragment fdas2 = new EditeExpFragment();
                bundle.putString("Exp", serverText);
                bundle.putInt("ExpType", 3);
                fdas2.setTargetFragment(this, REQUEST_EXP);
                fdas2.setArguments(bundle);
                c.showFragment(fdas2);
                break;
            // Codes 1 and 2 open a free-text title editor that returns under TEXTPROFEADD. Code 3
            // opens a list picker pre-selected with PostCd that returns under REQUEST_EVALUATE.
            case R.id.user_text_profe_layou:
                switch (user.getAcctCd()) {
                    case 1:
                    case 2:
                        //添加医护人员职称
                        EditeHospitalFragment fm1 = new EditeHospitalFragment();
                        bundle.putInt("addType", 2);
                        bundle.putString("twozhic", user_profe_text.getText().toString());
                        fm1.setArguments(bundle);
                        fm1.setTargetFragment(this, TEXTPROFEADD);
                        c.showFragment(fm1);
                        break;
                    case 3:
                        bundle.putInt("PostCd", PostCd);
                        UserTextProfeEdtFragment fm3 = new UserTextProfeEdtFragment();
                        fm3.setTargetFragment(this, REQUEST_EVALUATE);
                        fm3.setArguments(bundle);
                        c.showFragment(fm3);
                        break;
                }
                break;
            // ExpType 1 marks the result as the experience text shown in user_three_exp_text.
            case R.id.llExp:
                EditeExpFragment fdas = new EditeExpFragment();
                bundle.putString("Exp", Exp);
                bundle.putInt("ExpType", 1);
                fdas.setTargetFragment(this, REQUEST_EXP);
                fdas.setArguments(bundle);
                c.showFragment(fdas);
                break;
            // The intro editor returns under its own request code with the extra "strIntro" rather
            // than through the shared ExpType editor.
            case R.id.llIntro:
                EditeIntroFragment edwf = new EditeIntroFragment();
                bundle.putString("Skill", Skill);
                edwf.setTargetFragment(this, REQUEST_INTRO);
                edwf.setArguments(bundle);
                c.showFragment(edwf);
                break;
            // ExpType 4 marks the result as service experience.
            case R.id.user_text_serexp_lay://服务经验
                EditeExpFragment fdas3 = new EditeExpFragment();
                bundle.putString("Exp", serexpText);
                bundle.putInt("ExpType", 4);
                fdas3.setTargetFragment(this, REQUEST_EXP);
                fdas3.setArguments(bundle);
                c.showFragment(fdas3);
                break;
            case R.id.alter_two_add_btn://下一步
                // For the province named Macao Special Administrative Region a city id is enough;
                // every other province requires a non-zero district id. Either failure shows a
                // warning and nothing is written to the bean.
                if ("澳门特别行政区".equals(mCurrentProvicename)) {
                    if (mCurrentCityID == 0) {
                        ToastUtils.showWarmBottomToast(getActivity(), "请选择地区", 150);
                        return;
                    }
                } else {
                    if (mCurrentDistrictId == 0) {
                        ToastUtils.showWarmBottomToast(getActivity(), "请选择地区", 150);
                        return;
                    }
                }
                // The region is written into the bean before the account-specific checks, so it
                // stays in the bean even if a later check fails.
                alterUserMgBean.setProvName(mCurrentProvicename);
                alterUserMgBean.setProvId(mCurrentProviceID);
                alterUserMgBean.setCityName(mCurrentCityname);
                alterUserMgBean.setCityId(mCurrentCityID);
                alterUserMgBean.setAreaId(mCurrentDistrictId);
                alterUserMgBean.setAreaName(mCurrentDistrictname);
                switch (user.getAcctCd()) {
                    case 1:
                    case 2:
                        // The address is read back from the text view, which was filled from the
                        // bean or from the address editor, and the coordinates go in with it.
                        Address = user_text_address_edt.getText().toString();
                        if (StringUtil.isEmpty(Address)) {
                            ToastUtils.showWarmBottomToast(getActivity(), "请填写详细地址", 150);
                            return;
                        } else {
                            alterUserMgBean.setPosition(Address);
                            alterUserMgBean.setLongitude(Longitude);
                            alterUserMgBean.setLatitude(Latitude);
                        }
                        getStringitem();
                        break;
                    case 3:
                        getStringitemTwo();
                        break;
                }
                break;
        }
    }

    /**
     * Validates the account code 1 and 2 fields in order: service area, title, service experience.
     * The first empty field shows a warning and stops the method. Every value that passes is
     * written to the bean before the next check, so a failed attempt leaves the earlier values in
     * it.
     */
    private void getStringitem() {
        serverText = user_text_server_edt.getText().toString();
        if (StringUtil.isEmpty(serverText)) {
            ToastUtils.showWarmBottomToast(getActivity(), "请填写服务区域", 150);
        } else {
            alterUserMgBean.setServArea(serverText);
            PostName = user_profe_text.getText().toString();
            if (StringUtil.isEmpty(PostName)) {
                ToastUtils.showWarmBottomToast(getActivity(), "请填写职称", 150);
            } else {
                alterUserMgBean.setPostName(PostName);
                // The typed title is stored both as post name and as post list, and PostCd is
                // stored as the post id. PostCd is 0 after the free-text editor returns, or the
                // bean value if that editor was never used.
                alterUserMgBean.setPostList(PostName);
                alterUserMgBean.setPostId(PostCd);
                serexpText = user_text_serexp_edt.getText().toString();
                if (StringUtil.isEmpty(serexpText)) {
                    ToastUtils.showWarmBottomToast(getActivity(), "请填写服务经验", 150);
                } else {
                    alterUserMgBean.setExp(serexpText);
                    /**
                     * 跳转 第 3页
                     */
                    AlterUserMessagesActivity c = (AlterUserMessagesActivity) activity;
                    Bundle bundle = new Bundle();
                    // The third page receives the same type and both beans, so it sees every value
                    // written above.
                    AlterUserMgThreeFragment mgTwoFragment = new AlterUserMgThreeFragment();
                    bundle.putInt("type", type);
                    bundle.putSerializable("alterUserMgBean", alterUserMgBean);
                    bundle.putSerializable("alterUserMgBeanTWO", alterUserMgBeanTWO);
                    mgTwoFragment.setArguments(bundle);
                    c.showFragment(mgTwoFragment);
                }
            }
        }
    }

    /**
     * Validates the account code 3 fields in order: hospital, department, title, experience,
     * skill. Each value is copied into the bean as soon as it passes, and the first empty one
     * shows a warning and stops the method. Hospital, department and title come from the cached
     * fields; experience and skill are re-read from the text views.
     */
    private void getStringitemTwo() {
        if (StringUtil.isEmpty(hospitalName)) {
            ToastUtils.showWarmBottomToast(getActivity(), "请选择医院", 150);
        } else {
            alterUserMgBean.setHospId(HospitalID);
            alterUserMgBean.setHospName(hospitalName);
            // Only the second-level department name is checked; the first-level id and name are
            // copied as they are, even if empty.
            if (StringUtil.isEmpty(DepName)) {
                ToastUtils.showWarmBottomToast(getActivity(), "请选择科室", 150);
            } else {
                alterUserMgBean.setDepId(deptId);
                alterUserMgBean.setDepName(DepName);
                alterUserMgBean.setDepIdOne(DepIdOne);
                alterUserMgBean.setDepNameOne(DepNameOne);
                if (StringUtil.isEmpty(PostName)) {
                    ToastUtils.showWarmBottomToast(getActivity(), "请选择职称", 150);
                } else {
                    alterUserMgBean.setPostName(PostName);
                    alterUserMgBean.setPostList(PostName);
                    alterUserMgBean.setPostCd(PostCd);
                    Exp = user_three_exp_text.getText().toString();
                    if (StringUtil.isEmpty(Exp)) {
                        ToastUtils.showWarmBottomToast(getActivity(), "请填写擅长领域", 150);
                    } else {
                        alterUserMgBean.setExp(Exp);
                        Skill = user_three_skill_text.getText().toString();
                        if (StringUtil.isEmpty(Skill)) {
                            ToastUtils.showWarmBottomToast(getActivity(), "请填写个人简介", 150);
                        } else {
                            alterUserMgBean.setSkill(Skill);
                            /**
                             * 跳转 第 3页
                             */
                            AlterUserMessagesActivity c = (AlterUserMessagesActivity) activity;
                            Bundle bundle = new Bundle();
                            AlterUserMgThreeFragment mgTwoFragment = new AlterUserMgThreeFragment();
                            bundle.putInt("type", type);
                            bundle.putSerializable("alterUserMgBean", alterUserMgBean);
                            bundle.putSerializable("alterUserMgBeanTWO", alterUserMgBeanTWO);
                            mgTwoFragment.setArguments(bundle);
                            c.showFragment(mgTwoFragment);
                        }
                    }
                }
            }
        }
    }

    /**
     * Results other than RESULT_OK are ignored. Each request code updates its cached field and the
     * matching view, and a missing extra leaves a null string or a 0 default.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The free-text title editor returns the title under the key "hospitalName", and
            // PostCd falls back to 0 when it sends none.
            if (requestCode == TEXTPROFEADD) {
                PostCd = data.getIntExtra("PostCd", 0);
                PostName = data.getStringExtra("hospitalName");
                user_profe_text.setText(PostName);
            }
            if (requestCode == REQUEST_EVALUATE) {//职称
                PostCd = data.getIntExtra("PostCd", 0);
                PostName = data.getStringExtra("PostName");
                user_profe_text.setText(PostName);
            }
            // Replaces the hospital but keeps the department chosen earlier.
            if (requestCode == REQUEST_HOSPITAL) {     //选择医院
                HospitalID = data.getIntExtra("hospitalID", 0);
                hospitalName = data.getStringExtra("hospitalName");
                user_hospname_text2.setText(hospitalName);
            }
            // The label shows only the second-level name, while both levels are kept for the bean.
            if (requestCode == REQUEST_DEPT) {
                deptId = data.getIntExtra("DepId", 0);
                DepName = data.getStringExtra("DepName");
                DepIdOne = data.getIntExtra("DepIdOne", 0);
                DepNameOne = data.getStringExtra("DepNameOne");
                user_depname_text2.setText(DepName);
            }
            if (requestCode == REQUEST_EXP) {
                // A result without ExpType is treated as 1, the experience text.
                int ExpType = data.getIntExtra("ExpType", 1);
                switch (ExpType) {
                    case 1:
                        Exp = data.getStringExtra("strExp");
                        if (StringUtil.isEmpty(Exp)) {
                            user_three_exp_text.setVisibility(View.GONE);
                            user_three_exp_hint.setVisibility(View.VISIBLE);
                        } else {
                            user_three_exp_hint.setVisibility(View.GONE);
                            user_three_exp_text.setVisibility(View.VISIBLE);
                        }
                        user_three_exp_text.setText(Exp);
                        break;
                    case 2:
                        // The address result also carries coordinates, which default to 0 when
                        // missing; Next later stores them with the address.
                        Address = data.getStringExtra("strExp");
                        if (StringUtil.isEmpty(Address)) {
                            user_text_address_edt.setVisibility(View.GONE);
                            user_text_address_hint.setVisibility(View.VISIBLE);
                        } else {
                            user_text_address_hint.setVisibility(View.GONE);
                            user_text_address_edt.setVisibility(View.VISIBLE);
                        }
                        user_text_address_edt.setText(Address);
                        Longitude = data.getDoubleExtra("Longitude", 0);
                        Latitude = data.getDoubleExtra("Latitude", 0);
                        break;
                    case 3:
                        serverText = data.getStringExtra("strExp");
                        if (StringUtil.isEmpty(serverText)) {
                            user_text_server_edt.setVisibility(View.GONE);
                            user_text_server_hint.setVisibility(View.VISIBLE);
                        } else {
                            user_text_server_hint.setVisibility(View.GONE);
                            user_text_server_edt.setVisibility(View.VISIBLE);
                        }
                        user_text_server_edt.setText(serverText);
                        break;
                    case 4:
                        serexpText = data.getStringExtra("strExp");
                        if (StringUtil.isEmpty(serexpText)) {
                            user_text_serexp_edt.setVisibility(View.GONE);
                            user_text_serexp_hint.setVisibility(View.VISIBLE);
                        } else {
                            user_text_serexp_hint.setVisibility(View.GONE);
                            user_text_serexp_edt.setVisibility(View.VISIBLE);
                        }
                        user_text_serexp_edt.setText(serexpText);
                        break;
                }
            }
            // Uses the same empty-or-not switch between hint and text as the other fields.
            if (requestCode == REQUEST_INTRO) {
                Skill = data.getStringExtra("strIntro");
                if (StringUtil.isEmpty(Skill)) {
                    user_three_skill_text.setVisibility(View.GONE);
                    user_three_skill_hint.setVisibility(View.VISIBLE);
                } else {
                    user_three_skill_hint.setVisibility(View.GONE);
                    user_three_skill_text.setVisibility(View.VISIBLE);
                }
                user_three_skill_text.setText(Skill);
            }
        }
    }

    /**
     * Reads every province into the provinces array, then builds the picker with the current
     * province, or with the first row's id when none is set, e.g. mCurrentProviceID 0 uses
     * provinces[0][0]. The provinceId parameter does not affect the result.
     */
    private void requestCityListByProvinceId(final int provinceId) {
        if (myDB == null) {
            myDB = new MyDatabase(getActivity());
        }
        // The cursor is read row by row through its count, and it is closed before the picker is
        // built, so the array is the only copy that remains.
        Cursor cProvinces = myDB.getProvinces();
        provinceCount = cProvinces.getCount();
        provinces = new String[provinceCount][2];
        for (int j = 0; j < provinceCount; j++) {
            provinces[j][0] = cProvinces.getString(0);
            provinces[j][1] = cProvinces.getString(2);
            cProvinces.moveToNext();
        }
        cProvinces.close();
        // Parsing the first row assumes the province table is not empty and that column 0 holds an
        // integer string.
        int ID = Integer.parseInt(provinces[0][0]);
        if (mCurrentProviceID != 0)
            ID = mCurrentProviceID;
        // Flag 1 means the first build of the picker, which ends with the picker being shown.
        requestprovinceList(ID, mCurrentCityID, 1);
    }

    //根据省找对应市区
    public void requestprovinceList(int proviceId, int cityId, int flag) {
        if (myDB == null) {
            myDB = new MyDatabase(getActivity());
        }
        Cursor Ccities = myDB.getCities(proviceId);
        cityCount = Ccities.getCount();
        cities = new String[cityCount][2];
        for (int j = 0; j < cityCount; j++) {
            cities[j][0] = Ccities.getString(0);
            cities[j][1] = Ccities.getString(2);
            Ccities.moveToNext();
        }
        Ccities.close();
        if (flag == 0) {
            // This call needs an existing picker, so flag 0 is only valid after a flag 1 build.
            mycity.updateCity(cities, mCurrentCityID);
            // After a province change the county list follows the first city of the new province,
            // and county 0 is passed as the selection.
            getGetAreaList(proviceId, Integer.parseInt(cities[0][0]), 0, 0);
        } else {
            if (cityId != 0) {
                getGetAreaList(proviceId, cityId, mCurrentDistrictId, 1);
            } else {
                getGetAreaList(proviceId, Integer.parseInt(cities[0][0]), mCurrentDistrictId, 1);
            }
        }
    }

    //根据市找对应区县
    public void getGetAreaList(int proviceId, int CityId, int AreaId, int flag) {
        if (myDB == null) {
            myDB = new MyDatabase(getActivity());
        }
        Cursor CArea = myDB.getCounties(CityId);
        areaCount = CArea.getCount();
        areas = new String[areaCount][2];
        for (int j = 0; j < areaCount; j++) {
            areas[j][0] = CArea.getString(0);
            areas[j][1] = CArea.getString(2);
            CArea.moveToNext();
        }
        CArea.close();
        if (areaCount == 0) {
            areas = new String[1][2];
            for (int j = 0; j < 1; j++) {
                areas[j][0] = "0";
                areas[j][1] = "";
            }
        }
        if (flag == 0) {
            mycity.updateArea(areas, mCurrentDistrictId);
        } else {
            // The current province id wins over the argument, so a picker reopened after a choice
            // starts on the stored province.
            int prid = proviceId;
            if (mCurrentProviceID != 0) {
                prid = mCurrentProviceID;
            }
            // The new picker gets the current ids as its selection, the three arrays and this
            // fragment; it is shown at the bottom of the root layout.
            mycity = new MyLocalSetCitywheel(getActivity(), prid, mCurrentCityID, mCurrentDistrictId, this, provinces, cities, areas, 0);
            mycity.showAtLocation(rootView.findViewById(R.id.root_view_f_info),
                    Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 所在地区更新
     *
     * @param mCurrentProviceID
     * @param mCurrentCityID
     * @param mCurrentDistrictId
     * @param mCurrentProviceName
     * @param mCurrentCityName
     * @param mCurrentDistrictName
     */
    public void updateCity(int mCurrentProviceID, int mCurrentCityID,
                           int mCurrentDistrictId, String mCurrentProviceName,
                           String mCurrentCityName, String mCurrentDistrictName) {
        if (StringUtil.isEmpty(mCurrentDistrictName)) {
            user_area_text.setText(mCurrentProviceName + "-" + mCurrentCityName);
        } else {
            user_area_text.setText(mCurrentProviceName + "-" + mCurrentCityName + "-"
                    + mCurrentDistrictName);
        }
        mCurrentProvicename = mCurrentProviceName;
        this.mCurrentProviceID = mCurrentProviceID;
        this.mCurrentCityID = mCurrentCityID;
        this.mCurrentDistrictId = mCurrentDistrictId;
        mCurrentDistrictname = mCurrentDistrictName;
        mCurrentCityname = mCurrentCityName;
        // Address is set to empty just above, so the check always takes the first branch and shows
        // the hint.
        Address = "";
        if (StringUtil.isEmpty(Address)) {
            user_text_address_edt.setVisibility(View.GONE);
            user_text_address_hint.setVisibility(View.VISIBLE);
        } else {
            user_text_address_hint.setVisibility(View.GONE);
            user_text_address_edt.setVisibility(View.VISIBLE);
        }
        user_text_address_edt.setText(Address);
        Longitude = 0;
        Latitude = 0;
        // The hospital is reset when an id is set or the name is already empty; a name with id 0
        // is kept. The department is not reset here.
        if (HospitalID != 0 || StringUtil.isEmpty(hospitalName)) {
            HospitalID = 0;
            hospitalName = "";
            user_hospname_text2.setText(hospitalName);
        }
    }

    /**
     * 医护注册 ===》提交注册信息
     */
    private void postAddTechnicianInfo() {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error), 150);
            return;
        }
        // getInstance runs before the static ApiService.service is read, and its return value is
        // not used.
        ApiService.getInstance();
        ApiService.service.postAddTechnicianInfo(HeaderUtil.getHeader(activity, app.getLoginUser()),
                alterUserMgBean.getPhotoPath(), alterUserMgBean.getFullName(), alterUserMgBean.getSex(),
                alterUserMgBean.getBirthday(), 0, 0, 0, "", 0.0, 0.0, "", "",
                "", "", "", alterUserMgBean.getTelephone(), "", new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        // Status 0 updates the cached user, saves it, sends three broadcasts and
                        // replaces this activity with MainActivity. Status 100 sends a dialog
                        // broadcast instead. Any other status shows the server's Message text.
                        JSONObject meta = response.getJSONObject("Meta");
                        String msg = meta.getString("Message");
                        int status = meta.getInt("Status");
                        if (status == 0) {
                            User user = app.getLoginUser();
                            user.setPhotoPath(alterUserMgBean.getPhotoPath());
                            user.setTechName(alterUserMgBean.getFullName());
                            user.setDoctName(alterUserMgBean.getFullName());
                            // The check status is set to 0 on the local user to match the new
                            // submission, and it is saved with the rest of the user.
                            user.setCheckStatus(0);
                            app.setLoginUser(user);
                            TokenSpUtil.saveUser(activity, user);
                            Intent intent2 = new Intent();
                            intent2.setAction("com.ymy.guotaiyayi.broadcast.OrderListAllBroadcastReceiver");
                            activity.sendBroadcast(intent2);
                            Intent intento = new Intent();
                            intento.setAction("com.ymy.guotaiyayi.broadcast.BroadcastReceiver");
                            activity.sendBroadcast(intento);
                            Intent ii = new Intent();
                            ii.setAction("com.ymy.guotaiyayi.broadcast.ECCPCONTECTION");
                            activity.sendBroadcast(ii);
                            Intent intent4 = new Intent(activity, MainActivity.class);
                            startActivity(intent4);
                            activity.finish();
                        } else if (status == 100) {
                            Intent intent2 = new Intent();
                            intent2.setAction("com.ymy.gukedayisheng.push.GkdysDialogReceiver.dialog");
                            getActivity().sendBroadcast(intent2);
                        } else {
                            ToastUtils.showWarmBottomToast(getActivity(), msg, 150);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // A transport failure shows the same no-network message as the offline
                        // check above.
                        super.onFailure(statusCode, headers, responseString, throwable);
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error), 150);
                    }
                });
    }

    /**
     * 提交完善医生信息
     */
    private void UpdatePartDoctorInfoByUserId() {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error), 150);
            return;
        }
        ApiService.getInstance();
        ApiService.service.UpdatePartDoctorInfoByUserId(HeaderUtil.getHeader(activity, app.getLoginUser()),
                alterUserMgBean.getPhotoPath(), "", alterUserMgBean.getTelephone(), "", 0, "", 0, "", "", "", "", alterUserMgBean.getSex(),
                0, 0, 0, 0, alterUserMgBean.getFullName(), alterUserMgBean.getBirthday(), "", 0, new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        JSONObject meta = response.getJSONObject("Meta");
                        String msg = meta.getString("Message");
                        int status = meta.getInt("Status");
                        if (status == 0) {
                            User user = app.getLoginUser();
                            user.setPhotoPath(alterUserMgBean.getPhotoPath());
                            user.setTechName(alterUserMgBean.getFullName());
                            user.setDoctName(alterUserMgBean.getFullName());
                            // On the skip path getStringitemTwo has not run, so the post name is
                            // whatever the bean held when this page opened.
                            user.setPostName(alterUserMgBean.getPostName());
                            user.setCheckStatus(0);
                            app.setLoginUser(user);
                            TokenSpUtil.saveUser(activity, user);
                            Intent intent2 = new Intent();
                            intent2.setAction("com.ymy.guotaiyayi.broadcast.OrderListAllBroadcastReceiver");
                            activity.sendBroadcast(intent2);
                            Intent intento = new Intent();
                            intento.setAction("com.ymy.guotaiyayi.broadcast.BroadcastReceiver");
                            activity.sendBroadcast(intento);
                            Intent ii = new Intent();
                            ii.setAction("com.ymy.guotaiyayi.broadcast.ECCPCONTECTION");
                            activity.sendBroadcast(ii);
                            Intent intent4 = new Intent(activity, MainActivity.class);
                            startActivity(intent4);
                            activity.finish();
                        } else if (status == 100) {
                            Intent intent2 = new Intent();
                            intent2.setAction("com.ymy.gukedayisheng.push.GkdysDialogReceiver.dialog");
                            getActivity().sendBroadcast(intent2);
                        } else {
                            ToastUtils.showWarmBottomToast(getActivity(), msg, 150);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error), 150);
                    }
                });
    }

    /**
     * Clears the database reference so the region loaders build a new MyDatabase if they run
     * again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        myDB = null;
    }
}
