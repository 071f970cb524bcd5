package com.pelnemex.common.business;

import android.app.Application;

import com.pelnemex.common.business.api.AppConfig;
import com.pelnemex.common.business.builder.AttributionParams;
import com.pelnemex.common.business.builder.ChainBuilder;
import com.pelnemex.common.business.builder.TrackingConfigBuilder;
import com.pelnemex.common.business.flyer.AttributionCallback;
import com.pelnemex.common.business.flyer.AttributionManager;

/**
 * Sets up the app's business services: reporting (update, feedback and statistics through
 * com.melvovan.AppConfig) and attribution. They start once, on init(); an app that is not a
 * filtered channel starts them as soon as setFilterApp says so, a filtered one waits until the
 * user accepts the privacy policy.
 */
public class BusinessAgent {
    private static final BusinessAgent instance = new BusinessAgent();
    private Application application;
    private TrackingConfigBuilder trackingConfig = new TrackingConfigBuilder();
    private boolean started;

    public static BusinessAgent getInstance() {
        return instance;
    }

    public void init(Application application) {
        this.application = application;
        AttributionManager.getInstance().setApplication(application);
    }

    public void setChainBuilder(ChainBuilder chainBuilder) {
    }

    public void setDebug(boolean debug) {
    }

    public void setTrackingConfig(TrackingConfigBuilder trackingConfig) {
        this.trackingConfig = trackingConfig;
    }

    public void setAttribution(AttributionParams params, AttributionCallback callback) {
        AttributionManager.getInstance().configure(params, callback);
    }

    public void setFilterApp(boolean filterApp) {
        if (!filterApp) {
            init();
        }
    }

    /**
     * The tracking config's channel, mode and app key go to the reporting client as its channel,
     * icon and product id; attribution starts from the app's current channel.
     */
    public synchronized void init() {
        if (started) {
            return;
        }
        started = true;
        com.melvovan.AppConfig.getInstance().init(application)
                .setChannel(trackingConfig.getChannel())
                .setNotificationIcon(trackingConfig.getNotificationIcon())
                .setupReporting(trackingConfig.getAppKey());
        AttributionManager.getInstance().setOriginalChannel(AppConfig.getMetaData().getChannelName()).start();
    }
}
