package com.pelnemex.decoder.log;

import android.util.Log;

/**
 * 解码库日志，输出到logcat
 */
public class DecoderLog {
    private static final String TAG = "DecoderLog";

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    /**
     * No tag is given here, so the message goes out under this class's own tag with the trace.
     */
    public static void exception(Throwable e, String msg) {
        Log.e(TAG, msg, e);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
