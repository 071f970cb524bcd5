package com.pelnemex.mirrorreceiver.vnc.procotol;

import android.view.KeyEvent;

import com.pelnemex.common.logger.AppLogger;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * RFB connection to the PC: the handshake steps, the standard messages, and the PC's own messages.
 * The PC's messages (100, 70, 71, 72, 120) carry a text after their type byte: a 4-byte length,
 * then UTF-8 JSON. Ours to the PC go the same way as type 120, JSON with an "action" key, like the
 * PPT requests RfbProtoService builds.
 */
public class RfbClient {
    private static final String TAG = "RfbClient";
    private static final int VENDOR_MESSAGE = 120;
    /** Android meta state bit and the X keysym sent for it while a key or button is pressed. */
    private static final int[][] MODIFIERS = {{KeyEvent.META_SHIFT_ON, 0xffe1},
            {KeyEvent.META_CTRL_ON, 0xffe3}, {KeyEvent.META_ALT_ON, 0xffe9}};

    public DataInputStream in;
    public OutputStream out;

    public int rectX, rectY, rectW, rectH;
    public int encoding;
    public int rectCount;
    public int serverMajor, serverMinor;
    public int clientMajor, clientMinor;
    public String desktopName;
    public int width, height;
    /** Set once ServerInit has been read: from then on messages may be sent. */
    public boolean ready;

    private final Socket socket;
    private ConnectListener connectListener;
    /** Tight security was chosen, so ServerInit ends with Tight's capability lists. */
    private boolean tightCapabilities;
    /** While paused, no new update is asked for after one arrives. */
    private volatile boolean paused;

    public interface ConnectListener {
        void onConnected();

        void onFailed();
    }

    public RfbClient(String host, int port) throws IOException {
        socket = new Socket();
        socket.connect(new InetSocketAddress(host, port), 10000);
        socket.setTcpNoDelay(true);
        in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        out = socket.getOutputStream();
    }

