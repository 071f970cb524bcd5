/*
 * Public entry point for the receiver SDK. init sets up ReceiverManager and then checks the
 * licence synchronously through WxActiveManager; a cached success reports onSuccess at once.
 * Unless an earlier background activation succeeded in this process, init also runs online
 * activation on a pool thread, which reports success or failure only if the first check failed.
 * The static active flag gates closeConnection and startService. The per-IP statistics and
 * setDeviceName look up live sessions in MirrorDisplayManager and DeviceManager, and the setters
 * forward callbacks and flags into ReceiverManager.
 */
package com.pelnemex.amcastreceiver.api;

import android.app.Application;
import android.text.TextUtils;

import com.pelnemex.amcastreceiver.ReceiverManager;
import com.pelnemex.amcastreceiver.api.callback.InitCallback;
import com.pelnemex.amcastreceiver.api.callback.ReceiverCallback;
import com.pelnemex.amcastreceiver.api.callback.ReceiverListener;
import com.pelnemex.amcastreceiver.client.ChannelSocketClient;
import com.pelnemex.amcastreceiver.client.MirrorDisplayClient;
import com.pelnemex.amcastreceiver.manager.DeviceManager;
import com.pelnemex.amcastreceiver.manager.MirrorDisplayManager;
import com.pelnemex.amcastreceiver.manager.ThreadPoolManager;
import com.pelnemex.amcastreceiver.service.ReceiverService;
import com.pelnemex.sdk.manager.WxActiveManager;
import com.pelnemex.sdk.model.ActiveResult;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

/**
 * AMCastReceiver API 与接收端内核交互
 */
public final class ReceiverApi {


    private static volatile ReceiverApi instance = null;
    /**
     * Licence state, written either synchronously in init or later on the init pool thread;
     * volatile so that API calls on other threads see the background write.
     */
    private static volatile boolean active;
    /**
     * True only after init's background activation has run and its follow-up isActive check
     * succeeded; once true, later init calls skip the background step.
     */
    private static boolean activated;
    /**
     * Whether the active licence includes the raw-data callback feature; it is forced to false
     * whenever the synchronous check fails.
     */
    private static boolean rawDataEnabled;


    /**
     * 单例模式
     */
    public static ReceiverApi getInstance() {
        // Double-checked locking: the volatile field makes the unlocked first read see a fully
        // constructed instance, and the second check inside the lock stops two threads from each
        // creating one.
        if (instance == null) {
            synchronized (ReceiverApi.class) {
                if (instance == null) {
                    instance = new ReceiverApi();
                }
            }
        }
        return instance;
    }

    private ReceiverApi() {

    }

