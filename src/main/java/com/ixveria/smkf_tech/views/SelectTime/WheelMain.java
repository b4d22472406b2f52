/*
 * Builds a date or date-time picker inside a given ViewGroup. initDateTimePicker adds a horizontal
 * row of year, month and day wheels, plus hour and minute when hasSelectTime is set, each backed
 * by an ArrayAdapter of labelled strings. Wheel positions are indexes; getTime maps them back by
 * adding START_YEAR, adding 1 to month and day, and multiplying minutes by minRate. Changing year
 * or month rebuilds the day list to that month's length. setMinRate must come before
 * initDateTimePicker, because the minute list is built with the rate at that point.
 */
package com.ixveria.smkf_tech.views.SelectTime;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixveria.smkf_tech.views.WheelView.OnWheelChangedListener;
import com.ixveria.smkf_tech.views.WheelView.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日期（和时间）滚轮：在传入的布局里放年、月、日滚轮，hasSelectTime 为 true 时再放时、分滚轮。
 * getTime() 返回 "yyyy-MM-dd HH:mm"（没有时间滚轮时为 "yyyy-MM-dd"）。
 */
public class WheelMain {

    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    /** 屏幕高度（像素），用来定滚轮文字大小 */
    public int screenheight;

    private final View view;
    private final boolean hasSelectTime;
    /**
     * Default 1 lists all 60 minutes.
     */
    private int minRate = 1;
    private WheelView wvYear, wvMonth, wvDay, wvHour, wvMin;

    public WheelMain(View view, boolean hasSelectTime) {
        this.view = view;
        this.hasSelectTime = hasSelectTime;
    }

    /** 分钟滚轮的步长，如 10 则只有 00、10、20...50 */
    public void setMinRate(int minRate) {
        // Values below 1 become 1, which keeps the list loop and the minute division from using
        // zero.
        this.minRate = Math.max(1, minRate);
    }

    /** month 从 0 开始（同 Calendar.MONTH） */
    public void initDateTimePicker(int year, int month, int day, int hour, int minute) {
        LinearLayout row = new LinearLayout(view.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        // The larger weight gives the four-digit year wheel more width than the others.
        wvYear = addWheel(row, START_YEAR, END_YEAR, 1, "年", 1.4f);
        wvMonth = addWheel(row, 1, 12, 1, "月", 1);
        wvDay = addWheel(row, 1, 31, 1, "日", 1);
        // For example, year 2016 becomes index 116.
        wvYear.setCurrentItem(year - START_YEAR);
        // The month list starts at "01月", so a 0-based Calendar month is already the right index.
        wvMonth.setCurrentItem(month);
        // The day list is sized to the real month before the day is selected, so the index fits,
        // e.g. day 31 becomes index 30.
        updateDays();
        wvDay.setCurrentItem(day - 1);
        // The year also triggers a rebuild, because February's length depends on leap years.
        OnWheelChangedListener monthChanged = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        wvYear.addChangingListener(monthChanged);
        wvMonth.addChangingListener(monthChanged);
        if (hasSelectTime) {
            wvHour = addWheel(row, 0, 23, 1, "时", 1);
            wvMin = addWheel(row, 0, 59, minRate, "分", 1);
            wvHour.setCurrentItem(hour);
            // The minute is rounded down to the step: 37 with rate 10 becomes index 3, shown as
            // "30分".
            wvMin.setCurrentItem(minute / minRate);
        }
        ((ViewGroup) view).addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public String getTime() {
        StringBuilder sb = new StringBuilder();
        // For example, year index 116, month index 4 and day index 0 give "2016-05-01".
        sb.append(wvYear.getCurrentItem() + START_YEAR).append('-')
                .append(two(wvMonth.getCurrentItem() + 1)).append('-')
                .append(two(wvDay.getCurrentItem() + 1));
        if (hasSelectTime) {
            sb.append(' ').append(two(wvHour.getCurrentItem())).append(':')
                    .append(two(wvMin.getCurrentItem() * minRate));
        }
        return sb.toString();
    }

    /** 日滚轮只列出所选年月的天数 */
    private void updateDays() {
        Calendar c = Calendar.getInstance();
        // clear removes the current time fields, and day 1 stops a high day from rolling into the
        // next month before the maximum is read. For example, February 2016 yields 29 days.
        c.clear();
        c.set(wvYear.getCurrentItem() + START_YEAR, wvMonth.getCurrentItem(), 1);
        wvDay.setViewAdapter(createAdapter(1, c.getActualMaximum(Calendar.DAY_OF_MONTH), 1, "日"));
    }

    private WheelView addWheel(LinearLayout row, int from, int to, int step, String unit, float weight) {
        WheelView wheel = new WheelView(view.getContext());
        wheel.setViewAdapter(createAdapter(from, to, step, unit));
        // Width 0 with a weight makes the row split its width among the wheels in proportion to
        // the weights.
        row.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight));
        return wheel;
    }

    private ArrayAdapter<String> createAdapter(int from, int to, int step, String unit) {
        List<String> items = new ArrayList<String>();
        // With step 10 over 0 to 59, the items are 0, 10, 20, 30, 40, 50.
        for (int i = from; i <= to; i += step) {
            // Years stay unpadded; other values get two digits plus the unit, e.g. "05月".
            items.add((unit.equals("年") ? String.valueOf(i) : two(i)) + unit);
        }
        return new ArrayAdapter<String>(view.getContext(), android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                if (screenheight > 0) {
                    // The size scales with screen height: 1920 px gives 38.4 px text.
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenheight / 50f);
                }
                return tv;
            }
        };
    }

    private static String two(int value) {
        // Pads only single digits; values of 10 or more are unchanged.
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
