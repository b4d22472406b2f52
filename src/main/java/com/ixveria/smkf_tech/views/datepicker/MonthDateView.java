/*
 * Draws a one-month calendar straight onto the canvas: a header row of weekday names, then up to
 * six week rows, with the selected day circled and days outside the allowed range greyed. The
 * shown month and the selected date are held in separate fields. select copies the shown year and
 * month into the selection, so picking a day or changing months moves the selection into the shown
 * month. Taps are mapped from cell position back to a day number, and only enabled days are
 * accepted. An attached TextView gets the year and month title when it is set and each time select
 * runs.
 */
package com.ixveria.smkf_tech.views.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

/**
 * 月历：第一行是星期，下面是当月日期，点某天选中它并回调 DateClick.onClickOnDate()。
 * 默认今天以前的日子不可选；setJudgetype(1) 时改为今天以后的日子不可选。
 * getmSelYear / getmSelMonth（1~12）/ getmSelDay 取选中的日期；onLeftClick / onRightClick 翻到上 / 下一个月。
 */
public class MonthDateView extends View {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * One header row plus six week rows, enough for a month that starts late in the week and spans
     * six weeks.
     */
    private static final int ROWS = 7;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int rowHeight;
    private int mShowYear, mShowMonth; // 显示的年、月（月从 0 开始）
    private int mSelYear, mSelMonth, mSelDay; // 选中的日期（月从 1 开始）
    private int judgetype;
    private TextView textView;
    private DateClick dateClick;

    public MonthDateView(Context context) {
        this(context, null);
    }

    public MonthDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowHeight = (int) (40 * getResources().getDisplayMetrics().density);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        // This runs before any TextView is attached; updateTitle skips the missing view, and
        // setTextView fills in the title later.
        setTodayToView();
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
        updateTitle();
    }

    public void setJudgetype(int judgetype) {
        this.judgetype = judgetype;
        invalidate();
    }

    public void setDateClick(DateClick dateClick) {
        this.dateClick = dateClick;
    }

    public int getmSelYear() {
        return mSelYear;
    }

    public int getmSelMonth() {
        return mSelMonth;
    }

    public int getmSelDay() {
        return mSelDay;
    }

    /** 上一个月 */
    public void onLeftClick() {
        showMonth(mShowYear, mShowMonth - 1);
    }

    /** 下一个月 */
    public void onRightClick() {
        showMonth(mShowYear, mShowMonth + 1);
    }

    /** 回到本月并选中今天 */
    public void setTodayToView() {
        Calendar today = Calendar.getInstance();
        mShowYear = today.get(Calendar.YEAR);
        mShowMonth = today.get(Calendar.MONTH);
        select(today.get(Calendar.DAY_OF_MONTH));
    }

    /** 显示 year 年 month 月，选中的日子移到这个月（超过月末取月末）。 */
    private void showMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Calendar normalises out-of-range months, so month -1 becomes December of the previous
        // year and 12 becomes January of the next; the normalised values are read back.
        c.set(year, month, 1);
        mShowYear = c.get(Calendar.YEAR);
        mShowMonth = c.get(Calendar.MONTH);
        // Keeps the day number where possible: a selected 31st moving into a 30-day month becomes
        // the 30th.
        select(Math.min(mSelDay, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    private void select(int day) {
        mSelYear = mShowYear;
        mSelMonth = mShowMonth + 1;
        mSelDay = day;
        updateTitle();
        invalidate();
    }

    private void updateTitle() {
        if (textView != null) {
            textView.setText(mShowYear + "年" + (mShowMonth + 1) + "月");
        }
    }

    private int daysInMonth() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(mShowYear, mShowMonth, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** 本月 1 号是星期几（0 为星期日） */
    private int firstWeekday() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(mShowYear, mShowMonth, 1);
        return c.get(Calendar.DAY_OF_WEEK) - 1;
    }

    private boolean isEnabled(int day) {
        Calendar today = Calendar.getInstance();
        // Packs a date as year*10000 + month*100 + day so that numeric order matches date order;
        // month 3, day 5 of year Y gives Y*10000 + 305.
        long key = mShowYear * 10000L + (mShowMonth + 1) * 100L + day;
        long todayKey = today.get(Calendar.YEAR) * 10000L + (today.get(Calendar.MONTH) + 1) * 100L
                + today.get(Calendar.DAY_OF_MONTH);
        // judgetype 1 enables today and earlier; any other value enables today and later.
        return judgetype == 1 ? key <= todayKey : key >= todayKey;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(rowHeight * ROWS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f;
        float cellHeight = getHeight() / (float) ROWS;
        // Half of descent plus ascent shifts the baseline so the text is vertically centred on the
        // given y.
        float textOffset = (paint.descent() + paint.ascent()) / 2;
        paint.setColor(0xff808080);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], cellWidth * (i + 0.5f), cellHeight / 2 - textOffset, paint);
        }
        int offset = firstWeekday();
        for (int day = 1; day <= daysInMonth(); day++) {
            // Cell index counts from the first week row. If the 1st falls on a Wednesday (offset
            // 3), day 1 is index 3, column 3 of week row 0, and day 5 is index 7, column 0 of the
            // next row.
            int index = offset + day - 1;
            float cx = cellWidth * (index % 7 + 0.5f);
            // The extra 1.5 rows skip the header row and centre the day within its cell.
            float cy = cellHeight * (index / 7 + 1.5f);
            boolean selected = mSelYear == mShowYear && mSelMonth == mShowMonth + 1 && mSelDay == day;
            if (selected) {
                paint.setColor(0xff04b351);
                canvas.drawCircle(cx, cy, Math.min(cellWidth, cellHeight) * 0.4f, paint);
            }
            paint.setColor(selected ? 0xffffffff : (isEnabled(day) ? 0xff333333 : 0xffcccccc));
            canvas.drawText(String.valueOf(day), cx, cy - textOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int col = (int) (event.getX() / (getWidth() / 7f));
            int row = (int) (event.getY() / (getHeight() / (float) ROWS)) - 1;
            // This reverses the drawing layout. Header taps give row -1, and cells before the 1st
            // or after the last day give day numbers out of range; all of these are rejected
            // below.
            int day = row * 7 + col - firstWeekday() + 1;
            // col < 7 covers a tap exactly on the right edge, where x divided by the cell width
            // reaches 7.
            if (row >= 0 && col < 7 && day >= 1 && day <= daysInMonth() && isEnabled(day)) {
                select(day);
                if (dateClick != null) {
                    dateClick.onClickOnDate();
                }
            }
        }
        return true;
    }

    public interface DateClick {
        void onClickOnDate();
    }
}
