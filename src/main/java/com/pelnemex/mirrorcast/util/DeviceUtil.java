/*
 * Display helper that works from the default display's real size and rotation.
 */
package com.pelnemex.mirrorcast.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public class DeviceUtil {

    /**
     * 自然方向为横屏的设备（电视、多数平板）：0 或 180 度时宽大于高。
     */
    public static boolean isStandardDevice(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getRealMetrics(dm);
        int rotation = display.getRotation();
        boolean upright = rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180;
        // Real metrics include the system bars. A 1920x1080 screen at rotation 0 gives true ==
        // true, so true; a 1080x2340 screen at rotation 0 gives true == false, so false.
        return upright == (dm.widthPixels > dm.heightPixels);
    }
}
