/*
 * Entry point of the casting sender. init creates a single instance and registers it on EventBus.
 * startMirrorService brings up the web service, the listener service and the USB receiver.
 * discoverReceiver replaces any running DeviceDiscovery with a new one built on this device's
 * CastRequest, and forwards devices going up or down to ScreenEventDispatcher listeners as
 * DEVICE_UP and DEVICE_DOWN. Custom messages are sent through ChannelSocketServlet, and their
 * callbacks are kept in a copy-on-write list. CastRequest events posted on EventBus start a PC
 * link task on the shared executor.
 */
package com.pelnemex.mirrorcast.api;

import android.app.Application;
import android.content.Intent;
import android.os.Build;

import com.pelnemex.mirrorcast.CastRequest;
import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.api.callback.CustomMsgCallback;
import com.pelnemex.mirrorcast.discovery.DeviceDiscovery;
import com.pelnemex.mirrorcast.event.DiscoverEvent;
import com.pelnemex.mirrorcast.screencast.jetty.MirrorWebService;
import com.pelnemex.mirrorcast.screencast.mgr.ExecutorManager;
import com.pelnemex.mirrorcast.screencast.mgr.ScreenEventDispatcher;
import com.pelnemex.mirrorcast.screencast.servlet.ChannelSocketServlet;
import com.pelnemex.mirrorcast.screencast.usb.UsbReceiver;
import com.pelnemex.mirrorcast.service.ListenerService;
import com.pelnemex.mirrorcast.service.PcLinkRunnable;
import com.pelnemex.mirrorcast.util.DeviceInfoUtil;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 投屏发送端入口：投屏服务、局域网发现、自定义消息。
 */
public class MirrorCastSender {
    private static final String TAG = "MirrorCastSender";
    private static MirrorCastSender instance;

    /**
     * Iteration works on a snapshot, so callbacks can be added or removed during a dispatch
     * without a ConcurrentModificationException.
     */
    private final List<CustomMsgCallback> customMsgCallbacks = new CopyOnWriteArrayList<>();
    private DeviceDiscovery discovery;
    private CastRequest self;

    /**
     * appKey、deviceId 和 callback 未使用。
     */
    public static synchronized void init(Application application, Intent notificationIntent, String deviceName,
                                         String appKey, String deviceId, Object callback) {
        // Runs on every call, refreshing the context and name. The instance and its EventBus
        // registration are created only once, because registering the same subscriber again makes
        // EventBus throw.
        MirrorCastApplication.init(application, notificationIntent, deviceName);
        if (instance == null) {
            instance = new MirrorCastSender();
            EventBus.getDefault().register(instance);
        }
    }

    public static MirrorCastSender getInstance() {
        return instance;
    }

    public void setDeviceType(int deviceType) {
        // Requires MirrorCastSender.init to have run, because MirrorCastApplication.getInstance
        // returns null before it.
        MirrorCastApplication.getInstance().setDeviceType(deviceType);
    }

    /**
     * 启动投屏服务，并启动旋转监听和 USB 断开监听。
     */
    public void startMirrorService(int port) {
        MirrorWebService.start(port);
        ListenerService.startListenerService(MirrorCastApplication.getContext());
        UsbReceiver.register(MirrorCastApplication.getContext());
    }

    public void addOnDeviceListener(OnDeviceListener listener) {
        ScreenEventDispatcher.getInstance().addListener(listener);
    }

    public List<CustomMsgCallback> getCustomMsgCallbacks() {
        return customMsgCallbacks;
    }

    public void registerCustomMsgCallback(CustomMsgCallback callback) {
        customMsgCallbacks.add(callback);
    }

    public void unRegisterCustomMsgCallback(CustomMsgCallback callback) {
        customMsgCallbacks.remove(callback);
    }

    public void sendCustomMsg(String ip, String msg) {
        ChannelSocketServlet.sendMessage(ip, ChannelSocketServlet.getCustomMsgJson(msg));
    }

    /**
     * 在 sendPort 上广播本机，在 listenPort 上发现其他设备，上线/下线通过 OnDeviceListener 回调。
     */
    public synchronized void discoverReceiver(int sendPort, int listenPort) {
        // Stops any earlier discovery first, so repeated calls do not stack up discoveries on the
        // ports. If one was running, this also posts DiscoverEvent(false).
        stopDiscoverReceiver();
        // Kept in a field so setDiscoveryName can change the same object that is handed to
        // discovery.
        self = DeviceInfoUtil.getDeviceInfo(MirrorCastApplication.getContext());
        discovery = new DeviceDiscovery(sendPort, listenPort, self,
                new DeviceDiscovery.Listener() {
                    @Override
                    public void onDeviceUp(CastRequest device) {
                        ScreenEventDispatcher.getInstance().dispatch("DEVICE_UP", device);
                    }

                    @Override
                    public void onDeviceDown(CastRequest device) {
                        ScreenEventDispatcher.getInstance().dispatch("DEVICE_DOWN", device);
                    }
                });
        try {
            discovery.start();
            // Posted only after start returns without an exception.
            EventBus.getDefault().post(new DiscoverEvent(true));
        } catch (IOException e) {
            WXCastLog.e(e, "discoverReceiver fail");
            // On failure the half-started discovery is stopped and cleared. getDiscoveredDevices
            // then returns an empty list, and a later stopDiscoverReceiver posts nothing.
            discovery.stop();
            discovery = null;
        }
    }

    public synchronized void stopDiscoverReceiver() {
        if (discovery != null) {
            discovery.stop();
            discovery = null;
            EventBus.getDefault().post(new DiscoverEvent(false));
        }
    }

    /**
     * 改名：局域网发现从下一次广播起带新名字。
     */
    public synchronized void setDiscoveryName(String deviceName) {
        if (self != null) {
            // self is null until discoverReceiver has run, so a rename before then has no effect
            // here.
            self.setDeviceName(deviceName);
        }
    }

    public synchronized List<CastRequest> getDiscoveredDevices() {
        // Before any discovery, or after it stops, this returns a new empty list instead of null.
        return discovery == null ? new ArrayList<CastRequest>() : discovery.getDevices();
    }

    /**
     * 扫码投屏（通道 QRCodeStartCast）：连接二维码中的 PC 地址，发送本机信息。
     */
    @Subscribe
    public void onCastRequest(final CastRequest request) {
        final PcLinkRunnable runnable = new PcLinkRunnable(request.getIpAddress(), request.getPort(), 3000, Build.MODEL);
        // Hands the link work to the default executor so the thread that posted the event does not
        // wait for it. The runnable receives the request's IP and port, the value 3000 and this
        // device's model name.
        ExecutorManager.getDefault().execute(runnable);
    }
}
