// Stands in for the PC's VNC server, a host program that can't be had here. It speaks RFB 3.8 on
// loopback as the PC does towards the TV: the PC's pre-message 100 (busy or free), security none,
// ServerInit, Raw updates of colour bars it draws, and its screen layout message 70. It keeps the
// pointer events and texts it gets. In stream mode (versioncode 1) the layout comes in answer to
// ReqStartStream and names an RTSP address on loopback; a ReqScreen is answered with message 71.
// Run alone: java ... PcVncServer [port] [stream] (default 5900, frames).
package com.pelnemex.mirrorreceiver.vnc.pc;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class PcVncServer {
    public static final int WIDTH = 64;
    public static final int HEIGHT = 32;
    /** Red, green, blue and white bars, left to right. */
    public static final int[] BARS = {0xff0000, 0x00ff00, 0x0000ff, 0xffffff};
    /** Where the stream mode says its screen plays; nothing serves it. */
    public static final String RTSP_URL = "rtsp://127.0.0.1:8554/screen0";

    /** Pointer events as {button mask, x, y}. */
    public final BlockingQueue<int[]> pointerEvents = new LinkedBlockingQueue<>();
    /** The JSON texts of the client's own messages (type 120). */
    public final BlockingQueue<String> texts = new LinkedBlockingQueue<>();

    private final ServerSocket serverSocket;
    private final boolean busy;
    private final boolean stream;

    public static void main(String[] args) throws Exception {
        new PcVncServer(args.length > 0 ? Integer.parseInt(args[0]) : 5900, false, args.length > 1);
        Thread.sleep(Long.MAX_VALUE);
    }

    /** Port 0 takes a free one. A busy PC reports a device already casting and hangs up. */
    public PcVncServer(int port, boolean busy, boolean stream) throws IOException {
        this.busy = busy;
        this.stream = stream;
        serverSocket = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::acceptLoop, "PcVncServer");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void close() throws IOException {
        serverSocket.close();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept()) {
                serve(new DataInputStream(new BufferedInputStream(socket.getInputStream())), socket.getOutputStream());
            } catch (IOException e) {
                // the viewer left; wait for the next
            }
        }
    }

    private void serve(DataInputStream in, OutputStream out) throws IOException {
        out.write(text(100, "{\"state\":" + (busy ? 1 : 0) + ",\"deviceCount\":" + (busy ? 1 : 0)
                + ",\"versioncode\":" + (stream ? 1 : 0) + "}"));
        if (busy) {
            return;
        }
        out.write("RFB 003.008\n".getBytes(StandardCharsets.US_ASCII));
        in.readFully(new byte[12]);
        out.write(new byte[]{1, 1});
        if (in.readUnsignedByte() != 1) {
            return;
        }
        out.write(new byte[4]);
        in.readUnsignedByte();
        byte[] name = "PC".getBytes(StandardCharsets.UTF_8);
        out.write(ByteBuffer.allocate(24 + name.length).putShort((short) WIDTH).putShort((short) HEIGHT)
                .put(new byte[]{32, 24, 0, 1, 0, (byte) 255, 0, (byte) 255, 0, (byte) 255, 16, 8, 0, 0, 0, 0})
                .putInt(name.length).put(name).array());
        if (!stream) {
            out.write(layout(""));
        }
        while (true) {
            int type = in.readUnsignedByte();
            switch (type) {
                case 0: // SetPixelFormat: the 32-bit little-endian format above is the one drawn in
                    in.readFully(new byte[19]);
                    break;
                case 2: // SetEncodings: Raw is always allowed
                    in.readUnsignedByte();
                    in.readFully(new byte[4 * in.readUnsignedShort()]);
                    break;
                case 3: // FramebufferUpdateRequest: the picture never changes, so only a full one is answered
                    boolean incremental = in.readUnsignedByte() != 0;
                    in.readFully(new byte[8]);
                    if (!incremental) {
                        out.write(update());
                    }
                    break;
                case 4: // KeyEvent
                    in.readFully(new byte[7]);
                    break;
                case 5: // PointerEvent
                    int mask = in.readUnsignedByte();
                    pointerEvents.add(new int[]{mask, in.readUnsignedShort(), in.readUnsignedShort()});
                    break;
                case 6: // ClientCutText
                    in.readFully(new byte[3]);
                    in.readFully(new byte[in.readInt()]);
                    break;
                case 120:
                    byte[] json = new byte[in.readInt()];
                    in.readFully(json);
                    String request = new String(json, StandardCharsets.UTF_8);
                    texts.add(request);
                    answer(request, out);
                    break;
                default:
                    throw new IOException("Unknown client message " + type);
            }
        }
    }

    private void answer(String request, OutputStream out) throws IOException {
        try {
            JSONObject json = new JSONObject(request);
            String action = json.optString("action");
            if (stream && action.equals("ReqStartStream")) {
                out.write(layout(RTSP_URL));
            } else if (action.equals("ReqScreen")) {
                out.write(text(71, "{\"index\":" + json.getInt("index") + ",\"status\":\"ok\"}"));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static byte[] layout(String url) {
        return text(70, "{\"primaryindex\":0,\"url\":\"" + url + "\",\"screens\":[{\"index\":0,\"screenleft\":0,"
                + "\"screentop\":0,\"screenwidth\":" + WIDTH + ",\"screenheight\":" + HEIGHT + "}]}");
    }

    private static byte[] update() {
        ByteBuffer b = ByteBuffer.allocate(16 + WIDTH * HEIGHT * 4).put((byte) 0).put((byte) 0).putShort((short) 1)
                .putShort((short) 0).putShort((short) 0).putShort((short) WIDTH).putShort((short) HEIGHT).putInt(0);
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                int rgb = BARS[x * BARS.length / WIDTH];
                b.put((byte) rgb).put((byte) (rgb >> 8)).put((byte) (rgb >> 16)).put((byte) 0);
            }
        }
        return b.array();
    }

    private static byte[] text(int type, String json) {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(5 + body.length).put((byte) type).putInt(body.length).put(body).array();
    }
}
