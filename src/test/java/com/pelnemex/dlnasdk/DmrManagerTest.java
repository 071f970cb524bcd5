/*
 * Starts the app's DLNA renderer on loopback, swaps its MediaRenderCallback for one that records
 * pushes, and drives it from a separate jUPnP control point. The control point finds the renderer
 * by friendly name and invokes AVTransport and RenderingControl actions on it. Pushes collect in
 * pushes and player commands in events, both read with timeouts because the renderer handles
 * actions on other threads. Two tests restore the app's callback so the real player screens open,
 * then build those screens from the intents they started. setUp waits until the renderer is
 * running and tearDown until it has stopped, so each test gets a renderer of its own.
 */
package com.pelnemex.dlnasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.pelnemex.dlnareceiver.api.controller.DlnaPlayController;
import com.pelnemex.dlnasdk.callback.MediaRenderCallback;
import com.pelnemex.dlnasdk.manager.DlnaManager;
import com.pelnemex.dlnasdk.manager.RenderCallbackManager;
import com.pelnemex.dlnasdk.model.MediaItemInfo;
import com.pelnemex.dlnasdk.model.MusicInfo;
import com.pelnemex.dlnasdk.transport.DlnaServiceConfiguration;
import com.pelnemex.mirror.tv.dlna.MusicPlayerActivity;
import com.pelnemex.mirror.tv.dlna.VideoPlayerActivity;
import com.pelnemex.mirror.tv.mirrorreceiver.DlnaReceiverManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jupnp.UpnpService;
import org.jupnp.UpnpServiceImpl;
import org.jupnp.controlpoint.ActionCallback;
import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.meta.RemoteDevice;
import org.jupnp.model.meta.RemoteService;
import org.jupnp.model.types.UDAServiceType;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A jUPnP control point on loopback finds the renderer and pushes media to it.
 */
@RunWith(RobolectricTestRunner.class)
public class DmrManagerTest {

    /**
     * The renderer is initialised with this friendly name, and find matches it exactly.
     */
    private static final String NAME = "Pelnemex[Living Room]";
    /**
     * withAppPlayers registers this source as a 30-second shadow media file, so the music player
     * gets a known duration.
     */
    private static final String SONG = "http://127.0.0.1:8080/song.mp3";

    /**
     * Holds MusicInfo, MediaItemInfo or the image string, in push order.
     */
    private final BlockingQueue<Object> pushes = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private UpnpService controlPoint;
    /** The app's own callback, which opens the players' screens. */
    private MediaRenderCallback appCallback;

    @Before
    public void setUp() throws Exception {
        // Set before init so the receiver uses loopback; tearDown clears it.
        System.setProperty("common.ip", "127.0.0.1");
        // Two classes are named DlnaReceiverManager: the fully qualified one is initialised with
        // the name, and the imported one starts and stops the server and reports dmrRunning.
        com.pelnemex.dlnareceiver.DlnaReceiverManager.getInstance().init(RuntimeEnvironment.getApplication(), NAME);
        DlnaReceiverManager.getInstance().startDlna();
        // Saved before the swap so withAppPlayers can put it back.
        appCallback = RenderCallbackManager.getInstance().getCallback();
        // the pushes come here instead of the players' screens
        RenderCallbackManager.getInstance().setCallback(new MediaRenderCallback() {
            @Override
            public void onPlayMusic(MusicInfo musicInfo) {
                pushes.add(musicInfo);
            }

            @Override
            public void onShowImages(String url, List<String> data, int index) {
                // An image push is recorded as one string of URL, list and index, which the
                // picture test compares whole.
                pushes.add(url + " " + data + " " + index);
            }

            @Override
            public void onPlayVideo(MediaItemInfo mediaItemInfo) {
                pushes.add(mediaItemInfo);
            }
        });
        // A second UPnP stack with the SDK's configuration plays the sender.
        controlPoint = new UpnpServiceImpl(new DlnaServiceConfiguration());
        controlPoint.startup();
        // Waits for the renderer to run, so no test searches before it can answer.
        awaitDmr(true);
    }

    @After
    public void tearDown() throws Exception {
        // Cleared so a listener set by one test does not hear the next test's commands.
        DlnaPlayController.getInstance().setPlayerListener(null);
        controlPoint.shutdown();
        DlnaReceiverManager.getInstance().stopDlnaServer();
        // Waiting for the stop keeps the next setUp from starting a renderer while this one still
        // runs.
        awaitDmr(false);
        System.clearProperty("common.ip");
    }