    public void setConnectListener(ConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    public int readMessageType() throws IOException {
        return in.readUnsignedByte();
    }

    public String readString() throws IOException {
        byte[] text = new byte[in.readInt()];
        in.readFully(text);
        return new String(text, StandardCharsets.UTF_8);
    }

    public void readServerVersion() throws IOException {
        byte[] b = new byte[12];
        in.readFully(b);
        String version = new String(b, StandardCharsets.US_ASCII);
        if (!version.matches("RFB \\d{3}\\.\\d{3}\n")) {
            throw new IOException("Not an RFB server: " + version.trim());
        }
        serverMajor = Integer.parseInt(version.substring(4, 7));
        serverMinor = Integer.parseInt(version.substring(8, 11));
    }

    /**
     * Answers with 3.8, 3.7 or 3.3, the highest the server supports.
     */
    public void sendProtocolVersion() throws IOException {
        clientMajor = 3;
        clientMinor = serverMajor > 3 || serverMinor >= 8 ? 8 : serverMinor == 7 ? 7 : 3;
        write(String.format(Locale.US, "RFB %03d.%03d\n", clientMajor, clientMinor).getBytes(StandardCharsets.US_ASCII));
    }

    /**
     * Returns the security type used: 1 none, 2 VNC, 16 Tight or -6 MS-Logon. From a server's list
     * the first of these is taken, except that bitPref 1 (a user name is set) takes MS-Logon when
     * offered. A 3.3 server imposes its type.
     */
    public int negotiateSecurity(int bitPref) throws IOException {
        if (clientMinor < 7) {
            int type = in.readInt();
            if (type == 0) {
                throw new IOException(readReason());
            }
            return type;
        }
        int count = in.readUnsignedByte();
        if (count == 0) {
            throw new IOException(readReason());
        }
        byte[] types = new byte[count];
        in.readFully(types);
        int chosen = 0;
        for (byte type : types) {
            if (type == -6 && bitPref == 1) {
                chosen = type;
                break;
            }
            if (chosen == 0 && (type == 1 || type == 2 || type == 16 || type == -6)) {
                chosen = type;
            }
        }
        if (chosen == 0) {
            throw new IOException("No supported security type");
        }
        write(new byte[]{(byte) chosen});
        return chosen;
    }

    public void startTightSecurity() {
        tightCapabilities = true;
    }

    /**
     * No tunnel is used: when the server offers some, NOTUNNEL (0) is chosen.
     */
    public void readTightTunnels() throws IOException {
        int count = in.readInt();
        if (count > 0) {
            in.readFully(new byte[16 * count]);
            write(ByteBuffer.allocate(4).putInt(0).array());
        }
    }

    /**
     * Returns the Tight authentication chosen: 1 none (also when none is listed) or 2 VNC.
     */
    public int readTightAuthType() throws IOException {
        int count = in.readInt();
        if (count == 0) {
            return 1;
        }
        int chosen = 0;
        for (int i = 0; i < count; i++) {
            int code = in.readInt();
            in.readFully(new byte[12]);
            if (chosen == 0 && (code == 1 || code == 2)) {
                chosen = code;
            }
        }
        if (chosen == 0) {
            throw new IOException("No supported Tight authentication");
        }
        write(ByteBuffer.allocate(4).putInt(chosen).array());
        return chosen;
    }

    /**
     * Nothing goes before the user name and password of authUserPass.
     */
    public void startMsLogon() {
    }

    public void authNone() throws IOException {
        if (clientMinor >= 8) {
            readSecurityResult();
        } else if (connectListener != null) {
            connectListener.onConnected();
        }
    }

    /**
     * DES-encrypts the server's 16-byte challenge with the password (its first 8 bytes, each
     * byte's bits mirrored, as VNC servers expect).
     */
    public void authVnc(String password) throws IOException {
        byte[] challenge = new byte[16];
        in.readFully(challenge);
        byte[] key = new byte[8];
        byte[] pw = password.getBytes(StandardCharsets.ISO_8859_1);
        for (int i = 0; i < 8 && i < pw.length; i++) {
            key[i] = (byte) (Integer.reverse(pw[i] & 0xff) >>> 24);
        }
        try {
            Cipher des = Cipher.getInstance("DES/ECB/NoPadding");
            des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"));
            write(des.doFinal(challenge));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        readSecurityResult();
    }

    /**
     * Sends the lengths of user name and password, then both in UTF-8.
     */
    public void authUserPass(String user, String password) throws IOException {
        byte[] u = user.getBytes(StandardCharsets.UTF_8);
        byte[] p = password.getBytes(StandardCharsets.UTF_8);
        write(ByteBuffer.allocate(8 + u.length + p.length).putInt(u.length).putInt(p.length).put(u).put(p).array());
        readSecurityResult();
    }

    private void readSecurityResult() throws IOException {
        if (in.readInt() != 0) {
            String reason = clientMinor >= 8 ? readReason() : "Authentication failed";
            if (connectListener != null) {
                connectListener.onFailed();
            }
            throw new IOException(reason);
        }
        if (connectListener != null) {
            connectListener.onConnected();
        }
    }

    private String readReason() throws IOException {
        byte[] reason = new byte[in.readInt()];
        in.readFully(reason);
        return new String(reason, StandardCharsets.UTF_8);
    }

    /**
     * Asks to share the desktop with other viewers.
     */
    public void sendClientInit() throws IOException {
        write(new byte[]{1});
    }

    public void readServerInit() throws IOException {
        width = in.readUnsignedShort();
        height = in.readUnsignedShort();
        // The server's pixel format: ColorMode sets the one used.
        in.readFully(new byte[16]);
        byte[] name = new byte[in.readInt()];
        in.readFully(name);
        desktopName = new String(name, StandardCharsets.UTF_8);
        if (tightCapabilities) {
            int count = in.readUnsignedShort() + in.readUnsignedShort() + in.readUnsignedShort();
            in.readUnsignedShort();
            in.readFully(new byte[16 * count]);
        }
        ready = true;
    }

    /**
     * SetPixelFormat for true colour with 8 bits a channel, little-endian.
     */
    public void setPixelFormat(int bitsPerPixel, int depth, int redShift, int greenShift, int blueShift) throws IOException {
        write(ByteBuffer.allocate(20).put((byte) 0).put(new byte[3])
                .put((byte) bitsPerPixel).put((byte) depth).put((byte) 0).put((byte) 1)
                .putShort((short) 255).putShort((short) 255).putShort((short) 255)
                .put((byte) redShift).put((byte) greenShift).put((byte) blueShift).put(new byte[3]).array());
    }

    public void setEncodings(int[] encodings, int count) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(4 + 4 * count).put((byte) 2).put((byte) 0).putShort((short) count);
        for (int i = 0; i < count; i++) {
            b.putInt(encodings[i]);
        }
        write(b.array());
    }

    /**
     * Asks for the whole framebuffer.
     */
    public void requestUpdates() throws IOException {
        writeUpdateRequest(false);
    }

    /**
     * Asks the PC to start its screen stream; its layout and stream address come back as message 70.
     */
    public void startStreaming() throws IOException {
        write(vendorMessage("{\"action\":\"ReqStartStream\"}"));
    }

    /**
     * Unless paused, the next update is asked for as soon as this one starts, so the server can
     * prepare it while this one is decoded.
     */
    public void readFramebufferHeader() throws IOException {
        in.readUnsignedByte();
        rectCount = in.readUnsignedShort();
        if (!paused) {
            writeUpdateRequest(true);
        }
    }

    public void readRectHeader() throws IOException {
        rectX = in.readUnsignedShort();
        rectY = in.readUnsignedShort();
        rectW = in.readUnsignedShort();
        rectH = in.readUnsignedShort();
        encoding = in.readInt();
    }

    public void resizeFramebuffer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The decoder reads the rectangle's data straight from the stream: nothing to prepare.
     */
    public void beginRect() {
    }

    public void endRect() {
    }

    public String readServerCutText() throws IOException {
        in.readFully(new byte[3]);
        byte[] text = new byte[in.readInt()];
        in.readFully(text);
        return new String(text, StandardCharsets.ISO_8859_1);
    }

    /**
     * A negative length is a chat command (open, close, finished) without text.
     */
    public String readTextChat() throws IOException {
        in.readFully(new byte[3]);
        int length = in.readInt();
        if (length < 0) {
            return "";
        }
        byte[] text = new byte[length];
        in.readFully(text);
        return new String(text, StandardCharsets.UTF_8);
    }

    /**
     * Asks the PC for one of its screens at the given size; the answer is message 71.
     */
    public void setScreen(int index, int width, int height) {
        send(vendorMessage("{\"action\":\"ReqScreen\",\"index\":" + index + ",\"width\":" + width
                + ",\"height\":" + height + "}"));
    }

    public void sendJson(String json) {
        send(vendorMessage(json));
    }

    public void sendKeepAlive() {
        send(vendorMessage("{\"action\":\"ReqKeepAlive\"}"));
    }

    public void setPointer(String name, int id, int x, int y, int flags) {
        send(vendorMessage("{\"action\":\"ReqPointer\",\"name\":" + JSONObject.quote(name) + ",\"id\":" + id
                + ",\"x\":" + x + ",\"y\":" + y + ",\"flags\":" + flags + "}"));
    }

    public void setViewBounds(int x, int y, int width, int height, boolean visible) throws IOException {
        write(vendorMessage("{\"action\":\"ReqViewBounds\",\"x\":" + x + ",\"y\":" + y + ",\"width\":" + width
                + ",\"height\":" + height + ",\"visible\":" + visible + "}"));
    }

    /**
     * Key press or release; the modifier keys of metaState are held around it.
     */
    public void sendKey(int keySym, int metaState, boolean down) {
        ByteBuffer b = ByteBuffer.allocate(16 * MODIFIERS.length + 8);
        if (down) {
            putModifiers(b, metaState, true);
        }
        b.put((byte) 4).put((byte) (down ? 1 : 0)).putShort((short) 0).putInt(keySym);
        if (!down) {
            putModifiers(b, metaState, false);
        }
        send(Arrays.copyOf(b.array(), b.position()));
    }

    /**
     * Pointer at (x, y) with the RFB button mask; the modifier keys of metaState are held meanwhile.
     */
    public void sendPointerEvent(int x, int y, int metaState, int pointerMask) {
        ByteBuffer b = ByteBuffer.allocate(16 * MODIFIERS.length + 6);
        putModifiers(b, metaState, true);
        b.put((byte) 5).put((byte) pointerMask).putShort((short) x).putShort((short) y);
        putModifiers(b, metaState, false);
        send(Arrays.copyOf(b.array(), b.position()));
    }

    private void putModifiers(ByteBuffer b, int metaState, boolean down) {
        for (int[] modifier : MODIFIERS) {
            if ((metaState & modifier[0]) != 0) {
                b.put((byte) 4).put((byte) (down ? 1 : 0)).putShort((short) 0).putInt(modifier[1]);
            }
        }
    }

    public void pauseUpdates() {
        paused = true;
    }

    /**
     * Stopping keeps the connection; updates come again after resumeUpdates or requestRefresh.
     */
    public void stopUpdates() {
        pauseUpdates();
    }

    public void resumeUpdates() {
        paused = false;
        try {
            writeUpdateRequest(true);
        } catch (IOException e) {
            AppLogger.warn(TAG, "resumeUpdates: " + e.getMessage());
        }
    }

    public void requestRefresh() {
        try {
            writeUpdateRequest(false);
        } catch (IOException e) {
            AppLogger.warn(TAG, "requestRefresh: " + e.getMessage());
        }
    }

    public void close() {
        ready = false;
        try {
            socket.close();
        } catch (IOException e) {
            AppLogger.warn(TAG, "close: " + e.getMessage());
        }
    }

    private void writeUpdateRequest(boolean incremental) throws IOException {
        write(ByteBuffer.allocate(10).put((byte) 3).put((byte) (incremental ? 1 : 0))
                .putShort((short) 0).putShort((short) 0).putShort((short) width).putShort((short) height).array());
    }

    private byte[] vendorMessage(String json) {
        byte[] text = json.getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(5 + text.length).put((byte) VENDOR_MESSAGE).putInt(text.length).put(text).array();
    }

    /**
     * For the messages the UI sends from its own threads: a failure is only logged, the reading
     * loop finds the broken connection.
     */
    private void send(byte[] message) {
        try {
            write(message);
        } catch (IOException e) {
            AppLogger.warn(TAG, "send failed: " + e.getMessage());
        }
    }

    /**
     * Each message goes out whole, whichever thread sends it.
     */
    private void write(byte[] message) throws IOException {
        synchronized (socket) {
            out.write(message);
            out.flush();
        }
    }
}
