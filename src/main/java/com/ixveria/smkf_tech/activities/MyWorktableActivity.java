/*
 * Shows a technician's seven-day work schedule and lets the user change the status of time slots,
 * then saves the changes to the server. On creation it fetches all slots and marks those less than
 * two hours away. It then sorts them into seven per-day buckets, counted from the day of the first
 * slot, and fills the grid and the day strip. The strip chooses which bucket the grid shows. The
 * "other" button switches between view mode, where tapping a booked slot opens its order, and edit
 * mode, where slots are toggled and saved. DateStamp names the day a save applies to and
 * chooseTime carries the times being saved; the save callbacks, day switches and leave dialog all
 * read and reset them.
 */
package com.ixveria.smkf_tech.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.MainActivity;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.adapters.WorkDayHorizontalScrollViewAdapter;
import com.ixveria.smkf_tech.adapters.WorkServiceTimeGridViewAdapter;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.beans.Day;
import com.ixveria.smkf_tech.beans.ServiceTime;
import com.ixveria.smkf_tech.utils.DateTimeUtil;
import com.ixveria.smkf_tech.utils.DialogOnClickListenter;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.KeyboardUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;
import com.ixveria.smkf_tech.views.WorkDayHorizonetalScrollView;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：排班界面
 */
public class MyWorktableActivity extends Activity implements View.OnClickListener {

    public static final int RESULT_CODE = 1;
    private Activity activity;
    private ImageView back;
    private TextView other;
    private Dialog mDialog = null;
    private TextView tvTimeAll;
    private WorkDayHorizonetalScrollView dayHsv;

    /**
     * Seven days in strip order, whose offsets from the first slot's day run 4, 5, 6, 0, 1, 2, 3,
     * so the first slot's day sits at position 3 in the middle; list.get(pos).index picks the
     * bucket for a position.
     */
    private List<Day> list = new ArrayList<Day>();
    /**
     * Scratch list used only to move the last three days to the front of list.
     */
    private List<Day> templist = new ArrayList<Day>();
    private WorkDayHorizontalScrollViewAdapter adapter;

    /**
     * Slots of the day shown in the grid; the grid adapter was given this same list, so it is
     * refilled in place rather than replaced.
     */
    private List<ServiceTime> gridTimes = new ArrayList<ServiceTime>();
    /**
     * Every slot from the last fetch, after the two-hour check in feterServiceTime.
     */
    private List<ServiceTime> serviceTimesList = new ArrayList<ServiceTime>();
    /**
     * Seven buckets of slots, one per day offset from the first slot's day; they are created empty
     * in onCreate, so get(0) to get(6) always exist. Buckets and gridTimes hold the same
     * ServiceTime objects, so status edits made in the grid stay in the bucket when another day is
     * chosen.
     */
    private List<List<ServiceTime>> pageSTList = new ArrayList<List<ServiceTime>>();
    private List<List<ServiceTime>> TemppageSTList = new ArrayList<List<ServiceTime>>();
    private GridView gridview;
    private WorkServiceTimeGridViewAdapter gridViewAdapter;
    private CheckBox checkBox;
    private int pageIndex = 0;
    private RelativeLayout time_bg_rl;
    /**
     * True in view mode, when the button reads "编辑"; false while editing. Grid taps and day-strip
     * taps branch on it.
     */
    private boolean isEdite = true;
    private int canAppointPosition;
    /**
     * Strip position of the last tapped day.
     */
    int checkNumber;

    private ImageView ivLoading;
    private RelativeLayout rlLoading, rlLoading0, rlLoading60;
    private TextView tvAgain;

    /**
     * First slot of the last fetch; its timestamp anchors the week and every day offset. It stays
     * null if the server returns no slots, and then genWeekUI builds nothing.
     */
    private ServiceTime firstServiceTime = null;
    private int firstCanappointTime = 0;
    /**
     * Local midnight, in milliseconds, of the day the next save applies to; it is sent as the day
     * argument of the update request.
     */
    private long DateStamp = 0;
    /**
     * Comma-separated HHmm times of status-2 slots for the next save, e.g. "0930,1400". Each
     * builder appends to it, so it must be empty before building starts.
     */
    private String chooseTime = "";
    //数据是否修改
    private boolean isChangeData = false;

