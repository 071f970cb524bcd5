package com.google.firebase.crashlytics;

/**
 * Stand-in for Firebase Crashlytics (firebase-crashlytics is served, but it starts only with
 * Firebase Installations and Sessions, a dozen more AARs, and sends its settings and reports to
 * Google's servers, which can't be reached from here): a plain stand-in; nothing is collected
 * or sent.
 */
public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
    }
}
