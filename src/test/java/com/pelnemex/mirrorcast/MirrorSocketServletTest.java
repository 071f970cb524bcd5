package com.pelnemex.mirrorcast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaFormat;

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
import org.robolectric.shadows.ShadowMediaCodec;

@RunWith(RobolectricTestRunner.class)
public class MirrorSocketServletTest {
    private static final String KEY = "{\"deviceName\":\"PC\",\"deviceType\":1,\"ScreenWidth\":1920,\"ScreenHeight\":1080}";

    @Before
    public void setUp() {
        ChannelSocketServletTest.startSender();
    }

    @After
    public void tearDown() {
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
        Intent host = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MpHostActivity.class.getName(), host.getComponent().getClassName());

        MpHostActivity activity = Robolectric.buildActivity(MpHostActivity.class, host).create().get();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent("grant"));

        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (service != null && !CastScreenService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertEquals(CastScreenService.class.getName(), service.getComponent().getClassName());
        assertEquals("grant", ((Intent) service.getParcelableExtra("data_key")).getAction());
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
        assertTrue(second.closed.await(5, TimeUnit.SECONDS));
        assertFalse(first.closed.await(500, TimeUnit.MILLISECONDS));

        PreferenceUtil.getInstance().putBoolean("mirror_cast_setting", "castAllowed", true);
        WsTestClient third = new WsTestClient("127.0.0.3", "/camera.do", KEY);
        assertFalse(third.closed.await(1, TimeUnit.SECONDS));
        assertEquals(2, MirrorSocketServlet.getClients().size());
        PreferenceUtil.getInstance().putBoolean("mirror_cast_setting", "castAllowed", false);
    }

    /** PING gets PONG; 15 s without a PING closes the client. */
    @Test
    public void mirrorClientWithoutPingIsClosed() throws Exception {
        WsTestClient pc = new WsTestClient("127.0.0.1", "/camera.do", KEY);
        pc.connection.sendMessage("PING".getBytes(), 0, 4);
        assertNotNull(pc.nextText("PONG"));
        assertFalse(pc.closed.await(10, TimeUnit.SECONDS));
        assertTrue(pc.closed.await(10, TimeUnit.SECONDS));
        assertTrue(MirrorSocketServlet.getClients().isEmpty());
    }

    /**
     * One encoded buffer of 25000 bytes goes out as 10240 + 10240 + 4520 byte chunks, prefixed
     * 00000000 for more to follow and 00000002 for the last. Robolectric's codec cannot take a
     * surface, so the buffer is queued by hand and handed to the service's output step.
     */
    @Test
    public void encodedFrameIsSentInPrefixedChunks() throws Exception {
        WsTestClient pc = new WsTestClient("127.0.0.1", "/camera.do", KEY);
        assertNotNull(pc.nextText("cmd-Phone-Info-Resp:"));
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(25000, 25000, (in, out) -> out.put(in)));
        MediaCodec codec = MediaCodec.createEncoderByType("video/avc");
        codec.configure(MediaFormat.createVideoFormat("video/avc", 720, 1280), null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        int in = codec.dequeueInputBuffer(0);
        byte[] frame = new byte[25000];
        for (int i = 0; i < frame.length; i++) {
            frame[i] = (byte) (i % 7 + 1);
        }
        codec.getInputBuffer(in).put(frame);
        codec.queueInputBuffer(in, 0, frame.length, 0, 0);
        int out = codec.dequeueOutputBuffer(new MediaCodec.BufferInfo(), 1000);
        if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            out = codec.dequeueOutputBuffer(new MediaCodec.BufferInfo(), 1000);
        }

        CastScreenService service = Robolectric.buildService(CastScreenService.class).create().get();
        Field videoCodec = CastScreenService.class.getDeclaredField("videoCodec");
        videoCodec.setAccessible(true);
        videoCodec.set(service, codec);
        Method handleOutputBuffer = CastScreenService.class.getDeclaredMethod("handleOutputBuffer", int.class);
        handleOutputBuffer.setAccessible(true);
        handleOutputBuffer.invoke(service, out);

        ByteBuffer received = ByteBuffer.allocate(frame.length);
        int[] sizes = {10240, 10240, 4520};
        for (int i = 0; i < sizes.length; i++) {
            byte[] chunk = pc.nextBinary();
            assertEquals(sizes[i] + 4, chunk.length);
            assertArrayEquals(new byte[]{0, 0, 0, (byte) (i == 2 ? 2 : 0)}, new byte[]{chunk[0], chunk[1], chunk[2], chunk[3]});
            received.put(chunk, 4, chunk.length - 4);
        }
        assertArrayEquals(frame, received.array());
    }
}
