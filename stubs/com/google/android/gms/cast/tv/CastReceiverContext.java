package com.google.android.gms.cast.tv;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.cast.tv.media.MediaManager;

/**
 * Stand-in for the Cast TV receiver API's context (play-services-cast-tv is not served; the Cast
 * receiver runs inside Google Play services, which can't be had): it takes its options from the
 * provider the manifest names, as the real one does, and hands out the one MediaManager, which
 * serves the LOAD intents that start the app; no sender ever connects.
 */
public class CastReceiverContext {
    public static final String OPTIONS_PROVIDER_KEY = "com.google.android.gms.cast.tv.RECEIVER_OPTIONS_PROVIDER_CLASS_NAME";

    private static CastReceiverContext instance;

    private final MediaManager mediaManager = new MediaManager();
    private CastReceiverOptions options;

    public static synchronized void initInstance(Context context) {
        if (instance == null) {
            instance = new CastReceiverContext();
            instance.options = readOptions(context);
        }
    }

    public static CastReceiverContext getInstance() {
        if (instance == null) {
            throw new IllegalStateException("CastReceiverContext.initInstance has not been called");
        }
        return instance;
    }

    private static CastReceiverOptions readOptions(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String provider = info.metaData == null ? null : info.metaData.getString(OPTIONS_PROVIDER_KEY);
            if (provider == null) {
                return null;
            }
            return ((ReceiverOptionsProvider) Class.forName(provider).newInstance()).getOptions(context);
        } catch (Exception e) {
            throw new IllegalStateException("Cast receiver options provider can't be used", e);
        }
    }

    public CastReceiverOptions getOptions() {
        return options;
    }

    public MediaManager getMediaManager() {
        return mediaManager;
    }

    public void registerEventCallback(EventCallback callback) {
    }

    public void start() {
    }

    public void stop() {
    }

    public static class EventCallback {
        public void onSenderConnected(SenderInfo senderInfo) {
        }

        public void onSenderDisconnected(SenderDisconnectedEventInfo eventInfo) {
        }
    }
}
