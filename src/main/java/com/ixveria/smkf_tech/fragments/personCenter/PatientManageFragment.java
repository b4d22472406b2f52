/*
 * Shows a patient-management screen: a swipeable list of managed patients loaded from the server,
 * filtered by a label picked from a two-column grid and by a time range picked from radio buttons,
 * with optional custom start and end dates. onClick routes every tap, and colortype with
 * settextColor tracks which filter panel is open and highlights its header. Filter actions end in
 * GetPattManageList, which sends labelId, timeType and the two stored timestamps and replaces the
 * list. A delete runs DeletePattManage and then reloads; a detail page that reports OK through
 * onActivityResult also reloads. All three requests share one loading dialog held in mDialog.
 */
package com.ixveria.smkf_tech.fragments.personCenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.SwipeMenuLayout;
import com.jcodecraeer.xrecyclerview.SwipeMenuRecyclerView;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.PatientManageActivity;
import com.ixveria.smkf_tech.adapters.BaseRecyclerAdapter;
import com.ixveria.smkf_tech.adapters.LabelAddGrListAdapter;
import com.ixveria.smkf_tech.adapters.PatienManListAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.LabelListBean;
import com.ixveria.smkf_tech.beans.PatientManListBean;
import com.ixveria.smkf_tech.ronglianyun.utils.LogUtil;
import com.ixveria.smkf_tech.ronglianyun.utils.ToastUtil;
import com.ixveria.smkf_tech.utils.DateTimeUtil;
import com.ixveria.smkf_tech.utils.DateUtil;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;
import com.ixveria.smkf_tech.views.datepicker.MonthDateView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 患者管理
 */
