/*
 * Exercises the AirPlay receiver without its native library: helper threads call AirplayDisplay's
 * static entry points as that library would. Results are read back through Robolectric shadows of
 * NsdManager, MediaCodec, AudioTrack and MediaPlayer, and through a JmDNS resolver on loopback.
 * startReceiver prepares the managers, the open callback and the player activity that most tests
 * need, and surfaceAvailable supplies the surface a layout waits for. runMainUntil pumps the main
 * looper while other threads work. The managers are singletons, so tearDown releases the player,
 * drops the callbacks and clears common.ip for the next test.
 */
package com.pelnemex.airplay;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Handler;

import com.pelnemex.airplay.advanced.api.AirplayReceiverAdvanced;
import com.pelnemex.airplay.advanced.api.callback.AirplayCallBack;
import com.pelnemex.airplay.advanced.api.callback.AirplayViewCallback;
import com.pelnemex.airplay.advanced.api.callback.WxAirplayInitCallback;
import com.pelnemex.airplay.advanced.receiver.AirPlayManager;
import com.pelnemex.airplay.advanced.receiver.AirplayMirrorLayout;
import com.pelnemex.airplay.advanced.receiver.AirplayMirrorManager;
import com.pelnemex.airplayreceiver.AirplayManager;
import com.pelnemex.airplayreceiver.dns.JmdnsAirplayServer;
import com.pelnemex.airplayreceiver.manager.ExecutorManager;
import com.pelnemex.airplayreceiver.service.AirPlayNDSService;
import com.pelnemex.airplayreceiver.utils.AirplayUtils;
import com.pelnemex.decoder.audio.AudioMirrorManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNsdManager;
import org.robolectric.shadows.util.DataSource;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

/**
 * The AirPlay receiver behind the licence gate: tests make the native library's calls into
 * AirplayDisplay. mDNS goes to loopback only.
 */
@RunWith(RobolectricTestRunner.class)
public class AirplayReceiverTest {

