/*
 * Reads and writes strings in the private (mode 0) SharedPreferences file "Post_Server", covering
 * the channel name, a device hash, a self attribution id and the distribution type. Reads return
 * the given default when a key is missing, and null when the preferences call throws. Writes use
 * `apply`, so the in-memory value changes at once while the disk write is queued.
 */
package com.pelnemex.common.business.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelnemex.common.business.api.domain.DistributionManager;

public class CacheStore {

    private static String getString(Context context, String keyStr,String defaultStr) {
        try {
            SharedPreferences sp = context.getSharedPreferences("Post_Server", 0);
            return sp.getString(keyStr, defaultStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the try throws, so callers such as `getChannelName` can get null
        // rather than their "" default.
        return null;
    }

    public static String getChannelName(Context context) {
        return getString(context, "channel_name","");
    }

    public static String getDeviceHash(Context context) {
        return getString(context, "device_hash","");
    }

    public static DistributionManager.DistributionType getDistributionType(Context context) {
        try {
            String value = getString(context, "distribution_type", null);
            // Example: a stored "2" gives OVERSEAS and "7" gives null. A non-number makes
            // `parseInt` throw, which is caught below and also gives null.
            if (value != null) {
                return DistributionManager.fromCode(Integer.parseInt(value));
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public static String getSelfAttributionId(Context context) {
        return getString(context, "self_attribution_id","");
    }

    private static void putString(Context context, String keyStr, String valueStr) {
        try {
            SharedPreferences sp = context.getSharedPreferences("Post_Server", 0);
            sp.edit().putString(keyStr, valueStr).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setChannelName(Context context, String channelName) {
        putString(context, "channel_name", channelName);
    }

    public static void setDeviceHash(Context context, String deviceHash) {
        putString(context, "device_hash", deviceHash);
    }

    public static void setSelfAttributionId(Context context, String selfAttributionId) {
        putString(context, "self_attribution_id", selfAttributionId);
    }
}
