/*
 * Chains a process-wide uncaught exception handler in front of the one installed earlier: it logs
 * the exception, runs the registered work, then passes the exception on to the previous handler.
 */
package com.ixveria.smkf_tech.utils;

import android.content.Context;
import android.util.Log;

/**
 * 全局未捕获异常处理：先执行回调保存数据，再交给原来的默认处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * 异常发生后、交给系统处理前要做的工作
     */
    public interface IUncaughtExceptionWork {
        void doBeforeExceptionComplete();
    }

    private static CrashHandler instance;

    private IUncaughtExceptionWork work;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context, IUncaughtExceptionWork work) {
        this.work = work;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Keeps a second init from making this handler its own successor, which would recurse
        // endlessly; a repeat call only swaps the work.
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("CrashHandler", "未捕获异常: " + thread.getName(), ex);
        if (work != null) {
            try {
                // Failures in the work are logged and swallowed so the previous handler still
                // receives the original exception.
                work.doBeforeExceptionComplete();
            } catch (Throwable t) {
                Log.e("CrashHandler", "doBeforeExceptionComplete", t);
            }
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
