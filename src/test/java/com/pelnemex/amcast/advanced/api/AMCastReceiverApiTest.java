package com.pelnemex.amcast.advanced.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.widget.FrameLayout;

import com.pelnemex.amcast.advanced.api.callback.AmcastViewCallback;
import com.pelnemex.amcast.advanced.api.callback.ConnectCallback;
import com.pelnemex.amcast.advanced.api.callback.MirrorCallbackAdapter;
import com.pelnemex.amcast.advanced.receiver.AndroidMirrorLayout;
import com.pelnemex.amcast.advanced.receiver.MirrorDisplayManager;
import com.pelnemex.amcastreceiver.ReceiverManager;
import com.pelnemex.amcastreceiver.api.ReceiverApi;
import com.pelnemex.amcastreceiver.api.callback.DataCallback;
import com.pelnemex.amcastreceiver.manager.DeviceManager;
import com.pelnemex.amcastreceiver.service.ReceiverService;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.servlet.http.HttpServletRequest;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketClientFactory;
import org.eclipse.jetty.websocket.WebSocketHandler;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaCodec;

/**
 * A phone on loopback (a Jetty 8 server with the sender's three websocket paths) mirrors to the
 * receiver. The licence refuses, so the service the gate guards is started directly, once; the
 * first test shows the gate keeps it off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AMCastReceiverApiTest {

    private static final String IP = "127.0.0.1";
    private static final byte[][] VIDEO_CHUNKS = {{0, 0, 0, 0, 0, 0, 0, 1, 0x67, 0x42}, {0, 0, 0, 2, 0, 0, 0, 1, 0x65, (byte) 0x88}};
    private static final byte[] VIDEO_FRAME = {0, 0, 0, 1, 0x67, 0x42, 0, 0, 0, 1, 0x65, (byte) 0x88};
    private static final byte[] AUDIO_FRAME = {(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 0x01, 0x1F, (byte) 0xFC};
    private static final byte[] JPEG = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2};
    private static final int udpPort = freePort();
    private static final int tcpPort = freePort();
    private static final int wsPort = freePort();

    private final BlockingQueue<byte[]> videoIn = new LinkedBlockingQueue<>();
    private final BlockingQueue<byte[]> audioIn = new LinkedBlockingQueue<>();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private Phone phone;
    private Activity activity;
    private volatile AndroidMirrorLayout layout;

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> capture(in, videoIn)));
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> capture(in, audioIn)));
        ReceiverApi.init(RuntimeEnvironment.getApplication(), "TV", "", "", null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        final FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        AMCastReceiverApi.getInstance().startAMCastService(udpPort, tcpPort, wsPort, new MirrorCallbackAdapter() {
            @Override
            public void onConnect(String ip) {
                events.add("connect:" + ip);
            }
        });
        AMCastReceiverApi.getInstance().initPlayer(activity, new AmcastViewCallback() {
            @Override
            public void addView(AndroidMirrorLayout mirrorLayout, String ip) {
                container.addView(mirrorLayout);
                // Stands in for the GPU, which gives an attached TextureView its surface.
                mirrorLayout.setSurfaceTexture(new SurfaceTexture(false));
                layout = mirrorLayout;
            }

            @Override
            public void removeView(AndroidMirrorLayout mirrorLayout, String ip, int code, String msg) {
                container.removeView(mirrorLayout);
                events.add("removeView:" + ip);
            }
        });
        phone = new Phone();
    }

    @After
    public void tearDown() throws Exception {
        phone.server.stop();
        await(() -> DeviceManager.getInstance().getDevices().isEmpty()
                && com.pelnemex.amcastreceiver.manager.MirrorDisplayManager.getInstance().getDeviceMap().isEmpty()
                && MirrorDisplayManager.getInstance().getLayouts().isEmpty());
        ReceiverApi.getInstance().setFlag(false);
    }

    @Test
    public void aRefusedLicenceKeepsTheServiceOff() throws Exception {
        // setUp asked for the service through the API, as the app does; the licence refused.
        assertFalse(ReceiverService.running);
        try {
            new Socket(IP, tcpPort).close();
            fail("the entry server listens although the licence refused");
        } catch (ConnectException expected) {
        }
    }

    /**
     * What the refused gate guards, called directly.
     */
    private static void startBehindTheGate() {
        System.setProperty("amcast.address", IP);
        ReceiverService.getInstance().start(udpPort, tcpPort, wsPort);
    }

    @Test
    public void announcedPhoneMirrorsToTheLayoutsDecoderWithSound() throws Exception {
        phone.startCastOnChannel = true;
        JSONObject answer = announceByUdp();
        assertEquals("TV", answer.getString("NAME"));
        await(() -> !videoIn.isEmpty() && !audioIn.isEmpty());
        assertArrayEquals(VIDEO_FRAME, videoIn.poll());
        assertArrayEquals(AUDIO_FRAME, audioIn.poll());
        assertTrue(events.contains("connect:" + IP));
        assertEquals(1, ReceiverApi.getInstance().getFrameCount(IP));
        assertTrue(ReceiverApi.getInstance().getBytesReceived(IP) > VIDEO_FRAME.length);

        AMCastReceiverApi.getInstance().disconnectAll();
        await(() -> events.contains("removeView:" + IP) && phone.received.contains("/camera.do:closed"));
    }

    @Test
    public void renderErrorAsksThePhoneToRefresh() throws Exception {
        phone.startCastOnChannel = true;
        phone.sendFrames = false;
        announceByUdp();
        await(() -> layout != null);
        // The main looper runs the codec's callbacks: held back, nothing renders within the
        // decoder's 3 s.
        for (int round = 0; round < 120 && !phone.received.contains("/camera.do:cmd-Refresh-Req:"); round++) {
            Thread.sleep(50);
        }
        assertTrue(phone.received.contains("/camera.do:cmd-Refresh-Req:"));
        await(() -> !videoIn.isEmpty());
        assertArrayEquals(VIDEO_FRAME, videoIn.poll());
    }

    @Test
    public void secondCastWaitsForMultiProjection() throws Exception {
        phone.startCastOnChannel = true;
        announceByUdp();
        await(() -> !videoIn.isEmpty());
        phone.sendStartCast();
        await(() -> phone.received.contains("/channel.do:{\"Action\":\"StartCastError\"}"));
        assertEquals(1, phone.mirrorOpens);

        AMCastReceiverApi.getInstance().setAuthEnabled(true);
        phone.sendStartCast();
        await(() -> phone.mirrorOpens == 2);
    }

    @Test
    public void cameraFramesReachTheirListener() throws Exception {
        final BlockingQueue<byte[]> frames = new LinkedBlockingQueue<>();
        ReceiverManager.getInstance().setDataCallback(new DataCallback() {
            @Override
            public void onFirstFrame(String ip, int width, int height) {
                events.add("first:" + ip);
            }

            @Override
            public void onFrame(byte[] data, String ip) {
                frames.add(data);
            }
        });
        phone.cameraOnChannel = true;
        announceByUdp();
        await(() -> !frames.isEmpty());
        assertArrayEquals(JPEG, frames.poll());
        assertTrue(events.contains("first:" + IP));
        ReceiverManager.getInstance().setDataCallback(null);
    }

    @Test
    public void requestCastConnectsToThePhone() throws Exception {
        startBehindTheGate();
        AMCastReceiverApi.getInstance().requestCast(IP, phone.port, new ConnectCallback() {
            @Override
            public void onConnectSuc() {
                events.add("connected");
            }
        });
        await(() -> events.contains("connected") && !videoIn.isEmpty());
    }

    @Test
    public void announcementsOverTcpAndWebsocketAreAnswered() throws Exception {
        startBehindTheGate();
        try (Socket socket = new Socket(IP, tcpPort)) {
            OutputStream out = socket.getOutputStream();
            out.write((phone.announcement() + "\n").getBytes("UTF-8"));
            String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")).readLine();
            assertEquals("TV", new JSONObject(line).getString("NAME"));
        }
        await(() -> phone.received.contains("/channel.do:open"));

        final BlockingQueue<String> answers = new LinkedBlockingQueue<>();
        WebSocketClientFactory factory = new WebSocketClientFactory();
        factory.start();
        WebSocket.Connection connection = factory.newWebSocketClient().open(new URI("ws://" + IP + ":" + wsPort + "/"), new WebSocket.OnTextMessage() {
            @Override
            public void onMessage(String data) {
                answers.add(data);
            }

            @Override
            public void onOpen(Connection connection) {
            }

            @Override
            public void onClose(int closeCode, String message) {
            }
        }).get(3, TimeUnit.SECONDS);
        connection.sendMessage(phone.announcement());
        assertEquals("TV", new JSONObject(answers.poll(3, TimeUnit.SECONDS)).getString("NAME"));
        factory.stop();
    }

    private JSONObject announceByUdp() throws Exception {
        startBehindTheGate();
        try (DatagramSocket socket = new DatagramSocket(new InetSocketAddress(IP, 0))) {
            socket.setSoTimeout(3000);
            byte[] data = phone.announcement().getBytes("UTF-8");
            socket.send(new DatagramPacket(data, data.length, new InetSocketAddress(IP, udpPort)));
            DatagramPacket answer = new DatagramPacket(new byte[4096], 4096);
            socket.receive(answer);
            return new JSONObject(new String(answer.getData(), 0, answer.getLength(), "UTF-8"));
        }
    }

    private static void capture(java.nio.ByteBuffer in, BlockingQueue<byte[]> queue) {
        if (in.remaining() > 0) {
            byte[] data = new byte[in.remaining()];
            in.get(data);
            queue.add(data);
        }
    }

    private static int freePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper, where layouts are made and the codec calls back, for at most about
     * 8 s. Robolectric's clock is not the wall clock, so the wait counts rounds; the codec keeps
     * calling back, so each round runs a bounded number of tasks.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int round = 0; !condition.getAsBoolean(); round++) {
            if (round == 400) {
                fail("timed out");
            }
            for (int task = 0; task < 100 && !shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero(); task++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            Thread.sleep(20);
        }
    }

    /**
     * The phone: its channel, mirror and audio websockets, as the sender's servlets serve them.
     */
    private static class Phone extends WebSocketHandler {
        final Server server = new Server(new InetSocketAddress(IP, 0));
        final int port;
        final List<String> received = new CopyOnWriteArrayList<>();
        volatile boolean startCastOnChannel;
        volatile boolean cameraOnChannel;
        volatile boolean sendFrames = true;
        volatile int mirrorOpens;
        volatile WebSocket.Connection channel;

        Phone() throws Exception {
            server.setHandler(this);
            server.start();
            port = server.getConnectors()[0].getLocalPort();
        }

        String announcement() throws Exception {
            return new JSONObject().put("IP", IP).put("PORT", port).put("NAME", "Phone").put("DEVICETYPE", 3).toString();
        }

        void sendStartCast() throws IOException {
            channel.sendMessage("{\"Action\":\"StartCast\",\"IP\":\"" + IP + "\",\"Port\":" + port + "}");
        }

        @Override
        public WebSocket doWebSocketConnect(HttpServletRequest request, String protocol) {
            return new Endpoint(request.getRequestURI());
        }

        private class Endpoint implements WebSocket.OnBinaryMessage, WebSocket.OnTextMessage {
            final String path;
            WebSocket.Connection connection;

            Endpoint(String path) {
                this.path = path;
            }

            @Override
            public void onOpen(Connection connection) {
                this.connection = connection;
                received.add(path + ":open");
                try {
                    if (path.equals("/channel.do")) {
                        channel = connection;
                        if (startCastOnChannel) {
                            sendStartCast();
                        } else if (cameraOnChannel) {
                            connection.sendMessage("{\"Action\":\"StartCameraCast\",\"IP\":\"" + IP + "\",\"Port\":" + port + "}");
                        }
                    } else if (path.equals("/camera.do")) {
                        mirrorOpens++;
                        if (cameraOnChannel) {
                            connection.sendMessage(JPEG, 0, JPEG.length);
                        } else if (sendFrames) {
                            sendVideo();
                        } else {
                            send("cmd-Resolution-Resp:640_360".getBytes());
                        }
                    } else if (path.equals("/mirrorVoice.do")) {
                        ByteArrayOutputStream chunk = new ByteArrayOutputStream();
                        chunk.write(new byte[]{0, 0, 0, 2});
                        chunk.write(AUDIO_FRAME);
                        send(chunk.toByteArray());
                    }
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }

            private void send(byte[] data) throws IOException {
                connection.sendMessage(data, 0, data.length);
            }

            private void sendVideo() throws IOException {
                send("cmd-Resolution-Resp:640_360".getBytes());
                for (byte[] chunk : VIDEO_CHUNKS) {
                    send(chunk);
                }
            }

            @Override
            public void onMessage(byte[] data, int offset, int length) {
                onMessage(new String(data, offset, length));
            }

            @Override
            public void onMessage(String message) {
                received.add(path + ":" + message);
                try {
                    if (message.equals("PING")) {
                        send("PONG".getBytes());
                    } else if (message.startsWith("cmd-Refresh-Req:")) {
                        sendVideo();
                    }
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onClose(int closeCode, String message) {
                received.add(path + ":closed");
            }
        }
    }
}
