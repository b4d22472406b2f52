/*
 * Formats a price with at most two decimals, rounding half up in the default locale's number
 * style: in an English locale, 1234.567 gives "1,234.57".
 */
package com.ixveria.smkf_tech.utils;

import java.math.RoundingMode;
import java.text.NumberFormat;

public class PriceUtil {
    public static String price(double doublePrice){

        NumberFormat nf = NumberFormat.getNumberInstance();
        //保留两位小数
        nf.setMaximumFractionDigits(2);
        //如果不需要四舍五入，可以使用RoundingMode.DOWN
        nf.setRoundingMode(RoundingMode.HALF_UP);
        return "" + nf.format(doublePrice);
    }
}
