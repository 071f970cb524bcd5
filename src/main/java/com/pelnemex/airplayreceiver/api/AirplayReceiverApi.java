/*
 * Public entry point of the AirPlay receiver. activate checks the activation state once
 * synchronously, then activates over the network on a background executor and checks again. It
 * reports the outcome to the caller's init callback and caches in static flags which optional
 * functions are enabled. The instance methods forward to AirplayDisplay for mirror and service
 * control and to AirplayManager for status and callbacks. The cached flags gate setServiceStatus
 * and the three non-mirror callback setters, and prepareNdsService does nothing until activation
 * has succeeded.
 */
package com.pelnemex.airplayreceiver.api;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import com.pelnemex.airplay.AirplayDisplay;
import com.pelnemex.airplay.advanced.api.callback.WxAirplayInitCallback;
import com.pelnemex.airplayreceiver.AirplayManager;
import com.pelnemex.airplayreceiver.api.callback.AirplayServiceCallback;
import com.pelnemex.airplayreceiver.api.callback.AudioChannelCallback;
import com.pelnemex.airplayreceiver.api.callback.OnlineVideoChannelCallback;
import com.pelnemex.airplayreceiver.api.callback.VideoChannelCallback;
import com.pelnemex.airplayreceiver.dns.DnsState;
import com.pelnemex.airplayreceiver.manager.ExecutorManager;
import com.pelnemex.airplayreceiver.service.AirPlayNDSService;
import com.pelnemex.sdk.manager.WxActiveManager;
import com.pelnemex.sdk.model.ActiveResult;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

/**
 * airplay api
 */
public final class AirplayReceiverApi {

    /**
     * Read from the activation manager's function list under the picture-quality entry; it gates
     * setServiceStatus.
     */
    private static boolean qualityFunctionEnabled;
    /**
     * Read under the source-data callback entry; it gates setAudioCallback, setOnlineVideoCallback
     * and setVideoCallback.
     */
    private static boolean callbackFunctionEnabled;
    /**
     * Double-checked locking in getInstance relies on this field being volatile, so a thread that
     * skips the lock still sees a fully constructed instance.
     */
    private static volatile AirplayReceiverApi instance;

    private AirplayReceiverApi() {
    }

    public static AirplayReceiverApi getInstance() {
        if (instance == null) {
            synchronized (AirplayReceiverApi.class) {
                if (instance == null) {
                    instance = new AirplayReceiverApi();
                }
            }
        }

        return instance;
    }

    /**
     * Volatile because the init executor thread writes it while callers of prepareNdsService read
     * it on their own threads.
     */
    private static volatile boolean activated;

    /**
     * Calls init2 first so AirplayManager has its context and device id before anything else runs.
     * If the first check succeeds, onSuccess fires on the caller's thread, and the background task
     * later only refreshes the flags. If the first check fails, the background task reports
     * success or failure. If an earlier call has already set activated and this first check fails,
     * no callback fires at all.
     */
    public static void activate(final Application application, String appKey, final String domain, final String productKey, final WxAirplayInitCallback initCallback) {
        AirplayManager.getInstance().init2(application, appKey);
        final String MODULE_NAME = "android-airplay-receiver";
        final String MODULE_VERSION = "1.0.1";

        WXCastLog.d("AirPlayReceiver", "init " + MODULE_NAME + " version " + MODULE_VERSION);

        // Checked before the network step, so an app that is already active can report success
        // without waiting for it.
        ActiveResult activeResult = WxActiveManager.getInstance(application).isActive(productKey, MODULE_NAME);
        if (activeResult.isSuccess()) {
            activated = true;
            qualityFunctionEnabled = WxActiveManager.getInstance(application).containsFunction("安卓接收IOS画质调整", productKey, MODULE_NAME);
            callbackFunctionEnabled = WxActiveManager.getInstance(application).containsFunction("源数据回调", productKey, MODULE_NAME);
            WXCastLog.d("AirPlayReceiver", "local active functions：" + qualityFunctionEnabled + callbackFunctionEnabled);
            if (initCallback != null) {
                initCallback.onSuccess();
            }
        }
        // Runs on the named init executor, so the network activation does not block the caller.
        ExecutorManager.getNamedExecutor("init").execute(new Runnable() {
            @Override
            public void run() {
                WxActiveManager.getInstance(application).active(application, domain, productKey, MODULE_NAME, MODULE_VERSION);
                ActiveResult activeResult = WxActiveManager.getInstance(application).isActive(productKey, MODULE_NAME);
                // Only the first successful check reports. After that the task just refreshes the
                // function flags.
                if (!activated) {
                    activated = activeResult.isSuccess();
                    if (activated) {
                        if (initCallback != null) {
                            initCallback.onSuccess();
                        }
                    } else {
                        if (initCallback != null) {
                            initCallback.onFail(activeResult.getFailCode(), activeResult.getFailMsg());
                        }
                    }
                }
                // These values overwrite the ones read by the synchronous check, because they
                // reflect the state after network activation.
                qualityFunctionEnabled = WxActiveManager.getInstance(application).containsFunction("安卓接收IOS画质调整", productKey, MODULE_NAME);
                callbackFunctionEnabled = WxActiveManager.getInstance(application).containsFunction("源数据回调", productKey, MODULE_NAME);
                WXCastLog.d("AirPlayReceiver", "net active" + activated + " functions：" + qualityFunctionEnabled + callbackFunctionEnabled);
            }
        });
    }

