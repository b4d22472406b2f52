/*
 * Shows the income home screen: a summary of last month's income, total income and balance, plus a
 * paged list of monthly income entries loaded from the server. getData fetches one page per call
 * using pageIndex, which starts at 1, is reset to 1 on pull-down or broadcast, and advances after
 * each page that returns a list; page 1 replaces the list and later pages append to it. Tapping a
 * row, the search bar, or confirming the year/month dialog each open an IncomeDetailNewFragment
 * through the hosting IncomeActivity, passing the year and month fields, which all these paths
 * share and overwrite. A broadcast receiver registered in onInitView and unregistered in onDestroy
 * reloads page 1 on demand.
 */
package com.ixveria.smkf_tech.fragments.income;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import com.ixveria.smkf_tech.activities.IncomeActivity;
import com.ixveria.smkf_tech.activities.IncomeMoneyActivity;
import com.ixveria.smkf_tech.adapters.ChooseMonthListAdapter;
import com.ixveria.smkf_tech.adapters.ChooseYearListAdapter;
import com.ixveria.smkf_tech.adapters.IncomeListAllAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.ChooseMonthBean;
import com.ixveria.smkf_tech.beans.ChooseYearBean;
import com.ixveria.smkf_tech.beans.IncomeListAllBean;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshBase;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshListView;
import com.ixveria.smkf_tech.utils.DateTimeUtil;
import com.ixveria.smkf_tech.utils.DateUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.KeyboardUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.PriceUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收益首页
 */
public class IncomeFragment extends BaseFragment implements View.OnClickListener {
    private static final String Tag = IncomeFragment.class.getSimpleName();
    /**
     * Host activity captured in onInitView; the casts to IncomeActivity below rely on the host
     * being that class.
     */
    Activity activity;
    @InjectView(R.id.incomelisthead)
    private  LinearLayout incomelisthead;
    @InjectView(R.id.llBlank)
    private LinearLayout llBlank;
    @InjectView(R.id.llData)
    private LinearLayout llData;
    @InjectView(R.id.lvData)
    private PullToRefreshListView lvData;
    private IncomeListAllAdapter mIncomeListAllAdapter = null;
    /**
     * Backing list shared with mIncomeListAllAdapter; it is mutated in place and followed by
     * notifyDataSetChanged, so replacing the reference would detach it from the adapter.
     */
    private List<IncomeListAllBean> data = null;
    /**
     * One entry per year from 2015 to the current year, built once in iniUi, so a year y sits at
     * index y - 2015.
     */
    private List<ChooseYearBean> mYearData = new ArrayList<ChooseYearBean>();
    /**
     * Twelve zero-padded labels such as "01月", so month m sits at index m - 1; an isSelected value
     * of 1 marks the chosen row.
     */
    private List<ChooseMonthBean> mMonthData = new ArrayList<ChooseMonthBean>();
    private ChooseYearListAdapter yearListAdapter = null;
    private ChooseMonthListAdapter monthListAdapter = null;
    /**
     * Next page to request; 1 means the response replaces the list instead of appending.
     */
    private int pageIndex = 1;
    private String url = "";
    /**
     * Once any page with a list has loaded, a later response without a list no longer switches to
     * the blank view.
     */
    private boolean first=true;//第一次进入标志位


    //上月收益、累计收益、余额
    @InjectView(R.id.tv_income_month)
    private TextView tv_income_month;
    @InjectView(R.id.tv_income_all)
    private TextView tv_income_all;
    @InjectView(R.id.tv_intro)
    private TextView tv_intro;

    //筛选的默认年月
    @InjectView(R.id.tv_year)
    private TextView mTvYear;
    @InjectView(R.id.tv_month)
    private TextView mTvMonth;
    @InjectView(R.id.back)
    private ImageView back;
    @InjectView(R.id.llChooseTime)
    private LinearLayout llChooseTime;
    @InjectView(R.id.rl_search)
    private RelativeLayout rl_search;
    /**
     * Year and month handed to the detail fragment; overwritten by row taps, label parsing and the
     * dialog.
     */
    private int year;
    private int month;
    /**
     * Hold label texts with the 年/月 suffix, such as "05月"; code later parses their leading digits.
     */
    private String chooseYear;
    private String chooseMonth;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    /**
     * Balance from the last successful response.
     */
    double RemainAmt;

