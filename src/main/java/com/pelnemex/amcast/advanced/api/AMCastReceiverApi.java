/*
 * Singleton front end for a screen-cast receiver, built on ReceiverApi and per-client display and
 * audio managers. startAMCastService installs a listener and a callback that route each client's
 * video to its layout in MirrorDisplayManager, its audio to its decoder in AudioDecoderManager,
 * and, when raw data is enabled, copies of both to the MirrorCallbackAdapter. A size change
 * creates or restarts the client's layout, but it blocks until initPlayer has supplied an activity
 * to ReceiverDisplayManager. DEVICE_UP and DEVICE_DOWN notifications are passed to
 * DeviceStateCallback listeners on the main thread. Each client is keyed by the same ip or client
 * id string in all of these maps.
 */
package com.pelnemex.amcast.advanced.api;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.pelnemex.amcast.advanced.api.callback.AmcastViewCallback;
import com.pelnemex.amcast.advanced.api.callback.ConnectCallback;
import com.pelnemex.amcast.advanced.api.callback.CustomMessageCallback;
import com.pelnemex.amcast.advanced.api.callback.DeviceStateCallback;
import com.pelnemex.amcast.advanced.api.callback.MirrorCallbackAdapter;
import com.pelnemex.amcast.advanced.receiver.ReceiverDisplayManager;
import com.pelnemex.amcast.advanced.receiver.AudioDecoderManager;
import com.pelnemex.amcast.advanced.receiver.MirrorDisplayManager;
import com.pelnemex.amcast.advanced.receiver.bean.ConnectionInfo;
import com.pelnemex.amcastreceiver.api.ReceiverApi;
import com.pelnemex.amcastreceiver.api.callback.InitCallback;
import com.pelnemex.amcastreceiver.api.callback.ReceiverCallback;
import com.pelnemex.amcastreceiver.api.callback.ReceiverListener;
import com.pelnemex.amcastreceiver.client.ChannelSocketClient;
import com.pelnemex.amcastreceiver.manager.DataChangeNotifier;
import com.pelnemex.amcastreceiver.manager.DeviceManager;
import com.pelnemex.amcastreceiver.manager.SettingManager;
import com.pelnemex.amcastreceiver.manager.ThreadPoolManager;
import com.pelnemex.amcastreceiver.model.DeviceModel;
import com.pelnemex.amcastreceiver.ReceiverManager;
import com.pelnemex.decoder.callback.AirplayDecoderCallback;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.util.ArrayList;
import java.util.List;

public class AMCastReceiverApi {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object.
     */
    private static volatile AMCastReceiverApi instance;
    /**
     * 2 turns soft decoding on and 1 turns it off. With 0, soft decoding is switched on only after
     * a render error.
     */
    private int receiverMode;
    private boolean audioEnabled = true;
    private boolean videoEnabled = true;
    private MirrorCallbackAdapter castCallback = null;
    private List<CustomMessageCallback> extraCallbacks;
    /**
     * Static and created on first add. Duplicates are not filtered, so a listener added twice gets
     * each event twice.
     */
    private static List<DeviceStateCallback> deviceListeners;
    /**
     * Raw frames go to castCallback only while this is true and raw data is enabled.
     */
    private boolean castActive = false;

    /**
     * Video and audio delivery both lock on this, so raw-frame callbacks and decoder writes for
     * the two streams never overlap.
     */
    Object castLock = new Object();

    private AMCastReceiverApi() {
    }

    public static AMCastReceiverApi getInstance() {
        if (instance == null) {
            synchronized (AMCastReceiverApi.class) {
                if (instance == null) {
                    instance = new AMCastReceiverApi();
                }
            }
        }
        return instance;
    }

    public static void initReceiver(Application app, String appId, String appKey, String
            deviceId, InitCallback callback) {
        ReceiverApi.init(app, appId, appKey, deviceId, callback);
    }

