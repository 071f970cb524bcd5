/*
 * Keeps app-wide settings in one lazily created instance and derives reporting data from the
 * device. init must run first, because getDownloadDir and setupReporting read the context it
 * stores. setupReporting gathers device and version details into ProductData, then builds a
 * User-Agent that is set as a common HTTP header and saved in preferences. App type and build
 * suffix come from a second AppConfig class in another package.
 */
package com.melvovan;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

import com.pelnemex.common.DeviceUtils;
import com.pelnemex.common.function.ChannelResolver;
import com.pelnemex.common.storage.PreferenceStore;
import com.melvovan.client.data.ProductData;
import com.melvovan.client.facade.AppRegistry;
import com.zhy.http.okhttp.custom.CommonHeaders;

public class AppConfig {


    /**
     * Static, though written through instance setters, so every AppConfig instance reads and
     * overwrites the same value; versionName below works the same way.
     */
    private static String channel;

    private static String versionName;

    /**
     * Per-instance and 0 until setNotificationIcon is called.
     */
    private int notificationIcon;

    /**
     * Null until init runs, so getDownloadDir and setupReporting must be called after it.
     */
    protected static Context appContext;

    private static String deviceId;

    public static Context getAppContext() {
        return appContext;
    }

    public static AppConfig getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The JVM initializes this holder once, on the first getInstance call, so all callers get the
     * same object without locking.
     */
    private static class SingletonHolder {
        public static final AppConfig INSTANCE = new AppConfig();
    }

    /**
     * Example: appName "My App", version "2.3" and release "12" give "Mozilla/5.0 (Linux; Android
     * 12; MODEL; BRAND) CommLib/1.0.1 MyApp/2.3"; a null appName leaves just "/2.3" at the end.
     */
    private void buildUserAgent(String appName, String appVersion) {
        //去掉空格
        if (appName != null) {
            appName = appName.replace(" ", "");
        } else {
            appName = "";
        }
        //构造用户代理信息
        String androidOS = Build.VERSION.RELEASE;
        // A null, empty or literal "null" release becomes "0.0", so the Android slot in the header
        // is never blank.
        if (TextUtils.isEmpty(androidOS) || androidOS.equalsIgnoreCase("null")) {
            androidOS = "0.0";
        }
        String userAgent =
                "Mozilla/5.0 (Linux; Android " + androidOS + "; " + Build.MODEL + "; " + Build.BRAND + ") " +
                        "CommLib/1.0.1 " + appName + "/" + appVersion;
        CommonHeaders.set("User-Agent", userAgent);
        PreferenceStore.getInstance().putString("config", "userAgent", userAgent);
    }

    public AppConfig init(Application app) {
        appContext = app.getApplicationContext();
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public String getAppType() {
        return com.pelnemex.common.business.api.AppConfig.getInstance().getAppType();
    }


    public String getVersionName() {
        return versionName;
    }

    public int getNotificationIcon() {
        return notificationIcon;
    }

    public String getDownloadDir() {
        // getExternalFilesDir returns null when external storage is unavailable; the internal
        // files directory is used then.
        File dir = appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return (dir != null ? dir : appContext.getFilesDir()).getAbsolutePath();
    }

    /**
     * ProductData is filled before the User-Agent is built, and both use the same version string
     * from ChannelResolver.
     */
    public AppConfig setupReporting(String productId) {
        deviceId = DeviceUtils.getDeviceId(appContext);
        String productName = AppRegistry.getAppName(productId);
        String version = ChannelResolver.getVersionName(appContext);
        String buildSuffix = com.pelnemex.common.business.api.AppConfig.getInstance().getBuildSuffix();
        String resolution = ChannelResolver.getResolution(appContext);
        ProductData.setInfo(new ProductData.ProductInfo(deviceId, productId, version, buildSuffix, resolution));

        buildUserAgent(productName, version);
        return this;
    }

    public boolean isGoogleChannel() {
        String appType = getAppType();
        // Null-safe prefix test on the app type.
        return appType != null && appType.startsWith("chn-google");
    }

    public AppConfig setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public AppConfig setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    public AppConfig setNotificationIcon(int notificationIcon) {
        this.notificationIcon = notificationIcon;
        return this;
    }
}
