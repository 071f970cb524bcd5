/*
 * Drives a receiver and a simulated phone inside one Robolectric process over loopback, checking
 * discovery, casting, decoding, refresh requests, multi-projection, camera frames and layout
 * scaling end to end. setUp starts the phone's servers first, then the receiver API and its
 * player, with MediaCodec shadows whose decoders copy each input buffer into videoIn or audioIn.
 * Most tests start the gated receiver service, let the phone announce or discover, and usually
 * send StartCast on the channel; assertions then read the queues, the events list, the layout
 * field and the servlet's log lines. Waiting goes through await, which pumps the main looper, and
 * tearDown must empty the shared singletons before the next test.
 */
package com.pelnemex.amcast.advanced.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.pelnemex.amcast.advanced.api.callback.AmcastViewCallback;
import com.pelnemex.amcast.advanced.api.callback.ConnectCallback;
import com.pelnemex.amcast.advanced.api.callback.MirrorCallbackAdapter;
import com.pelnemex.amcast.advanced.receiver.AndroidMirrorLayout;
import com.pelnemex.amcast.advanced.receiver.AudioDecoderManager;
import com.pelnemex.amcast.advanced.receiver.MirrorDisplayManager;
import com.pelnemex.amcastreceiver.ReceiverManager;
import com.pelnemex.amcastreceiver.api.ReceiverApi;
import com.pelnemex.amcastreceiver.api.callback.DataCallback;
import com.pelnemex.amcastreceiver.manager.DeviceManager;
import com.pelnemex.amcastreceiver.service.ReceiverService;
import com.pelnemex.mirror.tv.mgr.MirrorManager;
import com.pelnemex.mirrorcast.api.MirrorCastSender;
import com.pelnemex.mirrorcast.api.OnDeviceListener;
import com.pelnemex.mirrorcast.screencast.jetty.MirrorWebService;
import com.pelnemex.mirrorcast.screencast.mgr.MirrorEventDispatcher;
import com.pelnemex.mirrorcast.screencast.servlet.ChannelSocketServlet;
import com.pelnemex.mirrorcast.screencast.servlet.ClientSessionRegistry;
import com.pelnemex.mirrorcast.screencast.servlet.MirrorSocketServlet;
import com.pelnemex.mirrorcast.util.DeviceInfoUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketClientFactory;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaCodec;

