/*
 * Gives applications one entry point to the AirPlay receiver by forwarding each call to
 * AirPlayManager, AirplayMirrorManager or AirplayReceiverApi; this class keeps only the
 * Application it was initialised with. The static init must run first: it stores the Application
 * and activates the receiver API with the company credentials, and startAirplayReceiver later
 * reads that Application. initPlayer binds the Activity and view callback that mirrored video
 * needs before any layout can be shown. Disconnect, stop and restart are handed to the shared
 * background executor and return before that work runs; the other methods act on the caller's
 * thread.
 */
package com.pelnemex.airplay.advanced.api;

import android.app.Activity;
import android.app.Application;

import com.pelnemex.airplay.advanced.api.callback.AirplayCallBack;
import com.pelnemex.airplay.advanced.api.callback.AirplayViewCallback;
import com.pelnemex.airplay.advanced.api.callback.WxAirplayInitCallback;
import com.pelnemex.airplay.advanced.receiver.AirPlayManager;
import com.pelnemex.airplay.advanced.receiver.AirplayMirrorManager;
import com.pelnemex.airplayreceiver.AirplayManager;
import com.pelnemex.airplayreceiver.api.AirplayReceiverApi;
import com.pelnemex.airplayreceiver.api.callback.AudioChannelCallback;
import com.pelnemex.airplayreceiver.api.callback.OnlineVideoChannelCallback;
import com.pelnemex.airplayreceiver.api.callback.VideoChannelCallback;
import com.pelnemex.airplayreceiver.manager.ExecutorManager;

public final class AirplayReceiverAdvanced {
    /**
     * Set only by init; startAirplayReceiver dereferences it, so calling that before init throws a
     * NullPointerException.
     */
    private static Application application;
    private volatile static AirplayReceiverAdvanced instance;


    private AirplayReceiverAdvanced() {
    }

    public static void init(Application application, String companyId, String companyKey, String companySecret, WxAirplayInitCallback callback) {
        AirplayReceiverAdvanced.application = application;
        AirplayReceiverApi.activate(application, companyId, companyKey, companySecret, callback);
    }

    /**
     * Double-checked locking on the volatile field builds the single instance once even under
     * concurrent first calls; the instance holds no state of its own.
     */
    public static AirplayReceiverAdvanced getInstance() {
        if (instance == null) {
            synchronized (AirplayReceiverAdvanced.class) {
                if (instance == null) {
                    instance = new AirplayReceiverAdvanced();
                }
            }
        }
        return instance;
    }


    /**
     * 若要播放视频/音频，需要先调用此方法进行初始化。
     *
     * @param activity 初始化Activity
     * @param callback 回调
     */
    public void initPlayer(Activity activity, AirplayViewCallback callback) {
        // Order matters: init clears the previous Activity and view callback and stores the new
        // Activity, and initView then hands the callback together with that Activity to
        // AirplayMirrorManager; swapped, the mirror manager would get the old Activity and init
        // would then clear the new callback.
        AirPlayManager.getInstance().init(activity);
        AirPlayManager.getInstance().initView(callback);
    }

    /**
     * 可否允许多台设备连接
     */
    public boolean isCanAddDevice() {
        return AirplayMirrorManager.getInstance().isCanAddDevice();
    }

    /**
     * 是否允许连接多设备
     *
     * @param isCanAddDevice true 允许连接多设备 false 不允许连接多设备
     */
    public void setCanAddDevice(boolean isCanAddDevice) {
        // The same flag goes to the mirror manager, whose addDevice reads it to turn away a second
        // sender, and to AirplayManager.setReady.
        AirplayMirrorManager.getInstance().setCanAddDevice(isCanAddDevice);
        AirplayManager.getInstance().setReady(isCanAddDevice);
    }

    /**
     * 添加监听
     */
    public void addAirplayCallBack(AirplayCallBack callBack) {
        AirPlayManager.getInstance().addAirplayCallBack(callBack);
    }

