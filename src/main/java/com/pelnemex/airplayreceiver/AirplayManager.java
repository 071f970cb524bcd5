/*
 * Holds process-wide AirPlay receiver state in one lazily created instance: the app key, the
 * application context, a device id, a numeric status, ready and foreground flags, and the audio,
 * online video, video, mirror, device status and service callbacks. init2 must run first, because
 * getContext and getDeviceId return null until it does. init2 also registers activity lifecycle
 * callbacks that set the foreground flag to true when any activity resumes and to false when a
 * stop leaves the process out of the foreground. AirplayReceiverApi writes the status and
 * callbacks through the setters, and MdnsPublisher reads the app key, context and device id.
 */
package com.pelnemex.airplayreceiver;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.os.Bundle;

import com.pelnemex.airplayreceiver.api.callback.AirplayDeviceStatusCallback;
import com.pelnemex.airplayreceiver.api.callback.AirplayServiceCallback;
import com.pelnemex.airplayreceiver.api.callback.AudioChannelCallback;
import com.pelnemex.airplayreceiver.api.callback.OnlineVideoChannelCallback;
import com.pelnemex.airplayreceiver.api.callback.VideoChannelCallback;
import com.pelnemex.wxcastcommonlib.WxCastCommonApplication;
import com.pelnemex.wxcastcommonlib.utils.DeviceUtil;

import java.util.List;

public class AirplayManager {
     /**
      * Starts at 0. AirplayReceiverApi.setServiceStatus writes it only when the picture-quality
      * function was enabled at activation.
      */
     private int status = 0;
    public int getStatus() {
        return status;
    }
    private boolean ready = false;

    public boolean isReady() {
        return ready;
    }

    /**
     * MdnsPublisher reads this as its advertised service name when its instance is built, so init2
     * must store it before that happens.
     */
    private String appKey;

    public Context getContext() {
        return context;
    }

    /**
     * Holds the application context rather than an activity, so keeping it in this long-lived
     * instance does not hold any activity in memory.
     */
    private Context context;
    public String getAppKey() {
        return appKey;
    }

    /**
     * AirplayReceiverApi sets these three only when the source-data callback function is enabled.
     * The three mirror callbacks below are set without that check.
     */
    private AudioChannelCallback audioCallback;
    private OnlineVideoChannelCallback onlineVideoCallback;
    private VideoChannelCallback videoCallback;

    private AudioChannelCallback mirrorAudioCallback;
    private OnlineVideoChannelCallback mirrorOnlineCallback;
    private VideoChannelCallback mirrorVideoCallback;

    private AirplayDeviceStatusCallback deviceStatusCallback;

    /**
     * Derived from the context in init2. MdnsPublisher advertises it and cuts it to 30 characters
     * when it is longer than 31.
     */
    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    private AirplayServiceCallback serviceCallback;

    /**
     * Starts false and becomes true at the first activity resume after init2 has registered its
     * lifecycle listener.
     */
    private boolean foreground;

    private AirplayManager() {

    }

    /**
     * The JVM initializes this holder class, and with it the single instance, only when
     * getInstance first touches it, so no explicit locking is needed.
     */
    private static class SingletonHolder {
        public static final AirplayManager instance = new AirplayManager();
    }

    public static AirplayManager getInstance() {
        return SingletonHolder.instance;
    }

    public AudioChannelCallback getAudioCallback() {
        return audioCallback;
    }

    public OnlineVideoChannelCallback getOnlineVideoCallback() {
        return onlineVideoCallback;
    }

    public VideoChannelCallback getVideoCallback() {
        return videoCallback;
    }


    public AudioChannelCallback getMirrorAudioCallback() {
        return mirrorAudioCallback;
    }

    public OnlineVideoChannelCallback getMirrorOnlineCallback() {
        return mirrorOnlineCallback;
    }

    public VideoChannelCallback getMirrorVideoCallback() {
        return mirrorVideoCallback;
    }

    public AirplayDeviceStatusCallback getDeviceStatusCallback() {
        return deviceStatusCallback;
    }

    public AirplayServiceCallback getServiceCallback() {
        return serviceCallback;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setServiceCallback(AirplayServiceCallback serviceCallback) {
        this.serviceCallback = serviceCallback;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public void setMirrorAudioCallback(AudioChannelCallback mirrorAudioCallback) {
        this.mirrorAudioCallback = mirrorAudioCallback;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAudioCallback(AudioChannelCallback audioCallback) {
        this.audioCallback = audioCallback;
    }

    public void setOnlineVideoCallback(OnlineVideoChannelCallback onlineVideoCallback) {
        this.onlineVideoCallback = onlineVideoCallback;
    }


    public void setVideoCallback(VideoChannelCallback videoCallback) {
        this.videoCallback = videoCallback;
    }

    public void setMirrorOnlineCallback(OnlineVideoChannelCallback mirrorOnlineCallback) {
        this.mirrorOnlineCallback = mirrorOnlineCallback;
    }

    public void setMirrorVideoCallback(VideoChannelCallback mirrorVideoCallback) {
        this.mirrorVideoCallback = mirrorVideoCallback;
    }

    /**
     * The device id step needs the context assigned on the line before it. Each call stores the
     * arguments again and registers one more lifecycle listener on the application.
     */
    public void init2(Application application, String appKey) {
        this.appKey = appKey;
        WxCastCommonApplication.getInstance().init(application);
        this.context = application.getApplicationContext();
        this.deviceId = DeviceUtil.getNewDeviceId(context);

        UiModeManager uiModeManager = (UiModeManager) application
                .getSystemService(Context.UI_MODE_SERVICE);
        uiModeManager.getCurrentModeType();


       // Only the resumed and stopped events change state; the other callbacks do nothing.
       application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle arg1) {}

            @Override
            public void onActivityDestroyed(Activity activity) {}

            @Override
            public void onActivityPaused(Activity activity) {}

            @Override
            public void onActivityResumed(Activity activity) {
                // Any resumed activity means the app is visible; the check only avoids rewriting a
                // flag that is already true.
                if (!AirplayManager.this.isForeground()) {
                    setForeground(true);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle arg1) {}

            @Override
            public void onActivityStarted(Activity activity) {}

            @Override
            public void onActivityStopped(Activity activity) {
                // A stopped activity can leave another activity of the same app on screen, so the
                // process importance is checked instead of assuming the app went to the
                // background.
                if (!isProcessForeground(activity)) {
                    setForeground(false);

                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    }).start();
                }
            }
        });

    }



    public boolean isForeground() {
        return foreground;
    }

    /**
     * Scans the running processes for one whose name equals the package name and whose importance
     * is IMPORTANCE_FOREGROUND, and returns true at the first match. A null process list counts as
     * not foreground. A process whose name adds a suffix to the package name never matches, and
     * neither does the main process at visible or background importance.
     */
    public boolean isProcessForeground(Activity activity) {
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = activity.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }


}
