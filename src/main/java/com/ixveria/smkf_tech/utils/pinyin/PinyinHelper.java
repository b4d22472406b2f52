/*
 * Converts Chinese text to toneless Latin through one ICU transliterator, created on first use and
 * shared by all calls, which is why the method is synchronized.
 */
package com.ixveria.smkf_tech.utils.pinyin;

import android.icu.text.Transliterator;
import android.os.Build;

/**
 * 汉字转拼音
 */
public class PinyinHelper {

    private static Transliterator transliterator;

    /**
     * 汉字转为不带声调的拼音，音节之间以空格分隔，如 "张三" -> "zhang san"；
     * 系统低于Android 10（无转写支持）时原样返回
     */
    public static synchronized String getChinesePinyin(String text) {
        // null gives an empty string; below Android 10 the ICU Transliterator class is
        // unavailable, so the text comes back unconverted.
        if (text == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return text == null ? "" : text;
        }
        if (transliterator == null) {
            // Han-Latin produces pinyin with tone marks, and Latin-ASCII then strips them.
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator.transliterate(text).trim();
    }
}
