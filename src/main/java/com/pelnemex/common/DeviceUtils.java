package com.pelnemex.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.pelnemex.common.business.api.AppConfig;

import java.util.UUID;

public class DeviceUtils {

    /**
     * The ANDROID_ID; where the device has none, a random id made once and kept in the
     * "base_info" preferences.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences("base_info", Context.MODE_PRIVATE);
        id = sp.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("device_id", id).apply();
        }
        return id;
    }

    /**
     * Builds with the manifest's debug_switch on report no statistics.
     */
    public static boolean isStatisticsEnabled(Context context) {
        return !AppConfig.getMetaData().isDebugEnabled();
    }
}
