/*
 * Runs the WebSocket endpoint that mirroring clients connect to, and coordinates the
 * screen-capture session they share. Each connection becomes a ClientSocket that is tracked in two
 * static lists, one of sockets and one of remote addresses, and a newer connection from the same
 * address replaces the older one. The first client to connect, or a client that sends a refresh
 * request, asks the user for screen-capture permission. Later clients poll the shared
 * mediaRequesting and mediaOpen flags until that request settles. Outgoing bytes are broadcast to
 * every open connection, and encoding is stopped once the last client closes.
 */
package com.pelnemex.mirrorcast.screencast.servlet;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.event.SavePowerMirrorEvent;
import com.pelnemex.mirrorcast.event.DualFlagEvent;
import com.pelnemex.mirrorcast.manager.CallbackRegistry;
import com.pelnemex.mirrorcast.manager.SettingManager;
import com.pelnemex.mirrorcast.screencast.bean.MirrorErrorBean;
import com.pelnemex.mirrorcast.screencast.bean.ScreenConfigBean;
import com.pelnemex.mirrorcast.screencast.mgr.ExecutorManager;
import com.pelnemex.mirrorcast.screencast.mgr.MirrorEventDispatcher;
import com.pelnemex.mirrorcast.screencast.mgr.ScreenEventDispatcher;
import com.pelnemex.mirrorcast.screencast.mirror.ResolutionCalculator;
import com.pelnemex.mirrorcast.screencast.mirror.ScreenReaderManager;
import com.pelnemex.mirrorcast.screencast.mirror.shotmirror.ShotMirrorController;
import com.pelnemex.mirrorcast.screencast.mirror.shotmirror.ShotmirrorCast;
import com.pelnemex.mirrorcast.screencast.process.ChannelMessageSender;
import com.pelnemex.mirrorcast.service.CastScreenService;
import com.pelnemex.mirrorcast.ui.MpHostActivity;
import com.pelnemex.mirrorcast.util.DeviceUtil;
import com.pelnemex.mirrorcast.util.PortUtil;
import com.pelnemex.mirrorcast.util.ScreenStateUtil;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.http.HttpServletRequest;

