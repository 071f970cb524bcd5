package com.pelnemex.common;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.pelnemex.common.business.api.AppConfig;
import com.pelnemex.common.business.cache.CacheStore;

import java.util.UUID;

public class DeviceUtils {

    /**
     * The ANDROID_ID; where the device has none, a random id made once and kept as CacheStore's
     * device hash.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        id = CacheStore.getDeviceHash(context);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            CacheStore.setDeviceHash(context, id);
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
