/*
 * Edits a LiveRadioBean that describes a scheduled live broadcast: start time, duration in
 * half-hour steps, free or charged type, title and description. Text watchers and click handlers
 * write each change straight into the bean, and disposeBean copies the bean's values back into the
 * views. setBean may be called before or after the views are injected; if before,
 * onFragmentCreated renders the bean through initData. isClick checks the bean and shows a toast
 * for the first rule that fails.
 */
package com.ixveria.smkf_tech.fragments.vedios;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.LiveRadioBean;
import com.ixveria.smkf_tech.utils.DateTimeUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;
import com.ixveria.smkf_tech.views.SelectTime.JudgeDate;
import com.ixveria.smkf_tech.views.SelectTime.ScreenInfo;
import com.ixveria.smkf_tech.views.SelectTime.WheelMain;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ReservationWriteFristFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Broadcast length in hours. It starts at 0.5, is rebuilt from the bean's begin and end times,
     * and moves in 0.5 steps.
     */
    private double hour_time = 0.5;//单位小时
    @InjectView(R.id.title)
    private EditText title;
    @InjectView(R.id.vedio_content)
    private EditText vedio_content;
    @InjectView(R.id.hour_text)
    private TextView hour_text;
    @InjectView(R.id.title_lenght)
    private TextView title_lenht;
    @InjectView(R.id.text_lenght)
    private TextView text_lenght;
    @InjectView(R.id.hour_add)
    private ImageView hour_add;
    @InjectView(R.id.hour_del)
    private ImageView hour_del;
    @InjectView(R.id.time)
    private TextView time;
    @InjectView(R.id.free_icon)
    private ImageView free_icon;
    @InjectView(R.id.charge_icon)
    private ImageView charge_icon;
    private LiveRadioBean mBean;
    /**
     * Parses the picker's result and the value handed to the picker, so both strings need this
     * pattern for parse to succeed.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    WheelMain wheelMain;
    private String timeString;
    /**
     * Minimum lead in days. A start time must fall at least this many days plus thirty minutes
     * after now.
     */
    private int DayCount = 1;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_reservation_write_frist;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        hour_del.setOnClickListener(this);
        hour_add.setOnClickListener(this);
        time.setOnClickListener(this);
        free_icon.setOnClickListener(this);
        charge_icon.setOnClickListener(this);
        vedio_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Refreshes the character counter and mirrors the text into the bean after every
                // edit, so the bean stays current without a separate save step.
                text_lenght.setText(String.valueOf(s.length()));
                mBean.CoutDesc = vedio_content.getText().toString();
            }
        });
        title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                title_lenht.setText(String.valueOf(s.length()));
                mBean.Title = title.getText().toString();
            }
        });
    }

    private void initData() {
        disposeBean();
    }

    /**
     * While the views are not yet injected (time is still null), only the reference is stored and
     * rendering waits for initData.
     */
    public void setBean(LiveRadioBean bean) {
        mBean = bean;
        if (time != null) {
            disposeBean();
        }
    }

    private void disposeBean() {
        if (mBean != null) {
            if (mBean.BeginTime != 0) {
                timeString = DateTimeUtil.format2String2(mBean.BeginTime, "yyyy-MM-dd HH:mm");
                time.setText(timeString);
            }
            if (mBean.EndTime != 0) {
                // The difference is divided by 1000 in long arithmetic first, so any millisecond
                // remainder is dropped; then it is divided by 3600.0 as a double. Example:
                // 5,400,000 ms gives 5400 s, then 1.5 hours, shown as "1.5".
                hour_time = (mBean.EndTime - mBean.BeginTime) / 1000 / 60.0 / 60.0;
                hour_text.setText(new DecimalFormat("0.0").format(hour_time));
            }
            if (!TextUtils.isEmpty(mBean.Title)) {
                title.setText(mBean.Title);
            }
            if (!TextUtils.isEmpty(mBean.CoutDesc)) {
                vedio_content.setText(mBean.CoutDesc);
            }
            // -1 means no type is chosen yet, so neither icon is changed. 2 highlights the free
            // icon, and any other value highlights the charged one.
            if (mBean.BrocCd != -1) {
                if (mBean.BrocCd == 2) {
                    free_icon.setImageResource(R.drawable.select_hl_icon);
                    charge_icon.setImageResource(R.drawable.select_nl);
                } else {
                    charge_icon.setImageResource(R.drawable.select_hl_icon);
                    free_icon.setImageResource(R.drawable.select_nl);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hour_del:
                // The duration never drops below half an hour; a tap at 0.5 changes nothing.
                if (hour_time > 0.5) {
                    hour_time -= 0.5;
                    hour_text.setText(new DecimalFormat("0.0").format(hour_time));
                    // The end is always the start plus the duration in milliseconds. Example: with
                    // a start of B and 1.0 hours, EndTime becomes B + 3,600,000. If no start is
                    // set yet, this gives just the duration, and picking a time recomputes it
                    // later.
                    mBean.EndTime = (long) (mBean.BeginTime + (hour_time * 60 * 60 * 1000));
                }

                break;
            case R.id.hour_add:
                hour_time += 0.5;
                hour_text.setText(new DecimalFormat("0.0").format(hour_time));
                mBean.EndTime = (long) (mBean.BeginTime + (hour_time * 60.0 * 60.0 * 1000.0));
                break;
            case R.id.free_icon:
                free_icon.setImageResource(R.drawable.select_hl_icon);
                charge_icon.setImageResource(R.drawable.select_nl);
                mBean.BrocCd = 2;
                // Choosing either type resets PeopRangeId to 0.
                mBean.PeopRangeId = 0;
                break;
            case R.id.charge_icon:
                charge_icon.setImageResource(R.drawable.select_hl_icon);
                free_icon.setImageResource(R.drawable.select_nl);
                mBean.BrocCd = 1;
                mBean.PeopRangeId = 0;
                break;
            case R.id.time:
                // With no start chosen, the picker opens at now plus DayCount days and half an
                // hour. Here the offset is in seconds (86,400 + 1,800 = 88,200 for one day),
                // unlike the millisecond checks elsewhere.
                if (mBean.BeginTime == 0L) {
                    showTimePickerView(DateTimeUtil.format2String(DateTimeUtil.getCurrenTimeStamp() + (DayCount * 24 * 60 * 60 + 1800), "yyyy-MM-dd HH:mm"));
                } else {
                    showTimePickerView(time.getText().toString());
                }
                break;
        }
    }

    private void showTimePickerView(String vtime) {
        View timepickerview = LayoutInflater.from(getActivity()).inflate(R.layout.activity_returnvisit_timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(getActivity());
        wheelMain = new WheelMain(timepickerview, true);
        wheelMain.screenheight = screenInfo.getHeight();
        Calendar calendar = Calendar.getInstance();
        // If the string fails this check or the parse throws, the calendar keeps the current time,
        // so the wheels open at now.
        if (JudgeDate.isDate(vtime, "yyyy-MM-dd")) {
            try {
                calendar.setTime(dateFormat.parse(vtime));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        wheelMain.setMinRate(10);
        // Calendar.MONTH is zero-based and is passed through unchanged.
        wheelMain.initDateTimePicker(year, month, day, hour, min);
        new AlertDialog.Builder(getActivity()).setTitle("选择时间").setView(timepickerview).setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // The chosen time must be later than now plus DayCount days and 30 minutes, in
                    // milliseconds: 86,400,000 + 1,800,000 = 88,200,000 for one day. A time that
                    // is too early clears BeginTime and the label instead of keeping the old
                    // value.
                    if (dateFormat.parse(wheelMain.getTime()).getTime() < (DateTimeUtil.getCurrenTimeStamp2() + DayCount * 24 * 60 * 60 * 1000 + 30 * 60 * 1000)) {
                        ToastUtils.showToastLong(getActivity(), "直播开始时间必须大于当前时间" + DayCount + "天半小时");
                        mBean.BeginTime = 0L;
                        timeString = "";
                        time.setText(timeString);
                        return;
                    }
                } catch (ParseException e) {
                    // If parsing fails, the check is skipped and the picked time is still stored
                    // below.
                    e.printStackTrace();
                }
                timeString = wheelMain.getTime();
                time.setText(timeString);
                mBean.BeginTime = DateTimeUtil.getTimeStamp1(timeString);
                // EndTime is recomputed from the current duration, so moving the start keeps the
                // chosen length.
                mBean.EndTime = (long) (mBean.BeginTime + (hour_time * 60 * 60 * 1000));
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    /**
     * Rules are tried in order: type, start set, lead time, title present and at least 5
     * characters, description present and at least 30 characters. Only the first failure is
     * toasted, and true is returned only when all pass. The lead time is checked again because
     * time may have passed since the start was picked.
     */
    public boolean isClick() {
        boolean isTrue = false;
        if (mBean.BrocCd == -1) {
            ToastUtils.showToastLong(getActivity(), "请选择直播类型");
        } else if (mBean.BeginTime == 0L) {
            ToastUtils.showToastLong(getActivity(), "请选择直播开始时间");
        } else if (mBean.BeginTime < DateTimeUtil.getCurrenTimeStamp2() + DayCount * 24 * 60 * 60 * 1000 + 30 * 60 * 1000) {
            ToastUtils.showToastLong(getActivity(), "直播开始时间必须大于当前时间" + DayCount + "天半小时");
        } else if (StringUtil.isEmpty(mBean.Title)) {
            ToastUtils.showToastShort(getActivity(), "需填写课程标题");
        } else if (mBean.Title.length() < 5) {
            ToastUtils.showToastShort(getActivity(), "课程标题不能少于5个字");
        } else if (StringUtil.isEmpty(mBean.CoutDesc)) {
            ToastUtils.showToastShort(getActivity(), "需填写课程介绍");
        } else if (mBean.CoutDesc.length() < 30) {
            ToastUtils.showToastShort(getActivity(), "课程介绍不能少于30个字");
        } else {
            isTrue = true;
        }
        return isTrue;
    }
}
