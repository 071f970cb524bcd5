/*
 * Covers the mirror stream endpoint /camera.do and CastScreenService, which encodes the screen and
 * sends frames to mirror clients. Each test starts the channel server and connects WsTestClient
 * clients with the KEY handshake from one or more loopback addresses. tearDown closes every mirror
 * client before stopping the server. Encoder tests hand the service a Robolectric pass-through
 * codec by setting its private videoCodec field, then call its private handleOutputBuffer or
 * drainOutputBuffer through reflection, so the bytes fed in are the bytes expected out in chunks.
 */
package com.pelnemex.mirrorcast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;
import android.view.WindowManager;

import com.pelnemex.mirrorcast.manager.CallbackRegistry;
import com.pelnemex.mirrorcast.screencast.servlet.MirrorSocketServlet;
import com.pelnemex.mirrorcast.service.CastScreenService;
import com.pelnemex.mirrorcast.ui.MpHostActivity;
import com.pelnemex.mirrorcast.util.PreferenceUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaCodec;

@RunWith(RobolectricTestRunner.class)
public class MirrorSocketServletTest {
    /**
     * Handshake of a PC client, device type 1, with a 1920 by 1080 screen.
     */
    private static final String KEY = "{\"deviceName\":\"PC\",\"deviceType\":1,\"ScreenWidth\":1920,\"ScreenHeight\":1080}";

    @Before
    public void setUp() {
        ChannelSocketServletTest.startSender();
    }

    @After
    public void tearDown() {
        // Mirror clients are closed before the server stops.
        MirrorSocketServlet.closeClients();
        ChannelSocketServletTest.stopSender();
    }

    /**
     * A client on the mirror stream gets the phone info, the TV asks for capture through
     * MpHostActivity, and the grant starts the H.264 service in the foreground (Robolectric hands out
     * no MediaProjection past that).
     */
    @Test
    public void mirrorClientGetsScreenCaptureStarted() throws Exception {
        WsTestClient pc = new WsTestClient("127.0.0.1", "/camera.do", KEY);
        assertNotNull(pc.nextText("cmd-Phone-Info-Resp:{"));
        // A connecting mirror client makes the app start MpHostActivity to ask for capture.
        Intent host = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MpHostActivity.class.getName(), host.getComponent().getClassName());

