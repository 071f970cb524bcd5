/*
 * Converts H:M:S strings to whole seconds and back, padding each field to two digits and capping
 * output at 99:59:59.
 */
package com.pelnemex.dlnasdk.util;

import android.os.Build;

public class TimeUtils {

    public static final String manufacturer = Build.MANUFACTURER;

    /**
     * For example, '01:02:03' gives 1*3600+2*60+3 = 3723. Text with no colon past index 0 gives 0,
     * and fewer than three fields throws ArrayIndexOutOfBoundsException.
     */
    public static int parseDuration(String text) {
        int position = 0;

        if (text.indexOf(":") > 0) {
            String[] parts = text.split(":");
            position = Integer.parseInt(parts[2]) + Integer.parseInt(parts[1]) * 60 + Integer.parseInt(parts[0]) * 3600;
        }

        return position;
    }

    /**
     * The long is cast to int first. 125 gives 00:02:05. For 3725, hours is 1, minutes is 62%60=2
     * and seconds is 5, giving 01:02:05. Any value of 360000 or more gives 99:59:59.
     */
    public static String formatDuration(long value){

        int secs = (int) value;
        if (secs<=0) {
            return "00:00:00";
        }else{
            int minutes = secs / 60;
            if (minutes < 60) {
                int seconds = secs % 60;
                return "00:" + padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
            } else {
                int hours = minutes / 60;
                if (hours > 99)
                    return "99:59:59";
                minutes = minutes % 60;
                int seconds = secs - hours * 3600 - minutes * 60;

                return padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
            }
        }
    }

    public static String padTwoDigits(int value) {
        return (value < 10 && value >= 0) ? "0" + Integer.toString(value) : "" + value;
    }

}
