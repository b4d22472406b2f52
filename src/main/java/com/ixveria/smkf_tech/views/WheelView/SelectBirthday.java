/*
 * Builds a popup for picking a birth date: a bar with Cancel, a title and a public OK button sits
 * above year, month and day wheels supplied by WheelMain. The constructor parses the incoming
 * birthday string to preset the wheels. The caller attaches its own click listener to btn_submit,
 * and the popup then closes itself. getAge turns the wheels' text back into a date string and
 * rejects dates later than now.
 */
package com.ixveria.smkf_tech.views.WheelView;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixveria.smkf_tech.views.SelectTime.WheelMain;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 选择生日的弹窗：年、月、日滚轮，"确定" 按钮 btn_submit 由调用方设置点击事件（点后弹窗关闭），
 * getAge() 取所选日期。
 */
public class SelectBirthday {

    private final PopupWindow popup;

    /**
     * This is public so callers can set their own OnClickListener; the popup does nothing with the
     * selection itself.
     */
    public final Button btn_submit;
    private final WheelMain wheelMain;

    public SelectBirthday(Activity activity, String birthday) {
        popup = new PopupWindow(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xffffffff);

        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = new TextView(activity);
        cancel.setText("取消");
        cancel.setPadding(30, 20, 30, 20);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        TextView title = new TextView(activity);
        title.setText("选择出生日期");
        title.setGravity(Gravity.CENTER);
        btn_submit = new Button(activity) {
            @Override
            public boolean performClick() {
                boolean handled = super.performClick();
                popup.dismiss();
                return handled;
            }
        };
        btn_submit.setText("确定");
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(btn_submit);
        content.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        Calendar calendar = Calendar.getInstance();
        // If birthday is null or not in yyyy-MM-dd form, parsing fails and the calendar keeps the
        // current date, so the wheels open on today.
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(birthday));
        } catch (Exception e) {
            e.printStackTrace();
        }
        wheelMain = new WheelMain(content, false);
        // Calendar.MONTH is zero-based and is passed on unchanged, so January reaches WheelMain as
        // 0.
        wheelMain.initDateTimePicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), 0, 0);

        popup.setContentView(content);
        popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(0xffffffff));
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popup.showAtLocation(parent, gravity, x, y);
    }

    /** 所选日期 "yyyy-MM-dd"；晚于今天时返回 "0000"。 */
    public String getAge() {
        String date = wheelMain.getTime();
        try {
            Date picked = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date);
            // The date is compared with the current instant, so today's date (parsed as midnight)
            // lies before now and is accepted; only tomorrow or later gives "0000".
            if (picked.after(new Date())) {
                return "0000";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }
}