        MpHostActivity activity = Robolectric.buildActivity(MpHostActivity.class, host).create().get();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The grant is an intent with action "grant" so it can be recognised later in the
        // service's extras.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent("grant"));

        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Other services may be started before it, so they are skipped until CastScreenService
        // comes up.
        while (service != null && !CastScreenService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertEquals(CastScreenService.class.getName(), service.getComponent().getClassName());
        assertEquals("grant", ((Intent) service.getParcelableExtra("data_key")).getAction());
        // The width passed on must be positive and even.
        assertTrue(service.getIntExtra("width_key", 0) > 0 && service.getIntExtra("width_key", 0) % 2 == 0);
        CastScreenService cast = Robolectric.buildService(CastScreenService.class, service).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(cast).getLastForegroundNotification());
    }

    /** Only one mirror client at a time unless the setting allows more. */
    @Test
    public void secondMirrorClientIsRefusedUnlessAllowed() throws Exception {
        WsTestClient first = new WsTestClient("127.0.0.1", "/camera.do", KEY);
        assertNotNull(first.nextText("cmd-Phone-Info-Resp:"));
        WsTestClient second = new WsTestClient("127.0.0.2", "/camera.do", KEY);
        // A second address is closed within 5 s while the first stays open.
        assertTrue(second.closed.await(5, TimeUnit.SECONDS));
        assertFalse(first.closed.await(500, TimeUnit.MILLISECONDS));

        PreferenceUtil.getInstance().putBoolean("mirror_cast_setting", "castAllowed", true);
        // With castAllowed set, a third address is kept and two clients are listed.
        WsTestClient third = new WsTestClient("127.0.0.3", "/camera.do", KEY);
        assertFalse(third.closed.await(1, TimeUnit.SECONDS));
        assertEquals(2, MirrorSocketServlet.getClients().size());
        PreferenceUtil.getInstance().putBoolean("mirror_cast_setting", "castAllowed", false);
    }

    /** PING gets PONG; 15 s without a PING closes the client. */
    @Test
    public void mirrorClientWithoutPingIsClosed() throws Exception {
        WsTestClient pc = new WsTestClient("127.0.0.1", "/camera.do", KEY);
        // PING goes as a 4-byte binary message and is answered with a PONG text.
        pc.connection.sendMessage("PING".getBytes(), 0, 4);
        assertNotNull(pc.nextText("PONG"));
        // Still open after 10 s and closed by 20 s, which brackets the 15 s limit.
        assertFalse(pc.closed.await(10, TimeUnit.SECONDS));
        assertTrue(pc.closed.await(10, TimeUnit.SECONDS));
        assertTrue(MirrorSocketServlet.getClients().isEmpty());
    }

    /** One encoded buffer of 25000 bytes goes out in three prefixed chunks. */
    @Test
    public void encodedFrameIsSentInPrefixedChunks() throws Exception {
        WsTestClient pc = new WsTestClient("127.0.0.1", "/camera.do", KEY);
        assertNotNull(pc.nextText("cmd-Phone-Info-Resp:"));
        CastScreenService service = Robolectric.buildService(CastScreenService.class).create().get();
        // 25000 bytes split into chunks of 10240, 10240 and 4520.
        byte[] frame = new byte[25000];
        MediaCodec codec = encodeFrame(service, frame);
        int out = codec.dequeueOutputBuffer(new MediaCodec.BufferInfo(), 1000);
        // The first dequeue may report the output format instead of a buffer; the second then
        // gives the buffer index.
        if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            out = codec.dequeueOutputBuffer(new MediaCodec.BufferInfo(), 1000);
        }
        Method handleOutputBuffer = CastScreenService.class.getDeclaredMethod("handleOutputBuffer", int.class);
        handleOutputBuffer.setAccessible(true);
        // Called through reflection as the method is private.
        handleOutputBuffer.invoke(service, out);
        assertChunksReceived(pc, frame);
    }

    /**
     * A turn of the screen seen during a frame through the GL encoder's drain step waits for the
     * frame's last chunk: the whole frame goes out, and then the encoder is released for the
     * rebuild at the new rotation.
     */
    @Test
    public void screenTurnedDuringFrameRebuildsAfterIt() throws Exception {
        WsTestClient pc = new WsTestClient("127.0.0.1", "/camera.do", KEY);
        assertNotNull(pc.nextText("cmd-Phone-Info-Resp:"));
        ServiceController<CastScreenService> controller = Robolectric.buildService(CastScreenService.class).create();
        CastScreenService service = controller.get();
        byte[] frame = new byte[25000];
        encodeFrame(service, frame);
        field("needsRotationSync").set(service, false);
        turnScreen();
        Method drainOutputBuffer = CastScreenService.class.getDeclaredMethod("drainOutputBuffer");
        drainOutputBuffer.setAccessible(true);
        // The first call may take the output format change, as the render loop's ticks do.
        for (int i = 0; i < 2 && field("videoCodec").get(service) != null; i++) {
            drainOutputBuffer.invoke(service);
        }
        assertChunksReceived(pc, frame);
        // The encoder is released only after the whole frame has gone out, and rotation now holds
        // the turned value.
        assertNull(field("videoCodec").get(service));
        assertEquals(Surface.ROTATION_90, field("rotation").get(service));
        controller.destroy();
    }

    /** A new client's resize takes the screen's present rotation: a turned screen swaps the size. */
    @Test
    public void resizeForNewClientTakesTurnedScreen() throws Exception {
        ServiceController<CastScreenService> controller = Robolectric.buildService(CastScreenService.class).create();
        CastScreenService service = controller.get();
        // Sets the starting size at rotation 0 so the swap can be compared.
        service.resizeForRotation(Surface.ROTATION_0);
        Object width = field("width").get(service);
        Object height = field("height").get(service);
        turnScreen();
        // Fires the registry's listeners, which here makes the service resize for the display's
        // present rotation.
        CallbackRegistry.getInstance().notifyListeners();
        // After the turn, width and height trade places.
        assertEquals(height, field("width").get(service));
        assertEquals(width, field("height").get(service));
        controller.destroy();
    }

    /**
     * A second connection from the same address (the first one's capture still asked for) closes
     * the first; the address stays listed for the second.
     */
    @Test
    public void reconnectFromSameAddressClosesOldClient() throws Exception {
        WsTestClient old = new WsTestClient("127.0.0.1", "/camera.do", KEY);
        old.connection.sendMessage("PING".getBytes(), 0, 4);
        assertNotNull(old.nextText("PONG"));
        WsTestClient pc = new WsTestClient("127.0.0.1", "/camera.do", KEY);
        assertTrue(old.closed.await(5, TimeUnit.SECONDS));
        // Gives the server time to finish with the old client before the new one is checked.
        Thread.sleep(500);
        // A zero wait only reads the latch, so the new client must still be open right now.
        assertFalse(pc.closed.await(0, TimeUnit.SECONDS));
        assertEquals(1, MirrorSocketServlet.getClients().size());
        assertTrue(MirrorSocketServlet.getIpList().contains("127.0.0.1"));
    }

    private static Field field(String name) throws NoSuchFieldException {
        // Reads private fields of CastScreenService through reflection.
        Field field = CastScreenService.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static void turnScreen() {
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // Robolectric's display shadow turns the default display to 90 degrees.
        shadowOf(windowManager.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
    }

    /**
     * Fills frame, encodes it with Robolectric's pass-through codec, which cannot take a surface, and
     * gives the codec, its output pending, to the service.
     */
    private static MediaCodec encodeFrame(CastScreenService service, byte[] frame) throws Exception {
        // Input and output capacities of 25000 hold one whole frame, and the codec copies input to
        // output unchanged.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(25000, 25000, (in, out) -> out.put(in)));
        MediaCodec codec = MediaCodec.createEncoderByType("video/avc");
        // No surface is given, since this pass-through codec cannot take one.
        codec.configure(MediaFormat.createVideoFormat("video/avc", 720, 1280), null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        int in = codec.dequeueInputBuffer(0);
        for (int i = 0; i < frame.length; i++) {
            // Values cycle from 1 to 7, so every byte is nonzero and misordered chunks change the
            // reassembled frame.
            frame[i] = (byte) (i % 7 + 1);
        }
        codec.getInputBuffer(in).put(frame);
        codec.queueInputBuffer(in, 0, frame.length, 0, 0);
        // The service is handed the codec with its output still pending.
        field("videoCodec").set(service, codec);
        return codec;
    }

    /** 10240 + 10240 + 4520 byte chunks, prefixed 00000000 for more to follow, 00000002 for the last. */
    private static void assertChunksReceived(WsTestClient pc, byte[] frame) throws InterruptedException {
        // The chunk payloads are put back together here to compare with the frame.
        ByteBuffer received = ByteBuffer.allocate(frame.length);
        int[] sizes = {10240, 10240, 4520};
        for (int i = 0; i < sizes.length; i++) {
            byte[] chunk = pc.nextBinary();
            // Each chunk is its payload plus a 4-byte prefix.
            assertEquals(sizes[i] + 4, chunk.length);
            // The prefix is 0,0,0,0 for the first two chunks and 0,0,0,2 for the last.
            assertArrayEquals(new byte[]{0, 0, 0, (byte) (i == 2 ? 2 : 0)}, new byte[]{chunk[0], chunk[1], chunk[2], chunk[3]});
            received.put(chunk, 4, chunk.length - 4);
        }
        assertArrayEquals(frame, received.array());
    }
}
