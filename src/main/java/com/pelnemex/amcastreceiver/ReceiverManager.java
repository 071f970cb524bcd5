/*
 * Singleton that holds receiver-wide configuration and callbacks. init stores the device name, an
 * ID from DeviceUtil, the application context and a device type chosen from the UI mode. It then
 * registers activity lifecycle callbacks that keep the foreground flag current. Other classes read
 * the callbacks and flags through getters, and the API and service write them through setters.
 * init must run before getVersionCode or any reader of context or deviceId.
 */
package com.pelnemex.amcastreceiver;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.pelnemex.amcastreceiver.api.callback.DataCallback;
import com.pelnemex.amcastreceiver.api.callback.ReceiverCallback;
import com.pelnemex.amcastreceiver.api.callback.ReceiverListener;
import com.pelnemex.amcastreceiver.api.callback.StatusCallback;
import com.pelnemex.amcastreceiver.client.MirrorDisplayClient;
import com.pelnemex.wxcastcommonlib.WxCastCommonApplication;
import com.pelnemex.wxcastcommonlib.utils.DeviceUtil;

import java.util.List;

/**
 * Process-wide receiver state shared by the API, clients and callbacks; most fields stay null or
 * zero until init runs.
 */
public class ReceiverManager {

    /**
     * Starts true, so the receiver counts as foreground before any lifecycle callback fires; only
     * the callbacks registered in init and setForeground change it.
     */
    private boolean foreground = true;
    private StatusCallback connectionCallback;

    private ReceiverCallback callback;
    private Context context;
    private String deviceName;
    private int deviceType;
    private String deviceId;
    private DataCallback dataCallback;
    /**
     * Stays false until setMultiProjectionEnabled is called; ReceiverApi forwards its own setter
     * here.
     */
    private boolean multiProjectionEnabled = false;
    private boolean started;
    private ReceiverListener eventListener;

    /**
     * 单例
     */
    private ReceiverManager() {
    }

    /**
     * Created lazily through the holder-class idiom: the JVM initialises SingletonHolder once, on
     * first access, which gives thread-safe creation without explicit locking.
     */
    public static ReceiverManager getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        public static final ReceiverManager instance = new ReceiverManager();
    }

    public StatusCallback getConnectionCallback() {
        return connectionCallback;
    }

    public ReceiverCallback getCallback() {
        return callback;
    }

    public Context getContext() {
        return context;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public DataCallback getDataCallback() {
        return dataCallback;
    }

    /**
     * Needs init to have set context first. Returns 0 when the package cannot be found.
     */
    public int getVersionCode() {
        int versionCode;
        try {
            // Throws NullPointerException if init has not yet stored context; only a missing
            // package falls back to 0.
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionCode = 0;
        }
        return versionCode;
    }

    public ReceiverListener getEventListener() {
        return eventListener;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Each call registers one more lifecycle observer, so calling init twice leaves two observers
     * writing the same foreground flag.
     */
    public void init(Application application, String deviceName) {
        // ReceiverApi.init passes its productKey as this name, so the product key is what
        // getDeviceName returns until setDeviceName replaces it.
        this.deviceName = deviceName;
        WxCastCommonApplication.getInstance().init(application);
        deviceId = DeviceUtil.getNewDeviceId(application.getApplicationContext());
        // Keeps the application context, which lives as long as the process, so storing it in a
        // singleton does not hold on to any activity.
        context = application.getApplicationContext();
        UiModeManager uiModeManager = (UiModeManager) application.getSystemService(Context.UI_MODE_SERVICE);
        // 3: ordinary Android device, 4: TV
        deviceType = (uiModeManager.getCurrentModeType() != Configuration.UI_MODE_TYPE_TELEVISION) ?
                3 : 4;

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Resuming any activity means the app is visible again; the guard only skips
                // rewriting a flag that is already true.
                if (!ReceiverManager.getInstance().isForeground()) {
                    ReceiverManager.getInstance().setForeground(true);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // One activity stopping does not prove the app left the screen, because another
                // may be starting. The process list is therefore checked before the flag is
                // cleared.
                if (!isAppInForeground(activity)) {
                    ReceiverManager.getInstance().setForeground(false);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    public boolean isForeground() {
        return foreground;
    }

    /**
     * Looks for a running process whose name equals the activity's package name and whose
     * importance is IMPORTANCE_FOREGROUND. A null process list is treated as background.
     */
    public boolean isAppInForeground(Activity activity) {
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = activity.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        if (runningAppProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
            boolean foreground = appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            if (foreground) {
                return true;
            }
        }
        return false;
    }


    public boolean isMultiProjectionEnabled() {
        return multiProjectionEnabled;
    }

    /**
     * Reads the static debug flag on MirrorDisplayClient, so it reflects that class's value at
     * call time rather than anything stored here.
     */
    public boolean isDebugMode() {
        return MirrorDisplayClient.debugMode;
    }

    public boolean isStarted() {
        return started;
    }

    //-------------------------- set ------------------------------------------

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public void setCallback(ReceiverCallback callback) {
        this.callback = callback;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setMultiProjectionEnabled(boolean multiProjectionEnabled) {
        this.multiProjectionEnabled = multiProjectionEnabled;
    }

    public void setEventListener(ReceiverListener listener) {
        this.eventListener = listener;
    }

    public void setDataCallback(DataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

}