    /** The renderer's start is posted to the main thread, which runs here. */
    private static void awaitDmr(boolean running) throws InterruptedException {
        // Up to 100 rounds of 100 ms, about 10 s; each round drains the main looper so the posted
        // start or stop can run.
        for (int i = 0; i < 100 && DlnaReceiverManager.dmrRunning != running; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals(running, DlnaReceiverManager.dmrRunning);
    }

    @Test
    public void pushedVideoReachesOnPlayVideo() throws Exception {
        assertTrue(DlnaManager.getInstance().isStarted());
        // The DIDL class marks a video, so the push goes to onPlayVideo with the DIDL title as its
        // name.
        push(find(NAME), "http://127.0.0.1:8080/movie.mp4", didl("object.item.videoItem.movie", "Movie", ""));

        MediaItemInfo video = (MediaItemInfo) pushes.poll(10, TimeUnit.SECONDS);
        assertEquals("http://127.0.0.1:8080/movie.mp4", video.getUri());
        assertEquals("Movie", video.getName());
    }

    @Test
    public void pushedMusicAndPicturesReachTheirCallbacks() throws Exception {
        RemoteService avTransport = find(NAME);
        push(avTransport, "http://127.0.0.1:8080/song.mp3", didl("object.item.audioItem.musicTrack", "Song",
                "<dc:creator>Singer</dc:creator><upnp:album>Album</upnp:album>"));
        MusicInfo music = (MusicInfo) pushes.poll(10, TimeUnit.SECONDS);
        assertEquals("http://127.0.0.1:8080/song.mp3", music.getMusicUri());
        // dc:creator and upnp:album in the extra metadata become singer and album.
        assertEquals(Arrays.asList("Song", "Singer", "Album"),
                Arrays.asList(music.getMusicName(), music.getSinger(), music.getAlbumName()));

        // the second picture has no metadata: its type comes from its name; both are its siblings
        push(avTransport, "http://127.0.0.1:8080/a.jpg", didl("object.item.imageItem.photo", "A", ""));
        push(avTransport, "http://127.0.0.1:8080/b.png", "");
        // Each picture push reports its URL, the pictures pushed so far and its index among them:
        // the first is index 0 of one, the second index 1 of two.
        assertEquals("http://127.0.0.1:8080/a.jpg [http://127.0.0.1:8080/a.jpg] 0", pushes.poll(10, TimeUnit.SECONDS));
        assertEquals("http://127.0.0.1:8080/b.png [http://127.0.0.1:8080/a.jpg, http://127.0.0.1:8080/b.png] 1",
                pushes.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void stopPauseSeekAndVolumeReachDlnaPlayController() throws Exception {
        // Records each transport command as text so their order can be checked.
        DlnaPlayController.getInstance().setPlayerListener(new DlnaPlayController.PlayerListener() {
            @Override
            public void onPlay() {
                events.add("play");
            }

            @Override
            public void onPause() {
                events.add("pause");
            }

            @Override
            public void onStop() {
                events.add("stop");
            }

            @Override
            public void onSeek(long positionMs) {
                events.add("seek " + positionMs);
            }
        });
        RemoteService avTransport = find(NAME);
        // push sends Play after setting the URI, so "play" is the first event.
        push(avTransport, "http://127.0.0.1:8080/movie.mp4", "");
        call(avTransport, "Pause");
        // REL_TIME 00:01:30 is 90 s, which reaches onSeek as 90000 ms.
        call(avTransport, "Seek", "Unit", "REL_TIME", "Target", "00:01:30");
        call(avTransport, "Stop");
        RemoteService renderingControl = (RemoteService) avTransport.getDevice()
                .findService(new UDAServiceType("RenderingControl"));
        // Volume has no listener callback; it is read back from the controller at the end.
        call(renderingControl, "SetVolume", "Channel", "Master", "DesiredVolume", "40");

        // Each call waits for its action to finish, so only the first poll waits and the other
        // three expect their events already queued.
        assertEquals(Arrays.asList("play", "pause", "seek 90000", "stop"), Arrays.asList(
                events.poll(10, TimeUnit.SECONDS), events.poll(), events.poll(), events.poll()));
        assertEquals(40, DlnaPlayController.getInstance().getVolume());
    }

    @Test
    public void positionInfoIsThePlayersPositionAndDuration() throws Exception {
        // With the real callback, pushing the song opens the music player, whose shadow media
        // lasts 30 s.
        RemoteService avTransport = withAppPlayers();
        push(avTransport, SONG, didl("object.item.audioItem.musicTrack", "Song", ""));
        opened(MusicPlayerActivity.class);
        call(avTransport, "Seek", "Unit", "REL_TIME", "Target", "00:00:05");
        // Idling the main looper lets the seek reach the player before the position is asked.
        shadowOf(Looper.getMainLooper()).idle();

        // RelTime is the 5 s seek target and TrackDuration the 30 s set in withAppPlayers, both
        // read from the player.
        ActionInvocation<RemoteService> position = call(avTransport, "GetPositionInfo");
        assertEquals("00:00:05", position.getOutput("RelTime").toString());
        assertEquals("00:00:30", position.getOutput("TrackDuration").toString());
    }

    @Test
    public void closingThePlayerStopsTheTransportUnlessANewPushTookOver() throws Exception {
        RemoteService avTransport = withAppPlayers();
        push(avTransport, SONG, "");
        ActivityController<MusicPlayerActivity> music = opened(MusicPlayerActivity.class);
        // a video replaces the song: its screen opens before the song's is gone
        push(avTransport, "http://127.0.0.1:8080/movie.mp4", "");
        // The video push starts the video screen while the music screen is still alive; music is
        // paused and destroyed only after video is open.
        shadowOf(Looper.getMainLooper()).idle();
        music.pause();
        ActivityController<VideoPlayerActivity> video = opened(VideoPlayerActivity.class);
        music.stop().destroy();
        // Destroying the old music screen leaves the transport PLAYING, because a newer push owns
        // it.
        assertEquals("PLAYING", call(avTransport, "GetTransportInfo").getOutput("CurrentTransportState").toString());

        video.get().onBackPressed();
        // Leaving and destroying the screen of the current push does stop the transport.
        video.pause().stop().destroy();
        assertEquals("STOPPED", call(avTransport, "GetTransportInfo").getOutput("CurrentTransportState").toString());
    }

    /** The app's own callback takes the pushes; the song is 30 s long. */
    private RemoteService withAppPlayers() throws Exception {
        RenderCallbackManager.getInstance().setCallback(appCallback);
        // Registers the song's data source with a duration of 30000 ms so the shadow MediaPlayer
        // can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SONG), new ShadowMediaPlayer.MediaInfo(30000, 0));
        return find(NAME);
    }

    /** The player screen the app's callback started, opened from its intent. */
    private static <T extends Activity> ActivityController<T> opened(Class<T> screen) {
        // Takes the next intent the application started, fails if it names another screen, then
        // builds the activity from that intent and runs it through setup.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** The AVTransport of the renderer found under this name. */
    private RemoteService find(String name) throws Exception {
        // 20 tries half a second apart, about 10 s; each miss sends a new search with a one-second
        // reply window.
        for (int i = 0; i < 20; i++) {
            for (RemoteDevice device : controlPoint.getRegistry().getRemoteDevices()) {
                if (name.equals(device.getDetails().getFriendlyName())) {
                    return device.findService(new UDAServiceType("AVTransport"));
                }
            }
            controlPoint.getControlPoint().search(1);
            Thread.sleep(500);
        }
        // fail throws, so the return below is only there for the compiler.
        fail("renderer " + name + " not found");
        return null;
    }

    private void push(RemoteService avTransport, String uri, String metadata) throws Exception {
        call(avTransport, "SetAVTransportURI", "CurrentURI", uri, "CurrentURIMetaData", metadata);
        call(avTransport, "Play", "Speed", "1");
    }

    private ActionInvocation<RemoteService> call(RemoteService service, String action, String... arguments)
            throws Exception {
        // Every action gets InstanceID 0; the rest of the arguments come as name and value pairs,
        // so their count must be even.
        ActionInvocation<RemoteService> invocation = new ActionInvocation<>(service.getAction(action));
        invocation.setInput("InstanceID", "0");
        for (int i = 0; i < arguments.length; i += 2) {
            invocation.setInput(arguments[i], arguments[i + 1]);
        }
        // Waits up to 10 s for the action to finish; an error reported by the renderer shows as a
        // failure and fails the test below.
        controlPoint.getControlPoint().execute(new ActionCallback.Default(invocation, controlPoint.getControlPoint()))
                .get(10, TimeUnit.SECONDS);
        assertNull(invocation.getFailure());
        return invocation;
    }

    /**
     * Builds minimal DIDL-Lite for one item with a title and a UPnP class; more goes in raw inside
     * the item, so callers pass extra elements such as creator and album.
     */
    private static String didl(String upnpClass, String title, String more) {
        return "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
                + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">"
                + "<item id=\"1\" parentID=\"0\" restricted=\"1\"><dc:title>" + title + "</dc:title>"
                + "<upnp:class>" + upnpClass + "</upnp:class>" + more + "</item></DIDL-Lite>";
    }
}
