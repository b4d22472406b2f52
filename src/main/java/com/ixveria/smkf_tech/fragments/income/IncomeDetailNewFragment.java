/*
 * Shows a paged list of income records fetched through ApiService, with a filter panel for record
 * type and date range. onInitView wires the pull-to-refresh list, reads the caller's year, month
 * and typeId in initData, derives the first range in initTime, then loads page 1. getData builds
 * each request from the shared fields pageIndex, typeId, beginTime and endTime. Its callback fills
 * the shared data list behind the adapter and switches between the loading, retry and blank views.
 * Taps in the panel only stage choices in chooseTypeId, choose_time_one, choose_time_two and
 * reset. They take effect when tvSure, or closing a panel after a reset, copies them into the
 * request fields and reloads from page 1.
 */
package com.ixveria.smkf_tech.fragments.income;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.adapters.IncomeDetailListAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.IncomeDetailListBean;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshBase;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshListView;
import com.ixveria.smkf_tech.ronglianyun.utils.ToastUtil;
import com.ixveria.smkf_tech.utils.DateTimeUtil;
import com.ixveria.smkf_tech.utils.DateUtil;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.KeyboardUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;
import com.ixveria.smkf_tech.views.datepicker.MonthDateView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener: onClick dispatches on the view id for every control registered
 * by the private onClick() method.
 */
public class IncomeDetailNewFragment extends BaseFragment implements View.OnClickListener{
    private static final String Tag = IncomeDetailNewFragment.class.getSimpleName();
    /**
     * Set in onInitView and used by getData for the application, the request header and toasts, so
     * requests can only start after view setup.
     */
    Activity activity;
    App app;

    @InjectView(R.id.ll_blank)
    private LinearLayout ll_blank;
    @InjectView(R.id.lvData)
    private PullToRefreshListView lvData;
    @InjectView(R.id.back)
    private ImageView back;
    @InjectView(R.id.other)
    private TextView other;

    @InjectView(R.id.time_addsuai_layou)
    private LinearLayout time_addsuai_layou;
    @InjectView(R.id.choose_time_one_text)
    private TextView choose_time_one_text;
    @InjectView(R.id.choose_time_two_text)
    private TextView choose_time_two_text;
    @InjectView(R.id.choose_time_one_layout)
    private LinearLayout choose_time_one_layout;
    @InjectView(R.id.choose_time_two_layout)
    private LinearLayout choose_time_two_layout;

    /**
     * Days picked in the calendar dialog, as millisecond stamps, where 0 means that bound has not
     * been picked. They stay staged until tvSure copies them into beginTime and endTime.
     */
    private long choose_time_two = 0;
    private long choose_time_one = 0;

    @InjectView(R.id.tvType1)
    private TextView tvType1;
    @InjectView(R.id.tvType2)
    private TextView tvType2;
    @InjectView(R.id.tvType3)
    private TextView tvType3;
    @InjectView(R.id.tvType4)
    private TextView tvType4;
    @InjectView(R.id.tvType5)
    private TextView tvType5;
    @InjectView(R.id.tvType6)
    private TextView tvType6;
    @InjectView(R.id.tvType7)
    private TextView tvType7;
    @InjectView(R.id.tvType8)
    private TextView tvType8;

