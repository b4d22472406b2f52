/*
 * Loads a .properties file from the APK assets into a fresh Properties object and returns it even
 * when opening or parsing fails, so callers never get null.
 */
package com.ixveria.smkf_tech.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取assets中的properties配置文件
 */
public class MyProperUtil {

    /**
     * @return 配置内容，读取失败时为空的Properties
     */
    public static Properties getProperties(Context context, String fileName) {
        Properties properties = new Properties();
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            properties.load(in);
        } catch (IOException e) {
            // Failures are only logged; the caller sees missing keys and must supply its own
            // defaults.
            e.printStackTrace();
        } finally {
            // in stays null when open itself threw, so only a stream that was actually opened is
            // closed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return properties;
    }
}