    /**
     * Runs genWeekUI later on the thread that created the activity. Because the message is queued,
     * genWeekUI runs after the rest of onData, once the buckets are filled.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            genWeekUI();
        }
    };
    App app;
    /**
     * Set when the user chooses to save from the leave dialog, so that a successful save also
     * closes the screen.
     */
    private boolean isBack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my_worktable);
        initUi();
        // Creates the seven day buckets before anything can index them.
        for (int i = 0; i < 7; i++) {
            List<ServiceTime> st = new ArrayList<ServiceTime>();
            pageSTList.add(st);
        }
        adapter = new WorkDayHorizontalScrollViewAdapter(this, list);
        gridViewAdapter = new WorkServiceTimeGridViewAdapter(this, gridTimes);
        activity = this;
        app = (App) activity.getApplication();
        onClick();
        initLoadingUi();
        time_bg_rl.setBackgroundResource(R.drawable.time_bg);
        // Starts the first fetch; the strip and grid are filled later, from its callback.
        doTechWorkScheduler();
    }

    private void initLoadingUi() {
        ivLoading = (ImageView) findViewById(R.id.ivLoading);
        rlLoading = (RelativeLayout) findViewById(R.id.rlLoading);
        rlLoading0 = (RelativeLayout) findViewById(R.id.rlLoading0);
        rlLoading60 = (RelativeLayout) findViewById(R.id.rlLoading60);
        tvAgain = (TextView) findViewById(R.id.tvAgain);

        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);

        // The retry text reruns the whole fetch.
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doTechWorkScheduler();
            }
        });
    }

    /**
     * Clears the stored login user, opens the login screen with the given login type and closes
     * this screen; called when the server reports status 100.
     */
    public void goLoginActivity(Activity activity, int logintype) {
        Bundle bundld = new Bundle();
        bundld.putInt("logintype", logintype);
        ((App) activity.getApplication()).setLoginUser(null);
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtras(bundld);
        startActivityForResult(intent, 1000);
        finish();
    }

    /**
     * 功能描述：初始化单个界面
     */
    private void initUi() {
        back = (ImageView) findViewById(R.id.back);
        other = (TextView) findViewById(R.id.other);
        tvTimeAll = (TextView) findViewById(R.id.tvTimeAll);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        dayHsv = (WorkDayHorizonetalScrollView) findViewById(R.id.dayHsv);
        time_bg_rl = (RelativeLayout) findViewById(R.id.time_bg_rl);
        gridview = (GridView) findViewById(R.id.gridview);
    }

    /**
     * 功能描述：生成一周day的界面
     */
    private void genWeekUI() {
        // Without a first slot there is no day to anchor the week, so the strip, grid and their
        // listeners are left unset.
        if (firstServiceTime != null) {
            genWeakDay(firstServiceTime.getPointTimeStamp());
            long string2Time = firstServiceTime.getPointTimeStamp() / 1000;
            //当前毫秒数对应的日期
            Date today0 = DateTimeUtil.getDateTime(DateTimeUtil.format2String(string2Time, "yyyy-MM-dd"), "yyyy-MM-dd");
            // Truncates the first slot's time to local midnight, e.g. 14:25 becomes 00:00 of that
            // day, so a save made before any day tap carries a day stamp.
            DateStamp = today0.getTime();
            dayHsv.setAdapter(adapter);
            dayHsv.setOnItemClickListener(new WorkDayHorizonetalScrollView.OnItemClickListener() {
                @Override
                public void onClick(int pos) {
                    // In edit mode, switching day first saves the current day's status-2 times
                    // under the old DateStamp. DateStamp moves to the tapped day only after that
                    // save succeeds, while the grid switches at once. In view mode DateStamp moves
                    // immediately.
                    if (!isEdite) {
                        // The pending edits are being saved here, so leaving afterwards needs no
                        // prompt.
                        isChangeData = false;
                        for (int i = 0; i < gridTimes.size(); i++) {
                            if (gridTimes.get(i).getStatus() == 2) {
                                String[] s = DateTimeUtil.format2String(gridTimes.get(i).getPointTimeStamp() / 1000, "HH:mm").split(":");
                                if (chooseTime.equals("")) {
                                    chooseTime = s[0] + s[1];
                                } else {
                                    chooseTime = chooseTime + "," + s[0] + s[1];
                                }
                            }
                        }
                        saveTime(pos);
                    } else {
                        saveCurentDatTime(pos);
                    }

                    checkNumber = pos;
                    Day day = list.get(pos);
                    // The strip position maps to a bucket through the day's index, e.g. position 0
                    // shows bucket 4.
                    showServiceTimeByIndex(list.get(pos).index);
                    // Clears the select-all box for the new day without checking that day's slots.
                    checkBox.setChecked(false);
                }
            });
            // Position 3 holds offset 0, the first slot's day.
            dayHsv.setSelectItemIndex(3);
            gridview.setAdapter(gridViewAdapter);
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (!isEdite) {
                        ServiceTime mServiceTime = gridTimes.get(position);
                        // Status 1 slots are booked and cannot be edited. Status 0 and 2 toggle
                        // into each other. Any other status, such as 3 set by feterServiceTime, is
                        // too soon to change.
                        if (gridTimes.get(position).getStatus() == 1) {
                            ToastUtils.showWarmToast(activity, "该时间已经被预约，不能修改！", 2);
                        } else if (mServiceTime.getStatus() == 0 || mServiceTime.getStatus() == 2) {
                            isChangeData = true;
                            if (mServiceTime.getStatus() == 0)
                                mServiceTime.setStatus(2);
                            else mServiceTime.setStatus(0);
                            gridViewAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showWarmToast(activity, "只能修改当前时间两个小时之后的时间！", 2);
                        }
                        // Keeps the box in step with the day: it ends checked only when no slot
                        // has status 2, and the first status-2 slot found unchecks it and stops
                        // the scan.
                        boolean all = true;
                        for (int i = 0; i < gridTimes.size(); i++) {
                            if (checkBox.isChecked() && gridTimes.get(i).getStatus() == 2) {
                                all = false;
                                checkBox.setChecked(false);
                                return;
                            } else if (!checkBox.isChecked() && gridTimes.get(i).getStatus() == 2) {
                                return;
                            }
                        }
                        if (all) {
                            checkBox.setChecked(true);
                        }
                    } else {
                        // In view mode only booked slots react, by opening their order.
                        if (gridTimes.get(position).getStatus() == 1) {
                            goOrderDetailAct(gridTimes.get(position).getOrderId());
                        }
                    }
                }
            });
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isChangeData = true;
                    // Sets every editable slot (status 0 or 2) to 0 when the box becomes checked
                    // and to 2 when it is cleared; booked and too-soon slots keep their status.
                    int statu;
                    if (checkBox.isChecked()) {
                        statu = 0;
                    } else {
                        statu = 2;
                    }
                    for (int i = 0; i < gridTimes.size(); i++) {
                        if (gridTimes.get(i).getStatus() == 0 || gridTimes.get(i).getStatus() == 2) {
                            gridTimes.get(i).setStatus(statu);
                        }
                    }
                    gridViewAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    private void goOrderDetailAct(int orderId) {
        // Opens the order detail screen for the given order id with type 1.
        Intent intent = new Intent(activity, OrderDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderId", orderId);
        bundle.putInt("type", 1);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void saveTime(final int pos) {
        showLoadingDialog(this);
        // The dialog is shown first, so both branches must dismiss it. Each save builds chooseTime
        // afresh from the grid, so every outcome clears it.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtils.showToastLong(this, R.string.network_status_no_network_error);
            hidenLoadingDialog();
            chooseTime = "";
            return;
        } else {
            ApiService.getInstance();
            // Sends DateStamp and chooseTime for one day. pos is the strip position to move to
            // after success, or -1 to leave edit mode instead.
            ApiService.service.DoctorSchedulerUpdateByIdAndDay( //设置保存修改和取消时间
                    HeaderUtil.getHeader(activity, app.getLoginUser()), DateStamp, chooseTime,
                    new ApiResponHandler() {

                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                        }

                        @Override
                        public void onFailure(int statusCode) {
                            super.onFailure(statusCode);
                            hidenLoadingDialog();
                            chooseTime = "";
                            // A status code of 0 is reported as no network; any other code is
                            // reported as a data error.
                            if (statusCode == 0)
                                ToastUtils.showToastLong(activity,
                                        R.string.network_status_no_network_error);
                            else
                                ToastUtils.showToastLong(activity,
                                        R.string.network_status_data_error);
                        }

                        @Override
                        public void onData(JSONObject response) throws JSONException {
                            hidenLoadingDialog();
                            JSONObject meta = response.getJSONObject("Meta");
                            int status = meta.getInt("Status");
                            String message = meta.getString("Message");
                            chooseTime = "";
                            // Meta.Status 0 means success. With pos != -1 the screen stays in edit
                            // mode and only DateStamp moves.
                            if (status == 0) {
                                if (pos != -1) {
                                    saveCurentDatTime(pos);
                                } else {
                                    isEdite = true;
                                    tvTimeAll.setVisibility(View.GONE);
                                    checkBox.setVisibility(View.GONE);
                                    other.setText("编辑");
                                }
                                // Set by the leave dialog, so the screen closes only after its
                                // save succeeds; a failed save keeps it open.
                                if (isBack) {
                                    finish();
                                }
                            }
                            //登录凭证过期重新登录
                            if (100 == status) {
                                ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
                                goLoginActivity(activity, 2);
                            }
                        }
                    });
        }
    }

    private void saveCurentDatTime(int pos) {
        // Needs firstServiceTime to be non-null; this runs from the strip listener, which
        // genWeekUI registers only in that case.
        long string2Time = firstServiceTime.getPointTimeStamp() / 1000;
        long cur = 0;
        int oneDayTimeSt = 86400;
        // Maps a strip position to a day offset in the same order genWeakDay builds them, e.g.
        // position 0 is four days after the first slot's day and position 3 is that day itself.
        switch (pos) {
            case 0:
                cur = string2Time + 4 * oneDayTimeSt;
                break;
            case 1:
                cur = string2Time + 5 * oneDayTimeSt;
                break;
            case 2:
                cur = string2Time + 6 * oneDayTimeSt;
                break;
            case 3:
                cur = string2Time + 0 * oneDayTimeSt;
                break;
            case 4:
                cur = string2Time + 1 * oneDayTimeSt;
                break;
            case 5:
                cur = string2Time + 2 * oneDayTimeSt;
                break;
            case 6:
                cur = string2Time + 3 * oneDayTimeSt;
                break;
        }
        //当前毫秒数对应的日期
        Date today0 = DateTimeUtil.getDateTime(DateTimeUtil.format2String(cur, "yyyy-MM-dd"), "yyyy-MM-dd");
        DateStamp = today0.getTime();
    }


    /**
     * 功能描述：根据服务器时间生成一周day
     */
    private void genWeakDay(long serverClientTs) {
        // Converts the millisecond timestamp to seconds and adds 86400 per day; the third Day
        // argument counts days from the first.
        long currenTimeSt = serverClientTs / 1000;
        int oneDayTimeSt = 86400;
        long dayTimeSt = currenTimeSt;
        Day day1 = new Day(DateTimeUtil.getWeek(DateTimeUtil.format2String(dayTimeSt, "yyyy-MM-dd")), DateTimeUtil.format2String(dayTimeSt, "MM月dd日"), 0);
        dayTimeSt = currenTimeSt + 1 * oneDayTimeSt;
        Day day2 = new Day(DateTimeUtil.getWeek(DateTimeUtil.format2String(dayTimeSt, "yyyy-MM-dd")), DateTimeUtil.format2String(dayTimeSt, "MM月dd日"), 1);
        dayTimeSt = currenTimeSt + 2 * oneDayTimeSt;
        Day day3 = new Day(DateTimeUtil.getWeek(DateTimeUtil.format2String(dayTimeSt, "yyyy-MM-dd")), DateTimeUtil.format2String(dayTimeSt, "MM月dd日"), 2);
        dayTimeSt = currenTimeSt + 3 * oneDayTimeSt;
        Day day4 = new Day(DateTimeUtil.getWeek(DateTimeUtil.format2String(dayTimeSt, "yyyy-MM-dd")), DateTimeUtil.format2String(dayTimeSt, "MM月dd日"), 3);
        dayTimeSt = currenTimeSt + 4 * oneDayTimeSt;
        Day day5 = new Day(DateTimeUtil.getWeek(DateTimeUtil.format2String(dayTimeSt, "yyyy-MM-dd")), DateTimeUtil.format2String(dayTimeSt, "MM月dd日"), 4);
        dayTimeSt = currenTimeSt + 5 * oneDayTimeSt;
        Day day6 = new Day(DateTimeUtil.getWeek(DateTimeUtil.format2String(dayTimeSt, "yyyy-MM-dd")), DateTimeUtil.format2String(dayTimeSt, "MM月dd日"), 5);
        dayTimeSt = currenTimeSt + 6 * oneDayTimeSt;
        Day day7 = new Day(DateTimeUtil.getWeek(DateTimeUtil.format2String(dayTimeSt, "yyyy-MM-dd")), DateTimeUtil.format2String(dayTimeSt, "MM月dd日"), 6);
        // Puts the last three days first, so the strip runs offsets 4, 5, 6, 0, 1, 2, 3 and the
        // given day lands at position 3.
        list.clear();
        list.add(day1);
        list.add(day2);
        list.add(day3);
        list.add(day4);
        templist.clear();
        templist.add(day5);
        templist.add(day6);
        templist.add(day7);
        list.addAll(0, templist);
    }

    /**
     * 功能描述：划分单日时间
     */
    private void genPageServiceTime() {
        // Sorts serviceTimesList into pageSTList by whole days after local midnight of the first
        // slot's day. A slot before that midnight, or seven or more days later, goes into no
        // bucket.
        long todyTimestamp = 0;
        long currenTimeSt = 0;
        int oneDaySt = 86400;
        if (firstServiceTime != null) {
            currenTimeSt = firstServiceTime.getPointTimeStamp() / 1000;
        }
        String currenDaySt = DateTimeUtil.format2String(currenTimeSt, "yyyy-MM-dd");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = sdf.parse(currenDaySt);
            todyTimestamp = date.getTime() / 1000;
            // An empty schedule leaves every bucket empty.
            long firstServiceTimeSt = serviceTimesList.isEmpty() ? 0 : serviceTimesList.get(0).getPointTimeStamp();
            // Example: with midnight at T seconds, a slot at T + 90000 falls in [T + 86400, T +
            // 172800) and goes to bucket 1; a slot at exactly T + 86400 also goes to bucket 1.
            for (int i = 0; i < serviceTimesList.size(); i++) {
                long sts = serviceTimesList.get(i).getPointTimeStamp() / 1000;
                if (sts >= todyTimestamp && sts < todyTimestamp + oneDaySt) {
                    pageSTList.get(0).add(serviceTimesList.get(i));
                } else if (sts >= todyTimestamp + oneDaySt && sts < 2 * oneDaySt + todyTimestamp) {
                    pageSTList.get(1).add(serviceTimesList.get(i));
                } else if (sts >= 2 * oneDaySt + todyTimestamp && sts < 3 * oneDaySt + todyTimestamp) {
                    pageSTList.get(2).add(serviceTimesList.get(i));
                } else if (sts >= 3 * oneDaySt + todyTimestamp && sts < 4 * oneDaySt + todyTimestamp) {
                    pageSTList.get(3).add(serviceTimesList.get(i));
                } else if (sts >= 4 * oneDaySt + todyTimestamp && sts < 5 * oneDaySt + todyTimestamp) {
                    pageSTList.get(4).add(serviceTimesList.get(i));
                } else if (sts >= 5 * oneDaySt + todyTimestamp && sts < 6 * oneDaySt + todyTimestamp) {
                    pageSTList.get(5).add(serviceTimesList.get(i));
                } else if (sts >= 6 * oneDaySt + todyTimestamp && sts < 7 * oneDaySt + todyTimestamp) {
                    pageSTList.get(6).add(serviceTimesList.get(i));
                }
            }
        } catch (ParseException e) {
            // Reached only if the formatted day fails to parse; the buckets then stay as they
            // were.
            e.printStackTrace();
        }
    }

    /**
     * 功能描述：根据index返回显示单日可预约服务时间
     */
    private void showServiceTimeByIndex(int index) {
        // Refills the adapter's own list in place so that notifyDataSetChanged shows the chosen
        // day; index must be 0 to 6.
        gridTimes.clear();
        gridTimes.addAll(pageSTList.get(index));
        gridViewAdapter.notifyDataSetChanged();
    }

    /**
     * 功能描述：封装单日时间
     */
    private void feterPageServiceTime() {
        // Looks only at the first slot of bucket 1, the day after the first slot's day, and copies
        // back its status after feterServiceTimeHouse1000.
        if (!pageSTList.get(1).isEmpty()) {
            ServiceTime serviceTime = pageSTList.get(1).get(0);
            //第二天20:30之后时间不可预约
            if (serviceTime != null) {
                serviceTime = feterServiceTimeHouse1000(serviceTime);
                pageSTList.get(1).get(0).setStatus(serviceTime.getStatus());
            }
        }

    }

    /**
     * 功能描述：封装单日时间，第二天20:30之后时间不可预约
     */
    private ServiceTime feterServiceTimeHouse1000(ServiceTime serviceTime) {
        // Compares the first slot's timestamp with 20:30 on the date format2String gives for it;
        // if the timestamp is later, the given slot gets status 2. The given slot's own time plays
        // no part.
        long currenTimeSt = 0;
        if (firstServiceTime != null) {
            currenTimeSt = firstServiceTime.getPointTimeStamp();
        }
        String todayYMD = DateTimeUtil.format2String(currenTimeSt, "yyyy-MM-dd");
        long today2030TimeSt = DateTimeUtil.getTimeStamp(todayYMD + " 20:30:00");
        if (currenTimeSt > today2030TimeSt) {
            serviceTime.setStatus(2);
        }
        return serviceTime;
    }

    /**
     * 功能描述：封装服务时间当前时间两个小时后才能预约
     */
    private ServiceTime feterServiceTime(ServiceTime serviceTime) {
        // Gives status 3 to any slot starting less than two hours (7,200,000 ms) after the
        // device's current time. For example, at 10:00 a slot at 11:30 is marked and a slot at
        // 12:00 is not. Other slots keep the status the server sent.
        long currenTimeSt = 0;
        currenTimeSt = System.currentTimeMillis();
        long oneHouseSt = 1 * 2 * 3600 * 1000;
        long serviceTimeSt = serviceTime.getPointTimeStamp();
        if (serviceTimeSt < currenTimeSt + oneHouseSt) {
            serviceTime.setStatus(3);
        }
        return serviceTime;
    }

    private void showLoadingDialog(Context context) {
        // Replaces mDialog with a new loading dialog; hidenLoadingDialog dismisses it and clears
        // the field, and does nothing when none is showing.
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    private void hidenLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * 功能描述：展示技师工作排程，排班显示封装
     */
    public void doTechWorkScheduler() {
        // Without network no request is made, and the loading area shows rlLoading60 instead of
        // rlLoading0, the same state as a failed request.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            rlLoading.setVisibility(View.VISIBLE);
            rlLoading0.setVisibility(View.GONE);
            rlLoading60.setVisibility(View.VISIBLE);
            return;
        } else {
            ApiService.getInstance();
            ApiService.service.getTechWorkScheduler(HeaderUtil.getHeader(activity, app.getLoginUser()),
                    new ApiResponHandler() {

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

                        @Override
                        public void onData(JSONObject response) throws JSONException {
                            JSONObject meta = response.getJSONObject("Meta");
                            JSONObject responseObj = null;
                            try {
                                // A missing Response object leaves responseObj null, so only Meta
                                // is used.
                                responseObj = response.getJSONObject("Response");
                            } catch (Exception e) {
                            }
                            rlLoading.setVisibility(View.GONE);
                            int status = meta.getInt("Status");
                            String message = meta.getString("Message");
                            if (status == 0 && responseObj != null) {//获取用户排班信息
                                JSONObject techTimeParam = responseObj.optJSONObject("TechTimeParam");
                                JSONArray array = responseObj.getJSONArray("TechTimeResult");
                                String responseObjStr = array.toString();
                                if (!StringUtil.isEmpty(responseObjStr)) {
                                    Type listType = new TypeToken<List<ServiceTime>>() {
                                    }.getType();
                                    // This local list hides the field of days of the same name.
                                    List<ServiceTime> list = new Gson().fromJson(responseObjStr, listType);
                                    serviceTimesList.clear();
                                    for (int i = 0; i < list.size(); i++) {
                                        // The first slot in server order anchors the week; it is
                                        // the same object that feterServiceTime then updates.
                                        if (i == 0) firstServiceTime = list.get(i);
                                        ServiceTime serviceTime = feterServiceTime(list.get(i));
                                        serviceTimesList.add(serviceTime);
                                    }
                                    // The queued genWeekUI runs only after genPageServiceTime has
                                    // filled the buckets and bucket 3 is shown.
                                    uiHandler.sendEmptyMessage(1);
                                    genPageServiceTime();//重新分页面
                                    showServiceTimeByIndex(3);
                                }
                            }
                            // Status 100 means the login token has expired, and the user is sent
                            // to log in again.
                            if (100 == status) {
                                ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
                                goLoginActivity(activity, 2);
                            }
                        }
                    });
        }
    }

    private void onClick() {
        back.setOnClickListener(this);
        other.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ignores taps that KeyboardUtil reports as a fast double click.
        if (!KeyboardUtil.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.back:
                    goBack();
                    break;
                case R.id.other:
                    // The first press enters edit mode and shows the select-all controls. The next
                    // press collects the day's status-2 times and saves with -1, which returns to
                    // view mode on success.
                    if (isEdite) {
                        isEdite = false;
                        tvTimeAll.setVisibility(View.VISIBLE);
                        checkBox.setVisibility(View.VISIBLE);
                        other.setText("保存");
                    } else {
                        for (int i = 0; i < gridTimes.size(); i++) {
                            if (gridTimes.get(i).getStatus() == 2) {
                                String[] s = DateTimeUtil.format2String(gridTimes.get(i).getPointTimeStamp() / 1000, "HH:mm").split(":");
                                if (chooseTime.equals("")) {
                                    chooseTime = s[0] + s[1];
                                } else {
                                    chooseTime = chooseTime + "," + s[0] + s[1];
                                }
                            }
                        }
                        saveTime(-1);
                    }
                    break;
            }
        }
    }

    //判断数据是否修改
    public void goBack() {
        // Closes at once in view mode, or when nothing changed since the last save or day switch;
        // otherwise asks whether to save.
        if (isEdite || !isChangeData)
            finish();
        else showDialog();
    }

    //弹出提示保存更改
    private void showDialog() {
        DialogUtil.showNormalDialog(activity, new String[]{"提示", "是否保存所做的排班修改？", "否", "是"}, new DialogOnClickListenter() {
            @Override
            public void cancle(Dialog dialog) {
                // "否" closes without saving; "是" saves the shown day and closes once the save
                // succeeds.
                finish();
            }

            @Override
            public void sure(Dialog dialog) {
                dialog.dismiss();
                isBack = true;
                for (int i = 0; i < gridTimes.size(); i++) {
                    if (gridTimes.get(i).getStatus() == 2) {
                        String[] s = DateTimeUtil.format2String(gridTimes.get(i).getPointTimeStamp() / 1000, "HH:mm").split(":");
                        chooseTime = chooseTime.equals("") ? s[0] + s[1] : chooseTime + "," + s[0] + s[1];
                    }
                }
                saveTime(-1);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isFirst = false;
        // The back key (first press, not auto-repeat) goes through goBack and is consumed; any
        // other key returns false without calling super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            goBack();
            isFirst = true;
        }
        return isFirst;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onResume() {
        // Umeng session tracking. The shared floating view from MainActivity is shown at half
        // opacity (127 of 255) here and hidden in onPause. setImageAlpha needs API level 16, hence
        // the TargetApi annotation.
        MobclickAgent.onResume(this);
        if (MainActivity.floatView != null) {
            MainActivity.floatView.setVisibility(View.VISIBLE);
            MainActivity.floatView.setImageAlpha(127);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Ends the Umeng session and hides the floating view shown in onResume.
        MobclickAgent.onPause(this);
        if (MainActivity.floatView != null) {
            MainActivity.floatView.setVisibility(View.GONE);
        }
        super.onPause();
    }
}
