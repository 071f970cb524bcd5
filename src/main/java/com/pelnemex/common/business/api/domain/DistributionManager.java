/*
 * Decides which distribution type the app runs under and keeps it in one field. `detect` tries, in
 * order, a type saved in `CacheStore`, a `ChannelResolver` channel starting with "chn-google", the
 * device's mobile country code, and finally the manifest's distribution_type meta-data. It stops
 * at the first step that gives a type. After `detect`, the type is never null, because the
 * manifest step falls back to MAINLAND.
 */
package com.pelnemex.common.business.api.domain;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.pelnemex.common.business.cache.CacheStore;
import com.pelnemex.common.function.ChannelResolver;

/**
 * @Description: 分发管理
 */
public class DistributionManager {
    public enum DistributionType {
        MAINLAND(1), OVERSEAS(2), GOOGLEPLAY(3);

        /**
         * The constructor keeps nothing from the code, so numbers map to constants only through
         * `fromCode`.
         */
        DistributionType(int code) {
        }
    }

    private DistributionType distribution;

    public DistributionType getType() {
        return distribution;
    }

    /**
     * Returns null for any code other than 1, 2 or 3, for example 0 when the key is absent from a
     * Bundle.
     */
    public static DistributionType fromCode(int code) {
        switch (code) {
            case 1:
                return DistributionType.MAINLAND;
            case 2:
                return DistributionType.OVERSEAS;
            case 3:
                return DistributionType.GOOGLEPLAY;
            default:
                return null;
        }
    }

    private DistributionType detectByMcc(Context context) {
        int mcc = context.getResources().getConfiguration().mcc;
        // An mcc of 0 means the configuration carries no country code; returning null lets
        // `detect` fall through to the manifest.
        if (mcc <= 0) {
            return null;
        }
        if (mcc == 460) {
            return DistributionType.MAINLAND;
        }
        // Any other positive code, for example 310, maps to OVERSEAS.
        return DistributionType.OVERSEAS;
    }

    private DistributionType detectByManifest(Context context) {
        //默认大陆
        DistributionType res = null;
        try {
            String packageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            int distribution = appInfo.metaData.getInt("distribution_type");
            res = DistributionManager.fromCode(distribution);
        } catch (Exception e) {
        }
        // A null bundle, a missing key and an unknown code all end as MAINLAND.
        return (res == null) ? DistributionType.MAINLAND : res;
    }

    private boolean isGooglePlayChannel(Context context) {
        String channel = ChannelResolver.getChannel(context);
        // A null channel counts as not Google Play.
        return channel != null && channel.startsWith("chn-google");
    }

    /**
     * `detect` writes nothing back to `CacheStore`, so without a saved value each call repeats the
     * checks.
     */
    public void detect(Context context) {

        // 1. 优先读缓存
        DistributionType cached = CacheStore.getDistributionType(context);
        if (cached != null) {
            distribution = cached;
            return;
        }

        // 2. 构建渠道判断最高优先级，直接确定
        if (isGooglePlayChannel(context)) {
            distribution = DistributionType.GOOGLEPLAY;
            return;
        }

        // 3. 渠道不是 GooglePlay，通过 MCC 区分国内/海外（MCC 460 = 中国）
        distribution = detectByMcc(context);
        if (distribution != null) {
            return;
        }

        // 4. MCC 不可用，fallback 到 AndroidManifest 配置
        //    distribution_type 为数字：1=国内 2=海外 3=GooglePlay
        distribution = detectByManifest(context);
    }
}
