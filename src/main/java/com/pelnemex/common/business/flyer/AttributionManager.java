/*
 * Coordinates install attribution. `start` registers LiveEventBus observers that forward purchase
 * and registration events to both conversion reporters, then starts `MyFlyerManager`. The
 * attribution result decides whether a channel is applied, whether AppsFlyer starts and in which
 * mode, and when `ActionStatistics.start` runs. Call `setApplication`, `setOriginalChannel` and
 * `configure` before `start`, since the listeners read those fields, and `application` must be
 * non-null there.
 */
package com.pelnemex.common.business.flyer;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.pelnemex.common.business.api.AppConfig;
import com.pelnemex.common.business.builder.AttributionParams;
import com.pelnemex.common.event.LiveEventBus;
import com.pelnemex.common.logger.AppLogger;
import com.pelnemex.tracker.appsflyer.AppsFlyerManager;
import com.pelnemex.tracker.myflyer.MyFlyerManager;
import com.melvovan.client.logic.ActionStatistics;

import java.util.Map;

public class AttributionManager {

    private Application application;

    private AttributionCallback callback;

    private String originalChannel;

    private AttributionParams params;

    private String logTag = "AppsflyerLogic";

    private AttributionManager() {

    }

    /**
     * The holder class loads on the first `getInstance` call, giving one lazily created instance
     * without locking.
     */
    private static class InstanceHolder {
        public final static AttributionManager instance = new AttributionManager();
    }

    public static AttributionManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 解析到渠道后统一处理：更新 AppMetaData + 通知回调
     */
    private void applyChannel(String channel) {
        // A null or empty channel is dropped, so neither the stored channel nor the callback
        // changes.
        if (TextUtils.isEmpty(channel)) return;
        AppConfig.getMetaData().setChannelName(channel);
        if (callback != null) {
            callback.onChannelResolved(channel);
        }
    }

    /**
     * `directAttribution` true means a link channel was already applied; the listener then only
     * logs. With null params, the key and channel are empty.
     */
    private void startAppsFlyer(boolean directAttribution) {
        String appKey = (params == null) ? "" : params.getAppKey();
        String channel = params != null ? params.getChannel() : "";

        AppsFlyerManager appsFlyerManager = AppsFlyerManager.getInstance();
        appsFlyerManager.setDebug(false);
        appsFlyerManager.setAppKey(appKey);
        appsFlyerManager.setOriginalChannel(originalChannel);
        appsFlyerManager.setChannelListener(new AppsFlyerManager.ChannelListener() {
            @Override
            public void onChannel(String appsFlyerChannel) {
                // A null `originalChannel` becomes "" so the prefix check below cannot throw.
                String original = originalChannel == null ? "" : originalChannel;
                AppLogger.log(logTag, "original channel : " + original);
                if (directAttribution) return;

                // An "ads-" original channel keeps its channel: nothing is applied and statistics
                // start at once. Otherwise a non-empty AppsFlyer channel wins; if there is none,
                // `AdvertiseManager` is asked, and statistics start whether or not it returns one.
                if (original.startsWith("ads-")) {
                    ActionStatistics.start(application.getApplicationContext());
                    AppLogger.log(logTag, "ads channel : " + original);
                } else {
                    if (!TextUtils.isEmpty(appsFlyerChannel)) {
                        applyChannel(appsFlyerChannel);
                        ActionStatistics.start(application.getApplicationContext());
                    } else {
                        com.pelnemex.tracker.advertise.AdvertiseManager.getInstance()
                            .fetchChannel(application.getApplicationContext(), adChannel -> {
                                if (!TextUtils.isEmpty(adChannel)) applyChannel(adChannel);
                                ActionStatistics.start(application.getApplicationContext());
                            });
                    }
                }
            }
        });
        AppsFlyerManager.getInstance().init(application, channel);
    }

    private void startMyFlyer() {
        String appKey = (params == null) ? "" : params.getAppKey();
        String channel = params != null ? params.getChannel() : "";

        MyFlyerManager myflyerManager = MyFlyerManager.getInstance();
        myflyerManager.setAppKey(appKey);
        myflyerManager.setOriginalChannel(originalChannel);
        myflyerManager.setAttributionListener(new MyFlyerManager.AttributionListener() {
            @Override
            public void onAttribution(String selfAttributionId, String linkAttribution, boolean isSaLink) {
                String original = originalChannel == null ? "" : originalChannel;
                AppLogger.log(logTag, "original channel : " + original);
                AppLogger.log(logTag, "MyFlyer onAttribution: " + linkAttribution);

                // 存储 selfAttributionId 到 AppMetaData
                AppConfig.getMetaData().saveSelfAttributionId(selfAttributionId);

                // Example: with isSaLink true and params channel "x", the link channel is applied,
                // statistics start, then AppsFlyer starts in direct mode so statistics do not
                // start twice. With isSaLink false and an empty params channel, statistics start
                // here, since no AppsFlyer listener is set up.
                if (isSaLink) { //如果是sa link直接回包
                    applyChannel(linkAttribution);
                    ActionStatistics.start(application.getApplicationContext());
                    if (!TextUtils.isEmpty(channel)) {
                        startAppsFlyer(true);
                    }
                } else {
                    if (!TextUtils.isEmpty(channel)) {
                        startAppsFlyer(false);
                    } else {
                        ActionStatistics.start(application.getApplicationContext());
                    }
                }
            }
        });
        myflyerManager.init(application);
        MyFlyerManager.getInstance().start();
    }

    /**
     * Each `start` call registers new observers, and none are removed here.
     */
    private void observeConversionEvents() {
        LiveEventBus.get().with("flyer_conversion_purchase", Map.class)
            .observeForever(new Observer<Map>() {
                @Override
                public void onChanged(Map map) {
                    AppLogger.log(logTag, "conversion purchase success.");
                    reportPurchase(application.getApplicationContext());
                }
            });
        LiveEventBus.get().with("flyer_conversion_registration", Map.class)
            .observeForever(new Observer<Map>() {
                @Override
                public void onChanged(Map map) {
                    AppLogger.log(logTag, "conversion registration success.");
                    reportRegistration(application.getApplicationContext());
                }
            });
    }

    /**
     * Each event goes to both reporters; only the AppsFlyer one gets a context.
     */
    private static void reportPurchase(Context context) {
        com.pelnemex.tracker.myflyer.MyFlyerConversion.reportPurchase();
        com.pelnemex.tracker.appsflyer.AppsFlyerConversion.reportPurchase(context);
    }

    private static void reportRegistration(Context context) {
        com.pelnemex.tracker.myflyer.MyFlyerConversion.reportRegistration();
        com.pelnemex.tracker.appsflyer.AppsFlyerConversion.reportRegistration(context);
    }

    public AttributionManager setApplication(Application application) {
        this.application = application;
        return this;
    }

    public void start() {
        observeConversionEvents();
        startMyFlyer();
    }

    /**
     * Drives the "ads-" check and is handed to both trackers; null is allowed and is treated as
     * empty in the listeners.
     */
    public AttributionManager setOriginalChannel(String channel) {
        this.originalChannel = channel;
        return this;
    }

    /**
     * Null params gives both trackers an empty app key and channel; a null callback only skips
     * notification.
     */
    public AttributionManager configure(AttributionParams params, AttributionCallback callback) {
        this.params = params;
        this.callback = callback;
        return this;
    }
}
