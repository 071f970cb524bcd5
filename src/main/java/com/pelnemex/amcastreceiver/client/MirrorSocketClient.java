/*
 * Receives one sender's mirror stream over a WebSocket to address:port/camera.do and hands its
 * frames to ReceiverManager callbacks. The constructor connects on a new thread, waiting up to
 * eight seconds, and removes the host from MirrorDisplayManager if that fails. Binary messages are
 * sorted by their leading bytes. JPEG frames go straight to the data callback, with the first one
 * after each open also reported as onFirstFrame. Frames marked 00 00 00 00 are buffered, and a
 * frame marked 00 00 00 02 closes the message, sending all buffered bytes plus its own to
 * onDataReceived. Anything else is read as a text command, and closing the socket removes the host
 * and reports the close code.
 */
package com.pelnemex.amcastreceiver.client;

import com.pelnemex.amcastreceiver.ReceiverManager;
import com.pelnemex.amcastreceiver.manager.MirrorDisplayManager;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketClient;
import org.eclipse.jetty.websocket.WebSocketClientFactory;
import org.json.JSONObject;

public class MirrorSocketClient {

    public WebSocket.Connection connection;

    /**
     * Set on the connect thread before open, so every handler callback and the failure path report
     * and remove this address.
     */
    String host ="";

    /**
     * Reset to true on every open, so each new connection reports its own first frame.
     */
    boolean awaitingFirstFrame =true;

    /**
     * One factory, with its thread pool and selector, serves every receiver socket; start() only
     * starts it the first time.
     */
    static final WebSocketClientFactory factory = new WebSocketClientFactory();

    /**
     * Returns at once; the connection result is only visible through the handler callbacks or the
     * host's removal on failure.
     */
    public MirrorSocketClient(final String address, final int port){

        new Thread(new Runnable() {
            @Override
            public void run() {
                try{

                    host =address;

                    open(address, port, socketHandler);
                }catch (Exception e){
                    WXCastLog.e("MirrorSocketClient","connect server error:"+e.getLocalizedMessage());
                    MirrorDisplayManager.getInstance().removeDevice(host);
                }
            }
        }).start();

    }
    
    /**
     * Opens the sender's mirror stream (/camera.do), with this receiver's name and type in the Key query.
     */
    static void open(String address, int port, WebSocket handler) throws Exception {
        String url = "ws://" + address + ":" + port + "/camera.do";
        // The final URI is the camera URL plus a query whose Key value is URL-encoded JSON with
        // this receiver's name and type.
        String key = url+"?pkg=com.pelnemex.mirror&module=mirror&Key=";

        JSONObject details = new JSONObject();
        details.put("deviceName", ReceiverManager.getInstance().getDeviceName());
        details.put("deviceType", ReceiverManager.getInstance().getDeviceType());
        key += urlEncode(details.toString());
        WXCastLog.d("MirrorSocketClient","mirror uri:"+key);

        factory.start();
        WebSocketClient client = factory.newWebSocketClient();
        client.setOrigin(key);
        client.setMaxBinaryMessageSize(512000);
        client.setMaxTextMessageSize(100 * 1024);
        client.setProtocol("ApowerMirror");
        // Idle limit of one hour, twice the channel socket's 30 minutes.
        client.setMaxIdleTime(3600000);
        client.open(new URI(key), handler).get(8L, TimeUnit.SECONDS);
    }

