package com.pelnemex.common.logger;

import android.util.Log;

import com.pelnemex.common.AppContext;
import com.pelnemex.common.business.utils.BusinessUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
 * The app's logger over android.util.Log. Calls without a tag log under "AppLogger". Each line is
 * also appended to app.log in BusinessUtils.logPath, the folder that Send log uploads.
 */
public class AppLogger {
    private static final String TAG = "AppLogger";

    public static void log(String tag, String msg) {
        print(Log.INFO, tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        print(Log.INFO, tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        print(Log.DEBUG, tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        print(Log.DEBUG, tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        print(Log.WARN, tag, String.valueOf(msg));
    }

    public static void trace(String tag, String msg) {
        print(Log.VERBOSE, tag, String.valueOf(msg));
    }

    public static void verbose(String tag, String msg) {
        print(Log.VERBOSE, tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        print(Log.ERROR, tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        print(Log.ERROR, TAG, String.valueOf(msg));
    }

    /**
     * The stack trace goes to the log with the message.
     */
    public static void error(Throwable throwable, String msg) {
        print(Log.ERROR, TAG, msg + '\n' + Log.getStackTraceString(throwable));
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

    /**
     * Until the start-up provider has set AppContext (and with it the files folder) a line goes
     * to Logcat only.
     */
    private static synchronized void print(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
        if (AppContext.getContext() == null) {
            return;
        }
        File folder = new File(BusinessUtils.logPath);
        folder.mkdirs();
        try (FileWriter file = new FileWriter(new File(folder, "app.log"), true)) {
            file.write(String.format("%tF %<tT.%<tL %c/%s: %s%n", new Date(), "VDIWE".charAt(priority - Log.VERBOSE), tag, msg));
        } catch (IOException e) {
            Log.w(TAG, "app.log: " + e);
        }
    }
}
