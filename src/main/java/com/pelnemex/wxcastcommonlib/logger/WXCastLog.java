/*
 * Static log calls passed straight to AppLogger: d goes to d, i to info, and e to error. The
 * Throwable overload of e passes the exception before the message.
 */
package com.pelnemex.wxcastcommonlib.logger;

import com.pelnemex.common.logger.AppLogger;

/**
 * The cast libraries' log calls, written through the app's AppLogger.
 */
public class WXCastLog {

    public static void d(String tag, String msg) {
        AppLogger.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        AppLogger.info(tag, msg);
    }

    public static void e(String tag, String msg) {
        AppLogger.error(tag, msg);
    }

    public static void e(Throwable throwable, String msg) {
        AppLogger.error(throwable, msg);
    }
}
