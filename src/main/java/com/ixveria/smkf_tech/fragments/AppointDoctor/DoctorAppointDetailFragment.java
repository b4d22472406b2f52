/*
 * Books a referral for the login user at that user's own hospital. The user picks a department and
 * then a doctor through two child activities, and a day through a calendar dialog or a day and
 * time through a slot-picker activity. Each pick comes back through onActivityResult, keyed by
 * request code, into the id, name and appo_time_stamp fields that the submit button reads.
 * Submitting needs a department and a doctor and sends the form through ApiService. On success the
 * new order id and the names go back to the host activity, and this screen closes.
 */
package com.ixveria.smkf_tech.fragments.AppointDoctor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.DoctorDepActivity;
import com.ixveria.smkf_tech.activities.DoctorListChooseActivity;
import com.ixveria.smkf_tech.activities.SelecteDoctorServiceTimeActivity;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.ronglianyun.utils.ToastUtil;
import com.ixveria.smkf_tech.utils.DateTimeUtil;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;
import com.ixveria.smkf_tech.views.datepicker.MonthDateView;

import org.json.JSONException;
import org.json.JSONObject;

/** 专家转诊详情
 */
public class DoctorAppointDetailFragment extends BaseFragment implements View.OnClickListener{

    private static final String Tag = DoctorAppointDetailFragment.class.getSimpleName();
    /**
     * Request code for the slot picker. The department and doctor pickers use 99 and 88 inline,
     * and onActivityResult tells the three apart by this code.
     */
    private static final int SERVICE_TIME_REQUEST_CODE = 5;

    /**
     * Ids of the hospital, department and doctor. A 0 in DepId or DoctId means none has been
     * picked yet, which both the doctor picker and submit check.
     */
    private int HospId,DepId,DoctId;
    /**
     * Names carried into the success result: HospName comes from the login user, while DocName and
     * PostName come from the doctor picker.
     */
    private String HospName,DocName,PostName;
    App app;
    Activity activity;

    @InjectView(R.id.title_back)
    private ImageView title_back;
    @InjectView(R.id.appo_name)
    private EditText appo_name_et;
    @InjectView(R.id.appo_tel)
    private EditText appo_tel_et;
    @InjectView(R.id.appo_social_card)
    private EditText appo_social_card;
    @InjectView(R.id.appo_id_card)
    private EditText appo_id_card;
    @InjectView(R.id.appo_date)
    private EditText appo_date;
    @InjectView(R.id.appo_time)
    private EditText appo_time;

    @InjectView(R.id.self_lay)
    private LinearLayout self_lay;
    @InjectView(R.id.insure_lay)
    private LinearLayout insure_lay;
    @InjectView(R.id.self_text)
    private TextView self_text;
    @InjectView(R.id.insure_text)
    private TextView insure_text;
    @InjectView(R.id.insure_line)
    private TextView insure_line;
    @InjectView(R.id.insure_ll)
    private LinearLayout insure_ll;

    @InjectView(R.id.hospital_tv)
    private TextView hospital_tv;
    @InjectView(R.id.add_tv)
    private TextView add_tv;
    @InjectView(R.id.hos_layout)
    private RelativeLayout hos_layout;
    @InjectView(R.id.free_consult_Button)
    private Button free_consult_Button;

    @InjectView(R.id.hos_dep_tv)
    private TextView hos_dep_tv;
    @InjectView(R.id.hos_doc_tv)
    private TextView hos_doc_tv;
    private String appo_addr,appo_doc,appo_hos;
    private String appo_todate = "";
    /**
     * This stays 0 until a date is confirmed in the dialog or a time is picked. Submitting does not require a date.
     */
    private long appo_time_stamp = 0;
    private String appo_insure_num = "";
    private String appo_name = "";
    private String appo_id_num = "";
    private String appo_phone = "";
    private int appo_entry;
    /**
     * Booking type sent with the request: 2 after self_lay is tapped, which is also the starting
     * value, and 1 after insure_lay is tapped.
     */
    private int appo_type = 2;
    /**
     * Set to 1 in onInitView and sent unchanged as the last value of the booking request.
     */
    private int TypeId;
    private boolean isGree = true;

