/*
 * Singleton created through a holder class on the first getInstance call. init stores the
 * Application as the context, together with the advertised name, and until it runs both getters
 * return null. The enabled and soft-decode flags are set here but never read in this class.
 */
package com.pelnemex.mirrorreceiver;

import android.app.Application;
import android.content.Context;

/**
 * Process-wide holder of the PC receiver's context, advertised name and switches, filled by the
 * app once at start.
 */
public class ReceiverConfig {
    private Context context;
    private String deviceName;
    private boolean enabled;
    private boolean softDecode;

    public static ReceiverConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Storing the Application rather than an Activity keeps the context valid for the life of the
     * process.
     */
    public void init(Application application, String deviceName) {
        this.context = application;
        this.deviceName = deviceName;
    }

    public Context getContext() {
        return context;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSoftDecode(boolean softDecode) {
        this.softDecode = softDecode;
    }

    private static class InstanceHolder {
        public static final ReceiverConfig INSTANCE = new ReceiverConfig();
    }
}
