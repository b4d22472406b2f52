/*
 * Turns timestamps into short relative labels for display, comparing against the current clock in
 * the default time zone.
 */
package com.ixveria.smkf_tech.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 显示用的时间文字
 */
public class DateUtil {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;

    /** 当前时间按pattern格式化 */
    public static String getNowTime(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 消息时间：刚刚 / N分钟前 / N小时前 / 昨天 / MM-dd / yyyy-MM-dd
     *
     * @param time 毫秒时间戳
     */
    public static String displayTime(long time) {
        long diff = System.currentTimeMillis() - time;
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        // The diff >= 0 checks send future times past the relative labels to the date branches
        // below.
        if (diff >= 0 && diff < MINUTE) {
            return "刚刚";
        } else if (diff >= 0 && diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff >= 0 && sameDay(now, then)) {
            return diff / HOUR + "小时前";
        }
        // Moving now back one day turns sameDay into a check for yesterday.
        now.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(now, then)) {
            return "昨天";
        }
        // A fresh Calendar is used here because now was shifted back a day above.
        if (Calendar.getInstance().get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd").format(then.getTime());
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(then.getTime());
    }

    /**
     * 资讯发布时间：一天内显示 N分钟前 / N小时前，否则显示日期
     *
     * @param time yyyy-MM-dd HH:mm
     */
    public static String getTimeDistanceByHour(String time) {
        Date date = DateTimeUtil.getDateTime(time, "yyyy-MM-dd HH:mm");
        if (date == null) {
            // Unparsable input is returned unchanged.
            return time;
        }
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff >= 0 && diff < MINUTE) {
            return "刚刚";
        } else if (diff >= 0 && diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff >= 0 && diff < 24 * HOUR) {
            return diff / HOUR + "小时前";
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * @param month yyyy年MM月
     * @return 当月为"本月"，否则原样
     */
    public static String getTimeMonth(String month) {
        return getNowTime("yyyy年MM月").equals(month) ? "本月" : month;
    }
}
