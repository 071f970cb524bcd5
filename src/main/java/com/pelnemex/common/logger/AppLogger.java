package com.pelnemex.common.logger;

import android.util.Log;

/**
 * The app's logger over android.util.Log. Calls without a tag log under "AppLogger".
 */
public class AppLogger {
    private static final String TAG = "AppLogger";

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void trace(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /**
     * The stack trace goes to the log with the message.
     */
    public static void error(Throwable throwable, String msg) {
        Log.e(TAG, String.valueOf(msg), throwable);
    }

    public static void e(Throwable throwable, String msg) {
        error(throwable, msg);
    }

    public static void logError(Throwable throwable, String msg) {
        error(throwable, msg);
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }
}
