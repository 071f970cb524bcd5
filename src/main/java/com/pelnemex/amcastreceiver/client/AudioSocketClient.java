/*
 * Connects to a sender's audio WebSocket on a dedicated pool thread, reassembles framed binary
 * messages into audio chunks and passes them to ReceiverManager's callback. Each binary message
 * starts with a 4-byte header. Data packets append their payload to a 10240-byte buffer, end
 * packets append and then emit the whole buffered frame, and anything else is read as a text
 * command. Once the socket opens, a PING goes out every 3 seconds; the first PONG starts a
 * once-per-second liveness check. The closed flag is shared by the handler and both timers, so
 * each of them tears the client down on its next run after close.
 */
package com.pelnemex.amcastreceiver.client;

import com.pelnemex.amcastreceiver.ReceiverManager;
import com.pelnemex.amcastreceiver.manager.MirrorDisplayManager;
import com.pelnemex.amcastreceiver.manager.ThreadPoolManager;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.io.IOException;
import java.net.URI;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketClient;
import org.eclipse.jetty.websocket.WebSocketClientFactory;

public class AudioSocketClient {

    String address = "";
    /**
     * Cleared by the heartbeat check after 15 seconds without a PONG, and set again by every PONG.
     */
    public boolean alive = true;
    public WebSocket.Connection connection;
    boolean opened;
    Timer heartbeatTimer;
    Timer pingTimer;
    /**
     * Ensures onAudioStart fires before the first onAudioData of a connection; onClose resets it.
     */
    boolean firstFrameSent = false;
    private boolean closed;
    /**
     * Reassembly buffer for one audio frame. A frame whose payloads add up to more than 10240
     * bytes is dropped; only the WebSocket handler writes or clears it.
     */
    final ByteBuffer buffer = ByteBuffer.allocate(10240);
    /**
     * Counts the bytes put since the last clear, which keeps it equal to the buffer's position.
     */
    int bufferedLength = 0;

    /**
     * 0 while connecting, 1 once the socket opens, 2 after a connection failure or onClose.
     */
    private int state;
    /**
     * Wall-clock time of the latest PONG in milliseconds; the heartbeat timer subtracts it from
     * the current time.
     */
    private long lastPongTime;
    /**
     * The heartbeat check starts only after the first PONG, so lastPongTime is already set when
     * the first delay is computed.
     */
    private boolean waitingFirstPong = true;
    /**
     * Milliseconds since the last PONG, as measured by the most recent heartbeat run.
     */
    long heartbeatDelay = 0;


    public AudioSocketClient(final String address, final int port) {
        // Connection work runs on a pool named after the address, so the constructor returns at
        // once. A handshake that fails or takes longer than 8 seconds sets state 2, shuts that
        // pool down and removes the address from MirrorDisplayManager.
        ThreadPoolManager.getPool("AudioSocket" + address).execute(new Runnable() {
            @Override
            public void run() {
                try {
                    state = 0;
                    AudioSocketClient.this.address = address;
                    String url = "ws://" + address + ":" + port + "/mirrorVoice.do";
                    String uri = url + "?pkg=com.pelnemex.mirror&module=mirror";
                    WXCastLog.i("AndroidAudioSocketClient", "mirror uri:" + uri);
                    // Uses the factory shared with MirrorSocketClient, and start is called on it
                    // for every connection attempt.
                    WebSocketClientFactory webSocketClientFactory = MirrorSocketClient.factory;
                    webSocketClientFactory.start();
                    WebSocketClient webSocketClient = webSocketClientFactory.newWebSocketClient();
                    webSocketClient.setOrigin(uri);
                    webSocketClient.setMaxBinaryMessageSize(500 * 1024);
                    webSocketClient.setMaxTextMessageSize(100 * 1024);
                    webSocketClient.setProtocol("ApowerMirror");
                    webSocketClient.setMaxIdleTime(60 * 60 * 1000);
                    // Blocks the pool thread for at most 8 seconds waiting for the handshake; a
                    // timeout surfaces as an exception in the catch below.
                    webSocketClient.open(new URI(uri), messageHandler).get(8, TimeUnit.SECONDS);
                } catch (Exception e) {
                    state = 2;
                    ThreadPoolManager.getPool("AudioSocket" + address).shutdown();
                    WXCastLog.e("AndroidAudioSocketClient", "connect server error:" + e.getLocalizedMessage());
                    MirrorDisplayManager.getInstance().removeDevice(AudioSocketClient.this.address);
                }
            }
        });

    }


