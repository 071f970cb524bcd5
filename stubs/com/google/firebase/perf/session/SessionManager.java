package com.google.firebase.perf.session;

/**
 * Stand-in for Firebase Performance's session manager (firebase-perf is not served, and its back
 * end can't be had): a plain stand-in; no gauges are collected.
 */
public class SessionManager {
    private static final SessionManager instance = new SessionManager();

    public static SessionManager getInstance() {
        return instance;
    }

    public void initializeGaugeCollection() {
    }
}
