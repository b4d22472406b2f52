/*
 * Converts between timestamps and date strings with a new SimpleDateFormat per call, so it uses
 * the device's default time zone and locale. Formatting methods take seconds or milliseconds as
 * documented; parsing goes through getDateTime and parse, which turn unparsable input into null or
 * 0. The remaining helpers read the clock, name a weekday or compute an age from these.
 */
package com.ixveria.smkf_tech.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间戳与日期字符串的转换。注意各方法的时间单位：format2String(long, String) 用秒，其余为毫秒（另有说明的除外）
 */
public class DateTimeUtil {

    private static final String[] WEEKS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * @param second 秒级时间戳
     */
    public static String format2String(long second, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(second * 1000));
    }

    /**
     * @param millis 毫秒时间戳，格式 yyyy-MM-dd HH:mm:ss（可由 getTimeStamp 还原）
     */
    public static String format2String(long millis) {
        return format2String2(millis, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * @param millis 毫秒时间戳，格式 yyyy-MM-dd HH:mm（可由 getTimeStamp1 还原）
     */
    public static String format2String1(long millis) {
        return format2String2(millis, "yyyy-MM-dd HH:mm");
    }

    /**
     * @param millis 毫秒时间戳
     */
    public static String format2String2(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    /**
     * 按格式解析日期（宽松解析），失败时为null
     */
    public static Date getDateTime(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Shared by the parsing methods below; a null date from getDateTime becomes 0.
     */
    private static long parse(String date, String pattern) {
        Date d = getDateTime(date, pattern);
        return d == null ? 0 : d.getTime();
    }

    /** yyyy-MM-dd HH:mm:ss 转毫秒，失败为0 */
    public static long getTimeStamp(String date) {
        return parse(date, "yyyy-MM-dd HH:mm:ss");
    }

    /** yyyy-MM-dd HH:mm 转毫秒，失败为0 */
    public static long getTimeStamp1(String date) {
        return parse(date, "yyyy-MM-dd HH:mm");
    }

    /** yyyy-MM-dd 转毫秒，失败为0 */
    public static long getDayStamp(String date) {
        return parse(date, "yyyy-MM-dd");
    }

    /** yyyy-MM-dd 转13位毫秒时间戳，失败为0 */
    public static long getDayStampThirteen(String date) {
        // Gives the same value as getDayStamp; the result is already in milliseconds.
        return parse(date, "yyyy-MM-dd");
    }

    /**
     * 当前时间按pattern截取后的毫秒数，如 yyyy-MM-dd 得到今天0点
     */
    public static long getTodayStamp(String pattern) {
        // Formatting the current time and parsing it back drops every field the pattern lacks;
        // e.g. with yyyy-MM-dd at 15:42 the result is midnight of that day in local time.
        return parse(format2String2(System.currentTimeMillis(), pattern), pattern);
    }

    /** 同 getTodayStamp */
    public static long getTodayStamp2(String pattern) {
        return getTodayStamp(pattern);
    }

    /** 当前秒级时间戳 */
    public static long getCurrenTimeStamp() {
        return System.currentTimeMillis() / 1000;
    }

    /** 当前毫秒时间戳 */
    public static long getCurrenTimeStamp1() {
        return System.currentTimeMillis();
    }

    /** 当前毫秒时间戳 */
    public static long getCurrenTimeStamp2() {
        return System.currentTimeMillis();
    }

    /**
     * @param date yyyy-MM-dd
     * @return 周一…周日，无法解析时为""
     */
    public static String getWeek(String date) {
        Date d = getDateTime(date, "yyyy-MM-dd");
        if (d == null) {
            return "";
        }
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes WEEKS, whose
        // first entry is Sunday.
        return WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 周岁
     *
     * @param birthday 出生日期毫秒时间戳
     */
    public static int getAge(long birthday) {
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(birthday);
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // One year less while this year's birthday has not come yet; e.g. born on day 10 of month
        // 9 and checked on day 1 of month 5 of a year 24 later gives 24 - 1 = 23.
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        // A birthday in the future would give a negative age, which is clamped to 0.
        return Math.max(age, 0);
    }
}
