/*
 * A text view that shows a date and time and lets the user change it in a dialog with date and
 * time pickers. The Calendar field time holds the value. The dialog seeds the pickers from it and
 * writes the picked values back on confirm. updateLabel renders time through the shared format
 * into this view and, when one is linked, into dataView. setDate and setYesterDate set time from a
 * string in that same format.
 */
package com.ixveria.smkf_tech.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.utils.ToastUtils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * DateAndTimePickerDialog 在AlertDialog中添加时间选择控件
 *
 */
public class DateTimeTextView extends TextView {

	private DatePicker datePicker;
	private TimePicker timePicker;
	private AlertDialog dialog;
	/**
	 * The pattern has three spaces between date and time, and setDate input must match it exactly.
	 * Otherwise parse throws ParseException, which is only printed. This static instance is shared
	 * by every view.
	 */
	public final static SimpleDateFormat format = new SimpleDateFormat(
			"yyyy-MM-dd   HH:mm");

	/**
	 * 需要赋值的时间
	 */
	public Calendar time = Calendar.getInstance(Locale.CHINA);

	/**
	 * Set only by the two-argument constructor that takes another view. When present, updateLabel
	 * also writes this view's time into it.
	 */
	private DateTimeTextView dataView; // 需要与之设置时间相比较的另一个时间控件

	public DateTimeTextView(Context context) {
		super(context);
		init();
	}

	public DateTimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * This constructor skips init, so no click listener is installed and the dialog opens only if
	 * a caller invokes dateTimePickerDialog.
	 */
	public DateTimeTextView(Context context, DateTimeTextView dv) {
		super(context);
		dataView = dv;
	}

	/**
	 * Builds a new dialog on every call, seeds both pickers from time, shows it at once and
	 * returns it.
	 */
	public AlertDialog dateTimePickerDialog() {
		LinearLayout dateTimeLayout = (LinearLayout) LayoutInflater.from(
				getContext()).inflate(R.layout.view_date_and_time, null);
		datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.DatePicker);
		timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.TimePicker);

		// For views without dataView this registers the same click listener again, replacing the
		// one set in the constructor.
		if (dataView == null) {
			init();
		}

		timePicker.setIs24HourView(true); // 设置24小时制

		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay,
					int minute) {
			}
		});

		datePicker.init(time.get(Calendar.YEAR), time.get(Calendar.MONTH),
				time.get(Calendar.DAY_OF_MONTH),
				new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
					}
				});

		timePicker.setCurrentHour(time.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(time.get(Calendar.MINUTE));

		dialog = new AlertDialog.Builder(getContext())
				.setTitle("设置日期时间")
				.setView(dateTimeLayout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Clearing focus makes the pickers commit any values typed into their
						// fields before the getters read them.
						datePicker.clearFocus();
						timePicker.clearFocus();
						// Kept so it can be put back if the picked time is refused.
						long before = time.getTimeInMillis();
						time.set(Calendar.YEAR, datePicker.getYear());
						time.set(Calendar.MONTH, datePicker.getMonth());
						time.set(Calendar.DAY_OF_MONTH,
								datePicker.getDayOfMonth());
						time.set(Calendar.HOUR_OF_DAY,
								timePicker.getCurrentHour());
						time.set(Calendar.MINUTE, timePicker.getCurrentMinute());
						// A past time is refused: the label says so and the earlier time stays,
						// with no callback.
						if (getTime() < new Date().getTime()) {
							updateLabel();
							time.setTimeInMillis(before);
							return;
						}
						// The callback runs before the label is redrawn, so it sees the updated
						// time while the text still shows the old one.
						if (DateTimeTextView.this.change != null) {
							DateTimeTextView.this.change.Change();
						}
						updateLabel();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
		return dialog;
	}

	private void init() {
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dateTimePickerDialog();
			}
		});
	}

	/**
	 * 更新标签
	 */
	public void updateLabel() {
		// Checks this view's time and writes it into dataView, and a past time returns before
		// this label is checked.
		if (dataView != null) { // 结束时间必须大于当前时间
			Long todayLong=new Date().getTime();
			if (getTime() < todayLong) {
				ToastUtils.showToastShort(getContext(), "选择时间必须大于当前时间");
				return;
			} else {
				dataView.setText(format.format(time.getTime()));
			}
		}
		Long todayLong=new Date().getTime();
		if(time.getTime().getTime()<todayLong){
			ToastUtils.showToastShort(getContext(), "选择时间必须大于当前时间");
		}else{
			setText(format.format(time.getTime()));
		}

	}

	/**
	 * 获取时间的长整型表示
	 * 
	 * @return
	 */
	public long getTime() {
		return time.getTime().getTime();
	}

	public String getDateString() {
		return format.format(time.getTime());
	}

	/**
	 * * 外界调用设置时间 *
	 * 
	 * @param datestr
	 */
	public void setDate(String datestr) {
		try {
			time.setTime(format.parse(datestr));
			 updateLabel();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	/**
	 * * 外界调用设置时间 *
	 * 
	 * @param datestr
	 */
	public void setYesterDate(String datestr) {
		try {
			Long todayLong=new Date().getTime();
			// Example: if datestr is 30 hours ahead, subtracting a day leaves 6 hours ahead, so
			// time becomes datestr minus one day. If datestr is 10 hours ahead, the result would
			// be past, so time becomes the current moment instead.
			if(format.parse(datestr).getTime() - 24 * 3600 * 1000<todayLong){
				Date currentTime = new Date();
				// Formatting the current time and parsing it back at seconds precision drops the
				// milliseconds.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String dateString = formatter.format(currentTime);
				ParsePosition pos = new ParsePosition(0);
				Date strtodate = formatter.parse(dateString, pos);
				time.setTime(strtodate);
			}else{
			time.setTime(format.parse(datestr));
			time.add(Calendar.DAY_OF_MONTH, -1);
			}
			updateLabel();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	private TimeChange change;

	public void setTimeChange(TimeChange change) {
		this.change = change;
	}

	/**
	 * Notified after a confirmed pick that is not in the past. setDate and setYesterDate never
	 * call it.
	 */
	public interface TimeChange {
		public void Change();
	}

}