    /**
     * 移除监听
     */
    public void removeAirplayCallBack(AirplayCallBack callBack) {
        AirPlayManager.getInstance().removeAirplayCallBack(callBack);
    }

    /**
     * 清除所有监听
     */
    public void clearAirplayCallBack() {
        AirPlayManager.getInstance().clearAirplayCallBack();
    }

    /**
     * 开始连接
     */
    public void startAirplayReceiver() {
        // Registers AirPlayManager as the service, mirror video, online and audio callback on the
        // receiver API, preparing the DNS service first if it is not ready.
        AirPlayManager.getInstance().initReceiver(application.getApplicationContext());
    }

    /**
     * 断开指定ip服务
     */
    public void closeAirplayConnection(String remoteIP) {
        // Runs on the default executor, so the mirror for remoteIP may still be connected when
        // this method returns.
        ExecutorManager.getDefaultExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AirplayReceiverApi.getInstance().disconnectMirror(remoteIP);
            }
        });
    }

    /**
     * 断开全部服务
     */
    public void closeAllAirplayConnection() {
        ExecutorManager.getDefaultExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AirplayReceiverApi.getInstance().stopAllMirrors();
            }
        });
    }

    /**
     * 关闭连接
     */
    public void stopAirplay() {
        ExecutorManager.getDefaultExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Listeners are cleared before the service exits, so events dispatched after the
                // clear reach none of them.
                AirPlayManager.getInstance().clearAirplayCallBack();
                AirPlayManager.getInstance().stopAirplay();
            }
        });
    }


    /**
     * 启用/禁用渲染
     *
     * @param render true 启用渲染 false 禁用渲染
     */
    public void enableRender(boolean render) {
        // Read by AirPlayManager only on the online-video paths (init, seek, play state, quit and
        // the time and playing queries); mirrored video is not gated by it.
        AirPlayManager.getInstance().enableRender(render);
    }

    /**
     * 重置服务
     */
    public void restartAirplay() {
        ExecutorManager.getDefaultExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AirPlayManager.getInstance().restartAirplay();
            }
        });
    }

    /**
     * 是否静音渲染音频
     */
    public void muteAudio(boolean isMute) {
        // While muted, AirPlayManager drops PCM buffers, volume changes and online audio starts
        // rather than queuing them.
        AirPlayManager.getInstance().setMuteAudio(isMute);
    }

    /**
     * 设置是否软解
     *
     * @param softDecode true 软解 false 硬解(默认)
     */

    public void setSoftDecode(boolean softDecode) {
        AirPlayManager.getInstance().setSoftDecode(softDecode);
    }

    /**
     * 释放资源
     */
    public void releasePlayer() {
        // Removes all layouts and audio, clears the bound Activity and disconnects; initPlayer
        // must run again afterwards, or the next mirrored video start waits for an Activity.
        AirPlayManager.getInstance().releasePlayer();
    }

    /**
     * 设置外部视频解码监听
     */
    public void setIVideoChannelCallback(VideoChannelCallback callback) {
        // Passed straight to the receiver API, separate from the mirror callbacks that
        // startAirplayReceiver registers.
        AirplayReceiverApi.getInstance().setVideoCallback(callback);
    }

    /**
     * 设置外部音频解码监听
     */
    public void setIAudioChannelCallback(AudioChannelCallback callback) {
        AirplayReceiverApi.getInstance().setAudioCallback(callback);
    }

    /**
     * 设置外部在线音视频解码监听
     */
    public void setIOnlineVideoChannelCallback(OnlineVideoChannelCallback callback) {
        AirplayReceiverApi.getInstance().setOnlineVideoCallback(callback);
    }

    /**
     * 设置分辨率
     *
     * @param resolutionLevel 分辨率等级
     */
    public void setAirplayResolution(int resolutionLevel) {
        // The level reaches setServiceStatus unchanged; this method checks no range.
        AirplayReceiverApi.getInstance().setServiceStatus(resolutionLevel);
    }
}
