/*
 * Sends messages at or above a level set by init to logcat and appends each one as a timestamped
 * line to live.log in a directory also set by init. Only the info level has an entry point here.
 * write is synchronized, so concurrent callers append whole lines, and it reopens the file for
 * every message. Before init, the level is VERBOSE and nothing is written to a file.
 */
package com.ixveria.smkf_tech.yunxinLive.base.util.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志：不低于 init 时给定级别的日志输出到 logcat，并追加写入日志目录下的 live.log
 */
public class LogUtil {

    private static final String LOG_FILE = "live.log";

    private static String logDir;
    private static int level = Log.VERBOSE;

    public static void init(String dir, int logLevel) {
        logDir = dir;
        level = logLevel;
    }

    public static void i(String tag, String msg) {
        // Log levels are ordered integers, so an INFO message is dropped only when init set a
        // higher level, such as WARN.
        if (Log.INFO < level) {
            return;
        }
        Log.i(tag, msg);
        write("I", tag, msg);
    }

    private static synchronized void write(String lv, String tag, String msg) {
        // Until init supplies a directory, messages go to logcat only.
        if (logDir == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date());
        FileWriter writer = null;
        try {
            // The second argument, true, opens the file in append mode, so earlier lines are kept.
            writer = new FileWriter(new File(logDir, LOG_FILE), true);
            writer.write(time + " " + lv + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            // A failed file write is reported to logcat and does not reach the caller.
            Log.w("LogUtil", "write log failed: " + e.getMessage());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
