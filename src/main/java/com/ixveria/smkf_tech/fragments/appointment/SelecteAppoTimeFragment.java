/*
 * Lets the user pick an appointment slot for a technician and hands it back to the calling
 * activity. onArguments reads the technician id and type from the host intent, onInitView wires
 * the day strip and slot grid and starts one of two schedule requests, and each request's onData
 * turns the reply into a map of day timestamps to slot lists that disposeMap arranges for display.
 * The fields list and pageSTList are parallel by index, checkNumber points into both, and
 * gridTimes is the page currently bound to the grid. Tapping a free slot puts the result into an
 * Intent, calls setResult and finishes the activity.
 */
package com.ixveria.smkf_tech.fragments.appointment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.adapters.DayHorizontalScrollViewAdapter;
import com.ixveria.smkf_tech.adapters.ServiceTimeGridViewAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.Day;
import com.ixveria.smkf_tech.beans.ServiceTime;
import com.ixveria.smkf_tech.ronglianyun.utils.LogUtil;
import com.ixveria.smkf_tech.ronglianyun.utils.ToastUtil;
import com.ixveria.smkf_tech.utils.DateTimeUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;
import com.ixveria.smkf_tech.views.DayHorizonetalScrollView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择服务时间
 */
public class SelecteAppoTimeFragment extends BaseFragment {

