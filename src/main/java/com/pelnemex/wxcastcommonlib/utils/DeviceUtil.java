/*
 * Gets the device ID by passing the Context straight to DeviceUtils.getDeviceId.
 */
package com.pelnemex.wxcastcommonlib.utils;

import android.content.Context;

import com.pelnemex.common.DeviceUtils;

public class DeviceUtil {

    public static String getNewDeviceId(Context context) {
        return DeviceUtils.getDeviceId(context);
    }
}
