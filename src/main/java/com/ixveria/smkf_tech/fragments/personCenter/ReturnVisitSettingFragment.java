/*
 * Collects a follow-up visit's title, note, visit time and reminder time for the user id taken
 * from the host activity's intent, checks them, and posts them through ApiService. Tapping either
 * time field opens a wheel date-time picker dialog. Confirming a visit time also fills in a
 * default reminder time, and the reminder picker stays blocked until a visit time is shown. Submit
 * runs isClick to read and check the fields, turns both time strings into timestamps, then calls
 * VisitRemindAdd. On success, VisitRemindAdd returns the server's visit id and the logged-in
 * user's details to the host activity as RESULT_OK and finishes it.
 */
package com.ixveria.smkf_tech.fragments.personCenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.ronglianyun.utils.LogUtil;
import com.ixveria.smkf_tech.ronglianyun.utils.ToastUtil;
import com.ixveria.smkf_tech.utils.DateTimeUtil;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;
import com.ixveria.smkf_tech.views.SelectTime.JudgeDate;
import com.ixveria.smkf_tech.views.SelectTime.ScreenInfo;
import com.ixveria.smkf_tech.views.SelectTime.WheelMain;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class ReturnVisitSettingFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = ReturnVisitSettingFragment.class.getSimpleName();

    @InjectView(R.id.title_et)
    private EditText title;
    @InjectView(R.id.mark)
    private EditText mark;
    @InjectView(R.id.time)
    private TextView time;
    @InjectView(R.id.remind_time)
    private TextView remind_time;
    @InjectView(R.id.submit)
    private Button submit;

    @InjectView(R.id.text_lenght)
    private TextView text_lenght;

    Activity activity;
    WheelMain wheelMain;

    /**
     * Pattern that both parses the picker's getTime strings and reads the displayed time when
     * seeding the picker, so all time comparisons in the dialog go through this one format.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private String titleString;
    /**
     * Assigned only when a visit time is confirmed in the picker (pos 1), and isClick reads this
     * field rather than the TextView, so a visit time must come through the picker to be
     * submitted.
     */
    private String timeString;
    /**
     * Both timestamps come from DateTimeUtil.getTimeStamp1 and are computed in onClick just before
     * VisitRemindAdd sends them.
     */
    private long visitTime;
    private String remindString;
    private long remindTime;
    private String markString;
    App app;
    Dialog loadingDialog;

    private String userId;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.return_visit_sett_fragment;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
        // Taken from the host activity's intent extra "userId" and passed unchanged to the
        // request, so an absent extra sends null.
        userId = getActivity().getIntent().getStringExtra("userId");
    }

    @Override
    protected void onInitView(View view, final Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        // activity and app are set before InitView because the click handlers and the request use
        // them for toasts and the login header.
        activity = getActivity();
        app = (App) activity.getApplication();
        InitView();
        InitData();
    }

    private void InitView() {
        submit.setOnClickListener(this);
        time.setOnClickListener(this);
        remind_time.setOnClickListener(this);
        mark.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the note's current character count after every edit, including deletions.
                text_lenght.setText(String.valueOf(s.length()));
            }
        });

    }

    private void InitData() {
    }


    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // isClick also refreshes titleString, markString and remindString, so it must run
                // before the timestamps below are computed from those strings.
                if (!isClick())
                    return;
                visitTime = DateTimeUtil.getTimeStamp1(timeString);
                remindTime = DateTimeUtil.getTimeStamp1(remindString);

                VisitRemindAdd();

                break;
            case R.id.time:
                showTimePickerView(time.getText().toString(), 1);
                break;
            case R.id.remind_time:
                // The reminder picker needs a visit time first, because confirming a reminder
                // compares it against timeString.
                if (StringUtil.isEmpty(time.getText().toString())) {
                    ToastUtils.showToastShort(activity, "请选择复诊时间");
                } else {
                    showTimePickerView(remind_time.getText().toString(), 2);
                }
                break;
        }
    }

    /**
     * 选择时间：pos 为 1 时设置复诊时间，否则设置提醒时间
     *
     * @param vtime 当前显示的时间
     * @param pos   1 为复诊时间，2 为提醒时间
     */
    private void showTimePickerView(String vtime, final int pos) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View timepickerview = inflater.inflate(R.layout.activity_returnvisit_timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(getActivity());
        wheelMain = new WheelMain(timepickerview, true);
        wheelMain.screenheight = screenInfo.getHeight();
        Calendar calendar = Calendar.getInstance();
        // When the displayed text matches JudgeDate's date check, the picker starts at that time.
        // On first open the field is empty, so the calendar stays at the current date and time. A
        // parse failure is only printed and also leaves the calendar at now.
        if (JudgeDate.isDate(vtime, "yyyy-MM-dd")) {
            try {
                calendar.setTime(dateFormat.parse(vtime));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based and is handed to initDateTimePicker as is.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);

        wheelMain.initDateTimePicker(year, month, day, hour, min);
        new AlertDialog.Builder(getActivity()).setTitle("选择时间").setView(timepickerview)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // A picked time earlier than now shows a toast and returns, so the
                            // dialog closes with nothing changed. If parsing fails, the error is
                            // only printed and the choice is accepted.
                            if (dateFormat.parse(wheelMain.getTime()).getTime() < DateTimeUtil.getCurrenTimeStamp2()) {
                                ToastUtils.showToastShort(activity, "选择时间必须大于当前时间");
                                return;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        if (pos == 1) {
                            try {

                                time.setText(wheelMain.getTime());
                                timeString = time.getText().toString().trim();

                                // 24 * 3600 * 1000 is 86,400,000 ms, one day. The reminder
                                // defaults to a day before the visit. If the visit is less than a
                                // day away, it defaults to the visit time itself: a visit two hours
                                // from now gets a reminder at that same time.
                                if (dateFormat.parse(wheelMain.getTime()).getTime() - (24 * 3600 * 1000) < DateTimeUtil.getCurrenTimeStamp2()) {

                                    // Here the default reminder equals the visit time, which the
                                    // reminder check at 207 still accepts because only a later
                                    // reminder is rejected.
                                    remind_time.setText(timeString);

                                } else {
                                    remind_time.setText(DateTimeUtil.format2String1(DateTimeUtil.getTimeStamp1(timeString) - (24 * 3600 * 1000)));
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                // The reminder may equal the visit time but not exceed it. For
                                // example, with a visit at 10:00, a 10:30 reminder is rejected and
                                // a 10:00 reminder is kept.
                                if (dateFormat.parse(wheelMain.getTime()).getTime() > DateTimeUtil.getTimeStamp1(timeString)) {
                                    ToastUtils.showToastShort(activity, "提醒时间不能大于复诊时间");
                                    return;
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            remind_time.setText(wheelMain.getTime());
                            // isClick reads the reminder from the TextView again anyway, so a
                            // default reminder set by the visit-time branch is submitted even
                            // though it never passes through here.
                            remindString = remind_time.getText().toString().trim();

                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }

    private boolean isClick() {

        // Checks run in a fixed order: visit time present, title present, visit in the future,
        // reminder present, reminder in the future. The first failure shows its toast and returns
        // false.
        titleString = title.getText().toString().trim();
        markString = mark.getText().toString().trim();
        remindString = remind_time.getText().toString().trim();
        if (StringUtil.isEmpty(timeString)) {
            ToastUtils.showToastShort(activity, "请选择复诊时间");
            return false;
        }
        if (StringUtil.isEmpty(titleString)) {
            ToastUtils.showToastShort(activity, "请输入复诊标题");
            return false;
        }
        // The visit time is checked against the current time again at submit, because a time that
        // was in the future when picked may have passed before the user submits.
        if (DateTimeUtil.getTimeStamp1(timeString) < DateTimeUtil.getCurrenTimeStamp2()) {
            ToastUtils.showToastShort(activity, "复诊时间必须大于当前时间");
            return false;
        }
        if (StringUtil.isEmpty(remindString)) {
            ToastUtils.showToastShort(activity, "请选择提醒时间");
            return false;
        }
        // The same re-check applies to the reminder, which may have been defaulted to a time that
        // is now past.
        if (DateTimeUtil.getTimeStamp1(remindString) < DateTimeUtil.getCurrenTimeStamp2()) {
            ToastUtils.showToastShort(activity, "提醒时间必须大于当前时间");
            return false;
        }
        return true;
    }

    private void VisitRemindAdd() {
        //显示加载动画
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        // The loading dialog is shown before this check, so each exit path dismisses it: no
        // network here, and both onData and onFailure below.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            if (loadingDialog != null)
                loadingDialog.dismiss();
            ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", 0);
            return;
        }
        ApiService.getInstance().service
                .VisitRemindAdd(HeaderUtil.getHeader(activity, app.getLoginUser())
                        , userId, titleString, markString, visitTime, remindTime, new ApiResponHandler() {
                            @Override
                            public void onData(JSONObject response) throws JSONException {
                                if (loadingDialog != null)
                                    loadingDialog.dismiss();
                                LogUtil.e(TAG, response.toString());

                                // A Meta.Status of 0 means success, and any other status shows
                                // Meta.Message instead. If Meta or its fields are missing,
                                // JSONException leaves onData, but only after the dialog has
                                // already been dismissed.
                                JSONObject meta = response.getJSONObject("Meta");
                                String msg = meta.getString("Message");
                                int status = meta.getInt("Status");
                                if (status == 0) {
                                    // optInt gives 0 when "Response" is absent or not a number,
                                    // and that 0 is still returned as the visit id.
                                    int No = response.optInt("Response");
                                    Intent intent = new Intent();
                                    // These values come from the logged-in user, not from the
                                    // server response, so they reflect whoever is logged in when
                                    // the reply arrives.
                                    intent.putExtra("DepName", app.getLoginUser().getDepName());
                                    intent.putExtra("PostName", app.getLoginUser().getPostName());
                                    intent.putExtra("TechName", app.getLoginUser().getDoctName());
                                    intent.putExtra("HospitalName", app.getLoginUser().getHospName());
                                    intent.putExtra("VisitId", No);
                                    // setResult must come before finish so the caller receives
                                    // this intent with RESULT_OK.
                                    activity.setResult(Activity.RESULT_OK, intent);
                                    activity.finish();
                                } else {
                                    ToastUtil.show(msg);
                                }
                            }

                            @Override
                            public void onFailure(int statusCode) {
                                // Transport failures end the same way as having no network: the
                                // dialog is dismissed, a bottom toast is shown, and the fragment
                                // stays open so the user can retry.
                                super.onFailure(statusCode);
                                if (loadingDialog != null)
                                    loadingDialog.dismiss();
                                ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", 0);
                            }
                        });
    }


}
