/*
 * Tests whether a string parses as a date under a SimpleDateFormat pattern, returning false for
 * null, empty or unparseable input.
 */
package com.ixveria.smkf_tech.views.SelectTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class JudgeDate {

    /**
     * 字符串能否按 pattern 解析成日期（开头部分符合即可，如 "2016-05-01 10:30" 符合 "yyyy-MM-dd"）。
     */
    public static boolean isDate(String date, String pattern) {
        if (date == null || date.length() == 0) {
            return false;
        }
        try {
            // SimpleDateFormat is lenient by default, so an out-of-range field such as month 13
            // rolls over instead of failing.
            new SimpleDateFormat(pattern).parse(date);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