public class PatientManageFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public static final String TAG = PatientManageFragment.class.getSimpleName();
    /**
     * Request code given to the detail fragment as its target request code; onActivityResult
     * reloads the list only for this code.
     */
    public static final int ADD_MANAGE = 1092;
    @InjectView(R.id.title_back)
    private ImageView iv_back;
    @InjectView(R.id.label_one_layou)
    private LinearLayout label_one_layou;
    @InjectView(R.id.tiem_shree_layou)
    private LinearLayout tiem_shree_layou;
    private Activity activity;
    /**
     * Which filter panel is open: 0 none, 1 label grid, 2 time panel. Tapping the header of the
     * panel that is already open closes it.
     */
    int colortype = 0;
    @InjectView(R.id.choose_time_one_text)
    private TextView choose_time_one_text;
    @InjectView(R.id.choose_time_one_layout)
    private LinearLayout choose_time_one_layout;
    @InjectView(R.id.choose_time_two_text)
    private TextView choose_time_two_text;
    @InjectView(R.id.choose_time_two_layout)
    private LinearLayout choose_time_two_layout;
    @InjectView(R.id.label_manage_layou)
    private TextView label_manage_layou;
    @InjectView(R.id.label_add_gridView)
    private GridView label_add_gridView;
    @InjectView(R.id.my_patient_manage_list)
    private SwipeMenuRecyclerView my_patient_manage_list;
    private LabelAddGrListAdapter labelAddGrListAdapter;
    /**
     * Replaced wholesale by GetTechLabelList; the grid click handler reads the label id from it by
     * position, so it must stay the list the grid adapter holds.
     */
    private List<LabelListBean> labelAddListBeen = new ArrayList<>();
    @InjectView(R.id.label_one_text)
    private TextView label_one_text;
    @InjectView(R.id.label_one_img)
    private ImageView label_one_img;
    App app;
    /**
     * Label filter sent with every list request; starts at 0 and is only changed by a grid item
     * click, so a picked label stays in all later requests.
     */
    private int labelId = 0;
    /**
     * Start and end days as timestamps from DateTimeUtil.getDayStampThirteen. 0 means not chosen
     * yet: it turns off the ordering check in dateDialog and stops setcheckedleng from overwriting
     * the date labels.
     */
    private long choose_time_two = 0;
    private long choose_time_one = 0;
    /**
     * Sent to the server as is, and used to restore which radio is checked when the time panel is
     * reopened.
     */
    private int timeType = 0; //时间类型 0全部时间 1今天 2昨天 3近1周 4近1月 5近2个月 6自定义时间
    @InjectView(R.id.tiem_shree_text)
    private TextView tiem_shree_text;
    @InjectView(R.id.tiem_shree_img)
    private ImageView tiem_shree_img;
    /**
     * The row click and delete handlers index into this by adapter position, so it must hold the
     * rows the adapter is showing.
     */
    private List<PatientManListBean> patientManListBeen = new ArrayList<>();
    private PatienManListAdapter patienManListAdapter;
    @InjectView(R.id.label_addtext_layou)
    private LinearLayout label_addtext_layou;
    @InjectView(R.id.all_time_radio)
    private RadioButton all_time_radio;//全部
    @InjectView(R.id.yesterday_time_radio)
    private RadioButton yesterday_time_radio;//昨天
    @InjectView(R.id.month_time_radio)
    private RadioButton month_time_radio;//近1个月
    @InjectView(R.id.optional_time_radio)
    private RadioButton optional_time_radio;//自定义
    @InjectView(R.id.now_time_radio)
    private RadioButton now_time_radio;
    @InjectView(R.id.last_month_time_radio)
    private RadioButton last_month_time_radio;//近两月
    @InjectView(R.id.week_time_radio)
    private RadioButton week_time_radio;
    @InjectView(R.id.choose_time_sho_btn)
    private LinearLayout choose_time_sho_btn;
    @InjectView(R.id.time_addsuai_layou)
    private LinearLayout time_addsuai_layou;
    /**
     * The single loading dialog shared by all requests; each show creates a new one and overwrites
     * this reference.
     */
    private Dialog mDialog = null;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        // Layout resource the base class uses for this fragment's view.
        return R.layout.patient_manage_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        // Wires the header, panel and radio listeners, sets up both adapters, then loads the list
        // once with the default filters.
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        iv_back.setOnClickListener(this);
        label_one_layou.setOnClickListener(this);
        tiem_shree_layou.setOnClickListener(this);
        choose_time_one_layout.setOnClickListener(this);
        choose_time_two_layout.setOnClickListener(this);
        label_manage_layou.setOnClickListener(this);
        labelAddGrListAdapter = new LabelAddGrListAdapter(activity, labelAddListBeen);
        // Labels are laid out two per row.
        label_add_gridView.setNumColumns(2);
        label_add_gridView.setAdapter(labelAddGrListAdapter);
        label_add_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a label closes both panels, clears the header highlight, stores the
                // label id and reloads the list with it.
                colortype = 0;
                settextColor(0);
                label_addtext_layou.setVisibility(View.GONE);
                time_addsuai_layou.setVisibility(View.GONE);
                labelId = labelAddListBeen.get(position).getId();
                GetPattManageList();
            }
        });

        // A vertical list with pull-to-refresh and load-more both off, so rows change only through
        // explicit GetPattManageList calls.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        my_patient_manage_list.setLayoutManager(layoutManager);
        my_patient_manage_list.setLoadingMoreEnabled(false);
        my_patient_manage_list.setPullRefreshEnabled(false);
        patienManListAdapter = new PatienManListAdapter(activity);
        my_patient_manage_list.setAdapter(patienManListAdapter);
        // Seeds the adapter with the still-empty list; real rows arrive in GetPattManageList.
        patienManListAdapter.addDatas(patientManListBeen);
        initAdapterLister();
        all_time_radio.setOnClickListener(this);
        now_time_radio.setOnClickListener(this);
        yesterday_time_radio.setOnClickListener(this);
        month_time_radio.setOnClickListener(this);
        optional_time_radio.setOnClickListener(this);
        last_month_time_radio.setOnClickListener(this);
        week_time_radio.setOnClickListener(this);
        time_addsuai_layou.setOnClickListener(this);
        label_addtext_layou.setOnClickListener(this);
        choose_time_sho_btn.setOnClickListener(this);
        // First load runs with labelId 0, timeType 0 and both timestamps 0.
        GetPattManageList();
        // Both date labels show today only as display text; the timestamps stay 0 until a date is
        // confirmed in dateDialog.
        choose_time_one_text.setText(DateUtil.getNowTime("yyyy-MM-dd"));
        choose_time_two_text.setText(DateUtil.getNowTime("yyyy-MM-dd"));
    }

    @Override
    public void onClick(View v) {
        // Each branch either toggles a panel, picks a time radio or applies filters; only the show
        // button and the grid click reload the list.
        switch (v.getId()) {
            case R.id.title_back:
                back(activity);
                break;
            // A click on the time panel container closes both panels and clears the header
            // highlight without reloading.
            case R.id.time_addsuai_layou:
                label_addtext_layou.setVisibility(View.GONE);
                time_addsuai_layou.setVisibility(View.GONE);
                colortype = 0;
                settextColor(0);
                break;
            case R.id.choose_time_one_layout: //选择开始时间
                // Custom dates can only be edited while the custom radio is checked; otherwise the
                // tap is ignored.
                if (optional_time_radio.isChecked()) {
                    dateDialog(activity, 1);
                }
                break;
            case R.id.choose_time_two_layout: //选择结束时间
                if (optional_time_radio.isChecked()) {
                    dateDialog(activity, 2);
                }
                break;
            case R.id.label_manage_layou: //跳转到标签管理
                // The cast assumes the host activity is PatientManageActivity; any other host
                // would throw ClassCastException here.
                PatientManageActivity c = (PatientManageActivity) activity;
                Fragment f = new LabelManageFragment();
                c.showFragment(f);
                colortype = 0;
                settextColor(0);
                label_addtext_layou.setVisibility(View.GONE);
                time_addsuai_layou.setVisibility(View.GONE);
                break;
            case R.id.label_one_layou:
                // Toggles the label panel and closes the time panel. Labels are fetched again on
                // every tap, including the one that closes the panel.
                if (colortype == 1) {
                    colortype = 0;
                    settextColor(0);
                    label_addtext_layou.setVisibility(View.GONE);
                    time_addsuai_layou.setVisibility(View.GONE);
                } else {
                    colortype = 1;
                    settextColor(1);
                    label_addtext_layou.setVisibility(View.VISIBLE);
                    time_addsuai_layou.setVisibility(View.GONE);
                }
                GetTechLabelList();
                break;
            case R.id.tiem_shree_layou://时间筛选
                // Reapplies the stored timeType so that exactly one radio is checked when the
                // panel opens.
                setcheckedleng(timeType);
                if (colortype == 2) {
                    colortype = 0;
                    settextColor(0);
                    label_addtext_layou.setVisibility(View.GONE);
                    time_addsuai_layou.setVisibility(View.GONE);
                } else {
                    colortype = 2;
                    settextColor(2);
                    label_addtext_layou.setVisibility(View.GONE);
                    time_addsuai_layou.setVisibility(View.VISIBLE);
                }
                break;
            // 设置单选
            case R.id.all_time_radio:
                // Each radio stores its timeType code at once through setcheckedleng, but the list
                // is only refetched when the show button is pressed.
                setcheckedleng(0);
                break;
            case R.id.yesterday_time_radio:
                setcheckedleng(2);
                break;
            case R.id.month_time_radio:
                setcheckedleng(4);
                break;
            case R.id.optional_time_radio:
                setcheckedleng(6);
                break;
            case R.id.now_time_radio:
                setcheckedleng(1);
                break;
            case R.id.week_time_radio:
                setcheckedleng(3);
                break;
            case R.id.last_month_time_radio:
                setcheckedleng(5);
                break;
            case R.id.choose_time_sho_btn: //点击显示
                // Applies the current label and time filters: closes both panels and reloads the
                // list.
                colortype = 0;
                settextColor(0);
                label_addtext_layou.setVisibility(View.GONE);
                time_addsuai_layou.setVisibility(View.GONE);
                GetPattManageList();
                break;
            case R.id.label_addtext_layou:
                // A click on the label panel container closes both panels without reloading.
                label_addtext_layou.setVisibility(View.GONE);
                time_addsuai_layou.setVisibility(View.GONE);
                colortype = 0;
                settextColor(0);
                break;
        }
    }

    /**
     * 列表监听事件
     */
    private void initAdapterLister() {
        // Swipe-delete closes the swipe menu first, then sends the row's id as a string; the list
        // reloads only after the server reports success.
        patienManListAdapter.setConsultClickBack(new PatienManListAdapter.ConsultClickBack() {
            @Override
            public void onDelBack(int position, SwipeMenuLayout itemView, RecyclerView.ViewHolder holder) {
                itemView.smoothCloseMenu();
                DeletePattManage(patientManListBeen.get(position).getId() + "");	//删除患者管理
            }
        });
        patienManListAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                // Opens the detail fragment with type 0 and the row's customer id as userId.
                // Setting this fragment as target with ADD_MANAGE routes the result back to
                // onActivityResult here.
                PatientManageActivity c = (PatientManageActivity) activity;
                Fragment f = new PatientManPerDataFragment();
                Bundle bundl = new Bundle();
                bundl.putInt("type", 0);
                bundl.putString("userId", patientManListBeen.get(position).getCustId() + "");
                f.setTargetFragment(PatientManageFragment.this, ADD_MANAGE);
                f.setArguments(bundl);
                c.showFragment(f);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is reloaded only when the opened detail page reports
        // success; a cancelled or failed result leaves the current list untouched.
        if (resultCode != Activity.RESULT_OK) {
            LogUtil.d("onActivityResult: bail due to resultCode=" + resultCode);
            return;
        }
        // Only ADD_MANAGE triggers a reload; other request codes with an OK result are ignored.
        switch (requestCode) {
            case ADD_MANAGE://添加患者管理
                GetPattManageList();
                break;
        }
    }

    /**
     * 控制标签颜色变换 1标签 2日期
     */
    private void settextColor(int colortype) {
        // Both headers start grey with their plain icons. Case 1 turns the label header blue, case
        // 2 the time header; any other value, 0 included, leaves both grey. The parameter hides
        // the field of the same name, so the field is not read or changed here.
        int label_color = getResources().getColor(R.color.color_8c8c8c);
        int tiem_color = getResources().getColor(R.color.color_8c8c8c);
        int label_drawable = R.drawable.label_icon;
        int tiem_drawable = R.drawable.time_icon;
        switch (colortype) {
            case 1:
                label_color = getResources().getColor(R.color.driving_0096ff);
                label_drawable = R.drawable.label_icon_hl;
                break;
            case 2:
                tiem_color = getResources().getColor(R.color.driving_0096ff);
                tiem_drawable = R.drawable.time_icon_hl;
                break;
        }
        label_one_text.setTextColor(label_color);
        tiem_shree_text.setTextColor(tiem_color);
        label_one_img.setImageResource(label_drawable);
        tiem_shree_img.setImageResource(tiem_drawable);
    }

    /**
     * 选择时间点背景弹出框
     */
    public void dateDialog(Context context, final int choosetype) {
        // choosetype 1 edits the start date and any other value the end date. The dialog is a
        // bottom calendar sheet built by showDialog, with month navigation, a jump to today and a
        // confirm button.
        final Dialog dialog = new Dialog(context, R.style.NormalDialog);
        View view = showDialog(context, R.layout.dialog_appointment_date_layout, dialog);
        final TextView tv_today, tv_date;
        ImageView iv_left, iv_right;
        TextView close_dialog;
        Button date_Button;
        tv_today = (TextView) view.findViewById(R.id.tv_today);
        tv_date = (TextView) view.findViewById(R.id.date_text);
        iv_left = (ImageView) view.findViewById(R.id.iv_left);
        iv_right = (ImageView) view.findViewById(R.id.iv_right);
        close_dialog = (TextView) view.findViewById(R.id.close_dialog);
        date_Button = (Button) view.findViewById(R.id.date_Button);

        final MonthDateView monthDateView = (MonthDateView) view.findViewById(R.id.monthDateView);
        monthDateView.setTextView(tv_date);
        monthDateView.setJudgetype(1);
        monthDateView.setDateClick(new MonthDateView.DateClick() {
            @Override
            public void onClickOnDate() {
            }

        });
        date_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String month, day;
                // Pads month and day to two digits, so month 3 and day 7 become "03" and "07",
                // before the date string is turned into a timestamp and shown.
                if (monthDateView.getmSelMonth() < 10) {
                    month = "0" + monthDateView.getmSelMonth();
                } else {
                    month = monthDateView.getmSelMonth() + "";
                }
                if (monthDateView.getmSelDay() < 10) {
                    day = "0" + monthDateView.getmSelDay();
                } else {
                    day = monthDateView.getmSelDay() + "";
                }
                long appo_time_stamp = DateTimeUtil.getDayStampThirteen(monthDateView.getmSelYear() + "-" + month + "-" + day);
                // A future day is rejected with a toast and the dialog stays open for another
                // pick.
                if (appo_time_stamp > DateTimeUtil.getTodayStamp("yyyy-MM-dd")) {
                    ToastUtil.show("所选日期不可大于今天");
                } else {
                    if (choosetype == 1) { //选择的开始时间
                        // A start date must be strictly before a chosen end date; an equal day is
                        // rejected. With no end chosen yet (0), any past day is accepted.
                        if (choose_time_two > 0) {
                            if (appo_time_stamp < choose_time_two) {
                                choose_time_one = appo_time_stamp;
                                choose_time_one_text.setText(monthDateView.getmSelYear() + "-" + month + "-" + day);
                            } else {
                                ToastUtil.show("所选日期不可大于后面时间");
                            }
                        } else {
                            choose_time_one = appo_time_stamp;
                            choose_time_one_text.setText(monthDateView.getmSelYear() + "-" + month + "-" + day);
                        }
                    } else { //选择的结束时间
                        // An end date must be strictly after a chosen start date; an equal day is
                        // rejected. With no start chosen yet (0), any past day is accepted.
                        if (choose_time_one > 0) {
                            if (appo_time_stamp > choose_time_one) {
                                choose_time_two = appo_time_stamp;
                                choose_time_two_text.setText(monthDateView.getmSelYear() + "-" + month + "-" + day);
                            } else {
                                ToastUtil.show("所选日期不可大于前面时间");
                            }
                        } else {
                            choose_time_two = appo_time_stamp;
                            choose_time_two_text.setText(monthDateView.getmSelYear() + "-" + month + "-" + day);
                        }
                    }
                    // Reached after both accepted and order-rejected picks, so an out-of-order
                    // pick closes the dialog with the old date kept.
                    dialog.dismiss();
                }
            }
        });
        // The left and right arrows move the calendar by one month; the today label jumps the
        // calendar back to the current date.
        iv_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                monthDateView.onLeftClick();
            }
        });
        close_dialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        iv_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                monthDateView.onRightClick();
            }
        });
        tv_today.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                monthDateView.setTodayToView();
            }
        });

    }

    public View showDialog(Context context, int layout, Dialog dialog) {
        // Inflates the layout into the dialog, pins it to the bottom at full width and content
        // height, shows it, and lets an outside touch dismiss it. It returns the inflated view so
        // the caller can look up its children.
        View dialogView = LayoutInflater.from(context).inflate(layout, null);
        dialog.setContentView(dialogView);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();// 获取对话框当前的参数值
        lp.horizontalMargin = 10f;
        dialogWindow.setGravity(Gravity.BOTTOM);// 设置显示位置

        dialogWindow.setAttributes(lp);

        // Window size is set after the attributes are applied, so the dialog spans the full width
        // at the bottom.
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();// 显示对话框
        dialog.setCanceledOnTouchOutside(true);
        return dialogView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    private void setcheckedleng(int i) {
        // Stores the code, unchecks all seven radios by hand, then checks only the one that
        // matches; a value outside 0 to 6 leaves none checked.
        timeType = i;
        all_time_radio.setChecked(false);
        now_time_radio.setChecked(false);
        yesterday_time_radio.setChecked(false);
        month_time_radio.setChecked(false);
        optional_time_radio.setChecked(false);
        last_month_time_radio.setChecked(false);
        week_time_radio.setChecked(false);
        switch (i) {
            case 0://全部
                all_time_radio.setChecked(true);
                break;
            case 1://今天
                now_time_radio.setChecked(true);
                break;
            case 2://昨天
                yesterday_time_radio.setChecked(true);
                break;
            case 3://近一周
                week_time_radio.setChecked(true);
                break;
            case 4://近一月
                month_time_radio.setChecked(true);
                break;
            case 5://近两月
                last_month_time_radio.setChecked(true);
                break;
            case 6://自定义
                optional_time_radio.setChecked(true);
                // For custom time, the labels are refilled from the stored timestamps when they
                // are nonzero, so they show the last confirmed dates instead of the default today.
                if (choose_time_two != 0) {
                    choose_time_two_text.setText(DateTimeUtil.format2String2(choose_time_two, "yyyy-MM-dd"));
                }
                if (choose_time_one != 0) {
                    choose_time_one_text.setText(DateTimeUtil.format2String2(choose_time_one, "yyyy-MM-dd"));
                }
                break;
        }
    }

    /**
     * 获取标签列表
     */
    public void GetTechLabelList() {
        // Clears the grid before the request so stale labels vanish. Offline, the dialog is hidden
        // with no message and the grid stays empty.
        labelAddListBeen.clear();
        labelAddGrListAdapter.setLabelAddListBeen(labelAddListBeen);
        labelAddGrListAdapter.notifyDataSetChanged();
        showLoadingDialog(activity);
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            hidenLoadingDialog();
        } else {
            ApiService.getInstance();
            ApiService.service.GetTechLabelList(HeaderUtil.getHeader(activity, app.getLoginUser()), 0, new ApiResponHandler() {
                @Override
                public void onData(JSONObject response) throws JSONException {
                    hidenLoadingDialog();
                    JSONObject meta = response.getJSONObject("Meta");
                    String msg = meta.getString("Message");
                    int status = meta.getInt("Status");
                    // Status 0 parses the Response array into a new list that replaces both the
                    // field and the adapter's list; an empty result closes the panels and shows a
                    // toast asking the user to add labels first.
                    if (status == 0) {
                        JSONArray object = response.getJSONArray("Response");
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<LabelListBean>>() {
                        }.getType();
                        labelAddListBeen = gson.fromJson(object.toString(), type);
                        labelAddGrListAdapter.setLabelAddListBeen(labelAddListBeen);
                        labelAddGrListAdapter.notifyDataSetChanged();
                        if (labelAddListBeen == null || labelAddListBeen.size() == 0) {
                            colortype = 0;
                            settextColor(0);
                            label_addtext_layou.setVisibility(View.GONE);
                            time_addsuai_layou.setVisibility(View.GONE);
                            ToastUtil.show("暂无标签，请先添加标签");
                        }
                    } else {
                        ToastUtils.showWarmBottomToast(getActivity(), msg, 150);
                        // Any other status shows the server message; status 100 also sends the
                        // user to the login screen.
                        if (status == 100) {
                            goLoginActivity(activity, 2);
                        }
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Hides the dialog again after onData; hidenLoadingDialog checks for null and
                    // for isShowing, so the second call does nothing.
                    hidenLoadingDialog();
                }
            });
        }
    }

    /**
     * 获取患者管理列表
     */
    public void GetPattManageList() {
        // Without a logged-in user no request is made and the login screen opens instead.
        if (app.isUserLogin()) {
            showLoadingDialog(activity);
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                hidenLoadingDialog();
            } else {
                ApiService.getInstance();
                // Sends the account code with labelId, timeType and both timestamps, so every
                // filter change must be stored in those fields before this call.
                ApiService.service.GetPattManageList(HeaderUtil.getHeader(activity, app.getLoginUser()), app.getLoginUser().getAcctCd(), labelId, timeType, choose_time_one, choose_time_two, 1, 100, new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        hidenLoadingDialog();
                        JSONObject meta = response.getJSONObject("Meta");
                        String msg = meta.getString("Message");
                        int status = meta.getInt("Status");
                        if (status == 0) {
                            // The old rows are cleared and a newly parsed list becomes the field,
                            // which the row click and delete handlers then index into.
                            patientManListBeen.clear();
                            JSONArray object = response.getJSONArray("Response");
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<PatientManListBean>>() {
                            }.getType();
                            patientManListBeen = gson.fromJson(object.toString(), type);
                            patienManListAdapter.addDatas(patientManListBeen);
                            patienManListAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showWarmBottomToast(getActivity(), msg, 150);
                            if (status == 100) {
                                goLoginActivity(activity, 2);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hidenLoadingDialog();
                    }
                });
            }
        } else {
            goLoginActivity(activity, 2);
        }
    }

    /**
     * 删除患者管理
     */
    public void DeletePattManage(String IdList) {
        // IdList carries one row id as a string from the swipe handler; offline, the dialog is
        // hidden and nothing is deleted.
        showLoadingDialog(activity);
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            hidenLoadingDialog();
        } else {
            ApiService.getInstance();
            ApiService.service.DeletePattManage(HeaderUtil.getHeader(activity, app.getLoginUser()), IdList, new ApiResponHandler() {
                @Override
                public void onData(JSONObject response) throws JSONException {
                    hidenLoadingDialog();
                    JSONObject meta = response.getJSONObject("Meta");
                    String msg = meta.getString("Message");
                    int status = meta.getInt("Status");
                    if (status == 0) {
                        // A successful delete refetches the whole list instead of removing the row
                        // locally.
                        GetPattManageList();
                    } else {
                        ToastUtils.showWarmBottomToast(getActivity(), msg, 150);
                        if (status == 100) {
                            goLoginActivity(activity, 2);
                        }
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    hidenLoadingDialog();
                }
            });
        }
    }

    // 显示加载进度
    private void showLoadingDialog(Context context) {
        // Creates a new dialog on each call and overwrites mDialog, so only the latest one can be
        // hidden through it.
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    // 隐藏加载进度
    private void hidenLoadingDialog() {
        // Dismisses and clears the reference only when the dialog is showing; a dialog that is not
        // showing stays referenced.
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
        }
    }
}
