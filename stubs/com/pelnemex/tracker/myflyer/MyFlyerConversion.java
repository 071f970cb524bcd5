package com.pelnemex.tracker.myflyer;

/**
 * Stand-in for the MyFlyer conversion reports (an ad service): nothing is reported.
 */
public class MyFlyerConversion {

    public static void reportPurchase() {
    }

    public static void reportRegistration() {
    }
}
