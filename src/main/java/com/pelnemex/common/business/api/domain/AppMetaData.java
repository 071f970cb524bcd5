/*
 * Reads the app's manifest meta-data and settles the active channel name, keeping it in step with
 * the value persisted through `CacheStore`. `load` takes the debug flag and build date from the
 * meta-data bundle and the built-in channel from `ChannelResolver`. A channel already saved in the
 * store wins over the built-in one; with no saved channel, the built-in one is used and saved.
 * `setChannelName` later replaces both the field and the saved value, so the next `load` returns
 * it too.
 */
package com.pelnemex.common.business.api.domain;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.pelnemex.common.AppContext;
import com.pelnemex.common.business.cache.CacheStore;
import com.pelnemex.common.function.ChannelResolver;

public class AppMetaData {
    private boolean debugEnabled = false;
    private String buildDate = "";
    private String builtInChannel = "";
    /**
     * `getChannelName` and `getChannel` both return this field.
     */
    private String channelName = "";

    public String getChannelName() {
        return channelName;
    }

    public String getChannel() {
        return channelName;
    }

    public String getBuildDate() {
        return buildDate;
    }

    public String getBuiltInChannel() {
        return builtInChannel;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * Any exception, such as a null meta-data bundle, is printed, and fields not yet assigned keep
     * their earlier values.
     */
    public void load(Context context) {
        try {
            String packageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // 是否开启调试，true 或 false
            debugEnabled = appInfo.metaData.getBoolean("debug_switch");
            // apk构建时间
            buildDate = appInfo.metaData.getString("build_date");
            // 内置渠道
            builtInChannel = ChannelResolver.getChannel(context);
            // 存储在SharedPreferences中的渠道
            String cachedAppType = CacheStore.getChannelName(context);
            Log.e("MetaData", "initMetaData " + "buildDate=" + buildDate + ", buildInAppType=" + builtInChannel + ", isDebug= " + debugEnabled + ", cacheAppType=" + cachedAppType);
            // Example: saved "" and built-in "x" gives channelName "x" and saves "x"; saved "y"
            // gives "y" and saves nothing. A null from `CacheStore` also counts as empty.
            if (!TextUtils.isEmpty(cachedAppType)) {
                channelName = cachedAppType;
            } else {
                channelName = builtInChannel;
                CacheStore.setChannelName(context, channelName);
            }
            // 读取缓存的 selfAttributionId（结果未使用）
            CacheStore.getSelfAttributionId(context);
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Writes through the context held by `AppContext`, not the one given to `load`.
     */
    public void saveSelfAttributionId(String selfAttributionId) {
        CacheStore.setSelfAttributionId(AppContext.getContext(), selfAttributionId);
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
        CacheStore.setChannelName(AppContext.getContext(), channelName);
    }
}
