package com.pelnemex.airplayreceiver.log;

import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

/**
 * Log of the AirPlay receiver, written through the common WXCastLog.
 */
public class AirplayLog {

    public static void d(String tag, String msg) {
        WXCastLog.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        WXCastLog.i(tag, msg);
    }
}
