/*
 * Fragment for the second step of writing a live-broadcast reservation: it edits a LiveRadioBean
 * handed in through setBean, covering free or paid entry and its price, the sign-up deadline, the
 * attendee-count range and a start flag. The view is built first, then disposeBean copies the
 * bean's values into the widgets and GetLiveRadioPeopRangeList fetches the count ranges, which
 * disLiveRadioPeopRangeList filters and feeds to the wheel in the popup. Click handlers, the price
 * watcher and the time dialog write straight back into mBean. isClick validates that bean before
 * the caller moves on.
 */
package com.ixveria.smkf_tech.fragments.vedios;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.adapters.ReservationWriteNumberAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.LiveRadioBean;
import com.ixveria.smkf_tech.beans.LiveRadioPeopBean;
import com.ixveria.smkf_tech.utils.DateTimeUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.KeyboardUtil;
import com.ixveria.smkf_tech.utils.PlatformCost;
import com.ixveria.smkf_tech.utils.PriceUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;
import com.ixveria.smkf_tech.views.SelectTime.JudgeDate;
import com.ixveria.smkf_tech.views.SelectTime.ScreenInfo;
import com.ixveria.smkf_tech.views.SelectTime.WheelMain;
import com.ixveria.smkf_tech.views.WheelView.OnWheelChangedListener;
import com.ixveria.smkf_tech.views.WheelView.WheelView;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReservationWriteSecondFragment extends BaseFragment implements
		View.OnClickListener {

	@InjectView(R.id.free_icon)
	private ImageView free_icon;// 免费

	@InjectView(R.id.charge_icon)
	private ImageView charge_icon;// 收费
	@InjectView(R.id.number_count)
	private TextView number_count;// 选择人数
	@InjectView(R.id.number_layout)
	private LinearLayout number_layout;// 选择人数
	@InjectView(R.id.charge_layout)
	private LinearLayout charge_layout;// 收费布局
	@InjectView(R.id.charge_line)
	private View charge_line;// 收费布局
	@InjectView(R.id.baoming_time)
	private TextView baoming_time;// 报名报名截止时间
	@InjectView(R.id.sel_count)
	private ImageView sel_count;
	@InjectView(R.id.total_price)
	private TextView total_price;
	@InjectView(R.id.estimate_btn)
	private Button estimate_btn;
	@InjectView(R.id.estimate_layout)
	private LinearLayout estimate_layout;

	/**
	 * Built from data2 each time the range list is loaded or the popup is first built; the wheel's
	 * change listener marks the chosen row through it.
	 */
	private ReservationWriteNumberAdapter adapter;

	/**
	 * Same pattern as the picker output, so wheelMain.getTime() strings can be parsed back into
	 * dates for the deadline checks.
	 */
	SimpleDateFormat dateFormat;
	private PopupWindow mPopupWindow;

	/**
	 * Shared model that every handler reads and writes; most methods dereference it, so setBean
	 * must run before the fragment is used.
	 */
	private LiveRadioBean mBean;

	/**
	 * Popup content, inflated once in showPop and reused on later openings.
	 */
	private View view;

	WheelMain wheelMain;
	private WheelView wheelView;

	private String priceString;

	private String timeString;

	/**
	 * Typed fee, mirrored into mBean.CourPrice on every edit.
	 */
	@InjectView(R.id.price)
	private EditText priceText;// 价钱

	public ReservationWriteSecondFragment() {
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	}

	/**
	 * Minimum number of days between now and the sign-up deadline; it scales every "now plus N
	 * days" offset below.
	 */
	private int DayCount = 1;
	/**
	 * Ranges from the server, replaced on each successful fetch, so the prepended unlimited entry
	 * is never added twice to the same list.
	 */
	private List<LiveRadioPeopBean> data2;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.fragment_reservation_write_second;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		initView();
		initData();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		free_icon.setOnClickListener(this);
		charge_icon.setOnClickListener(this);
		number_layout.setOnClickListener(this);
		baoming_time.setOnClickListener(this);
		sel_count.setOnClickListener(this);
		estimate_btn.setOnClickListener(this);
		priceText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text and a bare "0." both count as a zero price. A lone "." is rewritten
				// to "0."; setText fires this watcher again, which then takes the zero branch and
				// leaves the cursor at the end.
				if (s.length() != 0
						&& !"0.".equals(priceText.getText().toString().trim())) {
					if (".".equals(priceText.getText().toString().trim())) {
						mBean.CourPrice = 0.0;
						priceText.setText("0.");
						priceText.setSelection(priceText.getText().length());
					} else {
						// Any other text is parsed as a decimal, for example "12.5" gives
						// CourPrice 12.5.
						mBean.CourPrice = Double.valueOf(priceText.getText()
								.toString().trim());
					}
				} else {
					mBean.CourPrice = 0.0;
				}
			}
		});
	}

	/**
	 * 初始化Data
	 */
	private void initData() {
		disposeBean();
		PlatformCost.getInstance().FristPlatform(getActivity());
		GetLiveRadioPeopRangeList();
	}

	private void disposeBean() {
		// With no bean yet, only a default deadline of now plus DayCount days is shown.
		if (null != mBean) {
			// For BrocCd 2 the cost-estimate row is hidden, matching the range list, which for
			// that type drops entries above 500.
			if(mBean.BrocCd==2){
				estimate_layout.setVisibility(View.GONE);
			}else{
				estimate_layout.setVisibility(View.VISIBLE);
			}
			// FeeFlag -1 means not chosen yet, so both icons keep their layout state; 0 is free
			// and forces the price to zero, and any other value shows the price row.
			if (mBean.FeeFlag != -1) {
				if (mBean.FeeFlag == 0) {
					mBean.CourPrice = 0.0;
					charge_layout.setVisibility(View.GONE);
					charge_line.setVisibility(View.GONE);
					free_icon.setImageResource(R.drawable.select_hl);
					charge_icon.setImageResource(R.drawable.select_nl);
				} else {
					charge_icon.setImageResource(R.drawable.select_hl);
					free_icon.setImageResource(R.drawable.select_nl);
					charge_layout.setVisibility(View.VISIBLE);
					charge_line.setVisibility(View.VISIBLE);
				}
			}
			// A zero price leaves the field empty so the hint shows rather than "0.0".
			if (mBean.CourPrice != 0.0) {
				priceText.setText(String.valueOf(mBean.CourPrice));
			}
			// Zero deadline or zero range id means unset; the widgets then keep their layout text.
			if (mBean.CloseTime != 0) {

				timeString = DateTimeUtil.format2String2(mBean.CloseTime,
						"yyyy-MM-dd HH:mm");
				baoming_time.setText(timeString);
			}
			if (mBean.PeopRangeId != 0) {
				number_count.setText(mBean.PeopRangeName);
			}
			// StartFlag 0 shows the highlighted icon; onClick toggles the flag and the icon
			// together.
			if (mBean.StartFlag == 0) {
				sel_count.setImageResource(R.drawable.select_vedio_hl);
			} else {
				sel_count.setImageResource(R.drawable.select_vedio_nl);
			}
		} else {
			// The offset 1 * 24 * 60 * 60 = 86,400 is one day counted in seconds, which is the
			// scale this addition assumes for getCurrenTimeStamp.
			timeString = DateTimeUtil.format2String(
					DateTimeUtil.getCurrenTimeStamp() + DayCount * 24 * 60 * 60,
					"yyyy-MM-dd HH:mm");
			baoming_time.setText(timeString);
		}
	}

	/**
	 * 设置数据
	 */
	public void setBean(LiveRadioBean bean) {
		this.mBean = bean;
		// 判断是否为空
		if (priceText != null) {
			disposeBean();
			GetLiveRadioPeopRangeList();
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.free_icon:

			// Only the flag changes here; the typed price stays in the field and in CourPrice, but
			// isClick checks the price only when FeeFlag is 1.
			mBean.FeeFlag = 0;
			charge_layout.setVisibility(View.GONE);
			charge_line.setVisibility(View.GONE);
			free_icon.setImageResource(R.drawable.select_hl);
			charge_icon.setImageResource(R.drawable.select_nl);
			KeyboardUtil.hintKbTwo(getActivity());
			break;

		case R.id.charge_icon:// charge_layout

			mBean.FeeFlag = 1;
			charge_icon.setImageResource(R.drawable.select_hl);
			free_icon.setImageResource(R.drawable.select_nl);
			charge_layout.setVisibility(View.VISIBLE);
			charge_line.setVisibility(View.VISIBLE);

			break;

		case R.id.number_layout:
			showPop(v);
			break;
		case R.id.baoming_time:
			// With no saved deadline the picker opens at now plus one day plus 600 seconds, ten
			// minutes past the earliest date the confirm check accepts.
			if (mBean.CloseTime == 0) {
				showTimePickerView(DateTimeUtil.format2String(
						DateTimeUtil.getCurrenTimeStamp() + DayCount * 24 * 60
								* 60 + 10 * 60, "yyyy-MM-dd HH:mm"));
			} else {
				showTimePickerView(timeString);
			}
			break;
		case R.id.sel_count:
			if (mBean.StartFlag == 0) {
				mBean.StartFlag = 1;
				sel_count.setImageResource(R.drawable.select_vedio_nl);
			} else {
				mBean.StartFlag = 0;
				sel_count.setImageResource(R.drawable.select_vedio_hl);
			}
			break;
		case R.id.estimate_btn:

			// The estimate equals (attendees + 1) times the per-unit price from PlatformCost times
			// the broadcast length (EndTime - BeginTime) / 1000 / 60. With a 50-person range,
			// price 0.1 and a 60-minute span (3,600,000 apart) it gives 51 * 0.1 * 60 = 306 yuan,
			// before PriceUtil formatting.
			PlatformCost.getInstance().getPlatform(getActivity(),
					new PlatformCost.CallBack() {

						@Override
						public void Call(double price) {
							if (null != total_price) {
								// Range id 0 is the unlimited entry, whose label is not a number,
								// so no estimate is computed for it.
								if (0 == mBean.PeopRangeId) {
									total_price
											.setVisibility(View.GONE);
									ToastUtils.showToastShort(getActivity(), "不限报名人数，无法预估费用");
									total_price.setText("暂时无法预估");
									 
								} else {
									total_price
											.setVisibility(View.VISIBLE);
									total_price
											.setText(PriceUtil.price((Double.valueOf(
													number_count.getText()
															.toString().trim()) + 1)
													* price
													* ((mBean.EndTime - mBean.BeginTime) / 1000 / 60))
													+ "元");
								}
							}
						}
					});

			break;
		}
	}

	/**
	 * 时间选择器
	 */
	private void showTimePickerView(String vtime) {
		View timepickerview = LayoutInflater.from(getActivity()).inflate(
				R.layout.activity_returnvisit_timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(getActivity());
		wheelMain = new WheelMain(timepickerview, true);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		// When the string does not pass the date check, for example an empty timeString after a
		// rejected pick, the calendar stays at the current moment.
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
		wheelMain.initDateTimePicker(year, month, day, hour, min);
		new AlertDialog.Builder(getActivity())
				.setTitle("选择时间")
				.setView(timepickerview)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									// The picked time must be at least DayCount days ahead: 1 * 24
									// * 60 * 60 * 1000 = 86,400,000 ms added to
									// getCurrenTimeStamp2. A failed pick clears both the label and
									// CloseTime, so isClick then reports a missing deadline.
									if (dateFormat
											.parse(wheelMain.getTime())
											.getTime() < DateTimeUtil
											.getCurrenTimeStamp2()
											+ (DayCount * 24 * 60 * 60 * 1000)) {

										ToastUtils.showToastLong(
												getActivity(), "报名截止时间必须大于当前时间"
														+ DayCount + "天");
										mBean.CloseTime = 0;
										timeString = "";
										baoming_time.setText(timeString);
										return;
									}
									
									// The deadline must be no later than BeginTime minus 1,800,000
									// ms, half an hour before the broadcast starts.
									if (dateFormat
											.parse(wheelMain.getTime())
											.getTime() > (mBean.BeginTime -  (30 * 60 * 1000))) {

										ToastUtils.showToastLong(
												getActivity(), "报名截止时间必须比开播时间提前半小时");
										mBean.CloseTime = 0;
										timeString = "";
										baoming_time.setText(timeString);
										return;
									}

								} catch (ParseException e) {

									e.printStackTrace();
								}

								// Also reached after a ParseException, in which case the picker
								// text is stored without either check.
								timeString = wheelMain.getTime();
								baoming_time.setText(timeString);
								mBean.CloseTime = DateTimeUtil
										.getTimeStamp1(timeString);
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();

	}

	/**
	 * 请求报名人数range
	 */
	private void GetLiveRadioPeopRangeList() {
		ApiService.getInstance();
		ApiService.service.GetLiveRadioPeopRangeList(
				HeaderUtil.getHeader(getActivity(), App.getInstance()
						.getLoginUser()), new ApiResponHandler() {
					@Override
					public void onData(JSONObject response)
							throws JSONException {
						// Only Meta.Status 0 is handled; any other status, or a failure, leaves
						// the previous data2 and the wheel untouched.
						int status = response.getJSONObject("Meta").getInt(
								"Status");
						if (0 == status) {
							JSONArray jsonObject = response
									.getJSONArray("Response");
							Gson gson = new Gson();
							Type typeComm = new TypeToken<List<LiveRadioPeopBean>>() {
							}.getType();
							data2 = gson.fromJson(jsonObject.toString(),
									typeComm);
							disLiveRadioPeopRangeList();
						}
					}

					@Override
					public void onFailure(int statusCode) {
						super.onFailure(statusCode);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	private void disLiveRadioPeopRangeList() {
		if (data2 != null && data2.size() != 0) {
			if(mBean.BrocCd==2){
				// Walks backwards so removing an entry does not shift the indices still to be
				// visited; PeopRangeNum must be an integer string, and for example "1000" is
				// dropped while "500" is kept.
				for (int i = data2.size() - 1; i >= 0; i--) {
					Log.e("TAG", "Size ="+i);
					Log.e("TAG", "Value ="+data2.get(i).PeopRangeNum);
					if(Integer.valueOf(data2.get(i).PeopRangeNum.trim())>500){
						data2.remove(i);
					}
				}
			}else{
				// Other broadcast types get an unlimited option with id 0 at the top of the list.
				LiveRadioPeopBean bean = new LiveRadioPeopBean();
				bean.PeopRangeId = 0;
				bean.PeopRangeNum = "不限人数";
				data2.add(0, bean);
			}
			
			// With no range chosen yet, the first entry becomes the default, which is the
			// unlimited option except for BrocCd 2.
			if (0 == mBean.PeopRangeId) {
				mBean.PeopRangeId = data2.get(0).PeopRangeId;
				mBean.PeopRangeName = data2.get(0).PeopRangeNum;
				number_count.setText(mBean.PeopRangeName);
			}
			adapter = new ReservationWriteNumberAdapter(getActivity(), data2);
			// The wheel exists only after showPop has run once; until then the adapter is only
			// stored.
			if (null != wheelView)
				wheelView.setViewAdapter(adapter);
		}
	}

	/**
	 * 显示弹出列表
	 */
	private void showPop(View view1) {
		if (view == null) {
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.pop_second_person, null, false);

			wheelView = (WheelView) view.findViewById(R.id.wheelView);
			wheelView.setLineGone();
			wheelView.setCyclic(false);
			wheelView.addChangingListener(new OnWheelChangedListener() {

				@Override
				public void onChanged(WheelView wheel, int oldValue,
						int newValue) {
					// Tells the adapter which row is current and redraws so the highlight follows
					// the scroll.
					adapter.setSelPosition(newValue);
					wheelView.invalidateWheel(false);
				}
			});

			TextView cancel = (TextView) view.findViewById(R.id.cancel);
			TextView submit = (TextView) view.findViewById(R.id.submit);

			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
				}
			});
			submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The current wheel row indexes data2, so the wheel must be showing the
					// adapter built from this same list.
					number_count.setText(data2.get(
							wheelView.getCurrentItem()).PeopRangeNum);
					mBean.PeopRangeName = data2.get(
							wheelView.getCurrentItem()).PeopRangeNum;
					mBean.PeopRangeId = data2
							.get(wheelView.getCurrentItem()).PeopRangeId;
					// A new range makes any earlier estimate outdated, so it is hidden until the
					// button is pressed again.
					total_price.setVisibility(View.GONE);
					mPopupWindow.dismiss();
				}
			});

			// If the ranges have not arrived yet they are fetched again, and
			// disLiveRadioPeopRangeList attaches the adapter when they land.
			if (data2 != null) {
				adapter = new ReservationWriteNumberAdapter(getActivity(),
						data2);
				wheelView.setViewAdapter(adapter);
			} else {
				GetLiveRadioPeopRangeList();
			}
		}

		// A new window is created on each opening around the shared view; the cancel and submit
		// handlers dismiss whichever one mPopupWindow holds.
		mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets touches reach the popup content as usual.
				return false;
			}
		});

		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xAA000000));
		mPopupWindow.setAnimationStyle(0);
		mPopupWindow.showAtLocation(view1, Gravity.CENTER, 0, 0);
	}

	/**
	 * 判断完整性
	 */
	public boolean isClick() {
		boolean result = false;
		// Checks run in order and the first failure shows a toast and returns false: fee type
		// chosen, then for paid entry a non-empty, non-zero price, then a deadline that is set, at
		// least DayCount days ahead and half an hour before BeginTime.
		if (mBean.FeeFlag == -1) {
			ToastUtils.showToastShort(getActivity(), "请选择报名费");
		} else {
			if (mBean.FeeFlag == 1) {
				priceString = priceText.getText().toString().trim();
				if (TextUtils.isEmpty(priceString)) {
					ToastUtils.showToastShort(getActivity(), "请输入报名费金额");
					return result;
				}
				// Covers text such as "0." or "0.00" that is not empty but parses to zero.
				if(mBean.CourPrice==0.0){
					ToastUtils.showToastShort(getActivity(), "报名费不能少于0元");
					return result;
				}
			}
			if (mBean.CloseTime == 0) {
				ToastUtils.showToastLong(getActivity(), "请选择报名截止时间");
			} else if (mBean.CloseTime < DateTimeUtil.getCurrenTimeStamp2()
					+ (DayCount * 24 * 60 * 60 * 1000)) {
				ToastUtils.showToastLong(getActivity(), "报名截止时间必须大于当前时间"
						+ DayCount + "天");
			}else if (mBean.CloseTime > (mBean.BeginTime -  (30 * 60 * 1000))) {
				ToastUtils.showToastLong(getActivity(), "报名截止必须比开播时间提前半小时");
			} else {
				result = true;
			}
		}
		return result;
	}

}
