package com.pelnemex.amcastreceiver.client;

import android.text.TextUtils;
import android.util.Log;

import com.pelnemex.amcastreceiver.AMCastReceiver;
import com.pelnemex.amcastreceiver.manager.ChannelManager;
import com.pelnemex.amcastreceiver.manager.DeviceEventManager;
import com.pelnemex.amcastreceiver.manager.MirrorManager;
import com.pelnemex.amcastreceiver.manager.ThreadManager;
import com.pelnemex.amcastreceiver.model.DeviceModel;
import com.pelnemex.amcastreceiver.utils.NetworkUtil;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketClient;
import org.eclipse.jetty.websocket.WebSocketClientFactory;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelSocketClient {

    private WebSocket.Connection connection;
    private DeviceModel device;
    private ChannelCallback callback;
    Timer heartbeatTimer;

    private int connectState;

    private boolean abandoned;

    public boolean heartbeatAlive = true;

    private long lastHeartbeat;

    private WebSocket socketHandler = new WebSocket.OnTextMessage() {

        @Override
        public void onOpen(WebSocket.Connection connection) {
            WXCastLog.d("AndChannelSocketClient", "与服务器相连的webSocket onOpen!");
            if (getDevice().getLinkType() == 2) {
                WXCastLog.d("AndChannelSocketClient", "getLinkType() == 2");
                if (AMCastReceiver.getInstance().getCastListener() != null) {
                    WXCastLog.d("AndChannelSocketClient", "onPrepareCast");
                    AMCastReceiver.getInstance().getCastListener().onPrepareCast(getDevice().getIp(), getDevice().getMsg() == null ? "" : getDevice().getMsg());
                }
            }
            ChannelSocketClient.this.connection = connection;
            ChannelSocketClient.this.connection.setMaxBinaryMessageSize(512000);
            ChannelSocketClient.this.connection.setMaxTextMessageSize(100 * 1024);
            connectState = 1;
            if (abandoned) {
                disconnect();
                return;
            }
            DeviceEventManager.getInstance().post("DEVICE_UP", ChannelSocketClient.this);
            if (callback != null) {
                callback.onConnected(ChannelSocketClient.this);
            }
            if (!ChannelManager.getInstance().getChannelClients().containsKey(device.getIp())) {
                ChannelManager.getInstance().getChannelClients().put(device.getIp(), ChannelSocketClient.this);
            }
        }

        @Override
        public void onMessage(String string) {
            if (abandoned) {
                disconnect();
                return;
            }

            if ("1".equals(string)) {
                lastHeartbeat = System.currentTimeMillis();
                heartbeatAlive = true;
                if (firstHeartbeat) {
                    firstHeartbeat = false;
                    startHeartbeat();
                }
                sendMessage("1");
                return;
            }
            JSONObject json;

            Log.d("AndChannelSocketClient", "client onMessage:" + string);

            try {
                json = new JSONObject(string);
                if(!json.has("Action")){
                    return;
                }
                String actionName = json.getString("Action");
                String msg ="";

                switch (actionName) {
                    case "StartCast":
                        WXCastLog.d("StartCast", json.toString());

                        if(!MirrorManager.getInstance().getMirrorClients().isEmpty()
                                &&!AMCastReceiver.getInstance().isMultiCastAllowed() ) {
                            JSONObject obj = new JSONObject();
                            obj.put("Action", "StartCastError");
                            sendMessage(obj.toString());
                            return;
                        }
                        String ip = json.getString("IP");
                        int port = json.getInt("Port");
                        if(json.has("Msg")){
                            msg = json.getString("Msg");
                        }
                        boolean useH265 = false;
                        try {
                            useH265 = json.getBoolean("UseH265");
                        } catch (Exception e) {
                        }
                        MirrorManager.getInstance().startMirrorCast(ip, port, useH265);

                        if (AMCastReceiver.getInstance().getCastListener() != null) {
                            WXCastLog.d("StartCast", "onPrepareCast");
                            AMCastReceiver.getInstance().getCastListener().onPrepareCast(ip, msg);
                        }
                        if (AMCastReceiver.getInstance().getMirrorListener() != null) {
                            AMCastReceiver.getInstance().getMirrorListener().onCastStart();
                        }
                        break;
                    case "StartCameraCast":
                        Log.e("StartCameraCast", "StartCameraCast");

                        if(!MirrorManager.getInstance().getMirrorClients().isEmpty()
                                &&!AMCastReceiver.getInstance().isMultiCastAllowed() ) {
                            JSONObject obj = new JSONObject();
                            obj.put("Action", "StartCastError");
                            sendMessage(obj.toString());
                            return;
                        }

                        ip = json.getString("IP");
                        port = json.getInt("Port");
                        MirrorManager.getInstance().startCameraCast(ip, port);

                        if (AMCastReceiver.getInstance().getMirrorListener() != null) {
                            AMCastReceiver.getInstance().getMirrorListener().onCastStart();
                        }
                        break;
                    case "SendCustomMsg":
                        ip = json.getString("IP");
                        if(json.has("CustomMsg")){
                            msg = json.getString("CustomMsg");
                        }
                        if (AMCastReceiver.getInstance().getCastListener() != null) {
                            AMCastReceiver.getInstance().getCastListener().onReceiveCustomMsg(ip,msg);
                        }
                        break;
                    default:
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
        }

        @Override
        public void onClose(int i, String s) {
            connectState = 2;
            if (callback != null) {
                callback.onDisconnected();
            }
            DeviceEventManager.getInstance().post("DEVICE_DOWN", ChannelSocketClient.this);
            ChannelManager.getInstance().getChannelClients().remove(device.getIp());
            stopHeartbeat();
            ThreadManager.getManager("AndroidChannelSocket" + device.getIp()).shutdown();
            if (MirrorManager.getInstance().getMirrorClients().containsKey(device.getIp())) {
                ChannelManager.getInstance().connect(device, null);
            }
            WXCastLog.d("AndChannelSocketClient", "与服务器相连的webSocket onClose! " + "code:" + i + " message:" + s + " ip:" + device.getIp());

        }
    };

    private void startHeartbeat() {
        if (heartbeatTimer == null) {
            heartbeatTimer = new Timer();
            heartbeatTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (abandoned) {
                        disconnect();
                        return;
                    }
                    heartbeatDelay = System.currentTimeMillis() - lastHeartbeat;
                    if (heartbeatDelay > 15000) {
                        WXCastLog.d("AndChannelSocketClient", "heartBeat TIMEOUT" + System.currentTimeMillis());
                        heartbeatAlive = false;
                        if(!MirrorManager.getInstance().getMirrorClients().containsKey(device.getIp())&&
                                !MirrorManager.getInstance().getCameraClients().containsKey(device.getIp())) {
                            disconnect();
                        }
                    }
                }
            }, 0, 1000);

        }
    }

    private boolean firstHeartbeat = true;

    private void stopHeartbeat() {
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }

    long heartbeatDelay = 0;

    public interface ChannelCallback {
        void onConnectFailed();

        void onDisconnected();

        void onConnected(ChannelSocketClient client);
    }

    public static String urlEncode(String source) {
        if (source == null || source.equals("")) {
            Log.d("AndChannelSocketClient", "toURLEncoded error:" + source);
            return "";
        }
        String encoder = "";
        try {
            encoder = URLEncoder.encode(new String(source.getBytes(), "UTF-8"), "UTF-8");
        } catch (Exception e) {
            Log.d("AndChannelSocketClient", "toURLEncoded error:" + source, e);
        }
        return encoder;
    }

    public ChannelSocketClient(final DeviceModel device) {
        this.device = device;
        if (!TextUtils.isEmpty(device.getIp()) && this.device.getPort() != 0 && this.device.getPort() != 20001 &&
                !this.device.getIp().equals(NetworkUtil.getIpAddress(AMCastReceiver.getInstance().getContext()))) {
            ThreadManager.getManager("AndroidChannelSocket" + this.device.getIp()).execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        connectState = 0;
                        WXCastLog.d("AndChannelSocketClient", "开启连接线程");
                        String linkedHost = "ws://" + device.getIp() + ":" + device.getPort() + "/channel.do?pkg=com.pelnemex.mirror&module=mirror&Key=";
                        JSONObject params = new JSONObject();
                        params.put("deviceName", AMCastReceiver.getInstance().getDeviceName());
                        params.put("castType", 1);
                        params.put("linkType", device.getLinkType());
                        params.put("version", AMCastReceiver.getInstance().getVersion());
                        params.put("deviceType", AMCastReceiver.getInstance().getDeviceType());
                        params.put("DEVICE_ID", AMCastReceiver.getInstance().getDeviceId());
                        linkedHost = linkedHost + urlEncode(params.toString());
                        WebSocketClientFactory factory = new WebSocketClientFactory();
                        factory.start();
                        WebSocketClient client = factory.newWebSocketClient();
                        client.setOrigin(linkedHost);
                        client.setProtocol("ApowerMirror");
                        client.setMaxBinaryMessageSize(512000);
                        client.setMaxTextMessageSize(100 * 1024);
                        client.setMaxIdleTime(30 * 60 * 1000);
                        WXCastLog.d("AndChannelSocketClient", "开始连接channel!");
                        client.open(new URI(linkedHost), socketHandler).get(3, TimeUnit.SECONDS);
                    } catch (Exception e) {
                        connectState = 2;
                        ChannelManager.getInstance().getChannelClients().remove(device.getIp());
                        WXCastLog.e("AndChannelSocketClient", e.toString());
                        if (callback != null) {
                            callback.onConnectFailed();
                        }
                        ThreadManager.getManager("AndroidChannelSocket" + device.getIp()).shutdown();
                    } catch (Error error) {
                        connectState = 2;
                        ChannelManager.getInstance().getChannelClients().remove(device.getIp());
                        WXCastLog.e("AndChannelSocketClient", error.toString());
                        if (callback != null) {
                            callback.onConnectFailed();
                        }
                        ThreadManager.getManager("AndroidChannelSocket" + device.getIp()).shutdown();
                    }
                }
            });
        } else {
            WXCastLog.d("AndChannelSocketClient", "currentIp " + NetworkUtil.getIpAddress(AMCastReceiver.getInstance().getContext()));
            if (callback != null) {
                callback.onConnectFailed();
            }
            WXCastLog.d("AndChannelSocketClient", "参数异常");
        }
    }

    public void setCallback(ChannelCallback callback) {
        this.callback = callback;
    }

    public DeviceModel getDevice() {
        return device;
    }

    public void disconnect() {
        abandoned = connectState == 0;
        stopHeartbeat();
        ChannelManager.getInstance().getChannelClients().remove(device.getIp());
        if (connection != null && connection.isOpen()) {
            connection.close();
        }

        if (callback != null) {
            callback.onDisconnected();
        }
        ThreadManager.getManager("AndroidChannelSocket" + device.getIp()).shutdown();
    }

    public boolean isConnected() {
        if (connection == null) return false;
        return connection.isOpen();
    }

    public void sendMessage(String msg) {
        if(!msg.equals("1")) {
            WXCastLog.d("AndChannelSocketClient", " sendMsg:" + msg);
        }
        if (connection != null  && isConnected() ) {
            try {
                connection.sendMessage(msg);
            } catch (IOException e) {
                Log.d("AndChannelSocketClient", "IOException:" + e.toString());
                e.printStackTrace();
            }
        }
    }

}
