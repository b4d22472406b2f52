/*
 * Formats amounts and counts for display, scaling large values to 万 or 亿 units and dropping
 * trailing zeros.
 */
package com.ixveria.smkf_tech.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class NumberUtil {
    public static Object MoneyUtil(double num, Integer digit) {
        String clearEndZero1;
        // Below 10000 the double's own string form is trimmed: 1234.0 gives "1234" and 12.50 gives
        // "12.5".
        if (num < 10000) {
            clearEndZero1 = clearZero(num+"");
           return clearEndZero1;
        } else {
            DecimalFormat formater = new DecimalFormat();
            formater.setMaximumFractionDigits(digit);
            formater.setGroupingSize(0);
            // FLOOR truncates: 123456 with digit 2 is 12.3456 万, formatted as "12.34万".
            formater.setRoundingMode(RoundingMode.FLOOR);
            String Wunit = "万";
            String Yunit = "亿";
            double WNum = num / 10000;
            // Only above 10000 万, that is 10^8, does it switch to 亿.
            if (WNum > 10000) {
                double Ynum = num / 100000000;
                String clearEndZero = clearZero(formater.format(Ynum));
               return clearEndZero + Yunit;
            } else {
                String clearEndZero = clearZero(formater.format(WNum));
               return clearEndZero + Wunit;

            }
        }
    }

    public static String clearZero(String s) {
        // Only strings with a dot after the first character are trimmed, so "100" keeps its zeros,
        // while "3.00" becomes "3." and then "3".
        if (s.indexOf(".") > 0) {
            // 去掉多余的0
            s = s.replaceAll("0+?$", "");
            // 如最后一位是. 则去掉
            s = s.replaceAll("[.]$", "");
        }
        return s;
    }
    public static Object NumUtil(int num) {
        Object o;
        if (num < 10000) {
            o = num;
        } else {
            String Wunit = "万";
            // The integer division happens before widening, so 15000 gives 1 and the result is
            // "1.0万"; below 10000, num itself is returned as an Integer.
            double WNum = num / 10000;
            if (WNum > 10000) {
                String Yunit = "亿";
                double Ynum = num / 100000000;
                o = Ynum + Yunit;
            } else {
                o = WNum + Wunit;
            }
        }
        return o;
    }
}
