/*
 * Shows a paged, pull-to-refresh list of income records for one chosen month and lets the user
 * switch months through a year/month picker dialog. onInitView reads the starting year and month
 * from the fragment arguments or the host activity's intent, builds the picker lists, and loads
 * the first page through getData. getData turns the labels in chooseYear and chooseMonth into
 * epoch seconds and asks ApiService for page pageIndex, then appends the parsed rows to the shared
 * data list. Refresh gestures, the retry text, the search row and the dialog's confirm button all
 * reset or reuse pageIndex before calling getData.
 */
package com.ixveria.smkf_tech.fragments.income;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.ixveria.smkf_tech.activities.IncomeDetail2Activity;
import com.ixveria.smkf_tech.adapters.ChooseMonthListAdapter;
import com.ixveria.smkf_tech.adapters.ChooseYearListAdapter;
import com.ixveria.smkf_tech.adapters.IncomeListByMonthAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.ChooseMonthBean;
import com.ixveria.smkf_tech.beans.ChooseYearBean;
import com.ixveria.smkf_tech.beans.IncomeListByMonthBean;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshBase;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshListView;
import com.ixveria.smkf_tech.utils.DateTimeUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.KeyboardUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncomeDetailFragment extends BaseFragment implements View.OnClickListener{
	private static final String Tag=IncomeDetailFragment.class.getSimpleName();
	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;
	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;
	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;
	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;
	@InjectView(R.id.tvAgain)
	private TextView tvAgain;
	@InjectView(R.id.lvData)
	private PullToRefreshListView lvData;
	@InjectView(R.id.llBlank)
	private LinearLayout llBlank;
	@InjectView(R.id.llData)
	private LinearLayout llData;
	@InjectView(R.id.back)
	private ImageView back;
	@InjectView(R.id.llChooseTime)
	private LinearLayout llChooseTime;
	@InjectView(R.id.tv_month)
	private TextView mTvMonth;
	@InjectView(R.id.tv_year)
	private TextView mTvYear;
	@InjectView(R.id.rl_search)
	private RelativeLayout rl_search;


	Activity activity;

	/**
	 * Adapter and data share one list, so the list is only ever cleared or appended to in place,
	 * never replaced.
	 */
	private IncomeListByMonthAdapter mIncomeListByMonthAdapter=null;
	private List<IncomeListByMonthBean> data = null;
	private List<ChooseYearBean> mYearData = new ArrayList<ChooseYearBean>();
	private List<ChooseMonthBean> mMonthData = new ArrayList<ChooseMonthBean>();

	private ChooseYearListAdapter yearListAdapter = null;
	private ChooseMonthListAdapter monthListAdapter = null;

	/**
	 * year and month are plain numbers; chooseYear and chooseMonth hold the labels shown in the
	 * picker, such as "2019年" and "03月", and the request date is parsed from those labels.
	 */
	private int year, month;
	private String chooseYear, chooseMonth;
	private Dialog mDialog = null;
	/**
	 * Next page to request. Starts at 1 and only moves forward after a page that returned rows.
	 */
	private int pageIndex = 1;
	/**
	 * 1 when the fragment got arguments, 2 when it read the host intent; the back button uses this
	 * to choose between popping the back stack and finishing the activity.
	 */
	private int flag = 1;
	
	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.fragment_income_detail;
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = getActivity();

		// BOTH enables pull-down (reload from page 1) and pull-up (load the next page).
		lvData.setMode(PullToRefreshBase.Mode.BOTH);

		data = new ArrayList<>();
		mIncomeListByMonthAdapter = new IncomeListByMonthAdapter(data);
		lvData.setAdapter(mIncomeListByMonthAdapter);
		lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!KeyboardUtil.isFastDoubleClick()) {
					// The click position is one ahead of the data index, so position 1 opens
					// data.get(0).
					goOrderDetailAct(data.get(position - 1));
				}
			}
		});
		lvData.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts at page 1 so onData clears the old rows before adding the new
				// ones.
				pageIndex = 1;
				getData(refreshView);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up keeps pageIndex, which onData already moved past the last page that had
				// rows.
				getData(refreshView);

			}
		});

		// initData must run before getData, because getData parses chooseYear and chooseMonth,
		// which initData sets.
		initData();
		onClick();
		initLoadingUi();
		getData(lvData);
		
	}

	private void initLoadingUi() {
		Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		tvAgain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry keeps the current pageIndex, so a failed next-page load is requested again
				// rather than restarted.
				getData(lvData);

			}
		});
	}

	private void goOrderDetailAct(IncomeListByMonthBean orderBean) {
		Intent intent = new Intent(activity, IncomeDetail2Activity.class);
		Bundle b = new Bundle();
		b.putSerializable("orderBean", orderBean);
		intent.putExtras(b);
		startActivity(intent);
	}

	/**
	 * Fills year, month, the two labels and the picker lists; the month label is zero-padded, so
	 * month 3 becomes "03月" and month 11 becomes "11月".
	 */
	private void initData(){
		Bundle b = getArguments();
		if(b!=null){
			year = b.getInt("year");
			month = b.getInt("month");
			flag = 1;
		}else{
			// Without arguments the values come from the intent, and a missing extra yields 0.
			year = getActivity().getIntent().getIntExtra("year", 0);
			month = getActivity().getIntent().getIntExtra("month", 0);
			flag = 2;
		}

		chooseYear = String.valueOf(year)+"年";
		mTvYear.setText(chooseYear);
		if(String.valueOf(month).length()==1){
			chooseMonth = "0"+month+"月";
		}else{
			chooseMonth = String.valueOf(month)+"月";
		}
		mTvMonth.setText(chooseMonth);

		// years from 2015 up to the current one
		for (int i = 0; i < year - 2014; i++) {
			// With year 2019 the loop runs five times and adds "2015年" through "2019年"; a year of
			// 2014 or lower adds nothing.
			int y = i + 2015;
			mYearData.add(new ChooseYearBean(y+"年", 0));
		}

		// Always twelve month rows, "01月" to "12月", in order, so row index i stands for month i +
		// 1.
		for (int i = 1; i < 13; i++) {
			if(String.valueOf(i).length()==1){
				mMonthData.add(new ChooseMonthBean("0"+String.valueOf(i)+"月", 0));
			}else{
				mMonthData.add(new ChooseMonthBean(String.valueOf(i)+"月", 0));
			}
		}
	}
	
	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);

	}
	
	private void onClick(){
		back.setOnClickListener(this);
		llChooseTime.setOnClickListener(this);
		rl_search.setOnClickListener(this);
	}
	/**
	 * Loads one page for the month in the current labels and drives the loading, blank and data
	 * views from the result.
	 */
	public void getData(final PullToRefreshBase<ListView> refreshView) {

		final App app = (App) activity.getApplication();

		// Offline, the refresh spinner is stopped and the loading overlay shows rlLoading60
		// instead of rlLoading0, the same state as a failed request.
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			refreshView.onRefreshComplete();
			rlLoading.setVisibility(View.VISIBLE);
			rlLoading0.setVisibility(View.GONE);
			rlLoading60.setVisibility(View.VISIBLE);
		} else {
			// "2019年" plus "03月" gives "2019年03月", which matches the "yyyy年MM月" pattern; the
			// result is sent as whole seconds.
			Date date = DateTimeUtil.getDateTime(chooseYear+chooseMonth, "yyyy年MM月");
			long time=date.getTime()/1000;

			ApiService.getInstance();
			ApiService.service.GetIncomeDetailByTime(HeaderUtil.getHeader(activity, app.getLoginUser()), pageIndex, time,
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
							refreshView.onRefreshComplete();
							rlLoading.setVisibility(View.VISIBLE);
							rlLoading0.setVisibility(View.GONE);
							rlLoading60.setVisibility(View.VISIBLE);
						}

						@Override
						public void onData(JSONObject response) throws JSONException {
							refreshView.onRefreshComplete();
							rlLoading.setVisibility(View.GONE);

							JSONObject meta = response.getJSONObject("Meta");
							JSONArray responseObj = null;
							// A missing or non-array "Response" leaves responseObj null, which
							// sends control to the message toast below.
							try {
								responseObj = response.getJSONArray("Response");
							} catch (Exception e) {
							}

							int status = meta.getInt("Status");
							String msg = meta.getString("Message");
							if (status == 0 && responseObj != null) {
								String responseObjStr = responseObj.toString();
								if (!StringUtil.isEmpty(responseObjStr)) {
									Type lt = new TypeToken<List<IncomeListByMonthBean>>() {
									}.getType();
									List<IncomeListByMonthBean> list = new Gson().fromJson(responseObjStr, lt);
									// Page 1 replaces the list and later pages append to it.
									if (pageIndex == 1) {
										data.clear();
									}
									for (IncomeListByMonthBean technician : list) {
										data.add(technician);
									}
									mIncomeListByMonthAdapter.notifyDataSetChanged();

									// The blank view appears only when the first page is empty; an
									// empty later page keeps the rows already shown.
									if (pageIndex == 1 && list.size() == 0) {
										llBlank.setVisibility(View.VISIBLE);
										llData.setVisibility(View.GONE);
									} else {
										llBlank.setVisibility(View.GONE);
										llData.setVisibility(View.VISIBLE);
									}
									// An empty page leaves pageIndex unchanged, so another pull-up
									// asks for the same page again.
									if (list.size() > 0) {
										pageIndex++;
									}
								}

							} else {
								ToastUtils.showToastLong(getActivity(), msg);
							}

							// Status 100 is checked after the toast above, so the user sees the
							// server message and then the expiry notice before goLoginActivity
							// runs.
							if (100 == status) {
								ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
								goLoginActivity(activity, 2);
							}
						}

					});
		}

		}
	@Override
	public void onClick(View v) {

		if (!KeyboardUtil.isFastDoubleClick()) {
			switch (v.getId()) {
				case R.id.back:
					if(flag == 1){
						getActivity().getSupportFragmentManager().popBackStack();
					}else{
						getActivity().finish();
					}

					break;
				case R.id.llChooseTime:
					// The first two characters of the label, such as "03" from "03月", give the
					// month the picker preselects.
					month = Integer.parseInt(mTvMonth.getText().toString().substring(0,2));
					showChooseTimeDialog();
					break;
				case R.id.rl_search:
					pageIndex = 1;
					getData(lvData);
					break;
			}
		}
	}

	/**
	 * Builds the picker each time it opens; taps on a row write chooseYear or chooseMonth right
	 * away, and the labels change only on confirm.
	 */
	public void showChooseTimeDialog() {

		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_time_choose, null);
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		final Dialog mesDialog = new Dialog(getActivity(), R.style.Dialog);
		mesDialog.setCanceledOnTouchOutside(true);
		// Cancelling copies the visible labels back, undoing any row taps so the next getData
		// still uses the month on screen.
		mesDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				chooseYear = mTvYear.getText().toString();
				chooseMonth = mTvMonth.getText().toString();
			}
		});
		mesDialog.show();
		// The content is added after show() and sized to nine tenths of the display width.
		mesDialog.addContentView(contentView, new ViewGroup.LayoutParams(width * 9 / 10, ViewGroup.LayoutParams.WRAP_CONTENT));
		ListView tv_mes_lists = (ListView) contentView.findViewById(R.id.tv_dialog_mes_list);
		ListView tv_mes_lists2 = (ListView) contentView.findViewById(R.id.tv_dialog_mes_list2);
		Button bt_mes_ok = (Button) contentView.findViewById(R.id.bt_dialog_mes_ok);
		bt_mes_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mTvYear.setText(chooseYear);
				// The month label takes the row whose flag is 1; if no row is flagged, chooseMonth
				// and the label stay as they were.
				for(int i=0;i<mMonthData.size();i++){
					if(mMonthData.get(i).getIsSelected() == 1){
						chooseMonth = mMonthData.get(i).getName();
						mTvMonth.setText(chooseMonth);
					}
				}
				pageIndex = 1;
				getData(lvData);
				mesDialog.dismiss();
			}
		});
		yearListAdapter = new ChooseYearListAdapter(mYearData);
		// Marks and scrolls to the shown year each time the dialog opens.
		int shownYear = mYearData.size() - 1;
		for (int i = 0; i < mYearData.size(); i++) {
			if (mYearData.get(i).getName().equals(mTvYear.getText().toString())) {
				mYearData.get(i).setIsSelected(1);
				shownYear = i;
			} else {
				mYearData.get(i).setIsSelected(0);
			}
		}
		tv_mes_lists.setAdapter(yearListAdapter);
		tv_mes_lists.setSelection(shownYear);
		tv_mes_lists.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				for (int i = 0; i < mYearData.size(); i++) {
					if (i == position) {
						mYearData.get(position).setIsSelected(1);
						chooseYear = mYearData.get(position).getName();
					} else {
						mYearData.get(i).setIsSelected(0);
					}
				}
				yearListAdapter.notifyDataSetChanged();
			}
		});

		monthListAdapter = new ChooseMonthListAdapter(mMonthData);
		for (int i = 0; i < mMonthData.size(); i++) {
			// Flags only the row for month - 1, so month must be 1 to 12 for a row to be marked.
			mMonthData.get(i).setIsSelected(i == month - 1 ? 1 : 0);
		}
		tv_mes_lists2.setAdapter(monthListAdapter);
		tv_mes_lists2.setSelection(month - 1);
		tv_mes_lists2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Exactly one month row is flagged after each tap, which is what the confirm
				// button relies on.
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
	}

}
