package com.google.firebase.perf;

/**
 * Stand-in for Firebase Performance's cold-start initializer (firebase-perf is not served): a
 * plain stand-in with nothing to set up.
 */
public class FirebasePerformanceInitializer {
}
