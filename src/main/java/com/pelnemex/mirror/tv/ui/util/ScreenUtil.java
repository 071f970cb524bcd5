package com.pelnemex.mirror.tv.ui.util;

import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.Log;

import com.pelnemex.mirror.tv.GlobalApplication;

public class ScreenUtil {

    public static int getScreenHeight() {
        // Values are in pixels, not dp, and are read again on each call, so they follow the
        // current configuration.
        return GlobalApplication.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        return GlobalApplication.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 是否设备支持竖屏
     */
    public static boolean hasPortraitFeature() {
        PackageManager pm = GlobalApplication.getContext().getPackageManager();
        // FEATURE_SCREEN_PORTRAIT: The device has at least one form of a display that is in portrait orientation at some point when oriented normally.
        return pm.hasSystemFeature(PackageManager.FEATURE_SCREEN_PORTRAIT);
    }

    /**
     * Whether the screens take their landscape layouts, the ones without _portrait.
     */
    public static boolean useLandscapeLayouts() {
        // True when the device reports the portrait feature, or when the saved show mode is
        // anything but 1.
        return hasPortraitFeature() || !ShowModeUtils.isPortraitMode();
    }


    /**
     * 是否横屏显示: the screens follow the show mode that BaseRotationActivity locks the
     * orientation from, so only show mode 1 gives the portrait layouts.
     */
    public static boolean isLandscapeScreen() {
        return ShowModeUtils.isLandscapeMode();
    }

    /**
     * 方向是否是竖屏
     */
    public static boolean isPortraitOrientation() {
        int ori = GlobalApplication.getContext().getResources().getConfiguration().orientation;
        Log.d("ScreenUtil","ori:"+ori);
        // Landscape, square and undefined orientations all return false.
        return ori == Configuration.ORIENTATION_PORTRAIT;
    }

}