/**
 * A phone on loopback, played by the tree's own sender side (MirrorCastSender's channel server and
 * discovery; frames go out through its servlets' broadcast calls, as its encoders send them),
 * mirrors to the receiver. The licence refuses, so the service the gate guards is started
 * directly (GlobalApplicationStartTest shows the gate keeps it off in the app).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AMCastReceiverApiTest {

    private static final String IP = "127.0.0.1";
    /**
     * Each chunk carries four leading bytes that the receiver drops; the decoder should get the
     * remaining six bytes of each, joined in order into the 12-byte VIDEO_FRAME.
     */
    private static final byte[][] VIDEO_CHUNKS = {{0, 0, 0, 0, 0, 0, 0, 1, 0x67, 0x42}, {0, 0, 0, 2, 0, 0, 0, 1, 0x65, (byte) 0x88}};
    private static final byte[] VIDEO_FRAME = {0, 0, 0, 1, 0x67, 0x42, 0, 0, 0, 1, 0x65, (byte) 0x88};
    /**
     * Only the bytes from index 4 on reach the audio decoder, 7 of these 11, as the audio
     * assertion checks.
     */
    private static final byte[] AUDIO_CHUNK = {0, 0, 0, 2, (byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 0x01, 0x1F, (byte) 0xFC};
    /**
     * Sent as one camera frame and expected back unchanged in DataCallback.onFrame, with no
     * leading bytes removed.
     */
    private static final byte[] JPEG = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2};
    /**
     * Chosen once for the class, so every test's receiver listens on the same three loopback
     * ports; freePort only found them free when the class loaded.
     */
    private static final int udpPort = freePort();
    private static final int tcpPort = freePort();
    private static final int wsPort = freePort();

    /**
     * Filled by capture from the shadow decoders' input buffers, one array per non-empty buffer.
     */
    private final BlockingQueue<byte[]> videoIn = new LinkedBlockingQueue<>();
    private final BlockingQueue<byte[]> audioIn = new LinkedBlockingQueue<>();
    /**
     * Records callback outcomes as "kind:value" strings; the copy-on-write list lets callbacks
     * append while await's conditions read it without locking.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Set by whichever player callback creates a layout; volatile so a write from another thread
     * is seen by await's polling.
     */
    private volatile AndroidMirrorLayout layout;
    private Activity activity;
    /**
     * The phone's mirror web service port, passed to the receiver in channel messages and in
     * requestCast.
     */
    private int phonePort;

    @Before
    public void setUp() throws Exception {
        // Registers shadow decoders for the H.264 and AAC-LATM MIME types with 4096-byte buffers;
        // their codec step copies the input and writes no output, so the test sees exactly what
        // the receiver queued.
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> capture(in, videoIn)));
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> capture(in, audioIn)));
        // The phone's servers take their address from common.ip; the receiver then takes the
        // machine's own address as its own, so the phone at 127.0.0.1 is another device.
        System.setProperty("common.ip", IP);
        // The phone side must be initialised before startMirrorService, whose port is read
        // afterwards from MirrorWebService.port as a string.
        MirrorCastSender.init(RuntimeEnvironment.getApplication(), null, "Phone", "", "", null);
        MirrorCastSender.getInstance().startMirrorService(0);
        phonePort = Integer.parseInt(MirrorWebService.port);
        System.clearProperty("common.ip");
        // The phone has granted its screen capture (Robolectric has none to grant).
        MirrorSocketServlet.mediaOpen = true;

        // The receiver's name "TV" is what every discovery answer is later checked against.
        ReceiverApi.init(RuntimeEnvironment.getApplication(), "TV", "", "", null);
        // A real activity hosts the container so layouts added by the player callback sit in a
        // window.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        final FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // Only onConnect is overridden; it records the phone's IP, which the first test expects to
        // be 127.0.0.1.
        AMCastReceiverApi.getInstance().startAMCastService(udpPort, tcpPort, wsPort, new MirrorCallbackAdapter() {
            @Override
            public void onConnect(String ip) {
                events.add("connect:" + ip);
            }
        });
        // The player hands each new layout to addView and takes it back through removeView;
        // removeView's event is what tests wait on after a disconnect.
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
    }

    @After
    public void tearDown() throws Exception {
        // The receiver-side managers are singletons that outlive each test, so teardown waits
        // until both display managers' device, receiver and layout collections are empty before
        // closing devices and the phone's clients.
        AMCastReceiverApi.getInstance().disconnectAll();
        await(() -> com.pelnemex.amcastreceiver.manager.MirrorDisplayManager.getInstance().getDeviceMap().isEmpty()
                && com.pelnemex.amcastreceiver.manager.MirrorDisplayManager.getInstance().getReceivers().isEmpty()
                && MirrorDisplayManager.getInstance().getLayouts().isEmpty());
        DeviceManager.getInstance().closeAllDevices();
        MirrorSocketServlet.closeClients();
        // The second wait also needs the phone's channel clients gone, so the next test's
        // announcement registers afresh.
        await(() -> DeviceManager.getInstance().getDevices().isEmpty() && ChannelSocketServlet.getClients().isEmpty());
        // Undoes the switch secondCastWaitsForMultiProjection turns on, which would otherwise
        // persist in the singleton.
        ReceiverApi.getInstance().setMultiProjectionEnabled(false);
    }

    @Test
    public void discoveredPhoneMirrorsToTheLayoutsDecoderWithSound() throws Exception {
        startBehindTheGate();
        final int listenPort = freePort();
        // The loopback address is set only while discovery starts, as for the phone's servers in
        // setUp.
        System.setProperty("common.ip", IP);
        MirrorCastSender.getInstance().addOnDeviceListener(new OnDeviceListenerAdapter(events));
        MirrorCastSender.getInstance().discoverReceiver(udpPort, listenPort);
        System.clearProperty("common.ip");
        // Both sides must see each other: the receiver has joined the phone's channel and the
        // phone's listener has reported the receiver by name.
        await(() -> ChannelSocketServlet.getClients().containsKey(IP) && events.contains("up:TV"));
        MirrorCastSender.getInstance().stopDiscoverReceiver();

        startCast();
        broadcastVideo();
        ClientSessionRegistry.sendToClients(AUDIO_CHUNK);
        // Video and audio travel separately, so the wait covers both queues before either is
        // polled.
        await(() -> !videoIn.isEmpty() && !audioIn.isEmpty());
        assertArrayEquals(VIDEO_FRAME, videoIn.poll());
        assertArrayEquals(Arrays.copyOfRange(AUDIO_CHUNK, 4, AUDIO_CHUNK.length), audioIn.poll());
        assertTrue(events.contains("connect:" + IP));
        // The two broadcast chunks make one frame, and the byte total is checked only as a lower
        // bound.
        assertEquals(1, ReceiverApi.getInstance().getFrameCount(IP));
        assertTrue(ReceiverApi.getInstance().getBytesReceived(IP) > VIDEO_FRAME.length);

        // Disconnecting from the receiver side must also remove the layout and drop the phone's
        // mirror client.
        AMCastReceiverApi.getInstance().disconnectAll();
        await(() -> events.contains("removeView:" + IP) && MirrorSocketServlet.getClients().isEmpty());
    }

    // With the app's sound setting off, the phone's picture plays and its sound is not decoded.
    @Test
    public void soundTurnedOffLeavesThePictureAlone() throws Exception {
        // The setting lives in the MirrorManager singleton, so finally restores it for later tests
        // even if an assertion fails.
        MirrorManager.getInstance().setAudioEnabled(false);
        try {
            announceByUdp();
            startCast();
            ClientSessionRegistry.sendToClients(AUDIO_CHUNK);
            broadcastVideo();
            await(() -> !videoIn.isEmpty());
            // Both checks are needed: no audio decoder was created and no audio bytes reached a
            // decoder input.
            assertTrue(AudioDecoderManager.getInstance().getDecoders().isEmpty());
            assertTrue(audioIn.isEmpty());
        } finally {
            MirrorManager.getInstance().setAudioEnabled(true);
        }
    }

    @Test
    public void renderErrorAsksThePhoneToRefresh() throws Exception {
        announceByUdp();
        startCast();
        // Only the size is sent, no frames, so the layout exists but its decoder gets nothing to
        // render.
        MirrorSocketServlet.sendMessage("cmd-Resolution-Resp:640_360");
        await(() -> layout != null);
        // The main looper runs the codec's callbacks: held back, nothing renders within the
        // decoder's 3 s.
        for (int round = 0; round < 120 && !refreshRequested(); round++) {
            // Sleeps up to 120 times 50 ms, about 6 s, twice the decoder's 3 s, without pumping
            // the looper.
            Thread.sleep(50);
        }
        assertTrue(refreshRequested());
        // After the refresh request, a fresh size and frame still decode normally.
        broadcastVideo();
        await(() -> !videoIn.isEmpty());
        assertArrayEquals(VIDEO_FRAME, videoIn.poll());
    }

    @Test
    public void secondCastWaitsForMultiProjection() throws Exception {
        // Records dispatcher events as "EVENT:message", which is how the refusal below is matched.
        MirrorEventDispatcher.getInstance().addListener((event, bean) -> events.add(event + ":" + bean.msg));
        announceByUdp();
        startCast();
        sendOnChannel("StartCast");
        // With multi-projection off, a second StartCast from the same phone is refused and opens
        // no further mirror connection.
        await(() -> events.contains("MIRROR_FAIL:The receiver can only play one device"));
        assertEquals(1, mirrorConnects());

        // Turning it on lets the same request open a second connection; tearDown turns it off
        // again.
        AMCastReceiverApi.getInstance().setMultiProjectionEnabled(true);
        sendOnChannel("StartCast");
        await(() -> mirrorConnects() == 2);
    }

    @Test
    public void phoneThatLeavesBeforeItsLayoutHasASurfaceIsRemoved() throws Exception {
        // The screen never gives this layout a surface.
        AMCastReceiverApi.getInstance().initPlayer(activity, new AmcastViewCallback() {
            @Override
            public void addView(AndroidMirrorLayout mirrorLayout, String ip) {
                // Only keeps the layout; it is never added to a container.
                layout = mirrorLayout;
            }

            @Override
            public void removeView(AndroidMirrorLayout mirrorLayout, String ip, int code, String msg) {
                events.add("removeView:" + ip);
            }
        });
        announceByUdp();
        startCast();
        MirrorSocketServlet.sendMessage("cmd-Resolution-Resp:640_360");
        await(() -> layout != null);
        // Disconnecting while the layout still has no surface must still reach removeView.
        AMCastReceiverApi.getInstance().disconnectAll();
        await(() -> events.contains("removeView:" + IP));
    }

    @Test
    public void aSecondCastConnectsOnTheSameClientThreads() throws Exception {
        announceByUdp();
        startCast();
        // Ends the first cast with the same waits as @After, which runs again when the test
        // finishes.
        tearDown();
        // Jetty pools alive after the first cast; the second cast must not start any pool outside
        // this set.
        Set<String> pools = clientPools();
        announceByUdp();
        startCast();
        assertTrue(pools.containsAll(clientPools()));
    }

    @Test
    public void cameraFramesReachTheirListener() throws Exception {
        final BlockingQueue<byte[]> frames = new LinkedBlockingQueue<>();
        // ReceiverManager holds this data callback until it is reset to null at the end, so later
        // tests are not affected.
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
        announceByUdp();
        // Unlike startCast, only the mirror clients are awaited here.
        sendOnChannel("StartCameraCast");
        await(() -> !MirrorSocketServlet.getClients().isEmpty());
        // The JPEG goes out through the same broadcast call as video chunks and must arrive at
        // onFrame byte for byte, with onFirstFrame reported for the phone's IP.
        MirrorSocketServlet.broadcast(JPEG);
        await(() -> !frames.isEmpty());
        assertArrayEquals(JPEG, frames.poll());
        assertTrue(events.contains("first:" + IP));
        ReceiverManager.getInstance().setDataCallback(null);
    }

    @Test
    public void requestCastConnectsToThePhone() throws Exception {
        startBehindTheGate();
        // Connects from the receiver to the phone's known port without any announcement; success
        // needs the callback plus both client registrations on the phone.
        AMCastReceiverApi.getInstance().requestCast(IP, phonePort, new ConnectCallback() {
            @Override
            public void onConnectSuc() {
                events.add("connected");
            }
        });
        await(() -> events.contains("connected") && !MirrorSocketServlet.getClients().isEmpty()
                && !ClientSessionRegistry.getClients().isEmpty());
    }

    @Test
    public void announcementsOverTcpAndWebsocketAreAnswered() throws Exception {
        startBehindTheGate();
        // TCP announcement: one line of phone info, answered with one line of JSON carrying the
        // receiver's NAME.
        try (Socket socket = new Socket(IP, tcpPort)) {
            OutputStream out = socket.getOutputStream();
            out.write((phoneInfo() + "\n").getBytes("UTF-8"));
            String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")).readLine();
            assertEquals("TV", new JSONObject(line).getString("NAME"));
        }
        // The TCP announcement also makes the receiver join the phone's channel.
        await(() -> ChannelSocketServlet.getClients().containsKey(IP));

        final BlockingQueue<String> answers = new LinkedBlockingQueue<>();
        WebSocketClientFactory factory = new WebSocketClientFactory();
        factory.start();
        // WebSocket announcement: the phone info goes out as a text message and the answer arrives
        // through onMessage; the connect waits at most 3 s.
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
        connection.sendMessage(phoneInfo());
        // poll waits up to 3 s for the answer.
        assertEquals("TV", new JSONObject(answers.poll(3, TimeUnit.SECONDS)).getString("NAME"));
        factory.stop();
    }

    @Test
    public void fitKeepsTheSendersShapeAndFillStretchesIt() {
        // A 1080 by 1920 portrait sender inside a 1920 by 1080 landscape view, laid out directly
        // without a window.
        AndroidMirrorLayout portrait = new AndroidMirrorLayout(activity, new Handler(Looper.getMainLooper()), 1080, 1920, IP);
        portrait.layout(0, 0, 1920, 1080);
        float[] values = new float[9];
        // Fit keeps the sender's shape: the picture fills the height, so its width is 1080 × 1080
        // / 1920 = 607.5 px of the 1920, an x scale of about 0.3164 and a y scale of 1.
        portrait.resetSurface();
        portrait.getTransform(null).getValues(values);
        assertEquals(1080f * 1080 / 1920 / 1920, values[Matrix.MSCALE_X], 1e-4f);
        assertEquals(1f, values[Matrix.MSCALE_Y], 1e-4f);
        // Centred: translate x = (1920 − 607.5) / 2 = 656.25, which equals 960 × (1 − 0.3164).
        assertEquals(960f * (1 - values[Matrix.MSCALE_X]), values[Matrix.MTRANS_X], 1e-2f);
        // Fill drops the correction, leaving the identity transform that stretches the picture
        // over the whole view.
        portrait.setSurfaceToFill();
        assertTrue(portrait.getTransform(null).isIdentity());
    }

    /**
     * What the refused gate guards, called directly, on loopback.
     */
    private static void startBehindTheGate() {
        // The receiver's servers start while common.ip names loopback, and it is cleared at once
        // afterwards, as for the phone in setUp.
        System.setProperty("common.ip", IP);
        ReceiverService.getInstance().start(udpPort, tcpPort, wsPort);
        System.clearProperty("common.ip");
    }

    /**
     * The phone's own announcement, in the discovery's wire format.
     */
    private static String phoneInfo() {
        // Both sides run in one application, so the phone's announcement is built from the same
        // application context.
        return DeviceInfoUtil.getDeviceInfo(RuntimeEnvironment.getApplication()).toMessage();
    }

    /**
     * One announcement as the phone's discovery sends it; the receiver answers and joins its channel.
     */
    private void announceByUdp() throws Exception {
        startBehindTheGate();
        // Bound to loopback on a system-chosen port so the receiver's answer comes back to this
        // socket; the 3 s timeout makes receive throw if none comes.
        try (DatagramSocket socket = new DatagramSocket(new InetSocketAddress(IP, 0))) {
            socket.setSoTimeout(3000);
            byte[] data = phoneInfo().getBytes("UTF-8");
            socket.send(new DatagramPacket(data, data.length, new InetSocketAddress(IP, udpPort)));
            // 4096 bytes bounds the answer; only getLength() bytes are decoded.
            DatagramPacket answer = new DatagramPacket(new byte[4096], 4096);
            socket.receive(answer);
            assertEquals("TV", new JSONObject(new String(answer.getData(), 0, answer.getLength(), "UTF-8")).getString("NAME"));
        }
        await(() -> ChannelSocketServlet.getClients().containsKey(IP));
    }

    private void sendOnChannel(String action) throws Exception {
        // Port tells the receiver where the phone's mirror service listens.
        ChannelSocketServlet.sendMessage(IP, new JSONObject().put("Action", action).put("IP", IP).put("Port", phonePort).toString());
    }

    private void startCast() throws Exception {
        sendOnChannel("StartCast");
        // A cast counts as started only once both the mirror servlet and the session registry hold
        // a client.
        await(() -> !MirrorSocketServlet.getClients().isEmpty() && !ClientSessionRegistry.getClients().isEmpty());
    }

    /**
     * What the phone's encoder sends on a start: the size, then one frame in two chunks.
     */
    private static void broadcastVideo() {
        // The size message must precede the chunks, which go out in array order.
        MirrorSocketServlet.sendMessage("cmd-Resolution-Resp:640_360");
        for (byte[] chunk : VIDEO_CHUNKS) {
            MirrorSocketServlet.broadcast(chunk);
        }
    }

    private static boolean refreshRequested() {
        // Matches the servlet's log text exactly, including its full-width colon; any change in
        // that text stops the match.
        return sentToPhone("onMessage ：cmd-Refresh-Req:") > 0;
    }

    private static int mirrorConnects() {
        // Each mirror connection the phone accepts logs this exact line under the
        // MirrorSocketServlet tag.
        return sentToPhone("doWebSocketConnect ip:" + IP);
    }

    /**
     * Jetty's thread pools by name ("qtp" and the pool's hash), each pool's threads named after it.
     */
    private static Set<String> clientPools() {
        Set<String> pools = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.isAlive() && thread.getName().startsWith("qtp")) {
                // A thread named "qtp123-7" yields the pool name "qtp123".
                pools.add(thread.getName().split("-")[0]);
            }
        }
        return pools;
    }

    private static int sentToPhone(String logged) {
        int count = 0;
        // Counts only exact matches, so a line with extra text is not counted.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MirrorSocketServlet")) {
            count += item.msg.equals(logged) ? 1 : 0;
        }
        return count;
    }

    private static void capture(ByteBuffer in, BlockingQueue<byte[]> queue) {
        // Empty input buffers are skipped, so each queue holds only payloads.
        if (in.remaining() > 0) {
            byte[] data = new byte[in.remaining()];
            in.get(data);
            queue.add(data);
        }
    }

    private static int freePort() {
        // Binding port 0 on loopback lets the system pick a free port; the socket closes on
        // return, leaving the number free for the servers started later.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper, where layouts are made and the codec calls back, for at most about
     * 20 s, and stops as soon as the condition holds. Robolectric's clock is not the wall clock, so
     * the wait counts rounds; the codec keeps calling back, so each round runs a bounded number of
     * tasks.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds of up to 100 looper tasks and a 20 ms sleep, which gives the roughly
        // 20 s limit.
        for (int round = 0; !condition.getAsBoolean(); round++) {
            if (round == 1000) {
                fail("timed out");
            }
            // A zero next-task time means the main looper has nothing scheduled, so the round ends
            // early.
            for (int task = 0; task < 100 && !shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero(); task++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
                // Checked after every task so the wait ends at the first task that satisfies the
                // condition.
                if (condition.getAsBoolean()) {
                    return;
                }
            }
            Thread.sleep(20);
        }
    }

    /**
     * The phone's discovery reports the receivers it finds.
     */
    private static class OnDeviceListenerAdapter implements OnDeviceListener {
        /**
         * Shared with the test, so receivers the phone finds appear as "up:" plus their name; the
         * other reports are ignored.
         */
        private final List<String> events;

        OnDeviceListenerAdapter(List<String> events) {
            this.events = events;
        }

        @Override
        public void onDeviceUp(String name, String ip, int type) {
            events.add("up:" + name);
        }

        @Override
        public void onDeviceDown(String name, String ip, int type) {
        }

        @Override
        public void onDeviceConnect(String name, String ip, int type) {
        }

        @Override
        public void onDeviceDisconnect(String name, String ip, int type) {
        }

        @Override
        public void onAllDeviceDisconnect() {
        }
    }
}
