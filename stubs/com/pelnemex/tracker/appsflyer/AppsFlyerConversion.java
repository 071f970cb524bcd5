package com.pelnemex.tracker.appsflyer;

import android.content.Context;

/**
 * Stand-in for the AppsFlyer conversion reports (an ad service): nothing is reported.
 */
public class AppsFlyerConversion {

    public static void reportPurchase(Context context) {
    }

    public static void reportRegistration(Context context) {
    }
}
