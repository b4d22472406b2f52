/*
 * Static string checks and filters for form input: a blank test, an 11-digit mobile number
 * pattern, a length that counts Chinese characters as two, character filters, emoji detection and
 * a Luhn check for card numbers.
 */
package com.ixveria.smkf_tech.utils;

import java.util.regex.Pattern;

public class StringUtil {

    /** null或只含空白时为空 */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /** 11位手机号：1开头，第二位3-9 */
    public static boolean isMobileNumber(String mobile) {
        // Example: "13812345678" matches, while "12812345678" fails on the second digit.
        return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
    }

    /** 长度：汉字计2，其余字符计1 */
    public static int getChineseLength(String str) {
        if (str == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < str.length(); i++) {
            // Example: "ab张" counts 1 + 1 + 2 = 4.
            length += isChinese(str.charAt(i)) ? 2 : 1;
        }
        return length;
    }

    private static boolean isChinese(char c) {
        // Covers only the basic CJK Unified Ideographs range; other Han characters count as 1.
        return c >= '\u4E00' && c <= '\u9FA5';
    }

    /** 只保留汉字和英文字母 */
    public static String stringFilter(String str) {
        // str must not be null.
        return str.replaceAll("[^a-zA-Z\u4E00-\u9FA5]", "");
    }

    /** 只保留汉字、英文字母和数字 */
    public static String stringnumFilter(String str) {
        return str.replaceAll("[^a-zA-Z0-9\u4E00-\u9FA5]", "");
    }

    /** 是否含有emoji等非常规字符 */
    public static boolean containsEmoji(String source) {
        if (source == null) {
            return false;
        }
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            // Characters outside the BMP, including most emoji, are stored as surrogate pairs in
            // 0xD800–0xDFFF. These fall outside the allowed ranges and so are reported.
            boolean normal = c == 0x0 || c == 0x9 || c == 0xA || c == 0xD
                    || (c >= 0x20 && c <= 0xD7FF) || (c >= 0xE000 && c <= 0xFFFD);
            // 0x2600-0x27BF为杂项符号和装饰符号（☀✂等）
            if (!normal || (c >= 0x2600 && c <= 0x27BF)) {
                return true;
            }
        }
        return false;
    }

    /** 银行卡号校验（Luhn算法） */
    public static boolean checkBankCard(String cardId) {
        // Requires at least two characters, all of them digits.
        if (cardId == null || !cardId.matches("\\d{2,}")) {
            return false;
        }
        int sum = 0;
        boolean doubled = false;
        for (int i = cardId.length() - 1; i >= 0; i--) {
            int n = cardId.charAt(i) - '0';
            if (doubled) {
                // Every second digit from the right is doubled, and 9 is subtracted when the
                // result exceeds 9.
                n *= 2;
                if (n > 9) {
                    n -= 9;
                }
            }
            sum += n;
            doubled = !doubled;
        }
        // Example: "79927398713" sums to 70, so it passes.
        return sum % 10 == 0;
    }
}
