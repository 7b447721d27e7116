/*
 * Sends every call to out, which turns the message into text and prints it with Log.println. There
 * is no level filter or isLoggable check, so every call is printed. Several names are aliases at
 * one level: v and verbose are VERBOSE, while d, debug, log and print are all DEBUG. Likewise i
 * and info are INFO, and e and error are ERROR; WARN has only warn.
 */
package com.xw.base.util;

import android.util.Log;

/**
 * 日志输出，经 android.util.Log 打印。
 * <br>每个级别有 (tag, msg) 与 (msg) 两种写法，后者用默认 tag；msg 为异常时打印其堆栈。
 */
public class Logger {

    /**
     * The tag for the one-argument methods and for a null tag.
     */
    private static final String TAG = "XW";

    public static void v(String tag, String msg) {
        out(Log.VERBOSE, tag, msg);
    }

    /**
     * Takes Object, so a single string or exception lands here, not in the two-argument form.
     */
    public static void v(Object msg) {
        out(Log.VERBOSE, TAG, msg);
    }

    public static void verbose(String tag, String msg) {
        out(Log.VERBOSE, tag, msg);
    }

    public static void verbose(Object msg) {
        out(Log.VERBOSE, TAG, msg);
    }

    public static void d(String tag, String msg) {
        out(Log.DEBUG, tag, msg);
    }

    public static void d(Object msg) {
        out(Log.DEBUG, TAG, msg);
    }

    public static void debug(String tag, String msg) {
        out(Log.DEBUG, tag, msg);
    }

    public static void debug(Object msg) {
        out(Log.DEBUG, TAG, msg);
    }

    public static void log(String tag, String msg) {
        out(Log.DEBUG, tag, msg);
    }

    public static void log(Object msg) {
        out(Log.DEBUG, TAG, msg);
    }

    public static void print(String tag, String msg) {
        out(Log.DEBUG, tag, msg);
    }

    public static void print(Object msg) {
        out(Log.DEBUG, TAG, msg);
    }

    public static void i(String tag, String msg) {
        out(Log.INFO, tag, msg);
    }

    public static void i(Object msg) {
        out(Log.INFO, TAG, msg);
    }

    public static void info(String tag, String msg) {
        out(Log.INFO, tag, msg);
    }

    public static void info(Object msg) {
        out(Log.INFO, TAG, msg);
    }

    public static void warn(String tag, String msg) {
        out(Log.WARN, tag, msg);
    }

    public static void warn(Object msg) {
        out(Log.WARN, TAG, msg);
    }

    public static void e(String tag, String msg) {
        out(Log.ERROR, tag, msg);
    }

    public static void e(Object msg) {
        out(Log.ERROR, TAG, msg);
    }

    public static void error(String tag, String msg) {
        out(Log.ERROR, tag, msg);
    }

    public static void error(Object msg) {
        out(Log.ERROR, TAG, msg);
    }

    /**
     * 记录捕获的异常及其堆栈
     */
    public static void logException(Throwable e) {
        // Printed at ERROR with the default tag, as the full stack trace.
        out(Log.ERROR, TAG, e);
    }

    /**
     * 调用处的位置，如 "com.xw.Foo.bar(Foo.java:12)"
     */
    public static String getTrace() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // Index 0 is getTrace itself and index 1 its caller; called through a helper, this names
        // the helper's location.
        return stack.length > 1 ? stack[1].toString() : "";
    }

    private static void out(int priority, String tag, Object msg) {
        // Any message is turned into text first: a Throwable becomes its full stack trace, and
        // null becomes "null".
        String text = msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg);
        // A null tag falls back to the default "XW".
        Log.println(priority, tag == null ? TAG : tag, text);
    }
}
