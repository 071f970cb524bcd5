package com.google.firebase.perf.metrics;

import android.content.Context;

/**
 * Stand-in for Firebase Performance's app start trace (firebase-perf is not served, and its back
 * end can't be had): a plain stand-in; no start time is traced or sent.
 */
public class AppStartTrace {
    private static final AppStartTrace instance = new AppStartTrace();

    public static AppStartTrace getInstance() {
        return instance;
    }

    public void registerActivityLifecycleCallbacks(Context context) {
    }

    public static class StartFromBackgroundRunnable implements Runnable {
        public StartFromBackgroundRunnable(AppStartTrace trace) {
        }

        @Override
        public void run() {
        }
    }
}