import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketServlet;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MirrorSocketServlet extends WebSocketServlet {
    /**
     * Shared by every servlet and socket instance. Entries are added in onOpen and removed by
     * disconnect, removeClient or closeClients. Copy-on-write lets loops here run while sockets
     * remove themselves.
     */
    private static List<ClientSocket> clients = new CopyOnWriteArrayList<>();
    /**
     * Kept in step with clients, one address per tracked socket, and used by doWebSocketConnect to
     * spot a reconnect from a known address.
     */
    private static List<String> ipList = new CopyOnWriteArrayList<>();

    public static List<ClientSocket> getClients() {
        return MirrorSocketServlet.clients;
    }

    /**
     * Disconnects only the first socket whose address matches, and that socket's disconnect
     * removes it from both lists.
     */
    public static void closeClientByIP(String ip) {
        for (ClientSocket clientSocket : clients) {
            if (clientSocket.getClientIp().equals(ip)) {
                clientSocket.disconnect();
                break;
            }
        }
    }

    public static void closeClients() {
        WXCastLog.d("MirrorSocketServlet", "closeClients !");
        WebSocket.Connection connection;
        // The loop walks a snapshot of the copy-on-write list, so disconnect removing entries does
        // not disturb it. Sockets whose connection is already closed are skipped here and dropped
        // by the clear below.
        for (ClientSocket clientSocket : clients) {
            connection = clientSocket.getConnection();
            if (connection != null && connection.isOpen()) {
                WXCastLog.d("MirrorSocketServlet", "closeClients:" + clientSocket.getClientIp());
                clientSocket.disconnect();
            }
        }
        // The lists are cleared only after every socket has been disconnected, so no entry is left
        // behind even if a close failed. Casting is then stopped, whatever state it was in.
        clients.clear();
        ipList.clear();
        stopCasting();
        WXCastLog.d("MirrorSocketServlet", "closeClients notify ALL_DEVICE_DISCONNECT");
        ScreenEventDispatcher.getInstance().dispatch("ALL_DEVICE_DISCONNECT", null);
    }

    public static List<String> getIpList() {
        return ipList;
    }

    /**
     * Dispatches one MIRROR_FAIL event per connected client, each carrying that client's address.
     */
    public static void notifyEncodeFail() {
        for (ClientSocket clientSocket : clients) {
            MirrorEventDispatcher.getInstance().dispatch("MIRROR_FAIL", new MirrorErrorBean(clientSocket.getClientIp(), "encode Fail!"));
        }
    }

    /**
     * Stops the capture pipeline and resets all three static flags, so the next
     * startMediaProjection call asks for permission again.
     */
    public static void stopCasting() {
        ShotMirrorController.getInstance().stop();
        ScreenReaderManager.getInstance().stop();
        CastScreenService.stopProjection();
        MirrorSocketServlet.mediaOpen = false;
        MirrorSocketServlet.mediaRequesting = false;
        MirrorSocketServlet.isCasting = false;
        WXCastLog.d("MirrorSocketServlet", "isCasting false");
    }

    /**
     * Used by onClose. The address is removed only when the socket itself was still listed.
     */
    public static void removeClient(ClientSocket socket) {
        WXCastLog.d("MirrorSocketServlet", "removeClient");
        // A socket already replaced by a newer one from its address leaves that address listed.
        if (clients.remove(socket)) {
            ipList.remove(socket.getClientIp());
        }
    }

    /**
     * Sends the same bytes to every client whose connection is open. An IOException on one client
     * is logged and the loop moves on to the rest, so one broken peer does not stop delivery to
     * the others.
     */
    public static void broadcast(byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        for (ClientSocket client : clients) {
            WebSocket.Connection connection = client.getConnection();
            if (connection != null) {
                try {
                    if (connection.isOpen()) {
                        connection.sendMessage(data, 0, data.length);
                    }
                } catch (IOException e) {
                    WXCastLog.e(e, "sendMessage() exception : ");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Text is encoded with the platform default charset and sent as a binary frame to all clients.
     * ClientSocket replies go through here, so every connected client receives them, not only the
     * sender.
     */
    public static void sendMessage(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        broadcast(data.getBytes());
    }

    /**
     * Starts out true. stopCasting sets it to false and a cmd_CastSuccess_Req message sets it back
     * to true.
     */
    public static boolean isCasting = true;

    /**
     * Set while the permission request launched by the first client is pending. Other sockets in
     * startMediaProjection poll this flag and wait until it is cleared.
     */
    public static boolean mediaRequesting;
    public static boolean mediaOpen;

    /**
     * Called for each WebSocket upgrade request, before onOpen. It builds the socket from the
     * optional Key parameter and the request's remote address.
     */
    @Override
    public WebSocket doWebSocketConnect(HttpServletRequest request, String protocol) {
        String ip = request.getRemoteAddr();
        WXCastLog.d("MirrorSocketServlet", "doWebSocketConnect ip:" + ip);

        //同一IP已有连接时，先移除旧的连接记录，再关闭旧连接和它的心跳
        if (ipList.contains(ip)) {
            WXCastLog.d("MirrorSocketServlet", "mIPList contains ip:" + ip + " closeClientByIP");
            ClientSocket clientSocket = null;
            // The loop has no break, so if several entries share the address, the last one is
            // chosen. It is unlisted before disconnect, so its later onClose finds nothing to
            // remove and does not stop casting.
            for (ClientSocket socket : MirrorSocketServlet.clients) {
                if (socket.getClientIp().equals(ip)) {
                    clientSocket = socket;
                }
            }
            ipList.remove(ip);
            clients.remove(clientSocket);
            if (clientSocket != null) {
                clientSocket.cancelHeartBeat();
                clientSocket.disconnect();
            }
        }

        // These are the values used when no Key parameter is sent: no device name, device type 3,
        // and a zero width, height and fullscreen flag.
        int width = 0;
        int height = 0;
        boolean isFull = false;
        String deviceName = "";
        int deviceType = 3;

        // Key holds a JSON object with optional deviceName, deviceType, ScreenWidth, ScreenHeight
        // and IsFull fields. A JSONException keeps whatever fields were already read and the
        // defaults for the rest. For example, a bad ScreenHeight still keeps a ScreenWidth of 1920
        // that was read before it.
        String keyPara = request.getParameter("Key");
        if (null != keyPara && !TextUtils.isEmpty(keyPara = request.getParameter("Key"))) {

            try {
                final JSONObject jsonObject = new JSONObject(keyPara);
                deviceName = jsonObject.has("deviceName") ? jsonObject.getString("deviceName") : "";
                deviceType = jsonObject.has("deviceType") ? jsonObject.getInt("deviceType") : 3;

                width = jsonObject.has("ScreenWidth") ? jsonObject.getInt("ScreenWidth") : 0;
                height = jsonObject.has("ScreenHeight") ? jsonObject.getInt("ScreenHeight") : 0;
                isFull = jsonObject.has("IsFull") ? jsonObject.getBoolean("IsFull") : false;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The address is set before the socket is returned, because onOpen adds clientIp to ipList
        // and uses it to close duplicates.
        ClientSocket clientSocket = new ClientSocket(width, height, isFull, deviceName, deviceType);
        clientSocket.setClientIp(ip);

        try {

            // Checks the idle ports stored in settings and only logs any that nothing is listening
            // on. Every exception is discarded, and the result never affects the returned socket.
            String jsonData = SettingManager.getInstance().getPcControlPorts();
            JSONObject jsonObject = new JSONObject(jsonData);

            JSONArray ports = jsonObject.getJSONArray("IdlePorts");
            for (int i = 0; i < ports.length(); i++) {

                JSONObject portJson = ports.getJSONObject(i);
                int port = portJson.getInt("port");

                if (!PortUtil.isPortInUse(port)) {
                    WXCastLog.d("MirrorSocketServlet", port + "port is not using,maybe control process is be killed!");
                }
            }
        } catch (Exception e) {

        }

        return clientSocket;
    }

    /**
     * One per connection. It receives both text and binary frames as command strings, answers
     * them, watches PING heartbeats and drives the shared screen-capture request.
     */
    public class ClientSocket implements WebSocket.OnBinaryMessage, WebSocket.OnTextMessage {

        /**
         * These are the client's own screen size and fullscreen flag from the Key parameter. They
         * are passed as a ScreenConfigBean when the capture is prepared.
         */
        public int screenWidth;
        public int screenHeight;
        public boolean isFull;
        public String deviceName;
        public int deviceType;

        private WebSocket.Connection connection;
        private String clientIp;

        /**
         * 超时定时器
         */
        Timer heartBeatTimer;

        /**
         * Holds the milliseconds since the last PING, as measured on the most recent timer tick.
         */
        long heartBeatDelay = 0;

        /**
         * 上一次收到的心跳记录
         */
        private long lastPingTime;


        /**
         * Stores the client-reported display values. The socket is not listed until onOpen.
         */
        public ClientSocket(int width, int height, boolean isFull, String deviceName, int deviceType) {
            new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    super.onStop();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ScreenEventDispatcher.getInstance().dispatch("MEDIA_PROJECTION_STOP", null);
                            MirrorSocketServlet.closeClients();
                        }
                    }).start();
                }
            };
            screenWidth = width;
            screenHeight = height;
            this.isFull = isFull;
            this.deviceName = deviceName;
            this.deviceType = deviceType;
        }


        /**
         * Commands are matched by prefix, in order, and any message that matches none of them is
         * ignored. Every message is logged except PING, to keep the one-per-second heartbeat out
         * of the log.
         */
        private void handleMessage(String message) {
            if (!message.startsWith("PING")) {
                WXCastLog.d("MirrorSocketServlet", "onMessage ：" + message);
            }

            if (TextUtils.isEmpty(message)) {
                return;
            }
            // A refresh request runs the same permission and capture logic as onOpen. It does
            // nothing new while the capture is already open or being requested.
            if (message.startsWith("cmd-Refresh-Req:")) {
                //如果已经请求到了，后续不在请求
                startMediaProjection();
            } else if (message.startsWith("cmd-HeartBeat-Req:")) {
                // Echoes whatever follows the prefix, so "cmd-HeartBeat-Req:42" is answered with
                // "cmd-HeartBeat-Resp:42".
                sendMessage("cmd-HeartBeat-Resp:" + message.replace("cmd-HeartBeat-Req:", ""));
            } else if (message.startsWith("cmd_abs_start_req:")) {
                boolean isAbsOpen = SettingManager.getInstance().isControllerServiceOpen();
                sendMessage("cmd_abs_start_resp:" + (isAbsOpen ? 1 : 0));
            } else if (message.startsWith("cmd_jump_abs_set_req")) {
                boolean isJumpAbsOk = openAccessibilitySettings(MirrorCastApplication.getContext());
                // Unlike the other replies, this one has no colon before the 1 or 0.
                sendMessage("cmd_jump_abs_set_resp" + (isJumpAbsOk ? 1 : 0));
            } else if (message.startsWith("cmd_CastSuccess_Req:")) {
                MirrorEventDispatcher.getInstance().dispatch("MIRROR_SUCCESS", new MirrorErrorBean(getClientIp(), "success"));
                isCasting = true;
                WXCastLog.d("MirrorSocketServlet", "isCasting true");
            } else if (message.startsWith("PING")) {
                sendMessage("PONG");
                lastPingTime = System.currentTimeMillis();
                if (isFirstPing) {
                    //只有第一次启动，避免频繁启动关闭
                    isFirstPing = false;
                    startHeartBeat();
                }
            }
        }

        /**
         * Builds the reply that sendText in onOpen sends to this socket only. It is the prefix
         * followed by a JSON object with the manufacturer, model and brand from Build.
         */
        private String buildPhoneInfo() {
            String manufacturer = android.os.Build.MANUFACTURER;
            String model = android.os.Build.MODEL;
            String brand = Build.BRAND;

            JSONObject jObject = new JSONObject();
            try {
                jObject.put("manufacturer", manufacturer);
                jObject.put("model", model);
                jObject.put("brand", brand);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "cmd-Phone-Info-Resp:" + jObject.toString();
        }

        /**
         * 通知电脑获取MP的结果 0
         */
        private void sendMpRefused() {
            sendMessage("cmd-GetMP-Resp:0");
        }

        /**
         * 通知电脑获取MP的结果 -1
         */
        private void sendMpUnsupported() {
            sendMessage("cmd-GetMP-Resp:-1");
        }

        /**
         * Set to false after the first PING, so that later PINGs do not restart the heartbeat
         * timer.
         */
        private boolean isFirstPing = true;

        /**
         * 开启心跳连接
         */
        private void startHeartBeat() {
            // Cancelling first leaves heartBeatTimer null, so the check below always creates a new
            // timer.
            cancelHeartBeat();
            if (heartBeatTimer == null) {
                heartBeatTimer = new Timer();
                // Ticks immediately and then every 1000 ms. The task runs on the Timer's own
                // thread and keeps going until cancelHeartBeat is called.
                heartBeatTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        //超时,主动断连，后续走onClose状态，清理socket
                        heartBeatDelay = System.currentTimeMillis() - lastPingTime;
                        // The timeout is more than 15000 ms without a PING. For example, if the
                        // last PING came at t, the first tick after t+15s, such as at t+16s with a
                        // delay of 16000, triggers it.
                        if (heartBeatDelay > 15 * 1000) {
                            WXCastLog.d("MirrorSocketServlet", clientIp + "heartBeat TIMEOUT" + System.currentTimeMillis());
                            boolean isDualCast = false;
                            // Looks up the session from the same address in ClientSessionRegistry.
                            // If that session has isMirrorActive set, the timeout is ignored and
                            // the socket stays open.
                            if (ClientSessionRegistry.getIpList().contains(clientIp)) {
                                for (ClientSessionRegistry.ClientSession session : ClientSessionRegistry.getClients()) {
                                    if (session.getClientIp().equals(clientIp)) {
                                        isDualCast = session.isMirrorActive;
                                        break;
                                    }
                                }
                            }
                            // Closes the registry session for this address and then this socket.
                            // The disconnect leads to onClose, which does the shared cleanup.
                            if (!isDualCast) {
                                WXCastLog.d("MirrorSocketServlet", "投屏连接全部异常超时");
                                ClientSessionRegistry.closeClientByIP(clientIp);
                                ClientSocket.this.cancelHeartBeat();
                                ClientSocket.this.disconnect();
                            }
                        }
                    }
                }, 0, 1000);
            }
        }

        /**
         * 取消心跳
         */
        private void cancelHeartBeat() {
            if (heartBeatTimer != null) {
                heartBeatTimer.cancel();
                heartBeatTimer = null;
            }
        }

        /**
         * Uses the static mediaRequesting and mediaOpen flags so that only one permission prompt
         * is shown across all clients. It runs on the calling socket's thread and can block it.
         */
        private void startMediaProjection() {
            //如果已经请求到了，后续不在请求
            WXCastLog.d("MirrorSocketServlet", "startMediaProjection Clients.size():" + clients.size() + " mediaRequesting:" + mediaRequesting + "  mediaOpen:" + mediaOpen);
            if (!mediaRequesting && !mediaOpen) {
                mediaRequesting = true;

                // The result arrives through one of three callbacks, depending on whether the user
                // grants the capture, denies it, or the device does not support it.
                MpHostActivity.start(MirrorCastApplication.getContext(), new MpHostActivity.ProjectionListener() {
                    @Override
                    public void onCaptureDenied() {
                        // On denial, both flags are cleared so a later request can prompt again.
                        // The reply code 0 is broadcast, and then every client on this servlet and
                        // on ClientSessionRegistry is closed, on an executor thread.
                        mediaOpen = false;
                        mediaRequesting = false;
                        ExecutorManager.getDefault().execute(new Runnable() {
                            @Override
                            public void run() {
                                sendMpRefused();
                                ScreenEventDispatcher.getInstance().dispatch("MEDIA_PROJECTION_STOP", null);
                                MirrorSocketServlet.closeClients();
                                ClientSessionRegistry.closeClients();
                            }
                        });
                        MirrorEventDispatcher.getInstance().dispatch("MIRROR_FAIL", new MirrorErrorBean(getClientIp(), "getMediaProjection Fail"));
                    }

                    @Override
                    public void onCaptureGranted(int resultCode, Intent intent) {
                        WXCastLog.d("MirrorSocketServlet", "getMediaProjection Success");
                        // Only the grant path starts encoding, and mediaRequesting is left as it
                        // is here.
                        startCastWithProjection(resultCode, intent);

                    }

                    @Override
                    public void onCaptureUnsupported() {
                        mediaOpen = false;
                        mediaRequesting = false;
                        ExecutorManager.getDefault().execute(new Runnable() {
                            @Override
                            public void run() {
                                sendMpUnsupported();
                                ScreenEventDispatcher.getInstance().dispatch("MEDIA_PROJECTION_STOP", null);
                                MirrorSocketServlet.closeClients();
                                ClientSessionRegistry.closeClients();
                            }
                        });
                        MirrorEventDispatcher.getInstance().dispatch("MIRROR_FAIL", new MirrorErrorBean(getClientIp(), "not support MediaProjection"));
                    }
                });

            } else {
                // A later caller polls every 100 ms until the first request clears
                // mediaRequesting. Then, after 500 ms if the capture is open, it notifies the
                // CallbackRegistry listeners on the MirrorCast executor. Otherwise it only logs
                // the failure.
                while (mediaRequesting) {
                    //其他连接等待第一次请求的连接结束后，在进行下一步
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
                if (mediaOpen) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    ExecutorManager.getInstance("MirrorCast").execute(new Runnable() {
                        @Override
                        public void run() {
                            CallbackRegistry.getInstance().notifyListeners();
                        }
                    });
                } else {
                    WXCastLog.e("MirrorSocketServlet", "get MediaProjection Fail");
                }
            }
        }


        /**
         * Works out the encode size from the cast width in settings and the device screen, and
         * starts the screen reader if the capture is not yet open.
         */
        private void startCastWithProjection(final int resultCode, final Intent intent) {
            // The source size is copied before the swap below, so ShotmirrorCast keeps the values
            // as the device reported them.
            ShotmirrorCast.sourceWidth = MirrorCastApplication.screenWidth;
            ShotmirrorCast.sourceHeight = MirrorCastApplication.screenHeight;
            WXCastLog.d("MirrorSocketServlet", "原始分辨率w:" + MirrorCastApplication.screenWidth + "h:" + MirrorCastApplication.screenHeight);
            //宽高反了时进行翻转
            if (!DeviceUtil.isStandardDevice(MirrorCastApplication.getContext())) {
                // On a device that is not standard, a landscape reading of width greater than
                // height is flipped to portrait, except on boards named mopin or STD. This changes
                // the application-wide screenWidth and screenHeight fields.
                if (MirrorCastApplication.screenWidth > MirrorCastApplication.screenHeight) {
                    WXCastLog.d("MirrorSocketServlet", "分辨率不对 厂商==》" + Build.BOARD);
                    if (!("mopin".equals(Build.BOARD) || "STD".equals(Build.BOARD))) {
                        int temp = MirrorCastApplication.screenHeight;
                        MirrorCastApplication.screenHeight = MirrorCastApplication.screenWidth;
                        MirrorCastApplication.screenWidth = temp;
                    }
                }
            }
            WXCastLog.d("MirrorSocketServlet", "后来分辨率w:" + MirrorCastApplication.screenWidth + "h:" + MirrorCastApplication.screenHeight);

            WXCastLog.d("MirrorSocketServlet", "MirrorCastConstant castType:" + SettingManager.getInstance().getCastType());
            int baseWidth;
            int baseHeight;
            boolean isPadSupportBigResolution = true;
            if (MirrorCastApplication.getInstance().isTabletDevice()) {
                isPadSupportBigResolution = true;
            } else if (MirrorCastApplication.getInstance().isTvDevice()) {
                isPadSupportBigResolution = false;
            }
            // A landscape screen uses the width from ResolutionCalculator in place of the
            // configured width.
            baseWidth = SettingManager.getInstance().getCastWidth();
            int landscapeWidth = ResolutionCalculator.getLandscapeWidth(baseWidth);
            if (MirrorCastApplication.screenWidth > MirrorCastApplication.screenHeight) {
                WXCastLog.d("MirrorSocketServlet", "reset size  baseWidth: " + landscapeWidth + " baseHeight:" + baseWidth);
                baseWidth = landscapeWidth;
            }
            // Height follows the screen's aspect ratio, using integer division. For example, with
            // a width of 720 on a 1080x2340 screen, the height is 720*2340/1080 = 1560. An odd
            // result such as 1599 becomes 1600.
            baseHeight = baseWidth * MirrorCastApplication.screenHeight / MirrorCastApplication.screenWidth;

            //宽高保证为偶数
            if (baseHeight % 2 != 0) {
                baseHeight = baseHeight + 1;
            }
            if (baseWidth % 2 != 0) {
                baseWidth = baseWidth + 1;
            }

            WXCastLog.d("MirrorSocketServlet", "投屏分辨率 w:" + baseWidth + "h:" + baseHeight);
            //默认手机底板小的话，以底板小的为准
            if (baseHeight * baseWidth > MirrorCastApplication.screenHeight * MirrorCastApplication.screenWidth) {
                // The size is capped at the device screen by area. For example, a width of 1440 on
                // 1080x2340 gives 1440x3120, which is 4,492,800 pixels against 2,527,200, so the
                // size falls back to 1080x2340.
                baseHeight = MirrorCastApplication.screenHeight;
                baseWidth = MirrorCastApplication.screenWidth;
            }

            WXCastLog.d("MirrorSocketServlet", "投屏 init H:" + MirrorCastApplication.screenHeight + "W:" + MirrorCastApplication.screenWidth + "mShowW:" + baseWidth + "mShowH:" + baseHeight);

            // Skipped while mediaOpen is set, so the reader is not prepared twice.
            if (!mediaOpen) {
                WXCastLog.d("MirrorSocketServlet", "ScreenReaderManager startCast");
                //开始投屏
                ScreenReaderManager.getInstance().prepare(baseWidth, baseHeight, new ScreenConfigBean(screenWidth, screenHeight, isFull), MirrorCastApplication.screenDensity);
                ScreenReaderManager.getInstance().start(resultCode, intent);
            }
        }


        /**
         * Closes the connection only if it is still open. Whether or not that happens, and even if
         * close throws, the socket is removed from both static lists.
         */
        public void disconnect() {
            try {
                WXCastLog.d("MirrorSocketServlet", clientIp + " close check connection open");
                if (connection != null && connection.isOpen()) {
                    WXCastLog.d("MirrorSocketServlet", clientIp + " close open connection");
                    connection.close();
                    connection = null;
                }
            } catch (Exception e) {
                WXCastLog.d("MirrorSocketServlet", " close ip" + clientIp + e.toString());
            }
            clients.remove(this);
            ipList.remove(this.clientIp);
        }

        public WebSocket.Connection getConnection() {
            return connection;
        }

        public String getClientIp() {
            return clientIp;
        }

        /**
         * Sends only to this socket's connection, unlike sendMessage, which broadcasts. It does
         * nothing once disconnect has set the connection to null.
         */
        public void sendText(String text) {
            WebSocket.Connection connection = getConnection();
            if (connection != null) {
                try {
                    if (connection.isOpen()) {
                        connection.sendMessage(text);
                    }
                } catch (IOException e) {
                    WXCastLog.e(e, "sendMessage() exception : ");
                    e.printStackTrace();
                }
            }
        }

        public void setClientIp(String clientIp) {
            this.clientIp = clientIp;
        }

        /**
         * Posts the save-power-off and dual-flag events and clears castStarted on every close. The
         * heartbeat timer is cancelled last, even when the socket was already unlisted.
         */
        @Override
        public void onClose(int closeCode, String message) {
            WXCastLog.d("MirrorSocketServlet", "onClose closeCode:" + closeCode + "msg:" + message);
            EventBus.getDefault().post(new SavePowerMirrorEvent(false));
            ScreenEventDispatcher.getInstance().dispatch("DEVICE_DISCONNECT", this);
            EventBus.getDefault().post(new DualFlagEvent(false, false));
            SettingManager.getInstance().castStarted = false;
            // Capture is stopped only when this socket was listed and was the last one. A socket
            // already replaced by a reconnect leaves casting running.
            if (getClients().size() > 0) {
                removeClient(this);
                if (getClients().size() <= 0) {
                    WXCastLog.d("MirrorSocketServlet", "onClose notify ALL_DEVICE_DISCONNECT");
                    stopCasting();
                    ScreenEventDispatcher.getInstance().dispatch("ALL_DEVICE_DISCONNECT", this);
                }
            }
            cancelHeartBeat();
        }

        @Override
        public void onMessage(byte[] data, int offset, int length) {
            // Binary frames are decoded with the platform default charset and handled the same way
            // as text frames.
            handleMessage(new String(data, offset, length));
        }

        @Override
        public void onOpen(WebSocket.Connection connection) {
            // The socket is listed before the single-client check, so the size test below counts
            // this connection.
            this.connection = connection;
            clients.add(this);
            ipList.add(clientIp);
            // When casting is not allowed, a second client fails. doWebSocketConnect already
            // dropped older entries from this address, so closing by this address closes this new
            // socket.
            if (!SettingManager.getInstance().isCastAllowed()) {
                if (clients.size() > 1) {
                    WXCastLog.d("MirrorSocketServlet", "mClients.size() > 1 : closeClients");
                    MirrorEventDispatcher.getInstance().dispatch("MIRROR_FAIL", new MirrorErrorBean(getClientIp(), "mClients.size() > 1 : closeClients"));
                    closeClientByIP(getClientIp());

                    // Polls every 50 ms until the list is back to one entry, then returns without
                    // finishing setup.
                    while (clients.size() > 1) {
                        //其他连接等待第一次请求的连接结束后，在进行下一步
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                    return;
                }
            }

            // The first flag depends on whether a cast had already started when this client
            // connected. The second flag is always true on open.
            if (!SettingManager.getInstance().castStarted) {
                EventBus.getDefault().post(new DualFlagEvent(true, true));
            } else {
                EventBus.getDefault().post(new DualFlagEvent(false, true));
            }


            WXCastLog.d("MirrorSocketServlet", "onOpen MaxIdleTime : " + connection.getMaxIdleTime());

            // Frames are limited to 500*1024 = 512000 bytes each way. The idle timeout is set to
            // 60*60*1000 ms, which is one hour.
            connection.setMaxBinaryMessageSize(500 * 1024);
            connection.setMaxTextMessageSize(500 * 1024);
            //socket 空闲超时,长连接会不断开
            connection.setMaxIdleTime(60 * 60 * 1000);
            // MediaProjection needs API level 21 or higher. Older devices are told it is
            // unsupported with code 0, and setup stops.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                sendMessage("cmd-MpSupport-Resp:0");
                return;
            }

            // If the screen is off, a ScreenStateNotify message with State 0 is sent over
            // ChannelMessageSender after a 1200 ms delay.
            boolean isBlackScreen = ScreenStateUtil.isScreenOff(MirrorCastApplication.getContext());

            if (isBlackScreen) {
                Log.d("MirrorSocketServlet", "黑屏发送数据给PC!!");
                try {
                    JSONObject jObject = new JSONObject();
                    jObject.put("Action", "ScreenStateNotify");
                    jObject.put("State", 0);
                    ChannelMessageSender.getInstance().sendMessageDelayed(jObject.toString(), 1200);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            try {
                if (!TextUtils.isEmpty(clientIp)) {
                    // Copies the cast type from the ChannelSocketServlet client with the same
                    // address. Any exception is printed and setup continues.
                    SettingManager.getInstance().setCastType(ChannelSocketServlet.getClients().get(clientIp).getCastType());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (SettingManager.getInstance().isSavePowerMode()) {
                EventBus.getDefault().post(new SavePowerMirrorEvent(true));
            }

            // This call may block while another client's permission request is pending. The phone
            // info and the DEVICE_CONNECT event follow only after it returns.
            startMediaProjection();
            WXCastLog.d("MirrorSocketServlet", "mirror socket连接完成！");
            // 把手机信息发给pc
            sendText(buildPhoneInfo());

            ScreenEventDispatcher.getInstance().dispatch("DEVICE_CONNECT", this);
        }

        /**
         * Returns true once the settings screen has been started, or false if any exception is
         * thrown.
         */
        public boolean openAccessibilitySettings(Context context) {
            try {
                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                // FLAG_ACTIVITY_NEW_TASK is needed because the caller passes the application
                // context rather than an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true; // 跳转成功
            } catch (Exception e) {
                WXCastLog.e(e, "跳转无障碍失败");
                return false;
            }
        }

        @Override
        public void onMessage(String data) {
            handleMessage(data);
        }
    }
}