    private WebSocket messageHandler = new WebSocket.OnBinaryMessage() {
        List<byte[]> dataList = new ArrayList<>();

        @Override
        public void onOpen(Connection connection) {

            // If close was requested while the socket was still connecting, the connection is
            // closed as soon as it opens.
            WXCastLog.i("AndroidAudioSocketClient", "与服务器相连的webSocket onOpen!");
            AudioSocketClient.this.connection = connection;
            AudioSocketClient.this.connection.setMaxBinaryMessageSize(500 * 1024);
            AudioSocketClient.this.connection.setMaxTextMessageSize(100 * 1024);
            state = 1;
            if (closed) {
                close();
            }
            opened = true;
            if (ReceiverManager.getInstance().getCallback() != null) {
                ReceiverManager.getInstance().getCallback().onConnected(address, "");
            }
            // Pinging starts only once a connection exists, since sendMessage skips sending when
            // the connection is missing or closed.
            startPing();

        }

        @Override
        public void onClose(int code, String message) {

            // Removes the device, stops both timers and resets firstFrameSent, so the next frame
            // on this client reports onAudioStart again.
            state = 2;
            WXCastLog.i("AndroidAudioSocketClient", "与服务器相连的webSocket onClose! code:" + code + " message:" + message);
            MirrorDisplayManager.getInstance().removeDevice(address);
            stopPing();
            stopHeartbeat();
            firstFrameSent = false;
            if (ReceiverManager.getInstance().getCallback() != null) {
                ReceiverManager.getInstance().getCallback().onDisconnected(address);
            }
        }

        // The header bytes 0,0,0,2 mark the last packet of a frame; callers check len >= 4 first,
        // so all four reads stay inside the message.
        private boolean isEndPacket(byte[] buffer, int offset) {
            return buffer[offset] == 0 && buffer[offset + 1] == 0 && buffer[offset + 2] == 0 && buffer[offset + 3] == 2;
        }

        // The header bytes 0,0,0,0 mark a packet whose payload continues the current frame.
        private boolean isDataPacket(byte[] buffer, int offset) {
            return buffer[offset] == 0 && buffer[offset + 1] == 0 && buffer[offset + 2] == 0 && buffer[offset + 3] == 0;
        }

        // Copies the bytes after the 4-byte header into the shared buffer. Example: len 1004 gives
        // a 1000-byte payload. If only 500 bytes remain, the partial frame is discarded, the count
        // is reset and false is returned.
        private boolean appendPayload(byte[] buffer, int offset, int len) {
            int payload = len - 4;
            if (payload > AudioSocketClient.this.buffer.remaining()) {
                ((Buffer) AudioSocketClient.this.buffer).clear();
                bufferedLength = 0;
                WXCastLog.d("AndroidAudioSocketClient", "audio frame too large, dropped");
                return false;
            }
            AudioSocketClient.this.buffer.put(buffer, offset + 4, payload);
            bufferedLength += payload;
            return true;
        }

        // Messages that arrive after close trigger close again and are otherwise ignored; messages
        // shorter than 4 bytes are treated as text commands.
        @Override
        public void onMessage(byte[] buffer, int offset, int len) {
            if (closed) {
                close();
                return;
            }
            boolean hasHeader = len >= 4;
            if (hasHeader && isDataPacket(buffer, offset)) {
                appendPayload(buffer, offset, len);

            } else if (hasHeader && isEndPacket(buffer, offset)) {
                // If the final payload does not fit, the frame is dropped and nothing is emitted
                // for it.
                if (!appendPayload(buffer, offset, len)) {
                    return;
                }

                ((Buffer) AudioSocketClient.this.buffer).flip();
                // flip sets the limit to the written length and the position to 0, so get copies
                // exactly bufferedLength bytes. The Buffer casts keep these calls bound to
                // Buffer's methods. Example: data payloads of 300 and 200 bytes followed by an end
                // payload of 100 bytes give a 600-byte array.
                byte[] dst = new byte[bufferedLength];
                AudioSocketClient.this.buffer.get(dst, 0, bufferedLength);
                ((Buffer) AudioSocketClient.this.buffer).clear();
                if (!firstFrameSent) {
                    firstFrameSent = true;
                    if (ReceiverManager.getInstance().getCallback() != null) {
                        ReceiverManager.getInstance().getCallback().onAudioStart(address);
                    }
                }
                bufferedLength = 0;
                if (ReceiverManager.getInstance().getCallback() != null) {
                    ReceiverManager.getInstance().getCallback().onAudioData(dst, address);
                }

            } else {
                // Decoded with the platform default charset. An AudioReset response reports
                // onAudioStart again, and a PONG refreshes liveness.
                String cmd = new String(buffer, offset, len);
                if (cmd.startsWith("cmd-AudioReset-Resp:")) {
                    if (ReceiverManager.getInstance().getCallback() != null) {
                        ReceiverManager.getInstance().getCallback().onAudioStart(address);
                    }
                }else if (cmd.startsWith("PONG")){
                    lastPongTime = System.currentTimeMillis();
                    alive = true;
                    if (waitingFirstPong) {
                        WXCastLog.d("AndroidAudioSocketClient", "receive PONG heartBeatFirst");
                        waitingFirstPong = false;
                        startHeartbeat();
                    }
                }
            }
        }
    };

