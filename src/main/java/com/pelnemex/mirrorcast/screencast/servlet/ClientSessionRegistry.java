/*
 * WebSocket servlet for the audio channel: each connection becomes a ClientSession held in a
 * static copy-on-write list. Sessions join the list in onOpen and leave it in close or onClose.
 * sendToClients writes binary data to every open session, and the static helpers close sessions by
 * IP or all at once. Audio encoding starts on an open while MirrorSocketServlet.mediaOpen is true
 * and recording is opened, and stops when onClose leaves the list empty.
 */
package com.pelnemex.mirrorcast.screencast.servlet;

import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.service.AudioEncoderService;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.http.HttpServletRequest;

import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketServlet;

/**
 * 音频 websocket（/mirrorVoice.do）：AudioEncoderService 的 AAC 包发给所有连接，
 * 客户端的 PING 回 PONG。第一个客户端在录屏已开启时启动音频，最后一个离开时停止。
 */
public class ClientSessionRegistry extends WebSocketServlet {
    private static final String TAG = "ClientSessionRegistry";
    /**
     * Copy-on-write, so the loops that call close, which removes from this list, iterate a
     * snapshot and don't throw ConcurrentModificationException.
     */
    private static List<ClientSession> clients = new CopyOnWriteArrayList<>();

    public static List<ClientSession> getClients() {
        return clients;
    }

    /**
     * One entry per session, so an IP with two sessions appears twice.
     */
    public static List<String> getIpList() {
        List<String> ipList = new ArrayList<>();
        for (ClientSession session : clients) {
            ipList.add(session.getClientIp());
        }
        return ipList;
    }

    /**
     * Closes every session from that IP, not just the first one found.
     */
    public static void closeClientByIP(String ip) {
        for (ClientSession session : clients) {
            if (session.getClientIp().equals(ip)) {
                session.close();
            }
        }
    }

    public static void closeClients() {
        for (ClientSession session : clients) {
            session.close();
        }
    }

    public static void sendToClients(byte[] data) {
        for (ClientSession session : clients) {
            session.send(data);
        }
    }

    @Override
    public WebSocket doWebSocketConnect(HttpServletRequest request, String protocol) {
        return new ClientSession(request.getRemoteAddr());
    }

    public static class ClientSession implements WebSocket.OnBinaryMessage {
        public boolean isMirrorActive;
        private final String clientIp;
        private WebSocket.Connection connection;

        ClientSession(String clientIp) {
            this.clientIp = clientIp;
        }

        public String getClientIp() {
            return clientIp;
        }

        void send(byte[] data) {
            WebSocket.Connection connection = this.connection;
            if (connection != null && connection.isOpen()) {
                try {
                    connection.sendMessage(data, 0, data.length);
                } catch (IOException e) {
                    WXCastLog.e(e, "ClientSession send exception");
                }
            }
        }

        /**
         * Removing the session before closing it stops sendToClients from reaching it once close
         * has begun.
         */
        void close() {
            clients.remove(this);
            if (connection != null && connection.isOpen()) {
                connection.close();
            }
        }

        @Override
        public void onOpen(Connection connection) {
            WXCastLog.d(TAG, "onOpen ip:" + clientIp);
            this.connection = connection;
            // Binary messages may be up to 500 KB, and an hour with no traffic ends the
            // connection.
            connection.setMaxBinaryMessageSize(500 * 1024);
            connection.setMaxIdleTime(60 * 60 * 1000);
            isMirrorActive = true;
            clients.add(this);
            // Checked on every open, not only the first, so each new session while both conditions
            // hold calls start again.
            if (MirrorSocketServlet.mediaOpen && AudioEncoderService.isRecordOpened()) {
                AudioEncoderService.start(MirrorCastApplication.getContext());
            }
        }

        @Override
        public void onMessage(byte[] data, int offset, int length) {
            // Bytes are decoded with the platform charset; any message beginning with PING gets
            // PONG back, and anything else is ignored.
            if (new String(data, offset, length).startsWith("PING")) {
                send("PONG".getBytes());
            }
        }

        @Override
        public void onClose(int closeCode, String message) {
            WXCastLog.d(TAG, "onClose ip:" + clientIp);
            isMirrorActive = false;
            clients.remove(this);
            // Encoding stops once no session is left in the list.
            if (clients.isEmpty()) {
                AudioEncoderService.stop(MirrorCastApplication.getContext());
            }
        }
    }
}
