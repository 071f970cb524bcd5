package com.google.firebase.perf.application;

import android.content.Context;

import com.google.firebase.perf.FirebasePerformanceInitializer;

/**
 * Stand-in for Firebase Performance's app state monitor (firebase-perf is not served, and its back
 * end can't be had): a plain stand-in; no activity is followed and nothing is sent.
 */
public class AppStateMonitor {
    private static final AppStateMonitor instance = new AppStateMonitor();

    public static AppStateMonitor getInstance() {
        return instance;
    }

    public void registerActivityLifecycleCallbacks(Context context) {
    }

    public void registerForAppColdStart(FirebasePerformanceInitializer initializer) {
    }
}