    /**
     * Does nothing while a timer already exists. The check runs every second from time 0. Example:
     * with the last PONG at time t, a run at t+16000 finds 16000 > 15000 and clears alive. The
     * client closes itself only when neither MirrorDisplayManager's device map nor its receivers
     * map holds the address; otherwise it keeps checking.
     */
    private void startHeartbeat() {
        if (heartbeatTimer == null) {
            heartbeatTimer = new Timer();
            heartbeatTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (closed) {
                        close();
                        return;
                    }
                    heartbeatDelay = System.currentTimeMillis() - lastPongTime;
                    if (heartbeatDelay > 15 * 1000) {
                        WXCastLog.d("AndroidAudioSocketClient", address + "heartBeat TIMEOUT" + System.currentTimeMillis());
                        alive = false;
                        if (!MirrorDisplayManager.getInstance().getDeviceMap().containsKey(address)
                                && !MirrorDisplayManager.getInstance().getReceivers().containsKey(address)
                        ) {
                            AudioSocketClient.this.close();
                        }
                    }
                }
            }, 0, 1000);
        }
    }

    /**
     * The first PING goes out after 1 second and later ones every 3 seconds; each run closes the
     * client instead if closed is set.
     */
    private void startPing() {
        if (pingTimer == null) {
            pingTimer = new Timer();
            pingTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (closed) {
                        close();
                        return;
                    }
                    sendMessage("PING".getBytes());
                }
            }, 1000, 3 * 1000);
        }
    }

    /**
     * Setting the field to null lets a later start create a new timer, because a cancelled Timer
     * cannot be scheduled again.
     */
    private void stopHeartbeat() {
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }

    /**
     * Nulled for the same reason as in stopHeartbeat: a cancelled Timer cannot accept new tasks.
     */
    private void stopPing() {
        if (pingTimer != null) {
            pingTimer.cancel();
            pingTimer = null;
        }
    }

    /**
     * Stops both timers, closes an open connection, reports onDisconnected and shuts down this
     * address's pool. closed stays true afterwards, so a later handler or timer run calls close
     * again, and every such call reports onDisconnected once more.
     */
    public void close() {
        closed = state == 0;
        WXCastLog.d("AndroidAudioSocketClient", " socket close");
        stopPing();
        stopHeartbeat();
        closed = true;
        if (connection != null && connection.isOpen()) {
            connection.close();

        }
        if (ReceiverManager.getInstance().getCallback() != null) {
            ReceiverManager.getInstance().getCallback().onDisconnected(address);
        }
        ThreadPoolManager.getPool("AudioSocket" + address).shutdown();

    }

    /**
     * Null or empty data and a missing or closed connection are skipped without error;
     * IOExceptions are logged and not rethrown.
     */
    public void sendMessage(byte[] data) {
        try {
            if (data==null||data.length==0){
                return;
            }
            if (connection != null && connection.isOpen()) {
                connection.sendMessage(data , 0 , data.length);
            }
        } catch (IOException e) {
            WXCastLog.e(e, "sendMessage() exception : ");
            e.printStackTrace();
        }

    }

}