    private static final String Tag = SelecteAppoTimeFragment.class.getSimpleName();
    /**
     * Result code passed to setResult by both selectServiceTime overloads.
     */
    public static final int RESULT_CODE = 1;
    private Activity activity;
    private DayHorizontalScrollViewAdapter adapter;
    /**
     * Day entries in the order shown by dayHsv; index i here matches index i of pageSTList, and
     * both are rebuilt together in disposeMap.
     */
    private List<Day> list = new ArrayList<Day>();
    /**
     * The slot list currently bound to the grid; the grid click handler indexes it by grid
     * position, so it must be the same list handed to gridViewAdapter.
     */
    private List<ServiceTime> gridTimes = new ArrayList<ServiceTime>();
    /**
     * Slot lists parallel to list: entry i holds the slots of the day at list index i.
     */
    private List<List<ServiceTime>> pageSTList = new ArrayList<List<ServiceTime>>();
    private ServiceTimeGridViewAdapter gridViewAdapter;
    App app;
    /**
     * Index of the selected day in list and pageSTList; set by a day tap and by disposeMap
     * (today's position), and read by selectServiceTime to attach the day label.
     */
    int checkNumber;
    @InjectView(R.id.dayHsv)
    private DayHorizonetalScrollView dayHsv;
    @InjectView(R.id.gridview)
    private GridView gridview;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.llContent)
    private LinearLayout llContent;

    @InjectView(R.id.times_null_lay)
    private LinearLayout times_null_lay;

    /* 医生上门服务 */
    @InjectView(R.id.time_bg_rl)
    private RelativeLayout time_bg_rl;
    @InjectView(R.id.tech_time)
    private TextView tech_time;

    // 技师ID
    private int technicianId = 0;
    // 技师类型： 0：技师类型1：医生类型
    private int technicianType = 0;
    /*判断预约时间后边时间是否可用：默认true,可用*/
    private boolean haveNextTime = true;
    /**
     * Number of service units booked; for doctor type it comes from the "num" extra, which gives 0
     * when that extra is missing.
     */
    private int num = 1;
    /**
     * Length of one service in minutes, since it is multiplied by 60 * 1000 to get milliseconds;
     * the field shares its name with the ServiceTime bean, but Java still resolves the type in
     * declarations.
     */
    private long ServiceTime = 0;
    /**
     * Span in milliseconds the chosen slot must leave free before the next boundary, computed on
     * each grid tap.
     */
    private long midTime = 0;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.selecte_service_time_fragment2;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
        // A missing extra gives 0; only an explicit -1 makes onInitView and the retry button skip
        // loading.
        technicianId = getActivity().getIntent().getIntExtra("technicianId", 0);
        technicianType = getActivity().getIntent().getIntExtra("technicianType", 0);
        // Duration and count are only used by the doctor path, so other types keep the defaults 0
        // and 1.
        if (technicianType == 1) {
            ServiceTime = getActivity().getIntent().getLongExtra("ServiceTime", 0);
            num = getActivity().getIntent().getIntExtra("num", 0);
        }
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
    }


    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        tech_time.setVisibility(View.GONE);
        time_bg_rl.setBackgroundResource(R.drawable.time_bg);
        initLoadingUi();
        // 点击月份和周几，显示对应的时间。
        dayHsv.setOnItemClickListener(new DayHorizonetalScrollView.OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                // Remembered so selectServiceTime can attach the matching day label.
                checkNumber = pos;
                showServiceTimeByIndex(checkNumber);
            }
        });

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (gridTimes != null && gridTimes.size() > 0) {
                    // Taps on taken or past slots (status 1) do nothing.
                    if (gridTimes.get(position).getStatus() == 0) {        //gridTimes.get(position).getStatus()=0 为可预约
                        if (technicianType == 1) {
                            //1.找到最近的下一个预约时间
                            long mServiceTimeNextUnuse = 0;
                            haveNextTime = true;
                            // Finds the first taken slot after the tapped one; its timestamp ends
                            // the free run, and it stays 0 when no later slot is taken.
                            for (int i = 0; i < gridTimes.size(); i++) {
                                if (i > position && gridTimes.get(i).getStatus() == 1) {
                                    mServiceTimeNextUnuse = gridTimes.get(i).getPointTimeStamp();
                                    break;
                                }
                            }
                            //间断节点
                            long mServiceTimeNextUnuse2 = 0l;
                            // Finds the first break in the 30-minute spacing at or after the
                            // tapped slot; the break starts 30 minutes after the slot before it.
                            // Example: slots 09:00, 09:30, 10:00, 14:00 with 09:00 tapped stop at
                            // i = 3, giving 10:30.
                            for (int i = 1; i < gridTimes.size(); i++) {
                                if (i > position
                                        && (1000 * 60 * 30) + gridTimes.get(i - 1).getPointTimeStamp() != gridTimes.get(i).getPointTimeStamp()) {
                                    mServiceTimeNextUnuse2 = gridTimes.get(i - 1).getPointTimeStamp() + (1000 * 60 * 30);
                                    break;
                                }
                            }
                            // By default the span is duration times count plus a 30-minute buffer;
                            // with 60 minutes and num 2 that is (120 + 30) * 60000 = 9,000,000 ms,
                            // i.e. 150 minutes.
                            midTime = (ServiceTime * num + 30) * 60 * 1000;
                            // A spacing break that comes before the next taken slot, or appears
                            // when no slot is taken, becomes the boundary instead; the buffer is
                            // dropped and haveNextTime turns false.
                            if ((mServiceTimeNextUnuse == 0 && mServiceTimeNextUnuse2 > 0) ||
                                    (mServiceTimeNextUnuse > 0 && mServiceTimeNextUnuse2 > 0
                                            && mServiceTimeNextUnuse > mServiceTimeNextUnuse2)
                                    ) {
                                mServiceTimeNextUnuse = mServiceTimeNextUnuse2;
                                midTime = ServiceTime * num * 60 * 1000;
                                haveNextTime = false;
                            }

                            //如果下一个预约没有了
                            if (mServiceTimeNextUnuse == 0) {
                                // With neither a taken slot nor a break, the boundary is 30
                                // minutes after the day's last slot.
                                mServiceTimeNextUnuse = gridTimes.get(gridTimes.size() - 1).getPointTimeStamp() + (1000 * 60 * 30);
                                midTime = ServiceTime * num * 60 * 1000;
                                haveNextTime = false;
                            }

                            ServiceTime mServiceTime = gridTimes.get(position);
                            if (mServiceTime.getStatus() == 0) {
                                // The required span must fit between the slot start and the
                                // boundary. Example: tap 09:00, boundary 10:30 gives 90 minutes;
                                // 150 minutes needed is rejected, while 60 minutes plus the
                                // 30-minute buffer (exactly 90) is accepted.
                                if (midTime > mServiceTimeNextUnuse - mServiceTime.getPointTimeStamp()) {
                                    ToastUtils.showWarmToast(getActivity(), "您的预约与技师的服务时间有冲突，请重新选择时间", 3);
                                    return;
                                } else {

                                    // Marks the slot selected and refreshes the grid before the
                                    // result is returned and the activity closes.
                                    mServiceTime.setIsselect(1);
                                    gridViewAdapter.notifyDataSetChanged();
                                    selectServiceTime(mServiceTime, mServiceTimeNextUnuse, haveNextTime);
                                }
                            }

                        } else {
                            // Non-doctor types return the tapped slot directly, with no span
                            // check.
                            selectServiceTime(gridTimes.get(position));
                        }
                    }
                }
            }
        });


        // 获取技师空闲时间
        if (technicianId != -1) {
            // Doctor type uses the doctor visit schedule request; any other type uses the
            // technician schedule request.
            if (technicianType == 1) {
                GetDoctVisitWorkScheduler(technicianId);
            } else {
                doTechWorkScheduler(technicianId);
            }
        }
    }

    private void initLoadingUi() {
        // Animated loading GIF; the retry text repeats the same request choice as onInitView.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (technicianId != -1) {
                    if (technicianType == 1) {
                        GetDoctVisitWorkScheduler(technicianId);
                    } else {
                        doTechWorkScheduler(technicianId);
                    }
                }
            }
        });
    }


    /**
     * 初始化gridview 显示索引对应的 时间
     *
     * @param index
     */
    private void showServiceTimeByIndex(int index) {
        // index must lie within the lists built by disposeMap; replacing gridTimes here keeps the
        // click handler reading the page on screen.
        gridTimes = pageSTList.get(index);

        if (gridTimes != null && gridTimes.size() > 0) {
            Day ssd = list.get(index);
            if (ssd.getStatus() == 1) {
            }
            gridViewAdapter = new ServiceTimeGridViewAdapter(activity, gridTimes);
            gridview.setAdapter(gridViewAdapter);
            times_null_lay.setVisibility(View.GONE);
        } else {
            // An empty or missing page still gets an empty list, so gridTimes is never null, the
            // grid clears and the empty-day layout is shown.
            gridTimes = new ArrayList<>();
            gridViewAdapter = new ServiceTimeGridViewAdapter(activity, gridTimes);
            gridview.setAdapter(gridViewAdapter);

            times_null_lay.setVisibility(View.VISIBLE);
            times_null_lay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
        }
    }


    /**
     * 选择的时间
     *
     * @param serviceTime
     * @param serviceTimeNextUnuse
     * @param haveNextTime         判断预约时间后边时间是否可用：默认true,可用
     */
    private void selectServiceTime(ServiceTime serviceTime, long serviceTimeNextUnuse, boolean haveNextTime) {
        Intent intent = new Intent();
        // Doctor path result: the whole slot bean, the boundary timestamp and whether a taken slot
        // follows the free run.
        intent.putExtra("serviceTime", serviceTime);
        intent.putExtra("serviceTimeNextUnuse", serviceTimeNextUnuse);
        intent.putExtra("haveNextTime", haveNextTime);
        // 附带选中的日期或周几
        if (checkNumber < list.size()) {
            Day day = list.get(checkNumber);
            // Today and the next two days send the week field, and the rest send the day field.
            if (day.time - DateTimeUtil.getTodayStamp2("yyyy-MM-dd") <= 2L * 1000 * 60 * 60 * 24)
                intent.putExtra("day", day.week);
            else
                intent.putExtra("day", day.day);

        }
        // Returns the Intent to the caller, then closes the host activity.
        getActivity().setResult(RESULT_CODE, intent);
        getActivity().finish();
    }

    /**
     * 选择的时间
     *
     * @param serviceTime
     */
    private void selectServiceTime(ServiceTime serviceTime) {
        Intent intent = new Intent();
        // Here the "serviceTime" extra holds only the slot's long timestamp, while the other
        // overload stores the bean under the same key, so the receiver must read it according to
        // technician type.
        intent.putExtra("serviceTime", serviceTime.getPointTimeStamp());
        getActivity().setResult(RESULT_CODE, intent);
        getActivity().finish();
    }

    //得到技师空闲时间
    public void doTechWorkScheduler(int id) {
        // The return value is ignored; the call comes before the static ApiService.service is
        // used.
        ApiService.getInstance();
        ApiService.service.GetDoctWorkScheduler(HeaderUtil.getHeader(activity, app.getLoginUser()), id, new ApiResponHandler() {

            @Override
            public void onStart() {
                super.onStart();
                llContent.setVisibility(View.GONE);
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.VISIBLE);
                rlLoading60.setVisibility(View.GONE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailure(int statusCode) {
                // On network failure the panel switches to the rlLoading60 state instead of the
                // spinner.
                super.onFailure(statusCode);
                llContent.setVisibility(View.GONE);
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                // "Meta" is required: a missing one throws JSONException out of onData, while a
                // missing "Response" or "TechTimeResult" is swallowed and leaves responseObj null.
                JSONObject meta = response.getJSONObject("Meta");
                JSONObject responseObj = null;
                try {
                    responseObj = response.getJSONObject("Response").getJSONObject("TechTimeResult");
                } catch (Exception e) {
                }
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                // A null slot object falls into the error branch and shows the Meta message even
                // when Status is 0.
                if (status == 0 && responseObj != null) {
                    llContent.setVisibility(View.VISIBLE);
                    rlLoading.setVisibility(View.GONE);
                    LogUtil.e(Tag, responseObj.toString());
                    String responseObjStr = responseObj.toString();
                    if (!StringUtil.isEmpty(responseObjStr)) {
                        // The object's keys are day timestamps that Gson reads as Long map keys;
                        // each value is that day's slot list.
                        Type lt = new TypeToken<Map<Long, List<ServiceTime>>>() {
                        }.getType();
                        Map<Long, List<ServiceTime>> listMap = new Gson().fromJson(responseObj.toString(), lt);
                        if (listMap != null && listMap.size() > 0) {
                            disposeMap(listMap);
                        } else {
                            // With no days the content stays visible, but the day strip and grid
                            // keep whatever they showed before.
                            ToastUtil.show("无可预约时间");
                        }
                    }
                } else {
                    ToastUtil.show(msg);
                    llContent.setVisibility(View.GONE);
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.GONE);
                    rlLoading60.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    //得到医生空闲时间
    public void GetDoctVisitWorkScheduler(int id) {
        ApiService.getInstance();
        ApiService.service.GetDoctVisitWorkScheduler(HeaderUtil.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {

            @Override
            public void onStart() {
                super.onStart();
                llContent.setVisibility(View.GONE);
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.VISIBLE);
                rlLoading60.setVisibility(View.GONE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                llContent.setVisibility(View.GONE);
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                JSONObject responseObj = null;
                try {
                    // Unlike the technician reply, the doctor reply uses "Response" itself as the
                    // day-to-slots map.
                    responseObj = response.getJSONObject("Response");
                } catch (Exception e) {
                }
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                if (status == 0 && responseObj != null) {
                    llContent.setVisibility(View.VISIBLE);
                    rlLoading.setVisibility(View.GONE);
                    LogUtil.e(Tag, responseObj.toString());
                    String responseObjStr = responseObj.toString();
                    if (!StringUtil.isEmpty(responseObjStr)) {
                        Type lt = new TypeToken<Map<Long, List<ServiceTime>>>() {
                        }.getType();
                        Map<Long, List<ServiceTime>> listMap = new Gson().fromJson(responseObj.toString(), lt);
                        if (listMap != null && listMap.size() > 0) {
                            disposeMap(listMap);
                        } else {
                            ToastUtil.show("无可预约时间");
                        }
                    }
                } else {
                    ToastUtil.show(msg);
                    llContent.setVisibility(View.GONE);
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.GONE);
                    rlLoading60.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Sorts the days ascending and places each one in a bucket by its offset from today's
     * midnight: 0 for today or earlier, then 1 to 6 for the following days; later days are
     * dropped. The strip is then ordered +6, +5, +4, today, +1, +2, +3, and today's position
     * becomes checkNumber. Example: with all seven days present, checkNumber is 3.
     */
    private void disposeMap(Map<Long, List<ServiceTime>> listMap) {
        list.clear();
        pageSTList.clear();
        List<Day> listday = new ArrayList<>();
        List<List<ServiceTime>> STListadd = new ArrayList<>();
        int number = 0;
        for (Map.Entry<Long, List<ServiceTime>> entry : sortMapByKey(listMap).entrySet()) {
            // Each Day is labelled "MM月dd日" from its key, and the key is also copied into time for
            // the offset checks below.
            Day day = new Day(entry.getKey(), DateTimeUtil.format2String2(entry.getKey(), "MM月dd日"));
            day.time = entry.getKey();
            listday.add(day);
            List<ServiceTime> sts = new ArrayList<>();
            sts = entry.getValue();
            // A null slot list becomes an empty one, so later status checks and the grid never see
            // null.
            if (sts == null) {
                sts = new ArrayList<ServiceTime>();
            }
            STListadd.add(sts);
            number++;
        }
        Day day0 = null;
        Day day1 = null;
        Day day2 = null;
        Day day3 = null;
        Day day4 = null;
        Day day5 = null;
        Day day6 = null;
        List<ServiceTime> ST0 = new ArrayList<>();
        List<ServiceTime> ST1 = new ArrayList<>();
        List<ServiceTime> ST2 = new ArrayList<>();
        List<ServiceTime> ST3 = new ArrayList<>();
        List<ServiceTime> ST4 = new ArrayList<>();
        List<ServiceTime> ST5 = new ArrayList<>();
        List<ServiceTime> ST6 = new ArrayList<>();
        long time1;
        // One day in milliseconds, 86,400,000; the bucket bounds are multiples of it and are
        // computed in long.
        long dayTime = 1000 * 60 * 60 * 24;
        for (int j = 0; j < listday.size(); j++) {
            time1 = listday.get(j).time - DateTimeUtil.getTodayStamp2("yyyy-MM-dd");
            // Since keys are sorted ascending, when several days fall at or before today, the last
            // one overwrites bucket 0; the same holds for any bucket that receives two keys.
            if (time1 <= 0) {
                //0=0 同一天
                //当天小于代表过了时间的
                setStatus(STListadd.get(j));
                // A day with no bookable slot, including an empty one, gets Day status 1.
                if (setallISList(STListadd.get(j)) == false)
                    listday.get(j).setStatus(1);

                day0 = listday.get(j);
                ST0 = STListadd.get(j);
            } else if (time1 <= dayTime) {
                if (setallISList(STListadd.get(j)) == false)
                    listday.get(j).setStatus(1);

                day1 = listday.get(j);
                ST1 = STListadd.get(j);
            } else if (time1 <= 2 * dayTime) {
                if (setallISList(STListadd.get(j)) == false)
                    listday.get(j).setStatus(1);

                day2 = listday.get(j);
                ST2 = STListadd.get(j);
            } else if (time1 <= 3 * dayTime) {
                if (setallISList(STListadd.get(j)) == false)
                    listday.get(j).setStatus(1);

                day3 = listday.get(j);
                ST3 = STListadd.get(j);
            } else if (time1 <= 4 * dayTime) {
                if (setallISList(STListadd.get(j)) == false)
                    listday.get(j).setStatus(1);

                day4 = listday.get(j);
                ST4 = STListadd.get(j);
            } else if (time1 <= 5 * dayTime) {
                if (setallISList(STListadd.get(j)) == false)
                    listday.get(j).setStatus(1);

                day5 = listday.get(j);
                ST5 = STListadd.get(j);
            } else if (time1 <= 6 * dayTime) {
                if (setallISList(STListadd.get(j)) == false)
                    listday.get(j).setStatus(1);

                day6 = listday.get(j);
                ST6 = STListadd.get(j);
            }
        }
        // Stays 0 when no day falls in today's bucket, so the first entry, +6 if present, is
        // selected.
        checkNumber = 0;
        if (day6 != null) {
            list.add(day6);
            pageSTList.add(ST6);
        }
        if (day5 != null) {
            list.add(day5);
            pageSTList.add(ST5);
        }
        if (day4 != null) {
            list.add(day4);
            pageSTList.add(ST4);
        }
        if (day0 != null) {
            checkNumber = list.size();
            list.add(day0);
            pageSTList.add(ST0);
        }
        if (day1 != null) {
            list.add(day1);
            pageSTList.add(ST1);
        }
        if (day2 != null) {
            list.add(day2);
            pageSTList.add(ST2);
        }
        if (day3 != null) {
            list.add(day3);
            pageSTList.add(ST3);
        }
        // With no days, the strip keeps its old adapter.
        if (list.size() > 0) {
            adapter = new DayHorizontalScrollViewAdapter(activity, list);
            dayHsv.setAdapter(adapter);
            //默认选中的日期
            dayHsv.setSelectItemIndex(checkNumber);
        }
    }

    /**
     * 按开始时间过滤已过时间，
     *
     * @param serviceTimes
     */
    private void setStatus(List<ServiceTime> serviceTimes) {
        // Marks every slot starting at or before the current time as taken (status 1), changing
        // the list in place, so the grid later shows those slots as unavailable.
        if (serviceTimes != null && serviceTimes.size() > 0) {
            for (int p = 0; p < serviceTimes.size(); p++) {
                if (serviceTimes.get(p).getPointTimeStamp() <= DateTimeUtil.getCurrenTimeStamp1()) {
                    serviceTimes.get(p).setStatus(1);
                }
            }
        }
    }

    /**
     * Returns true as soon as one slot has status 0; a null or empty list returns false.
     */
    private boolean setallISList(List<ServiceTime> serviceTimes) {
        boolean islist = false;
        if (serviceTimes != null && serviceTimes.size() > 0) {
            for (int p = 0; p < serviceTimes.size(); p++) {
                if (serviceTimes.get(p).getStatus() == 0) {
                    islist = true;
                    break;
                }
            }
        } else {
            islist = false;
        }

        return islist;
    }

    /**
     * Returns null for a null or empty map; disposeMap is only called after a size check, so its
     * loop never gets null.
     */
    public Map<Long, List<ServiceTime>> sortMapByKey(Map<Long, List<ServiceTime>> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }

        // The TreeMap keeps day keys ascending, which the bucket overwrite order in disposeMap
        // relies on.
        Map<Long, List<ServiceTime>> sortMap = new TreeMap<Long, List<ServiceTime>>(new MapKeyComparator());
        sortMap.putAll(map);
        return sortMap;
    }

    class MapKeyComparator implements Comparator<Long> {
        @Override
        public int compare(Long str1, Long str2) {
            // Plain ascending Long order; a null key would throw NullPointerException.
            return str1.compareTo(str2);
        }
    }


}