    private WebSocket socketHandler = new WebSocket.OnBinaryMessage() {

        // Frame Chunking
        List<byte[]> chunks = new ArrayList<byte[]>();
        // Running total of the buffered chunk bytes, used to size the buffer built at the end
        // marker.
        int totalLength = 0;

        private void appendChunk(byte[] chunkData) {
            this.chunks.add(chunkData);
            totalLength += chunkData.length;
        }

        // Reads four bytes starting at offset; the fourth byte is what separates the end marker
        // (0x02) from the chunk marker (0x00).
        private boolean isEndMarker(byte[] data, int offset) {
            return (data[offset + 0] == 0x00) && (data[offset + 1] == 0x00)
                    && (data[offset + 2] == 0x00) && (data[offset + 3] == 0x02);
        }

        private boolean isChunkMarker(byte[] data, int offset) {
            return (data[offset + 0] == 0x00) && (data[offset + 1] == 0x00)
                    && (data[offset + 2] == 0x00) && (data[offset + 3] == 0x00);
        }

        private void clearChunks() {
            this.chunks.clear();
            this.totalLength = 0;
        }

        // Tests the JPEG start-of-image bytes FF D8 followed by the FF that begins the next
        // marker.
        private boolean isJpegStart(byte[] data, int offset) {
            return (data[offset + 0] == (byte) 0xFF)
                    && (data[offset + 1] == (byte) 0xD8)
                    && (data[offset + 2] == (byte) 0xFF);
        }

        @Override
        public void onMessage(byte[] data, int offset, int length) {
            if (isJpegStart(data, offset)) {
                if(awaitingFirstFrame) {
                    if(ReceiverManager.getInstance().getDataCallback() != null)
                        ReceiverManager.getInstance().getDataCallback().onFirstFrame(host,0,0);
                    awaitingFirstFrame = false;
                }
                // Copies only this frame's range into an array of exactly length bytes before
                // handing it on.
                byte[] result = new byte[length];
                System.arraycopy(data, offset, result, 0, length);
                if(ReceiverManager.getInstance().getDataCallback() != null)
                    ReceiverManager.getInstance().getDataCallback().onFrame(result,host);

            }  else  if (isChunkMarker(data, offset)) {
                // Strips the 4-byte marker: a 1004-byte frame adds a 1000-byte chunk.
                byte[] chunk = new byte[length - 4];
                System.arraycopy(data, offset + 4, chunk, 0, length - 4);
                appendChunk(chunk);
            }   else if (isEndMarker(data, offset)) {
                // With buffered chunks of 1000 and 500 bytes (total 1500) and an end frame of
                // length 204, the buffer is 1700 bytes. The chunks land at 0 and 1000, and the
                // 200-byte tail lands at 1500.
                byte[] finalBuffer = new byte[totalLength + (length - 4)];
                int curloc = 0;
                for (byte[] chunk : this.chunks) {
                    System.arraycopy(chunk, 0, finalBuffer, curloc, chunk.length);
                    curloc += chunk.length;
                }
                System.arraycopy(data, offset + 4, finalBuffer, totalLength, length - 4);
                // Cleared so the next message starts empty; an end marker with nothing buffered
                // yields just its own payload.
                clearChunks();
                if(ReceiverManager.getInstance().getEventListener() != null)
                    ReceiverManager.getInstance().getEventListener().onDataReceived(finalBuffer,host);

            }   else{
                // Non-marker frames are decoded with the platform charset and matched by command
                // prefix.
                String message = new String(data, offset, length);
                if (message.startsWith("cmd-Resolution-Resp:")) {
                    String str = message.substring("cmd-Resolution-Resp:".length());
                    // Expects WIDTH_HEIGHT, so "cmd-Resolution-Resp:1280_720" reports width 1280
                    // and height 720.
                    final String[] size = str.split("_");
                    final int scaledWidth = Integer.valueOf(size[0]);
                    final int scaledHeight = Integer.valueOf(size[1]);
                    if(ReceiverManager.getInstance().getEventListener() != null)
                        ReceiverManager.getInstance().getEventListener().onSizeChanged(host,scaledWidth,scaledHeight);
                    if(ReceiverManager.getInstance().getConnectionCallback()!=null)
                        ReceiverManager.getInstance().getConnectionCallback().onResolutionResponse();

                } else if (message.startsWith("cmd-GetMP-Resp:")) {
                   if(ReceiverManager.getInstance().getConnectionCallback()!=null)
                       ReceiverManager.getInstance().getConnectionCallback().onGetMpResponse();
                } else if (message.startsWith("cmd-OriginalResolution-Resp:")) {
                    // do nothing here
                    String str = message.substring("cmd-OriginalResolution-Resp:".length());
                    str.split("_");
                } else if (message.startsWith("cmd-Rotation-Resp:")) {
                    // do nothing here
                    message.substring("cmd-Rotation-Resp:".length());

                }
            }
        }

        @Override
        public void onClose(int code, String message) {

            WXCastLog.d("MirrorSocketClient","与服务器相连的webSocket onClose! " + "code:" + code + " message:" + message);

            // The host is dropped from the display manager before listeners hear of the close; a
            // null close message is passed as "".
            MirrorDisplayManager.getInstance().removeDevice(host);
           if(ReceiverManager.getInstance().getEventListener() != null)
               ReceiverManager.getInstance().getEventListener().onStateChanged(host,code,message==null?"":message);

        }
        @Override
        public void onOpen(WebSocket.Connection connection) {
            WXCastLog.d("MirrorSocketClient","与服务器相连的webSocket onOpen!");
            // Stored so close() can shut the connection later.
            MirrorSocketClient.this.connection = connection;
            connection.setMaxBinaryMessageSize(512000);
            connection.setMaxTextMessageSize(100*1024);
            awaitingFirstFrame =true;
        }
    };


    /**
     * Returns "" for null or empty input or when encoding throws, the same rule as the channel
     * client's encoder.
     */
    public static String urlEncode(String text) {
        if (text == null || text.equals("")) {
            WXCastLog.d("MirrorSocketClient", "toURLEncoded error:" + text);
            return "";
        }

        String result= "";
        try {
            result = URLEncoder.encode(new String(text.getBytes(), "UTF-8"), "UTF-8");
        } catch (Exception e) {
            WXCastLog.d("MirrorSocketClient", "toURLEncoded error:" + text + e.toString());
        }
        return result;
    }


    /**
     * Does nothing before onOpen or after the connection has closed.
     */
    public void close(){
        if(connection!=null&&connection.isOpen()){
            connection.close();
        }
    }


}