    /**
     * Example of a first launch with no cached licence: the synchronous check fails, so active and
     * rawDataEnabled are false and the pool task runs. After online activation, a successful
     * isActive sets active, reads the feature flags and calls onSuccess; otherwise onFail receives
     * the result's code and message.
     */
    public static void init(final Application application, final String productKey, final String activeId, final String licenseId, final InitCallback callback) {
        ReceiverManager.getInstance().init(application, productKey);
        active = WxActiveManager.getInstance(application)
                .isActive(licenseId, "android-amcast-receiver").isSuccess();
        if (active) {
            rawDataEnabled = WxActiveManager.getInstance(application).containsFunction("源数据回调", licenseId, "android-amcast-receiver");
            WxActiveManager.getInstance(application).containsFunction("接收多投", licenseId, "android-amcast-receiver");
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            // Clearing activated here means the background activation below always runs after a
            // failed synchronous check.
            activated = false;
            rawDataEnabled = false;
        }
        // After one successful background activation in this process, a repeated init relies on
        // the synchronous check alone and returns without scheduling work.
        if (activated) {
            return;
        }
        ThreadPoolManager.getPool("init").execute(new Runnable() {
            @Override
            public void run() {
                // Activation runs off the caller's thread, and isActive is queried again
                // afterwards to learn its outcome.
                WxActiveManager.getInstance(application).active(application, activeId, licenseId, "android-amcast-receiver", "1.0.1");
                ActiveResult hasInitInfo = WxActiveManager.getInstance(application)
                        .isActive(licenseId, "android-amcast-receiver");
                activated = hasInitInfo.isSuccess();
                // Callbacks fire here only when the synchronous check failed, so a caller already
                // given onSuccess by the synchronous path is not notified a second time.
                if (!active) {
                    active = hasInitInfo.isSuccess();
                    if (active) {
                        rawDataEnabled = WxActiveManager.getInstance(application).containsFunction("源数据回调", licenseId, "android-amcast-receiver");
                        WxActiveManager.getInstance(application).containsFunction("接收多投", licenseId, "android-amcast-receiver");
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else {
                        if (callback != null) {
                            callback.onFail(hasInitInfo.getFailCode(), hasInitInfo.getFailMsg());
                        }
                    }
                }
            }
        });
    }

    /**
     * 是否开启源数据回调
     *
     * @return boolean
     */
    public static boolean isRawDataEnabled() {
        return rawDataEnabled;
    }

    /**
     * 关闭连接
     *
     * @param ip 传null或空字符串 断开所有连接 ，否则断开指定 ip 连接
     */
    public void closeConnection(final String ip) {
        // Without an active licence the call is only logged, which includes the window before
        // init's background activation finishes.
        if (!active) {
            WXCastLog.d("AMCastReceiver", "调用closeConnect hasInit false");
            return;
        }
        WXCastLog.d("AMCastReceiver", "调用closeConnect ip：" + (TextUtils.isEmpty(ip) ? "" : ip));
        // Removal runs on the short pool, so this method returns before any session is actually
        // closed.
        ThreadPoolManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                // A null or empty ip clears both the basic and the advanced display managers; any
                // other value removes just that ip from each of them.
                if (TextUtils.isEmpty(ip)){
                    MirrorDisplayManager.getInstance().clearAll();
                    com.pelnemex.amcast.advanced.receiver.MirrorDisplayManager.getInstance().removeAllDevices();
                }else {
                    MirrorDisplayManager.getInstance().removeDevice(ip);
                    com.pelnemex.amcast.advanced.receiver.MirrorDisplayManager.getInstance().removeDevice(ip , 1000 , "");
                }
            }
        });
    }

    /**
     * 获取发送的字节数
     *
     * @param ip 投屏设备 ip
     * @return 字节数
     */
    public int getBytesSent(String ip) {
        // Returns 0 both for an empty ip and for an ip with no session in the device map, so a
        // zero result cannot tell a missing session from one with no traffic.
        if (TextUtils.isEmpty(ip)) {
            return 0;
        }
        MirrorDisplayClient session = MirrorDisplayManager.getInstance().getDeviceMap().get(ip);
        if (session == null) {
            return 0;
        }
        return session.getBytesSent();
    }

    /**
     * 获取接收的字节数
     *
     * @param ip 投屏设备 ip
     * @return 字节数
     */
    public int getBytesReceived(String ip) {
        // Uses the same lookup and the same zero fallbacks as getBytesSent.
        if (TextUtils.isEmpty(ip)) {
            return 0;
        }
        MirrorDisplayClient session = MirrorDisplayManager.getInstance().getDeviceMap().get(ip);
        if (session == null) {
            return 0;
        }
        return session.getBytesReceived();
    }

    /**
     * 获取接收的画面数量
     *
     * @param ip 投屏设备 ip
     * @return 画面数量
     */
    public int getFrameCount(String ip) {
        // Uses the same lookup and the same zero fallbacks as getBytesSent.
        if (TextUtils.isEmpty(ip)) {
            return 0;
        }
        MirrorDisplayClient session = MirrorDisplayManager.getInstance().getDeviceMap().get(ip);
        if (session == null) {
            return 0;
        }
        return session.getFrameCount();
    }

    /**
     * Reports the manager's started flag, set once ReceiverService starts.
     */
    public boolean isStarted() {
        return ReceiverManager.getInstance().isStarted();
    }


    /**
     * Sends the name as a message over the ChannelSocketClient that DeviceManager holds for this
     * ip. Empty arguments or an unknown ip are ignored silently.
     */
    public void setDeviceName(String name, String ip) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(ip)) {
            return;
        }
        ChannelSocketClient socketClient = DeviceManager.getInstance().getDevices().get(ip);
        if (socketClient != null) {
            socketClient.sendMessage(name);
        }
    }

    /**
     * 设置投屏相关回调
     *
     * @param callback 回调
     */
    public void setCallback(ReceiverCallback callback) {
        ReceiverManager.getInstance().setCallback(callback);
    }


    public void setMultiProjectionEnabled(boolean enabled) {
        ReceiverManager.getInstance().setMultiProjectionEnabled(enabled);
    }

    /**
     * 设置事件监听
     */
    public void setListener(ReceiverListener listener) {
        ReceiverManager.getInstance().setEventListener(listener);

    }

    /**
     * 启动AMCast 服务
     */
    public void startService(int udp, int amcast, int ws) {
        // The UDP, AMCast and WebSocket ports go to ReceiverService unchanged. Nothing starts
        // while the licence is inactive, including while init's background activation is still
        // running.
        if (!active) {
            WXCastLog.d("AMCastReceiver", "not active startAMCastService fail");
            return;
        }
        ReceiverService.getInstance().start(udp, amcast, ws);
    }
}