    IncomeBroadcastReceiver receiver;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_income;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        receiver = new IncomeBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(IncomeBroadcastReceiver.Name);
        activity.registerReceiver(receiver, filter);
        // BOTH enables pull-down to reload page 1 and pull-up to append the next page.
        lvData.setMode(PullToRefreshBase.Mode.BOTH);
        data = new ArrayList<IncomeListAllBean>();
        mIncomeListAllAdapter = new IncomeListAllAdapter(data);
        lvData.setAdapter(mIncomeListAllAdapter);
        //设置列表子项的监听回调
        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                if (!KeyboardUtil.isFastDoubleClick()) {
                    // The row position is shifted back by one to index data, so row 1 maps to data
                    // index 0; the income time is divided by 1000, so it is taken in milliseconds
                    // and passed to the formatter in seconds.
                    String time = DateTimeUtil.format2String(data.get(position - 1).getIncomeTime() / 1000L, "yyyy-MM-dd");
                    // In the "yyyy-MM-dd" text, characters 0-3 are the year and 5-6 the two-digit
                    // month.
                    year = Integer.parseInt(time.substring(0, 4));
                    month = Integer.parseInt(time.substring(5, 7));
                    IncomeActivity incomeActivity = (IncomeActivity) activity;
                    IncomeDetailNewFragment detailFragment = new IncomeDetailNewFragment();
                    Bundle args = new Bundle();
                    args.putInt("year", year);
                    args.putInt("month", month);
                    // typeId 1 is also sent by the search-bar path.
                    args.putInt("typeId", 1);
                    detailFragment.setArguments(args);
                    incomeActivity.showFragment(detailFragment);
                }
            }
        });
        lvData.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 makes the response clear and replace the list; pull-up leaves
                // pageIndex as advanced by the last page so the next page is appended.
                pageIndex = 1;
                getData(refreshView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData(refreshView);
            }
        });

        initLoadingUi();
        iniUi();
        onClick();
        getData(lvData);
    }

    private void initLoadingUi() {
        // Plays the loading animation as a GIF, caching the source image on disk.
        Glide.with(this).load(Integer.valueOf(R.drawable.ball)).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        // Retry requests the current pageIndex again.
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData(lvData);
            }
        });
    }

    /**
     * Seeds the year/month labels with today's date and builds the year and month lists used by
     * the dialog.
     */
    private void iniUi() {
        //初始化日期为当前日期
        String nowYear = DateUtil.getNowTime("yyyy");
        String nowMontht = DateUtil.getNowTime("MM");
        year = Integer.parseInt(nowYear);
        month = Integer.parseInt(nowMontht);
        mTvYear.setText(nowYear + "年");
        // The month label is zero-padded so later substring(0, 2) parsing yields the month, e.g. 5
        // becomes "05月".
        if (month < 10) {
            mTvMonth.setText("0" + month + "月");
        } else {
            mTvMonth.setText(month + "月");
        }
        //初始化对话框内的日期变量
        chooseYear = nowYear + "年";
        // The "MM" pattern is already two digits, so no padding is needed here.
        chooseMonth = nowMontht + "月";
        // If the current year is N, this adds N - 2014 entries, labelled 2015 through N.
        for (int i = 0; i < year - 2014; i++) {
            mYearData.add(new ChooseYearBean((i + 2015) + "年", 0));
        }
        for (int i = 1; i < 13; i++) {
            if (String.valueOf(i).length() == 1) {
                mMonthData.add(new ChooseMonthBean("0" + String.valueOf(i) + "月", 0));
            } else {
                mMonthData.add(new ChooseMonthBean(String.valueOf(i) + "月", 0));
            }
        }
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
    }
    /**
     * Routes the back button, balance text, date chooser and search bar to onClick(View).
     */
    private void onClick() {
        back.setOnClickListener(this);
        tv_intro.setOnClickListener(this);
        llChooseTime.setOnClickListener(this);
        rl_search.setOnClickListener(this);
    }

    /**
     * Requests one income page with the current pageIndex and updates the summary, list and
     * loading panels from the response.
     */
    public void getData(final PullToRefreshBase<ListView> refreshView) {
        App app = (App) activity.getApplication();
        // Without a network no request is sent: the refresh spinner is stopped and the loading
        // area shows the failure panel (rlLoading60) with the retry text.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {// 彻底无网络
            refreshView.onRefreshComplete();
            rlLoading.setVisibility(View.VISIBLE);
            rlLoading0.setVisibility(View.GONE);
            rlLoading60.setVisibility(View.VISIBLE);
            return;
        }
        // Called only for its side effect; the returned instance is discarded before the static
        // service field is read.
        ApiService.getInstance();
        ApiService.service.IncomeHomePage(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex, new ApiResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // While the request runs, the spinner panel (rlLoading0) is shown instead of the
                // failure panel.
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.VISIBLE);
                rlLoading60.setVisibility(View.GONE);
            }
            @Override
            public void onFailure(int mStatusCode) {
                super.onFailure(mStatusCode);
                // Same panels as the no-network case, so tapping retry can resend the request.
                refreshView.onRefreshComplete();
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
            }

            @Override
            public void onData(JSONObject mData) throws JSONException {
                refreshView.onRefreshComplete();
                // Any answer, even an error status, hides the whole loading area.
                rlLoading.setVisibility(View.GONE);
                JSONObject meta = mData.getJSONObject("Meta");
                JSONObject responseObj = null;
                JSONArray responseObja = null;
                // Each lookup swallows its exception, so a missing key leaves the variable null;
                // when Response is missing, the IncomeMonthList lookup fails too and responseObja
                // stays null.
                try {
                    responseObj = mData.getJSONObject("Response");
                } catch (Exception e) {
                }
                try {
                	responseObja = responseObj.getJSONArray("IncomeMonthList");
				} catch (Exception e) {
				}
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                // Success needs both status 0 and a Response object; otherwise the server message
                // is shown as a toast.
                if (status == 0 && responseObj != null) {//获取数据成功
                	url = responseObj.getString("IncomeDescriptionUrl");
                	double lastMonthIncome = responseObj.getDouble("LastMonthIncome");
                	double totalIncome = responseObj.getDouble("TotalIncome");
                	RemainAmt = responseObj.getDouble("RemainAmt");
                	// Amounts are formatted by PriceUtil.price before display; the balance is
                	// prefixed with a currency label.
                	tv_income_month.setText(""+PriceUtil.price(lastMonthIncome));
                	tv_income_all.setText(""+PriceUtil.price(totalIncome));
                	tv_intro.setText("我的余额￥"+PriceUtil.price(RemainAmt));
                	// A missing IncomeMonthList leaves the list as it was, except on the very
                	// first load, where the blank view is shown.
                	if(responseObja!=null) {
                		String responseObjStr = responseObja.toString();
                		if (!StringUtil.isEmpty(responseObjStr)) {
                    		Type listType = new TypeToken<List<IncomeListAllBean>>() {
    						}.getType();
    						List<IncomeListAllBean> list = new Gson().fromJson(responseObjStr, listType);
                            // Page 1 clears the old rows so a refresh does not duplicate them.
                            if (pageIndex == 1) {
                                data.clear();
                            }
                            for (IncomeListAllBean task : list) {
                            		data.add(task);
							}
                            mIncomeListAllAdapter.notifyDataSetChanged();
                            // pageIndex advances only after a list was parsed, so a failed or
                            // empty response re-requests the same page next time.
                            pageIndex++;
                            first=false;
                            incomelisthead.setVisibility(View.VISIBLE);
                            llBlank.setVisibility(View.GONE);
                            llData.setVisibility(View.VISIBLE);
                    	}
                	}else
                	if(first) {
                		incomelisthead.setVisibility(View.GONE);
            			llBlank.setVisibility(View.VISIBLE);
                		llData.setVisibility(View.GONE);
                	}
                } else {//获取数据失败，提示原因
                    ToastUtils.showToastLong(getActivity(), msg);
                }
                // Checked independently of the success branch; since 100 is not 0, the server
                // message toast has already been shown before this one.
                if (100 == status) {//登录凭证过期
                    ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
                    goLoginActivity(activity, 2);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Ignores clicks that come too quickly after the previous one.
        if (!KeyboardUtil.isFastDoubleClick()) {
        	switch (v.getId()) {
            case R.id.back://关闭当前页面
                getActivity().finish();
                break;
            case R.id.tv_intro://跳转到我的余额
                startActivity(new Intent(getActivity(), IncomeMoneyActivity.class).putExtra("type", 1));
                break;
            case R.id.llChooseTime://弹出选择日期对话框
                // Parses the padded labels back into numbers, e.g. "05月" gives 5 and "2016年" gives
                // 2016, so the dialog opens on what is shown.
                month = Integer.parseInt(mTvMonth.getText().toString().substring(0, 2));
                year = Integer.parseInt(mTvYear.getText().toString().substring(0, 4));
                showChooseTimeDialog();
                break;
            case R.id.rl_search://跳转到筛选结果
                // Only the month is re-read here; year keeps whatever value it last held, such as
                // the one set by a row tap.
                month = Integer.parseInt(mTvMonth.getText().toString().substring(0, 2));
                IncomeActivity incomeActivity = (IncomeActivity) activity;
                IncomeDetailNewFragment detailFragment = new IncomeDetailNewFragment();
                Bundle args = new Bundle();
                args.putInt("year", year);
                args.putInt("month", month);
                args.putInt("typeId", 1);
                detailFragment.setArguments(args);
                incomeActivity.showFragment(detailFragment);
                break;
        }
		}
    }


    /**
     * Builds a dialog with a year list and a month list at nine-tenths of screen width, e.g. 1080
     * px gives 972 px; confirming copies the flagged entries into the labels and opens the detail
     * fragment.
     */
    public void showChooseTimeDialog() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_time_choose, null);
        WindowManager wm = (WindowManager) getActivity()
                .getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        final Dialog mesDialog = new Dialog(getActivity(), R.style.Dialog);
        mesDialog.setCanceledOnTouchOutside(true);
        mesDialog.show();
        mesDialog.addContentView(contentView, new ViewGroup.LayoutParams(width * 9 / 10,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ListView tv_mes_lists = (ListView) contentView.findViewById(R.id.tv_dialog_mes_list);
        ListView tv_mes_lists2 = (ListView) contentView.findViewById(R.id.tv_dialog_mes_list2);
        Button bt_mes_ok = (Button) contentView.findViewById(R.id.bt_dialog_mes_ok);

        bt_mes_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loops keep the last flagged entry. The flags are reset to the shown year and
                // month each time the dialog opens.
                int i = 0;
                for (i = 0; i < mYearData.size(); i++) {
                    if (mYearData.get(i).getIsSelected() == 1) {
                        chooseYear = mYearData.get(i).getName();
                        mTvYear.setText(chooseYear);
                    }
                }
                for (i = 0; i < mMonthData.size(); i++) {
                    if (mMonthData.get(i).getIsSelected() == 1) {
                        chooseMonth = mMonthData.get(i).getName();
                        mTvMonth.setText(chooseMonth);
                    }
                }
                // Re-parses the labels so year and month match what was just written to them.
                month = Integer.parseInt(mTvMonth.getText().toString().substring(0, 2));
                year = Integer.parseInt(mTvYear.getText().toString().substring(0, 4));

                IncomeActivity incomeActivity = (IncomeActivity) activity;
                IncomeDetailNewFragment detailFragment = new IncomeDetailNewFragment();
                Bundle args = new Bundle();
                args.putInt("year", year);
                args.putInt("month", month);
                detailFragment.setArguments(args);
                incomeActivity.showFragment(detailFragment);
                mesDialog.dismiss();
            }
        });
        //初始化日期
        String nowYear = DateUtil.getNowTime("yyyy");
        String nowMontht = DateUtil.getNowTime("MM");
        // Today's year and month bound the month list so future months are not offered for the
        // current year.
        final int nowyear = Integer.parseInt(nowYear);
        final int nowmonth = Integer.parseInt(nowMontht);
        //初始化年月对话框
        yearListAdapter = new ChooseYearListAdapter(mYearData);
        // Flags are cleared on every open, then only the entries for the current year and month
        // are set below.
        for (ChooseYearBean bean : mYearData) {
            bean.setIsSelected(0);
        }
        for (ChooseMonthBean bean : mMonthData) {
            bean.setIsSelected(0);
        }
        // Index year - 2015, so 2015 maps to 0; year must lie between 2015 and the current year
        // for this lookup to succeed.
        mYearData.get((year - 2014) - 1).setIsSelected(1);
        chooseYear = mYearData.get((year - 2014) - 1).getName();
        chooseMonth = mMonthData.get(month - 1).getName();
        tv_mes_lists.setAdapter(yearListAdapter);
        tv_mes_lists.setSelection((year - 2014) - 1);
        // Makes the tapped month the single flagged entry; monthListAdapter is assigned further
        // down, before any tap can arrive.
        tv_mes_lists2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long id) {
                for (int i = 0; i < mMonthData.size(); i++) {
                    if (i == position) {
                        mMonthData.get(i).setIsSelected(1);
                        chooseMonth = mMonthData.get(i).getName();
                    } else {
                        mMonthData.get(i).setIsSelected(0);
                    }
                }
                monthListAdapter.notifyDataSetChanged();
            }
        });
        // Makes the tapped year the single flagged entry, then trims the month list to months that
        // have passed when it is the current year.
        tv_mes_lists.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long id) {
                for (int i = 0; i < mYearData.size(); i++) {
                    if (i == position) {
                        mYearData.get(i).setIsSelected(1);
                        chooseYear = mYearData.get(i).getName();
                    } else {
                        mYearData.get(i).setIsSelected(0);
                    }
                }
                if (nowyear == Integer.parseInt(chooseYear.substring(0, 4))) {
                    monthListAdapter.setSize(nowmonth);
                    // A chosen month beyond the current one is moved to the current month, e.g.
                    // with nowmonth 5 and "08月" chosen, index 4 ("05月") becomes selected.
                    if (Integer.parseInt(chooseMonth.substring(0, 2)) > nowmonth) {
                        for (int i = 0; i < mMonthData.size(); i++) {
                            if (i == (nowmonth - 1)) {
                                mMonthData.get(i).setIsSelected(1);
                                chooseMonth = mMonthData.get(i).getName();
                            } else {
                                mMonthData.get(i).setIsSelected(0);
                            }
                        }
                    }
                } else {
                    // Other years show all twelve months.
                    monthListAdapter.setSize(mMonthData.size());
                }
                monthListAdapter.notifyDataSetChanged();
                yearListAdapter.notifyDataSetChanged();
            }
        });
        //判断今年和月份
        monthListAdapter = new ChooseMonthListAdapter(mMonthData);
        // Same trimming as in the year click handler, applied to the year the dialog opens on.
        if (nowyear == year) {
            monthListAdapter.setSize(nowmonth);
        } else {
            monthListAdapter.setSize(mMonthData.size());
        }
        // The flag lives in mMonthData, which the adapter shares, so it shows on the initial month
        // row.
        mMonthData.get(month - 1).setIsSelected(1);
        tv_mes_lists2.setAdapter(monthListAdapter);
        tv_mes_lists2.setSelection(month - 1);
    }


    @Override
    public void onDestroy() {
        if (activity != null && receiver != null) {
            try {
                activity.unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }
        super.onDestroy();
    }

    /**
     * Inner, non-static class, so it can reset the fragment's pageIndex and call getData directly.
     */
    public class IncomeBroadcastReceiver extends BroadcastReceiver {
        /**
         * Action string used both for the intent filter and by any sender that wants this list
         * reloaded.
         */
        public static final String Name = "com.ymy.guotaiyayi.broadcast.income";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reset first so the reload replaces the list instead of appending the next page.
            pageIndex = 1;
            getData(lvData);
        }
    }
}
