package com.pelnemex.common.function;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.pelnemex.common.business.api.domain.ScreenInfo;

/**
 * What the build says about itself: its channel (manifest meta-data "channel"), version name and
 * the screen it runs on.
 */
public class ChannelResolver {

    /**
     * The built-in channel; null when the manifest names none.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData == null ? null : appInfo.metaData.getString("channel");
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Width "x" height of the display, e.g. "1920x1080".
     */
    public static String getResolution(Context context) {
        ScreenInfo screenInfo = new ScreenInfo();
        screenInfo.measure(context);
        return screenInfo.getWidth() + "x" + screenInfo.getHeight();
    }
}
