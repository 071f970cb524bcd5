/*
 * Measures how long the app runs in each session and keeps a start timestamp and a run time in the
 * SharedPreferences file "ActionStatisticsLogic". start captures the values the previous session
 * left behind and hands them to StatisticsUploader on a pool thread, but only when the network is
 * connected and statistics are enabled. It then overwrites both stored values for the new session
 * and starts a Timer that saves the elapsed time every 10 s after a 5 s delay. stop cancels that
 * timer and saves the final elapsed time. The static startTime and timer are shared by both paths,
 * so start is expected to run before stop.
 */
package com.melvovan.client.logic;

import android.content.Context;

import com.pelnemex.common.DeviceUtils;
import com.pelnemex.common.Thread.ThreadPool;
import com.pelnemex.common.network.IpAddressUtil;
import com.melvovan.client.net.StatisticsUploader;

import java.util.Timer;
import java.util.TimerTask;

public class ActionStatistics {
    /**
     * Wall-clock millis of the latest start call. It stays 0 until start runs, so an earlier
     * getElapsedTime returns the whole epoch time.
     */
    private static long startTime;
    private static Timer timer;

    /**
     * Gives 0 both for a null context and for any failure while reading, so callers cannot tell a
     * missing value from a stored zero.
     */
    public static long getRunTime(Context context) {
        long defaultValue = 0;
        try {
            return context != null ? context.getSharedPreferences("ActionStatisticsLogic", Context.MODE_PRIVATE).getLong("RunTimeTempCache", defaultValue) : defaultValue;
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
    }

    public static long getStartTime(Context context) {
        long defaultValue = 0;
        try {
            return context != null ? context.getSharedPreferences("ActionStatisticsLogic", Context.MODE_PRIVATE).getLong("StartTimeTempCache", defaultValue) : defaultValue;
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
    }

    /**
     * Example: startTime 10,000 and now 13,000 give 3,000. If the clock moved back since start,
     * the negative difference is clamped to 0.
     */
    public static long getElapsedTime() {
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed <= 0) {
            return 0;
        }
        return elapsed;
    }

    /**
     * Builds the {startTime, runTime} pair that gets uploaded. A missing or non-positive saved
     * start falls back to the in-memory startTime, and when called from start that value already
     * belongs to the new session.
     */
    public static long[] getSavedTimes(Context context) {
        long savedStartTime = getStartTime(context);
        if (savedStartTime <= 0) {
            savedStartTime = startTime;
        }
        long runTime = getRunTime(context);
        if (runTime <= 0) {
            runTime = 0;
        }
        return new long[]{savedStartTime, runTime};
    }

    /**
     * Marks a new session: its start time is stored and the run time goes back to 0 until the
     * first timer tick.
     */
    private static void resetStatistics(Context context, long startTime) {
        saveStartTime(context, startTime);
        saveRunTime(context, 0);
    }

    private static void saveRunTime(Context context, long runTime) {
        try {
            if (context != null) {
                context.getSharedPreferences("ActionStatisticsLogic", Context.MODE_PRIVATE).edit().putLong("RunTimeTempCache", runTime).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void saveStartTime(Context context, long startTime) {
        try {
            if (context != null) {
                context.getSharedPreferences("ActionStatisticsLogic", Context.MODE_PRIVATE).edit().putLong("StartTimeTempCache", startTime).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized together with stop, so replacing and cancelling the shared timer cannot
     * interleave between threads.
     */
    public static synchronized void start(final Context context) {
        startTime = System.currentTimeMillis();
        // Has to be read before resetStatistics below, which overwrites the stored values with the
        // new session's start and a zero run time.
        final long[] savedTimes = getSavedTimes(context);
        // Sends the upload from a pool thread; the connectivity and opt-in checks happen there,
        // not on the caller's thread.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (!IpAddressUtil.isNetworkConnected(context)) {
                    return;
                }
                if (DeviceUtils.isStatisticsEnabled(context)) {
                    StatisticsUploader.uploadStatistics(savedTimes);
                }
            }
        });
        // Runs without waiting for the upload, because the task works from the savedTimes snapshot
        // and not from preferences.
        resetStatistics(context, startTime);
        // Cancels any timer left by an earlier start, so two tasks never write the run time at the
        // same time.
        Timer currentTimer = timer;
        if (currentTimer != null) {
            currentTimer.cancel();
            timer = null;
        }
        timer = new Timer();
        // periodically persist the elapsed run time
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Each tick stores the full time since startTime, not an increment, so a missed
                // tick loses nothing.
                saveRunTime(context, getElapsedTime());
            }
        }, 5000, 10000);
    }

    public static synchronized void stop(Context context) {
        Timer currentTimer = timer;
        if (currentTimer != null) {
            currentTimer.cancel();
            timer = null;
        }
        // Saves the final elapsed time even when no timer was running; the next start will read
        // and upload it.
        saveRunTime(context, getElapsedTime());
    }
}
