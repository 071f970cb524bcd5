/*
 * Reports whether the display is off, using PowerManager.isScreenOn(), which is deprecated since
 * API 20.
 */
package com.pelnemex.mirrorcast.util;

import android.content.Context;
import android.os.PowerManager;

public class ScreenStateUtil {
    public static final boolean isScreenOff(Context context)
    {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();
        return !isScreenOn;
    }
}
