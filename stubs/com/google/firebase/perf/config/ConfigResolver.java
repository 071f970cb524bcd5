package com.google.firebase.perf.config;

import android.content.Context;

/**
 * Stand-in for Firebase Performance's configuration (firebase-perf is not served, and its back end
 * can't be had): a plain stand-in; nothing is measured or sent.
 */
public class ConfigResolver {
    private static final ConfigResolver instance = new ConfigResolver();

    public static ConfigResolver getInstance() {
        return instance;
    }

    public void setApplicationContext(Context context) {
    }
}
