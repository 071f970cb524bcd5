package com.pelnemex.mirrorreceiver.vnc.utils;

import android.content.Context;

public class DimenUtils {
    /**
     * Rounded to the nearest pixel: 10 dp at density 1.5 gives 15.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