    /**
     * Loading dialog held between showLoadingDialog and hidenLoadingDialog; it is null while none
     * is shown.
     */
    private Dialog mDialog = null;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.doctor_appointment_detail_layout;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);

    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();

        // The application object holds the login user, which supplies the hospital shown here and
        // the request headers used at submit.
        app = (App) activity.getApplicationContext();

        TypeId = 1;

        // The hospital is not picked on this screen: it is the login user's institution, and the
        // department picker is opened with this id.
        HospId = app.getLoginUser().getInstId();
        HospName = app.getLoginUser().getHospName();
        hospital_tv.setText(app.getLoginUser().getHospName());
        add_tv.setText(app.getLoginUser().getHospAddress());

        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        appo_date.setOnClickListener(this);
        appo_time.setOnClickListener(this);
        self_lay.setOnClickListener(this);
        insure_lay.setOnClickListener(this);
        free_consult_Button.setOnClickListener(this);
        // Starts in the self_lay state that matches appo_type 2, so the insurance number row stays
        // hidden until insure_lay is tapped.
        insure_ll.setVisibility(View.GONE);
        insure_line.setVisibility(View.GONE);
        hos_dep_tv.setOnClickListener(this);
        hos_doc_tv.setOnClickListener(this);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code routes the returned data; resultCode is not looked at.
        if(null != data){
            if(requestCode == 99){
                                DepId = data.getIntExtra("DepId", 0);
                                hos_dep_tv.setText(data.getStringExtra("DepName"));
                                // A new department clears the doctor, because the doctor picker is
                                // opened with DepId and the old DoctId was chosen under another
                                // one. Submit then asks for a doctor again.
                                DoctId = 0;
                                DocName = "";
                                hos_doc_tv.setText(DocName);

            } else if(requestCode == 88){
                                DoctId = data.getIntExtra("DocId", 0);
                                hos_doc_tv.setText(data.getStringExtra("DocName"));
                                PostName = data.getStringExtra("PostName");
                                DocName = data.getStringExtra("DocName");
            } else if(requestCode == SERVICE_TIME_REQUEST_CODE){
                                // The picked slot's start, day and time, is the booking's time.
                                appo_time_stamp = data.getLongExtra("serviceTime", 0);
                                // One stamp fills both fields. For example, a slot at 14:30 shows
                                // its day as yyyy-MM-dd in appo_date and 14:30 in appo_time.
                                appo_date.setText(DateTimeUtil.format2String2(appo_time_stamp, "yyyy-MM-dd"));
                                appo_time.setText(DateTimeUtil.format2String2(appo_time_stamp, "HH:mm"));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.hos_dep_tv:

                Intent dep = new Intent(getActivity(), DoctorDepActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("hos_id", HospId);
                bundle.putInt("hostype", 1);
                dep.putExtras(bundle);
                // Request 99 routes the chosen department back into DepId and hos_dep_tv.
                startActivityForResult(dep, 99);

                break;
            case R.id.hos_doc_tv:
                // The doctor list is opened with DepId, so a department must be chosen first.
                if(DepId == 0){
                    ToastUtil.show("请选择就诊科室");
                }else {
                    Intent ca = new Intent(getActivity(), DoctorListChooseActivity.class);
                    Bundle bundl = new Bundle();
                    bundl.putInt("type",3);
                    bundl.putInt("DepId",DepId);
                    bundl.putInt("result",1);
                    ca.putExtras(bundl);
                    // Request 88 routes the chosen doctor back into DoctId, DocName and PostName.
                    startActivityForResult(ca, 88);
                }

                break;
            case R.id.self_lay:
                // The two type buttons swap the highlight colour and show or hide the insurance
                // number row to match the chosen type.
                appo_type = 2;
                self_text.setTextColor(getResources().getColor(R.color.filtrate_text_color_hl));
                insure_text.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                insure_ll.setVisibility(View.GONE);
                insure_line.setVisibility(View.GONE);
                break;
            case R.id.insure_lay:
                appo_type = 1;
                self_text.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                insure_text.setTextColor(getResources().getColor(R.color.filtrate_text_color_hl));
                insure_ll.setVisibility(View.VISIBLE);
                insure_line.setVisibility(View.VISIBLE);
                break;


            case R.id.appo_date: //选择约诊日期
                dateDialog(getActivity());
                break;
            case R.id.appo_time:
                    goSelecteServiceTimeAct();

                break;
            case R.id.free_consult_Button://专家转诊

                islogin();
                    // The form fields are read only at submit time, so any edits made after a
                    // failed request are sent on the next tap. The social card number is read and
                    // sent whatever the type is.
                    appo_name = appo_name_et.getText().toString();
                    appo_insure_num = appo_social_card.getText().toString();
                    appo_id_num = appo_id_card.getText().toString();
                    appo_phone = appo_tel_et.getText().toString();
                // Only the department and the doctor are required; name, phone, id numbers and
                // date may be empty, and appo_time_stamp is then 0.
                if(DepId == 0){
                    ToastUtil.show("请选择就诊科室");
                }else {
                    if(DoctId == 0){
                        ToastUtil.show("请选择预约医生");
                    }else {
                        PostClinicInfo();
                    }
                }
                break;
            default:
                break;
        }
    }



    //选择约诊日期
    public void dateDialog(Context context) {
        //显示约诊时间入口弹框
        final Dialog dialog = new Dialog(context, R.style.NormalDialog);
        // showDialog shows the dialog and returns its inflated content, which is where the
        // calendar controls below are looked up.
        View view = showDialog(context, R.layout.dialog_appointment_date_layout,dialog);
        TextView tv_today = (TextView) view.findViewById(R.id.tv_today);
        TextView tv_date = (TextView) view.findViewById(R.id.date_text);
        ImageView iv_left = (ImageView) view.findViewById(R.id.iv_left);
        ImageView iv_right = (ImageView) view.findViewById(R.id.iv_right);
        TextView close_dialog = (TextView) view.findViewById(R.id.close_dialog);
        Button date_Button = (Button) view.findViewById(R.id.date_Button);
        final MonthDateView monthDateView = (MonthDateView) view.findViewById(R.id.monthDateView);
        monthDateView.setTextView(tv_date);
        monthDateView.setDateClick(new MonthDateView.DateClick() {
            @Override
            public void onClickOnDate() {
                /**
                 * 此接口用于回调的时候做的 事件处理
                 */

            }
        });

        date_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mm;
                String dd;

                // Month and day are zero-padded so the string fits yyyy-MM-dd. For example, month
                // 3 and day 7 become 03 and 07, while 12 stays 12.
                if(monthDateView.getmSelMonth()<10){
                    mm = "0"+monthDateView.getmSelMonth();
                }else {
                    mm = "" + monthDateView.getmSelMonth();
                }
                if(monthDateView.getmSelDay()<10){
                    dd = "0"+monthDateView.getmSelDay();
                }else {
                    dd = "" + monthDateView.getmSelDay();
                }

                long selStamp = DateTimeUtil.getDayStampThirteen(monthDateView.getmSelYear()+"-"+
                        mm+"-"+
                        dd);
                // A day whose stamp is below today's stamp is refused and the dialog stays open.
                // Today itself passes, since only smaller stamps fail.
                if(selStamp < DateTimeUtil.getTodayStamp("yyyy-MM-dd")){
                    ToastUtil.show("所选日期不可预约");
                }else {
                    // A confirmed day replaces any slot picked earlier, both in the stamp and in
                    // the two fields.
                    appo_time_stamp = selStamp;
                    appo_date.setText(monthDateView.getmSelYear()+"-"+
                            mm+"-"+
                            dd);
                    appo_time.setText(""); // the stamp is the day's start: a time picked for another day no longer holds
                    dialog.dismiss();
                }
            }
        });

        // The arrows and tv_today only move or reset the calendar view; nothing is stored until
        // date_Button is pressed.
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

    /**
     * Inflates the layout into the given dialog and docks it to the bottom at full width and
     * content height. It then shows the dialog and lets a tap outside dismiss it. The returned
     * view lets the caller wire up the dialog's children.
     */
    public View showDialog(Context context, int layout,Dialog dialog) {
        View view = LayoutInflater.from(context).inflate(layout, null);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.horizontalMargin = 10;
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);
        dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        return view;
    }

    //加载框
    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    //加载框
    private void hidenLoadingDialog() {
        // Does nothing when no dialog is showing. Clearing the field leaves it null until
        // showLoadingDialog creates the next one.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    public void PostClinicInfo(){
        // The loader is shown before the network check, so the no-network branch must hide it
        // before returning.
        showLoadingDialog(activity);
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
            hidenLoadingDialog();
            return;
        }

        ApiService.getInstance();
        // Sends the login headers, the three ids, the form values, appo_time_stamp, appo_type and
        // TypeId; the handler below receives the parsed reply.
        ApiService.service.AddReferBookingInfo(HeaderUtil.getHeader(activity,app.getLoginUser()),HospId,DepId,DoctId,appo_insure_num,appo_name,appo_id_num,
                appo_time_stamp,appo_phone,appo_type,TypeId, new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        // The loader is hidden before any parsing, so a reply without Meta, which
                        // makes getJSONObject throw, still leaves no loader on screen.
                        hidenLoadingDialog();
                        JSONObject meta = response.getJSONObject("Meta");
                        try {
                            response.optInt("Response");
                        }catch (Exception e){

                        }
                        int status= meta.getInt("Status");
                        String msg = meta.getString("Message");
                        // Meta.Status decides the outcome: 0 is success, 100 sends the user to log
                        // in, and any other value shows Meta.Message.
                        if(status ==0){
                            ToastUtil.show("预约转诊成功!");
                            // On success the reply's Response object must carry OrderId, or
                            // getJSONObject or getInt throws here.
                            int OrderId = response.getJSONObject("Response").getInt("OrderId");


                            // The host activity gets RESULT_OK with the order id and the doctor,
                            // post and hospital names, and then this screen closes.
                            Intent intent = new Intent();
                            intent.putExtra("OrderId", OrderId);
                            intent.putExtra("PostName", PostName);
                            intent.putExtra("DocName", DocName);
                            intent.putExtra("HospName",HospName);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();



                        }else if(status == 100){
                            goLoginAct();
                        }else{
                            ToastUtils.showToastLong(getActivity(), msg);
                        }

                    }
                });
    }

    private  void islogin(){
        if (!app.isUserLogin()) {
            goLoginAct();
        }
    }

    private void goLoginAct() {
        // Opens the login screen through the inherited goLoginActivity helper, passing this
        // fragment's activity and 2.
        goLoginActivity(activity, 2);
    }


    private void goSelecteServiceTimeAct() {
        // The time picker is started with request code 5 for the slots of the chosen doctor.
        Intent intent = new Intent(activity, SelecteDoctorServiceTimeActivity.class);
        Bundle bundle = new Bundle();
        // DoctId is passed as technicianId, and it is 0 if no doctor has been picked yet.
        bundle.putInt("technicianId", DoctId);
        bundle.putLong("ServiceTime", 45);
        bundle.putInt("num", 1);
        intent.putExtras(bundle);
        startActivityForResult(intent, SERVICE_TIME_REQUEST_CODE);
    }


}