    /**
     * Runs on the default pool and returns at once. All devices are closed before the new name is
     * set.
     */
    public void setReceiverName(final String name) {
        ThreadPoolManager.getDefaultPool().execute(new Runnable() {
            @Override
            public void run() {
                DeviceManager.getInstance().closeAllDevices();
                ReceiverManager.getInstance().setDeviceName(name);
            }
        });
    }

    public void setDeviceType(int deviceType) {
        ReceiverManager.getInstance().setDeviceType(deviceType);
    }

    public void setMultiProjectionEnabled(boolean isEnabled) {
        ReceiverApi.getInstance().setMultiProjectionEnabled(isEnabled);
    }

    public void setAudioEnabled(boolean isEnabled) {
        this.audioEnabled = isEnabled;
    }

    /**
     * Any value other than 1 or 2 leaves the current soft-decode setting unchanged.
     */
    public void setReceiverMode(final int receiverMode) {
        this.receiverMode = receiverMode;
        if (receiverMode == 2) {
            SettingManager.getInstance().setSoftDecodeEnabled(true);
        } else if (receiverMode == 1) {
            SettingManager.getInstance().setSoftDecodeEnabled(false);
        }
    }

    /**
     * Polls every 100 ms with no timeout. An interrupt is logged and the wait continues, so the
     * calling receiver thread stays blocked until initPlayer supplies an activity.
     */
    private void waitForActivity() {
        while (ReceiverDisplayManager.getInstance().getActivity() == null) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    public boolean isRunning() {
        return ReceiverApi.getInstance().isStarted();
    }

    public void releasePlayer() {
        ReceiverDisplayManager.getInstance().reset();
    }

    public void initPlayer(Activity activity, AmcastViewCallback callback) {
        WXCastLog.d("AMCastReceiverAdvanced", "initPlayer");
        ReceiverDisplayManager.getInstance().init(activity);
        ReceiverDisplayManager.getInstance().setCallback(callback);
    }

    public void addDeviceListener(DeviceStateCallback listener) {
        if (deviceListeners == null) {
            deviceListeners = new ArrayList<>();
        }

        WXCastLog.d("AMCastReceiverAdvanced", "addOnDeviceListener");
        deviceListeners.add(listener);
    }

    /**
     * The callback and castActive are set before ReceiverApi starts, and deviceCallback is
     * registered so connection events reach the device listeners.
     */
    public void startAMCastService(int udpPort, int amcastPort, int wsPort, final
    MirrorCallbackAdapter callback) {
        WXCastLog.d("AMCastReceiverAdvanced", "startAMCastService ");
        this.castCallback = callback;
        this.castActive = true;
        DataChangeNotifier.getInstance().addListener(deviceCallback);
        ReceiverApi.getInstance().startService(udpPort, amcastPort, wsPort);
        ReceiverApi.getInstance().setListener(new ReceiverListener() {
            @Override
            public void onDataReceived(byte[] data, String ip) {
                synchronized (castLock) {
                    if (ReceiverApi.isRawDataEnabled()) {
                        if (castActive && castCallback != null) {
                            // The callback gets its own copy, while the original buffer is written
                            // to the layout below.
                            castCallback.onVideoFrame(data.clone(), ip);
                        }
                    }
                    if (videoEnabled) {
                        // Frames for a client with no layout yet are dropped. Layouts are created
                        // in onSizeChanged.
                        if (MirrorDisplayManager.getInstance().getLayouts().containsKey(ip)) {
                            MirrorDisplayManager.getInstance().getLayouts().get(ip).writeVideoData(data, data.length);
                        }
                    }
                }
            }

            @Override
            public void onStateChanged(String ip, int code, String msg) {
                if (castCallback != null) {
                    castCallback.onDisconnect(ip);
                }
                MirrorDisplayManager.getInstance().removeDevice(ip, code, msg);
            }

            @Override
            public void onSizeChanged(final String clientId, int width, int
                    height) {
                if (videoEnabled) {
                    if (MirrorDisplayManager.getInstance().getLayouts().containsKey(clientId)) {
                        WXCastLog.d("AMCastReceiverAdvanced", "contains ip  " + clientId + " videoQuit");
                        MirrorDisplayManager.getInstance().getLayouts().get(clientId).quitVideo();
                    } else {
                        // a new device is connected, notify the upper layer
                        if (castCallback != null) {
                            WXCastLog.d("AMCastReceiverAdvanced", "mAMCastCallback != null onCastStart" + clientId);
                            castCallback.onConnect(clientId);
                        }
                    }
                    WXCastLog.d("AMCastReceiverAdvanced", "waitActivityInit ");
                    // check activity
                    waitForActivity();
                    // create the layout if there is none for this device
                    if (!MirrorDisplayManager.getInstance().getLayouts().containsKey(clientId)) {
                        WXCastLog.d("AMCastReceiverAdvanced", "not containsKey " + clientId);
                        MirrorDisplayManager.getInstance().addDevice(clientId, width, height);
                    } else {
                        WXCastLog.d("AMCastReceiverAdvanced", "reInit " + clientId);
                        MirrorDisplayManager.getInstance().startLayout(clientId);
                    }
                    // A layout for clientId exists at this point because of the add-or-restart
                    // step above.
                    MirrorDisplayManager.getInstance().getLayouts().get(clientId).initVideo(width, height, new AirplayDecoderCallback() {
                        @Override
                        public void onRenderError() {
                            // Only in mode 0 does a render error switch to soft decoding and ask
                            // the client to resend, by sending "cmd-Refresh-Req:" on the
                            // "RefreshReq" pool. This uses the amcastreceiver
                            // MirrorDisplayManager, a different class from the imported one.
                            if (receiverMode == 0) {
                                SettingManager.getInstance().setSoftDecodeEnabled(true);
                                ThreadPoolManager.getPool("RefreshReq").execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        com.pelnemex.amcastreceiver.manager.MirrorDisplayManager.getInstance().getDeviceMap().get(clientId).send("cmd-Refresh-Req:".getBytes());
                                    }
                                });
                            }
                        }

                        @Override
                        public void resetFormat(int width, int height) {

                        }
                    });
                }
                // Sent for every size change, even when video is disabled.
                if (castCallback != null) {
                    castCallback.onStatusChanged(width, height, clientId);
                }
            }

            @Override
            public void onDeviceEvent(String ip, final String msg) {
                WXCastLog.d("AMCastReceiverAdvanced", "onPrepareCast ");
                if (castCallback != null) {
                    WXCastLog.d("AMCastReceiverAdvanced", "onPrepareCast ");
                    castCallback.onMessage(ip, msg);
                }
            }

            @Override
            public void onReceiveCustomMsg(String clientId, String msg) {
                if (extraCallbacks != null) {
                    for (CustomMessageCallback callback : extraCallbacks) {
                        if (callback != null) {
                            callback.onReceiveCustomMsg(clientId, msg);
                        }
                    }
                }
                if (castCallback != null) {
                    castCallback.onEvent(msg, clientId);
                }
            }
        });
        ReceiverApi.getInstance().setCallback(new ReceiverCallback() {
            @Override
            public void onConnected(String clientId, String
                    deviceName) {

            }

            @Override
            public void onAudioStart(String clientId) {
                // Any decoder left from an earlier stream is removed, so a restarted stream gets a
                // new one. With audio disabled, no decoder exists and data for this client is
                // dropped.
                if (AudioDecoderManager.getInstance().getDecoders().containsKey(clientId)) {
                    AudioDecoderManager.getInstance().removeDecoder(clientId);
                }
                if (audioEnabled) {
                    AudioDecoderManager.getInstance().createDecoder(clientId);
                }
            }

            @Override
            public void onAudioData(byte[] data, String clientId) {
                synchronized (castLock) {
                    if (ReceiverApi.isRawDataEnabled()) {
                        if (castActive && castCallback != null) {
                            castCallback.onAudioFrame(data.clone(), clientId);
                        }
                    }

                    if (audioEnabled) {
                        if (AudioDecoderManager.getInstance().getDecoders().containsKey(clientId)) {
                            AudioDecoderManager.getInstance().getDecoders().get(clientId).putData(data, data.length);
                        }
                    }
                }
            }

            @Override
            public void onDisconnected(String clientId) {
                if (audioEnabled) {
                    AudioDecoderManager.getInstance().removeDecoder(clientId);
                }
            }
        });
    }

    /**
     * Values that are not a ChannelSocketClient become null, and the event is then ignored. Events
     * are posted to the main thread, so listeners always run there.
     */
    private final DataChangeNotifier.DataChangeListener deviceCallback = new
            DataChangeNotifier.DataChangeListener<Object>() {
                @Override
                public void onDataChanged(final String key, Object value) {
                    final ChannelSocketClient client;
                    if (value instanceof ChannelSocketClient) {
                        client = (ChannelSocketClient) value;
                    } else {
                        client = null;
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Keys other than DEVICE_UP and DEVICE_DOWN fall through to the empty
                            // default and are ignored.
                            switch (key) {
                                case "DEVICE_UP":
                                    if (client == null) {
                                        return;
                                    }
                                    if (deviceListeners != null) {
                                        for (DeviceStateCallback listener : deviceListeners) {
                                            // Each listener gets its own ConnectionInfo built from
                                            // the client's name, ip and device type.
                                            listener.onDeviceFound(new ConnectionInfo(client.getDevice().getName(), client.getDevice().getIp(), client.getDevice().getDeviceType()));
                                        }
                                    }
                                    break;
                                case "DEVICE_DOWN":
                                    if (client == null) {
                                        return;
                                    }
                                    if (deviceListeners != null) {
                                        for (DeviceStateCallback listener : deviceListeners) {
                                            listener.onDeviceLost(new ConnectionInfo(client.getDevice().getName(), client
                                                    .getDevice().getIp(), client.getDevice().getDeviceType()));
                                        }
                                    }
                                    break;
                                default:
                            }
                        }
                    });
                }
            };

    public void disconnectClient(String ip) {
        ReceiverApi.getInstance().closeConnection(ip);
    }

    /**
     * Clears the amcastreceiver MirrorDisplayManager on the short pool and returns before the
     * clearing finishes.
     */
    public void disconnectAll() {
        ThreadPoolManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                com.pelnemex.amcastreceiver.manager.MirrorDisplayManager.getInstance().clearAll();
            }
        });
    }

    /**
     * Runs on the "requestCast" pool. A DeviceModel and the connection callback are added only
     * when no device with this ip exists yet, so for an ip already known the ConnectCallback is
     * never called. addMirrorDevice runs in both cases.
     */
    public void requestCast(final String clientIp, final int clientPort, final ConnectCallback callback) {
        ThreadPoolManager.getPool("requestCast").execute(new Runnable() {
            @Override
            public void run() {
                if (!DeviceManager.getInstance().getDevices().containsKey(clientIp)) {
                    DeviceModel device = new DeviceModel();
                    device.setIp(clientIp);
                    device.setPort(clientPort);
                    DeviceManager.getInstance().addDevice(device, new ChannelSocketClient.ChannelCallback() {
                        @Override
                        public void onConnectFailed() {
                            if (callback != null) {
                                callback.onConnectFailed();
                            }
                        }

                        @Override
                        public void onConnected(ChannelSocketClient client) {
                            if (callback != null) {
                                callback.onConnectSuc();
                            }
                        }

                        @Override
                        public void onDisconnected() {
                            if (callback != null) {
                                callback.onDisconnected();
                            }
                        }
                    });
                }
                com.pelnemex.amcastreceiver.manager.MirrorDisplayManager.getInstance().addMirrorDevice(clientIp, clientPort, false);
            }
        });
    }
}