    /**
     * One client key shared by most tests; the audio device map is keyed by its string form.
     */
    private static final byte[] CLIENT = "4242".getBytes();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Appended to by the receiver callbacks set up in startReceiver: layouts by addView, and
     * opened by each onOpenSuccess.
     */
    private final List<AirplayMirrorLayout> layouts = new CopyOnWriteArrayList<>();
    private final List<String> opened = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        AirPlayManager.getInstance().releasePlayer();
        AirPlayManager.getInstance().clearAirplayCallBack();
        System.clearProperty("common.ip");
    }

    @Test
    public void refusedLicenceKeepsServiceOff() throws Exception {
        CountDownLatch refused = new CountDownLatch(1);
        // The latch opens only through onFail, so passing the await shows the licence gate refused
        // these credentials.
        AirplayReceiverAdvanced.init(app, "TestTV", "", "", new WxAirplayInitCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail(int failCode, String failMsg) {
                refused.countDown();
            }
        });
        assertTrue(refused.await(10, TimeUnit.SECONDS));

        AirplayReceiverAdvanced.getInstance().startAirplayReceiver();
        CountDownLatch startQueueDone = new CountDownLatch(1);
        // Waits for a marker task on the StartNDS executor, so the checks below run only after
        // that executor has reached it.
        ExecutorManager.getNamedExecutor("StartNDS").execute(startQueueDone::countDown);
        assertTrue(startQueueDone.await(10, TimeUnit.SECONDS));
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(AirPlayNDSService.isStarted());
    }

    @Test
    public void servicePublishesBothRecordsAndRenamesOnRestart() throws Exception {
        System.setProperty("common.ip", "127.0.0.1");
        AirplayManager.getInstance().init2(app, "TestTV");
        startReceiver();
        ServiceController<AirPlayNDSService> service = Robolectric.buildService(AirPlayNDSService.class).create().startCommand(0, 1);
        // Each onOpenSuccess adds to opened, so one entry means the service opened once.
        runMainUntil(() -> opened.size() == 1);
        assertEquals(1, opened.size());
        assertTrue(AirPlayNDSService.isStarted());
        String deviceId = AirplayManager.getInstance().getDeviceId();
        NsdServiceInfo airplay = registered("TestTV", "_airplay._tcp");
        assertEquals(36666, airplay.getPort());
        assertEquals("AppleTV3,2", new String(airplay.getAttributes().get("model")));
        // The RAOP record is named from the device id cut to at most 30 characters, plus
        // "@TestTV"; an id of 40 characters keeps its first 30, and a shorter one stays whole.
        assertEquals(36666, registered(deviceId.substring(0, Math.min(deviceId.length(), 30)) + "@TestTV", "_raop._tcp").getPort());

        // the JmDNS fallback, on the loopback address of the setting, as a resolver there sees it
        CountDownLatch published = new CountDownLatch(1);
        JmdnsAirplayServer jmdns = JmdnsAirplayServer.getInstance();
        jmdns.setPort(36666);
        jmdns.addCallback(new JmdnsAirplayServer.ServiceRegisterCallback() {
            @Override
            public void success(int port) {
                published.countDown();
            }

            @Override
            public void fail(int port) {
            }
        });
        // run is called directly on the test thread, and the success callback's latch confirms
        // publication.
        jmdns.run();
        assertTrue(published.await(10, TimeUnit.SECONDS));
        JmDNS resolver = JmDNS.create(InetAddress.getByName("127.0.0.1"), "resolver");
        try {
            String name = AirplayUtils.getInstance().getMacAddress() + "@TestTV";
            for (String type : new String[]{"_airplay._tcp.local.", "_raop._tcp.local."}) {
                // Waits up to 6000 ms per type; exactly one record, named by the MAC address plus
                // "@TestTV" and on port 36666, must answer.
                ServiceInfo[] found = resolver.list(type, 6000);
                assertEquals(type, 1, found.length);
                assertEquals(name, found[0].getName());
                assertEquals(36666, found[0].getPort());
            }
        } finally {
            resolver.close();
        }

        AirplayManager.getInstance().setAppKey("NewTV");
        // After the name change, the restart must reopen the service, unregister the TestTV record
        // and register one under NewTV.
        AirplayDisplay.restartAirplayService();
        runMainUntil(() -> opened.size() == 2);
        assertNotNull(registered("NewTV", "_airplay._tcp"));
        assertNull(((ShadowNsdManager) Shadow.extract(app.getSystemService(NsdManager.class)))
                .getRegistrationListener(serviceInfo("TestTV", "_airplay._tcp")));

        AirplayDisplay.exitAirplayService();
        service.destroy();
    }

    @Test
    public void mirrorFramesReachTheLayoutsDecoder() throws Exception {
        List<byte[]> decoded = new CopyOnWriteArrayList<>();
        // A fake H.264 decoder with 1024-byte buffers that copies each input to its output and
        // records every non-empty input.
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(1024, 1024, (in, out) -> {
            byte[] data = new byte[in.remaining()];
            in.get(data);
            if (data.length > 0) {
                decoded.add(data);
            }
            out.put(data);
        }));
        startReceiver();
        byte[] frame = {0, 0, 0, 1, 0x65, 0x11, 0x22, 0x33};
        Thread receiver = nativeSide(() -> {
            AirplayDisplay.videoInit(1280, 720, 0, CLIENT);
            AirplayDisplay.videoWriteByteBuffer(frame, frame.length, CLIENT);
        });
        // the screen pauses while the receiver waits for the new layout's surface, which only the
        // main thread can bring: the pause must not wait for the receiver (else, after 5 s, the
        // wait is cut short and the case fails)
        while (receiver.getState() != Thread.State.TIMED_WAITING) {
            Thread.sleep(5);
        }
        // After 5 s this thread ends the receiver's wait by setting isOver, which the case must
        // not let happen.
        Thread cutShort = nativeSide(() -> {
            try {
                Thread.sleep(5000);
                AirplayMirrorManager.getInstance().isOver = true;
            } catch (InterruptedException e) {
            }
        });
        AirplayMirrorManager.getInstance().onPause();
        // Still alive means onPause returned before the 5 s timer fired, without waiting for the
        // receiver.
        assertTrue(cutShort.isAlive());
        // The interrupt ends the timer thread early, and its catch block lets it exit quietly.
        cutShort.interrupt();
        surfaceAvailable();
        runMainUntil(() -> !decoded.isEmpty());
        // The frame arrives at the decoder unchanged.
        assertArrayEquals(frame, decoded.get(0));
        // One client produced exactly one layout.
        assertEquals(1, layouts.size());

        // suit: the 16:9 picture fits a square view, letterboxed; fill: stretched over it
        AirplayMirrorLayout layout = layouts.get(0);
        layout.layout(0, 0, 1000, 1000);
        layout.changeSurfaceLayoutToSuit();
        float[] values = new float[9];
        layout.getTransform(null).getValues(values);
        assertEquals(1f, values[Matrix.MSCALE_X], 0.001f);
        // The 1280×720 picture in a 1000×1000 view keeps full width and scales its height by 720 /
        // 1280 = 0.5625, leaving bars above and below.
        assertEquals(0.5625f, values[Matrix.MSCALE_Y], 0.001f);
        layout.changeSurfaceLayoutToFill();
        assertTrue(layout.getTransform(null).isIdentity());
    }

    @Test
    public void secondClientOnlyWhenDevicesMayBeAdded() {
        startReceiver();
        // With rendering off, videoInit returns on the test thread without waiting for a surface.
        AirplayReceiverAdvanced.getInstance().enableRender(false);
        try {
            AirplayDisplay.videoInit(1280, 720, 0, "1".getBytes());
            AirplayDisplay.videoInit(1280, 720, 0, "2".getBytes());
            // The second client is refused because adding devices is off, so only "1" is listed.
            assertEquals(Arrays.asList("1"), AirplayDisplay.ipList);
            AirplayReceiverAdvanced.getInstance().setCanAddDevice(true);
            AirplayDisplay.videoInit(1280, 720, 0, "3".getBytes());
            assertEquals(Arrays.asList("1", "3"), AirplayDisplay.ipList);
        } finally {
            // Both switches live on a singleton, so they are restored whatever the outcome.
            AirplayReceiverAdvanced.getInstance().setCanAddDevice(false);
            AirplayReceiverAdvanced.getInstance().enableRender(true);
        }
    }

    @Test
    public void pcmReachesAnAudioTrack() {
        List<byte[]> played = new CopyOnWriteArrayList<>();
        // Cloned so the recorded bytes keep the values they had when written.
        ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> played.add(data.clone());
        ShadowAudioTrack.addAudioDataListener(listener);
        startReceiver();
        byte[] pcm = {1, 2, 3, 4, 5, 6, 7, 8};
        try {
            assertEquals(0, AirplayDisplay.audioInit(44100, true, true, 352, CLIENT));
            AirplayDisplay.audioWriteByteBuffer(pcm, CLIENT);
            // One write of the eight PCM bytes reaches the track as one unchanged write.
            assertEquals(1, played.size());
            assertArrayEquals(pcm, played.get(0));
            AirplayDisplay.audioQuit(CLIENT);
        } finally {
            // The listener is registered statically, so it is removed even when an assertion
            // fails.
            ShadowAudioTrack.removeAudioDataListener(listener);
        }
    }

    @Test
    public void releasingThePlayerReleasesItsAudioTracks() {
        startReceiver();
        assertEquals(0, AirplayDisplay.audioInit(44100, true, true, 352, CLIENT));
        // The track is looked up by the client key as a string, "4242".
        AudioTrack track = AudioMirrorManager.getInstance().getDeviceMap().get(new String(CLIENT));

        AirPlayManager.getInstance().releasePlayer();

        // An uninitialized state shows that releasePlayer released the track.
        assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());
    }

    @Test
    public void onlineVideoUrlReachesThePlayer() throws Exception {
        String url = "http://127.0.0.1:7000/movie.m3u8";
        // Registers a 60000 ms duration for the URL so the shadow player can prepare it; the same
        // value comes back from getVideoTotalTime.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        startReceiver();
        // Called from a side thread, since the receiver blocks the call until a surface exists.
        nativeSide(() -> AirplayDisplay.onlineVideoInit(url.getBytes(), "127.0.0.1".getBytes(), 0, CLIENT));
        surfaceAvailable();
        runMainUntil(() -> AirplayDisplay.isPlaying(CLIENT) == 1);
        assertEquals(DataSource.toDataSource(url), shadowOf(players.get(0)).getDataSource());
        assertEquals(1, AirplayDisplay.isPlaying(CLIENT));
        assertEquals(60000, AirplayDisplay.getVideoTotalTime(CLIENT));
        // Setting play state 0 leaves isPlaying at 0.
        AirplayDisplay.onlineVideoSetPlayState(0, CLIENT);
        assertEquals(0, AirplayDisplay.isPlaying(CLIENT));

        // closing the devices releases each layout, and with it the player
        AirplayMirrorManager.getInstance().closeDevices(new Handler(getMainLooper()));
        // closeDevices does its work on the main handler, so the looper is pumped until the device
        // map is empty.
        runMainUntil(() -> AirplayMirrorManager.getInstance().getDeviceMap().isEmpty());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }

    /**
     * As the app does: the receiver's callbacks registered, a player screen attached.
     */
    private void startReceiver() {
        // A fresh started activity hosts the player views added through the view callback.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AirPlayManager.getInstance().initReceiver(app);
        AirplayReceiverAdvanced.getInstance().addAirplayCallBack(new AirplayCallBack() {
            @Override
            public void onOpenSuccess() {
                opened.add("open");
            }

            @Override
            public void onOpenFail() {
            }

            @Override
            public void onMirrorStart(String ip) {
            }

            @Override
            public void onMirrorStop(String ip) {
            }

            @Override
            public void onAudioStart(String ip) {
            }

            @Override
            public void onAudioQuit(String ip) {
            }

            @Override
            public void onWaitTimeOut() {
            }
        });
        AirplayReceiverAdvanced.getInstance().initPlayer(activity, new AirplayViewCallback() {
            @Override
            public void addView(AirplayMirrorLayout airplayMirrorLayout, String remoteIP) {
                layouts.add(airplayMirrorLayout);
            }

            @Override
            public void removeView(AirplayMirrorLayout airplayMirrorLayout, String remoteIP) {
            }
        });
    }

    /**
     * The native library calls from its own threads; the receiver blocks them until a surface is
     * there.
     */
    private static Thread nativeSide(Runnable calls) {
        // Daemon, so a thread still blocked at the end of a test does not keep the JVM running.
        Thread thread = new Thread(calls);
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    /**
     * TextureView gets no surface under Robolectric: hand the new layout one, as the platform does.
     */
    private void surfaceAvailable() throws InterruptedException {
        // Pumps the main looper until the first layout exists and has installed its surface
        // listener, which the next lines call.
        runMainUntil(() -> !layouts.isEmpty() && layouts.get(0).getSurfaceTextureListener() != null);
        AirplayMirrorLayout layout = layouts.get(0);
        // The texture is set on the layout and then reported available at 1280×720 through the
        // layout's own listener, as the platform would.
        SurfaceTexture texture = new SurfaceTexture(0);
        layout.setSurfaceTexture(texture);
        layout.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 1280, 720);
    }

    private static void runMainUntil(BooleanSupplier done) throws InterruptedException {
        ShadowLooper looper = shadowOf(getMainLooper());
        // Gives up after 15 s without failing; the callers' later assertions catch a timeout.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // A zero next-task time means nothing is scheduled, so the loop sleeps 5 ms to let
            // other threads post work; otherwise it runs a single task and rechecks the condition.
            if (looper.getNextScheduledTaskTime().isZero()) {
                Thread.sleep(5);
            } else {
                looper.runOneTask();
            }
        }
    }

    private NsdServiceInfo registered(String name, String type) {
        ShadowNsdManager nsd = Shadow.extract(app.getSystemService(NsdManager.class));
        // The shadow finds the listener by the name and type set in serviceInfo; a missing
        // registration fails with the name and type as the message.
        NsdManager.RegistrationListener listener = nsd.getRegistrationListener(serviceInfo(name, type));
        assertNotNull(name + " " + type, listener);
        return nsd.getRegisteredServiceInfo(listener);
    }

    private static NsdServiceInfo serviceInfo(String name, String type) {
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName(name);
        info.setServiceType(type);
        return info;
    }
}