    /**
     * Each ip string is parsed with Long.valueOf. The first entry that is not numeric throws,
     * which ends the loop and skips both clears, and the error is only logged.
     */
    public void stopAllMirrors() {
        try {
            for (String ip : AirplayDisplay.ipList) {
                AirplayDisplay.DisconnectAirplayMirror(Long.valueOf(ip));
            }
            AirplayDisplay.ipList.clear();
            AirplayDisplay.mOnlinePlayMap.clear();
        }catch (Exception e){
            Log.e("AirPlayReceiver","错误的ip");
        }
    }

    public void disconnectAirplay() {
        AirplayDisplay.disconnectAirplay();
    }

    /**
     * Removes the ip from the online-play map and the ip list before parsing it. A non-numeric ip
     * is therefore already dropped from the bookkeeping when Long.valueOf throws and no disconnect
     * happens.
     */
    public void disconnectMirror(String ip) {
        try {
            if (AirplayDisplay.mOnlinePlayMap.containsKey(ip)) {
                AirplayDisplay.mOnlinePlayMap.remove(ip);
            }
            AirplayDisplay.ipList.remove(ip);
            AirplayDisplay.DisconnectAirplayMirror(Long.valueOf(ip));
        }catch (Exception e){
            Log.e("AirPlayReceiver","错误的ip");
        }
    }

    /**
     * Returns the static DnsState flag, which starts out false.
     */
    public boolean isDnsReady() {
        return DnsState.dnsReady;
    }

    public void restartService() {
        AirplayDisplay.restartAirplayService();
    }

    /**
     * Silently ignored unless the picture-quality function was enabled when activate last read the
     * flags.
     */
    public void setServiceStatus(int status) {
        if (!qualityFunctionEnabled) {
            return;
        }
        AirplayManager.getInstance().setStatus(status);

    }

    /**
     * The service callback and the three mirror callbacks are stored without any function check.
     */
    public void setServiceCallback(AirplayServiceCallback callback) {
        AirplayManager.getInstance().setServiceCallback(callback);
    }

    public void setMirrorAudioCallback(AudioChannelCallback callback) {
        AirplayManager.getInstance().setMirrorAudioCallback(callback);
    }

    /**
     * Ignored unless the source-data function is enabled. A callback passed before activate has
     * set the flag is therefore dropped and not kept for later.
     */
    public void setAudioCallback(AudioChannelCallback callback) {
        if (!callbackFunctionEnabled) {
            return;
        }
        AirplayManager.getInstance().setAudioCallback(callback);
    }

    public void setOnlineVideoCallback(OnlineVideoChannelCallback callback) {
        if (!callbackFunctionEnabled) {
            return;
        }
        AirplayManager.getInstance().setOnlineVideoCallback(callback);
    }

    public void setVideoCallback(VideoChannelCallback callback) {
        if (!callbackFunctionEnabled) {
            return;
        }
        AirplayManager.getInstance().setVideoCallback(callback);
    }

    public void setMirrorOnlineCallback(OnlineVideoChannelCallback callback) {
        AirplayManager.getInstance().setMirrorOnlineCallback(callback);
    }

    public void setMirrorVideoCallback(VideoChannelCallback callback) {
        AirplayManager.getInstance().setMirrorVideoCallback(callback);
    }


    /**
     * Does nothing until activation has succeeded. It collects the CPU ABIs and starts
     * AirPlayNDSService only when none of them is x86 or x86_64. For example, {arm64-v8a,
     * armeabi-v7a} starts the service, while {x86_64, x86} does not.
     */
    public void prepareNdsService() {
        if (!activated) {
            return;
        }
        int version = android.os.Build.VERSION.SDK_INT;
        String abis[];
        // SUPPORTED_ABIS exists only from API 21, so older devices fall back to the two single-ABI
        // fields.
        if (version >= Build.VERSION_CODES.LOLLIPOP) {
            abis = Build.SUPPORTED_ABIS;
        } else {
            abis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
        }
        boolean notX86 = true;
        // skip the service on x86 devices
        for (int i = 0; i < abis.length; i++) {
            if ("x86".equals(abis[i]) || "x86_64".equals(abis[i])) {
                notX86 = false;
            }
        }

        if (notX86) {
            AirPlayNDSService.start();
        }
        // Set to false whether or not the service was started.
        AirplayDisplay.bAutoClose = false;
    }

    public void exitService() {
        AirplayDisplay.exitAirplayService();
    }
}