    @InjectView(R.id.tvReset)
    private TextView tvReset;
    @InjectView(R.id.tvSure)
    private TextView tvSure;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_income_detail_new;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view,savedInstanceState);
        activity = getActivity();

        // BOTH lets the list refresh from the top and load more from the bottom; the listener
        // below tells the two directions apart.
        lvData.setMode(PullToRefreshBase.Mode.BOTH);

        data = new ArrayList<>();
        mIncomeListByMonthAdapter = new IncomeDetailListAdapter(data);
        lvData.setAdapter(mIncomeListByMonthAdapter);

        lvData.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Pulling down restarts at page 1, which makes onData clear the list before adding
                // rows. Pulling up keeps pageIndex, which onData advanced after the last non-empty
                // page.
                pageIndex = 1;
                getData(pullToRefreshBase);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                getData(pullToRefreshBase);
            }
        });

        // initData must run before the first getData, because it sets typeId, beginTime and
        // endTime, which the request reads.
        initData();
        onClick();
        initLoadingUi();

        pageIndex = 1;
        getData(lvData);
    }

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
    private void initLoadingUi() {
        // The animated ball shows inside rlLoading0 while page 1 loads.
        Glide.with(this)
                .load(R.drawable.ball)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);

        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries with the current pageIndex and filters after an offline or failed
                // first-page load has shown the rlLoading60 panel.
                getData(lvData);
            }
        });
    }

    /**
     * Month passed in by the caller; a year of 0 means no month was given, and month is only read
     * when year is non-zero.
     */
    private int year;
    private int month;
    /**
     * Account code of the logged-in user. Codes 1 and 2 share one label set and code 3 has
     * another, which also changes the type ids staged by tvType3 and tvType6 in onClick.
     */
    private int accCd;
    private void initData() {
        // Pushed inside IncomeActivity the values come as arguments, else as extras of
        // IncomeDetailActivity. Missing ones read as 0. A year of 0 selects the no-month mode in
        // initTime, and a typeId of 0 is kept as is.
        Bundle from = getArguments() != null ? getArguments() : getActivity().getIntent().getExtras();
        year = from.getInt("year",0);
        month = from.getInt("month",0);
        getTypeId = from.getInt("typeId",0);
        typeId = getTypeId;
        app =(App)getActivity().getApplication();
        accCd = app.getLoginUser().getAcctCd();
        // Codes 1 and 2 offer six types, so tvType7 and tvType8 are hidden; code 3 shows both. Any
        // other code keeps the labels and visibility from the layout.
        if(accCd ==1||accCd ==2) {
            tvType3.setText("上门康复订单");
            tvType4.setText("名师直播");
            tvType5.setText("视频教学");
            tvType6.setText("邀请奖励");
            tvType7.setVisibility(View.GONE);
            tvType8.setVisibility(View.GONE);
        }else if(accCd==3){
            tvType3.setText("视频会议");
            tvType4.setText("名师直播");
            tvType5.setText("视频教学");
            tvType6.setText("打赏红包");
            tvType7.setText("邀请奖励");
            tvType7.setVisibility(View.VISIBLE);
            tvType8.setVisibility(View.VISIBLE);
        }
        initTime();

    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
    }


    private void onClick() {
        back.setOnClickListener(this);
        other.setOnClickListener(this);
        tvType1.setOnClickListener(this);
        tvType2.setOnClickListener(this);
        tvType3.setOnClickListener(this);
        tvType4.setOnClickListener(this);
        tvType5.setOnClickListener(this);
        tvType6.setOnClickListener(this);
        tvType7.setOnClickListener(this);
        tvType8.setOnClickListener(this);
        choose_time_one_layout.setOnClickListener(this);
        choose_time_two_layout.setOnClickListener(this);
        time_addsuai_layou.setOnClickListener(this);
        tvReset.setOnClickListener(this);
        tvSure.setOnClickListener(this);
    }
    private IncomeDetailListAdapter mIncomeListByMonthAdapter = null;
    private List<IncomeDetailListBean> data = null;
    /** 加载圈 **/
    private Dialog mDialog = null;

    /**
     * Used only for pages after the first, because page 1 uses the in-layout loader. Each call
     * puts a new dialog in mDialog.
     */
    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }
    /**
     * Clearing the field after dismissing makes later calls do nothing until a new dialog is
     * shown.
     */
    private void hidenLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
    /**
     * Next page to request; 1 means a fresh load that replaces the rows.
     */
    private int pageIndex =1;
    /**
     * Type staged in the filter panel. It reaches typeId only on tvSure, or when a panel is closed
     * with a reset pending.
     */
    private int chooseTypeId =0;
    /**
     * Today's midnight, set by the no-month branch of initTime; tvSure falls back to it when year
     * is 0 and no day was picked.
     */
    private long beginTime00;
    private long endTime00;
    /**
     * Range actually sent with the request, as millisecond stamps. endTime holds the midnight that
     * starts the last included day.
     */
    private long beginTime = 0;
    private long endTime = 0;

    /**
     * Type id received from the caller; tvReset restages chooseTypeId to it.
     */
    private int getTypeId = 0;
    /**
     * Type id actually sent with the request.
     */
    private int typeId =0;
    /**
     * Requests page pageIndex of 20 records for the current range and type. refreshView is
     * completed on every path so the pull gesture ends. Page 1 shows the in-layout loader, with
     * the retry panel on failure; later pages show a modal dialog and keep their rows on failure.
     */
    public void getData(final PullToRefreshBase<ListView> refreshView) {

        final App app = (App) activity.getApplication();

        // the end day is included, so the query runs up to the following midnight
        long endTime0;
        // A zero endTime is sent as zero, with no day added; any other end day is extended by
        // 86400000 ms, one day.
        if(endTime != 0){
            endTime0 = endTime + 86400000L;
        } else {
            endTime0 = endTime;
        }

        // Offline, no request is made; the retry panel is shown with the loader hidden, and
        // tvAgain can retry later.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {

            refreshView.onRefreshComplete();
            rlLoading.setVisibility(View.VISIBLE);
            rlLoading0.setVisibility(View.GONE);
            rlLoading60.setVisibility(View.VISIBLE);
            return;
        }

        ApiService.getInstance().service.GetIncomeRecordList(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex, 20, beginTime, endTime0,typeId, new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                if (pageIndex != 1) {
                    showLoadingDialog(getActivity());
                }else{
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.VISIBLE);
                    rlLoading60.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                // On page 1 the loader is swapped for the retry panel. Later pages only drop the
                // dialog, so rows already shown stay in place.
                refreshView.onRefreshComplete();
                if (pageIndex != 1) {
                    hidenLoadingDialog();
                }else{

                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.GONE);
                    rlLoading60.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onData(JSONObject response)throws JSONException {
                refreshView.onRefreshComplete();
                if (pageIndex != 1)
                    hidenLoadingDialog();
                // The loading cover is hidden on every reply, whatever its status.
                rlLoading.setVisibility(View.GONE);

                JSONObject meta = response.getJSONObject("Meta");
                JSONArray responseObj = null;
                // A missing or non-array Response leaves responseObj null. That sends even a
                // status of 0 to the toast branch, which shows the server message.
                try {
                    responseObj = response.getJSONArray("Response");
                } catch (Exception e) {
                }

                String msg = "";
                int status = -1;
                status = meta.getInt("Status");
                msg = meta.getString("Message");

                if (status == 0 && responseObj != null) {

                    String responseObjStr = responseObj.toString();
                    if (!StringUtil.isEmpty(responseObjStr)) {
                        // TypeToken keeps the generic list type, so Gson builds
                        // IncomeDetailListBean items rather than plain maps.
                        Type lt = new TypeToken<List<IncomeDetailListBean>>() {
                        }.getType();
                        List<IncomeDetailListBean> list = new Gson().fromJson(responseObjStr, lt);
                        // Page 1 replaces the rows; later pages append to them.
                        if (pageIndex == 1) {
                            data.clear();
                        }
                        for (IncomeDetailListBean technician : list) {
                            data.add(technician);
                        }
                        mIncomeListByMonthAdapter.notifyDataSetChanged();
                        // The page only advances when rows arrived, so after an empty reply the
                        // next pull-up asks for the same page again.
                        if (list.size() > 0)
                            pageIndex ++;
                        // Because an empty reply does not advance pageIndex, this test holds only
                        // when page 1 itself came back empty. An empty later page leaves the list
                        // shown.
                        if (pageIndex == 1 && list.size() == 0) {
                            ll_blank.setVisibility(View.VISIBLE);
                            lvData.setVisibility(View.GONE);
                        } else {
                            ll_blank.setVisibility(View.GONE);
                            lvData.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    ToastUtils.showToastLong(getActivity(), msg);
                }

                // Status 100 first gets the server-message toast from the branch above, then the
                // expiry toast, then goLoginActivity with 2.
                if (100 == status) {
                    ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
                    goLoginActivity(activity, 2);
                }

            }
        });

    }

    /**
     * Whether the filter panel time_addsuai_layou is currently open.
     */
    boolean isVisible = false;
    /**
     * Back handling for the host: closes an open filter panel, otherwise finishes the activity. It
     * repeats the steps of the back button in onClick.
     */
    public void onDownK() {
        if(isVisible) {
            isVisible = false;
            time_addsuai_layou.setVisibility(View.GONE);
            // A pending reset applies the caller's type with no date range and reloads from page
            // 1. Without a reset, closing leaves typeId and the range as they were and makes no
            // request.
            if (reset) {
                typeId = chooseTypeId;
                pageIndex = 1;
                reset = false;
                beginTime = 0;
                endTime = 0;
                getData(lvData);
            }
        }else
        getActivity().finish();

    }
        @Override
        public void onClick (View view){
            // Taps for which KeyboardUtil.isFastDoubleClick returns true are ignored entirely.
            if(!KeyboardUtil.isFastDoubleClick())
            {
                switch (view.getId())
                {
                    case R.id.back:
                        if(isVisible) {
                            isVisible = false;
                            time_addsuai_layou.setVisibility(View.GONE);
                            if (reset) {

                                typeId = chooseTypeId;
                                pageIndex = 1;
                                reset = false;
                                beginTime = 0;
                                endTime = 0;
                                getData(lvData);
                            }
                        }else
                        getActivity().finish();
                        break;
                    // Only opens the panel. Choices staged on an earlier visit are still held in
                    // chooseTypeId, choose_time_one and choose_time_two.
                    case R.id.other:
                        isVisible=true;
                        time_addsuai_layou.setVisibility(View.VISIBLE);
                        break;
                    // Tapping the panel's own layout closes it, with the same reset handling as
                    // back.
                    case R.id.time_addsuai_layou:
                        isVisible=false;
                        time_addsuai_layou.setVisibility(View.GONE);
                        if(reset){
                            typeId = chooseTypeId;
                            pageIndex = 1;
                            reset = false;
                            beginTime =0;
                            endTime = 0;
                            getData(lvData);
                        }
                        break;
                    // Each type tap greys all labels, highlights its own, stages its id in
                    // chooseTypeId and cancels a pending reset. Ids do not follow label order; for
                    // example, tvType4 stages 7 and tvType7 stages 4.
                    case R.id.tvType1:
                        reset();
                        reset = false;
                        chooseTypeId =1;
                        tvType1.setTextColor(0xFF00A4FF);
                        break;
                    case R.id.tvType4:
                        reset();
                        reset = false;
                        chooseTypeId =7;
                        tvType4.setTextColor(0xFF00A4FF);
                        break;
                    case R.id.tvType7:
                        reset();
                        reset = false;
                        chooseTypeId =4;
                        tvType7.setTextColor(0xFF00A4FF);
                        break;
                    case R.id.tvType2:
                        reset();
                        reset = false;
                        chooseTypeId =2;
                        tvType2.setTextColor(0xFF00A4FF);
                        break;
                    case R.id.tvType5:
                        reset();
                        reset = false;
                        chooseTypeId =6;
                        tvType5.setTextColor(0xFF00A4FF);
                        break;
                    case R.id.tvType8:
                        reset();
                        reset = false;
                        chooseTypeId =9;
                        tvType8.setTextColor(0xFF00A4FF);
                        break;

                    // tvType3 and tvType6 carry different labels per account code, so their ids
                    // depend on accCd: 3 or 8 here, and 4 or 5 for tvType6. For any other code,
                    // chooseTypeId keeps its earlier value while the label is still highlighted.
                    case R.id.tvType3:
                        reset();
                        reset = false;
                        if(accCd ==1||accCd ==2)
                            chooseTypeId =3;
                        else if(accCd==3)
                            chooseTypeId =8;
                        tvType3.setTextColor(0xFF00A4FF);
                        break;
                    case R.id.tvType6:
                        reset();
                        reset = false;
                        if(accCd ==1||accCd ==2)
                            chooseTypeId =4;
                        else if(accCd==3)
                            chooseTypeId =5;
                        tvType6.setTextColor(0xFF00A4FF);
                        break;

                    // Picking a date cancels a pending reset; dateDialog with 1 edits the start,
                    // with 2 the end.
                    case R.id.choose_time_one_layout:
                        reset = false;
                        dateDialog(getActivity(), 1);
                        break;
                    case R.id.choose_time_two_layout:
                        reset = false;
                         dateDialog(getActivity(), 2);
                        break;
                    // Clears the picked days, greys the labels, restages the caller's type, and
                    // lets initTime recompute the default range and labels. reset stays true, so
                    // the next apply or close sends 0 for both bounds.
                    case R.id.tvReset:
                        reset = true;
                        choose_time_one = 0;
                        choose_time_two = 0;
                        reset();
                        chooseTypeId = getTypeId;
                        initTime();
                        break;
                    case R.id.tvSure:

                        // An unpicked bound falls back, in no-month mode only, to today's
                        // midnight. In month mode it keeps what initTime or the last apply set.
                        // Example: year 0 and nothing picked give begin = end = today's midnight,
                        // so getData queries that single day.
                        if(choose_time_one != 0 ){
                            beginTime  = choose_time_one;
                        }else{
                            if(year == 0)
                            beginTime = beginTime00;
                        }
                        if(choose_time_two != 0){
                            endTime = choose_time_two;
                        }else{
                            if(year == 0)
                            endTime = endTime00;
                        }

                        // The panel stays open on a reversed range so the user can correct it;
                        // nothing is applied.
                        if(beginTime > endTime){
                            ToastUtil.show("起始时间不能大于结束时间");
                            break;
                        }
                        typeId = chooseTypeId;
                        time_addsuai_layou.setVisibility(View.GONE);
                        pageIndex = 1;
                        // After tvReset the range is cleared even though initTime refilled it, so
                        // the request carries 0 for both bounds.
                        if(reset){
                            beginTime =0;
                            endTime = 0;
                        }
                        getData(lvData);
                        break;
                }
            }
        }

        private void initTime() {
            // Month mode covers the first of the month up to its last day, the day before the
            // first of the next month. For example, month 9 gives "09" and "10". Month 12 rolls to
            // year + 1 and "01".
            if(year!=0) {
                String strYear = String.valueOf(year);
                String strMonth;
                String strYear1;
                String strMonth1;
                // Months are zero-padded so the labels always show two digits, and the parsed
                // strings keep the two-digit yyyy年MM月 shape.
                if (String.valueOf(month).length() == 1) {
                    strMonth = "0" + month;
                } else {
                    strMonth = String.valueOf(month);
                }
                if (month == 12) {
                    strYear1 = String.valueOf(year + 1);
                    strMonth1 = "01";
                } else {
                    strYear1 = strYear;
                    if (String.valueOf(month + 1).length() == 1) {

                        strMonth1 = "0" + (month + 1);
                    } else {
                        strMonth1 = String.valueOf(month + 1);
                    }
                }


                Date date = DateTimeUtil.getDateTime(strYear + "年" + strMonth + "月", "yyyy年MM月");
                Date date1 = DateTimeUtil.getDateTime(strYear1 + "年" + strMonth1 + "月", "yyyy年MM月");
                beginTime = date.getTime();
                // Taking one day off gives the last day's midnight, and getData adds that day
                // back, so the query ends at the first of the next month. For September, endTime
                // is 30 September at midnight.
                endTime = date1.getTime() - 86400000L;
                choose_time_one_text.setText(strYear + "-" + strMonth + "- 01");
                // format2String is given seconds, hence the division by 1000. The end label reuses
                // strYear and strMonth with the day of endTime, which is the month's last day.
                choose_time_two_text.setText(strYear + "-" + strMonth + "- " + DateTimeUtil.format2String(endTime / 1000L, "dd"));
            }else {
                // Without a month, the first request carries no range. Today's date is kept aside
                // in beginTime00 and endTime00 for tvSure, and both labels show today.
                beginTime = 0;
                endTime = 0;

                String nowYear = DateUtil.getNowTime("yyyy");
                String nowMontht = DateUtil.getNowTime("MM");
                String nowDay = DateUtil.getNowTime("dd");
                Date date = DateTimeUtil.getDateTime(nowYear + "年" + nowMontht+ "月"+nowDay+"日", "yyyy年MM月dd日");

                beginTime00 = date.getTime();
                endTime00 = date.getTime();

                choose_time_one_text.setText(nowYear + "-" +nowMontht + "- " + nowDay);
                    choose_time_two_text.setText(nowYear + "-" + nowMontht + "- " + nowDay);

            }

        }

        /**
         * Opens a bottom calendar dialog for one bound. choosetype 1 writes choose_time_one and
         * its label; any other value writes choose_time_two. The chosen day is only staged, and
         * nothing is requested until tvSure.
         */
        public void dateDialog(Context context, final int choosetype) {
            final Dialog dialog = new Dialog(context, R.style.NormalDialog);
            View view = showDialog(context, R.layout.dialog_appointment_date_layout, dialog);
            final TextView tv_today = (TextView) view.findViewById(R.id.tv_today);
            final TextView date_text = (TextView) view.findViewById(R.id.date_text);

            final ImageView iv_left = (ImageView) view.findViewById(R.id.iv_left);

            final ImageView iv_right = (ImageView) view.findViewById(R.id.iv_right);
            final TextView close_dialog = (TextView) view.findViewById(R.id.close_dialog);
            final Button date_Button = (Button) view.findViewById(R.id.date_Button);

            final MonthDateView monthDateView = (MonthDateView) view.findViewById(R.id.monthDateView);
            monthDateView.setTextView(date_text);

            monthDateView.setJudgetype(1);

            // The date-click callback does nothing; a day is taken only when date_Button is
            // pressed.
            monthDateView.setDateClick(new MonthDateView.DateClick() {
                @Override
                public void onClickOnDate() {

                }
            });
            date_Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Month and day are zero-padded to build the yyyy-MM-dd string used both for
                    // the stamp and for the label.
                    String MonthFormat, DayFormat;
                    if (monthDateView.getmSelMonth() < 10) {
                        MonthFormat = "0" + monthDateView.getmSelMonth();
                    } else {
                        MonthFormat = "" + monthDateView.getmSelMonth();
                    }
                    if (monthDateView.getmSelDay() < 10) {
                        DayFormat = "0" + monthDateView.getmSelDay();
                    } else {
                        DayFormat = "" + monthDateView.getmSelDay();
                    }
                    long appo_time_stamp = 0;
                    appo_time_stamp = DateTimeUtil.getDayStampThirteen(monthDateView.getmSelYear() + "-" + MonthFormat + "-" + DayFormat);
                    // A day after today is rejected and the dialog stays open; today itself
                    // passes, because the test is strictly greater.
                    if (appo_time_stamp > DateTimeUtil.getTodayStamp("yyyy-MM-dd")) {
                        ToastUtil.show("所选日期不能大于今天");
                        return;
                    }



                    // Order is checked only against a bound already picked, that is, a non-zero
                    // one. An out-of-order day shows a toast and is dropped, yet the dialog still
                    // closes below. Equal days are allowed in both directions.
                    if(choosetype == 1){
                        if (choose_time_two > 0) {
                            if (appo_time_stamp <= choose_time_two) {
                                choose_time_one = appo_time_stamp;
                                choose_time_one_text.setText(monthDateView.getmSelYear() + "-" + MonthFormat + "-" + DayFormat);
                            } else {
                                ToastUtil.show("起始时间不能大于结束时间");
                            }
                        }else{
                            choose_time_one = appo_time_stamp;
                            choose_time_one_text.setText(monthDateView.getmSelYear() + "-" + MonthFormat + "-" + DayFormat);
                        }
                    }else{
                        if (choose_time_one > 0) {
                            if (appo_time_stamp >= choose_time_one) {
                                choose_time_two = appo_time_stamp;
                                choose_time_two_text.setText(monthDateView.getmSelYear() + "-" + MonthFormat + "-" + DayFormat);
                            } else {
                                ToastUtil.show("结束时间不能小于起始时间");
                            }
                        }else{
                            choose_time_two = appo_time_stamp;
                            choose_time_two_text.setText(monthDateView.getmSelYear() + "-" + MonthFormat + "-" + DayFormat);
                        }

                    }





                    dialog.dismiss();
                }
            });
            //左箭头
            iv_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    monthDateView.onLeftClick();
                }
            });
            //关闭按钮
            close_dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();//取消弹出框
                }
            });
            //右箭头
            iv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    monthDateView.onRightClick();
                }
            });
            //返回今日
            tv_today.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    monthDateView.setTodayToView();
                }
            });


        }


        /**
         * Inflates the layout into the dialog, pins it to the bottom at full width, shows it and
         * returns the content view so the caller can look up its children. The dialog is already
         * visible when dateDialog attaches its button listeners.
         */
        public View showDialog(Context context, int layout, Dialog dialog) {
            final View contentView = LayoutInflater.from(context).inflate(layout, null);
            dialog.setContentView(contentView);
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.horizontalMargin = 10f;
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setAttributes(lp);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.show();
            dialog.setCanceledOnTouchOutside(true);
            return contentView;
        }

    /**
     * Set by tvReset and cleared by any type or date tap. While it is true, applying or closing
     * the panel sends an empty date range.
     */
    boolean reset = false;
    /**
     * Greys all eight type labels; callers then highlight the chosen one.
     */
    private void reset() {
        tvType1.setTextColor(0xFF747474);
        tvType2.setTextColor(0xFF747474);
        tvType3.setTextColor(0xFF747474);
        tvType4.setTextColor(0xFF747474);
        tvType5.setTextColor(0xFF747474);
        tvType6.setTextColor(0xFF747474);
        tvType7.setTextColor(0xFF747474);
        tvType8.setTextColor(0xFF747474);
    }
    }
