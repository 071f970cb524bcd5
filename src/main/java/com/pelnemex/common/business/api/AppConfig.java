/*
 * Holds one process-wide set of app facts (version, screen size, manifest metadata and
 * distribution type) in static holders created by the static block. `init` fills them in from the
 * Application; until then each holder keeps its defaults, and `getType` on the distribution holder
 * returns null. The instance methods read the same static `AppMetaData`, so `getAppType` reflects
 * whatever `load` or a later `setChannelName` left there.
 */
package com.pelnemex.common.business.api;

import android.app.Application;
import android.content.Context;

import com.pelnemex.common.business.api.domain.AppMetaData;
import com.pelnemex.common.business.api.domain.DistributionManager;
import com.pelnemex.common.business.api.domain.ScreenInfo;
import com.pelnemex.common.business.api.domain.VersionInfo;

public class AppConfig {
    private static final VersionInfo versionInfo;
    private static final ScreenInfo screenInfo;
    private static final AppMetaData metaData;
    private static final DistributionManager distribution;
    private static final AppConfig instance = new AppConfig();

    static {
        versionInfo = new VersionInfo();
        screenInfo = new ScreenInfo();
        metaData = new AppMetaData();
        distribution = new DistributionManager();
    }

    public static AppConfig getInstance() {
        return instance;
    }

    /**
     * The app type is the active channel.
     */
    public String getAppType() {
        return metaData.getChannelName();
    }

    /**
     * Appended to the version name in reports: "b" for debug builds.
     */
    public String getBuildSuffix() {
        return metaData.isDebugEnabled() ? "b" : "";
    }

    public static DistributionManager getDistribution() {
        return distribution;
    }

    /**
     * Throws for a null application. The loaders get the application context, not the Application
     * itself. Calling `init` again repeats all four loads and overwrites the shared holders.
     */
    public static void init(Application application) {
        if (application == null) {
            throw new RuntimeException("AppConfig init, application is null!");
        }
        Context context = application.getApplicationContext();
        getVersionInfo().load(context);
        getScreenInfo().measure(context);
        getMetaData().load(context);
        getDistribution().detect(context);
    }

    public static AppMetaData getMetaData() {
        return metaData;
    }

    public static ScreenInfo getScreenInfo() {
        return screenInfo;
    }

    public static VersionInfo getVersionInfo() {
        return versionInfo;
    }
}
