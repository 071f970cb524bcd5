package com.pelnemex.mirror.tv.googlecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.tv.CastReceiverContext;
import com.google.android.gms.cast.tv.media.MediaManager;
import com.google.android.gms.common.images.WebImage;
import com.pelnemex.mirrorideahub.tv.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.InetAddress;
import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/**
 * A Cast sender's LOAD, as Google Play services hands it to the app: an intent that starts the
 * player, whose request goes to the player's load callback. The media is served on loopback;
 * MediaPlayer plays it as Robolectric's player, told the media's length.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class GoogleVideoActivityTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void loadPlaysTheUrlAndKeysChangeSpeedAndSeek() throws Exception {
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[1024])));
        server.start(InetAddress.getLoopbackAddress(), 0);
        String url = server.url("/movie.mp4").toString();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));

        Intent intent = load(url, "Big Movie", server.url("/poster.png").toString());
        GoogleVideoActivity activity = Robolectric.buildActivity(GoogleVideoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // TextureView gets no surface under Robolectric: hand the player one, as the platform does.
        activity.onSurfaceTextureAvailable(new SurfaceTexture(0), 1920, 1080);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        assertTrue(activity.player.isPlaying());
        assertEquals("Big Movie", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        assertEquals("CustomData", CastReceiverContext.getInstance().getMediaManager().getLastStatus()
                .getJSONObject("customData").getString("data"));

        // Down: the next faster speed (1.0 to 1.25).
        key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(1.25f, activity.player.getSpeed(0f), 0f);

        // Right: the bar 2 s on per press, the player sought there on key up.
        int before = ((SeekBar) activity.findViewById(R.id.seekBar_progress)).getProgress();
        assertTrue(before > 0);
        key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 2000, activity.player.getCurrentPosition());
    }

    // The surface can come before any load; each load then plays at once, the next one too, with
    // or without images.
    @Test
    public void everyLoadPlaysOnTheSurfaceThere() throws Exception {
        server.start(InetAddress.getLoopbackAddress(), 0);
        GoogleVideoActivity activity = Robolectric.buildActivity(GoogleVideoActivity.class).setup().get();
        activity.onSurfaceTextureAvailable(new SurfaceTexture(0), 1920, 1080);
        for (String name : new String[] {"First", "Second"}) {
            String url = server.url("/" + name + ".mp4").toString();
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
            CastReceiverContext.getInstance().getMediaManager().onNewIntent(load(url, name, null));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            assertTrue(name, activity.player.isPlaying());
            assertEquals(name, ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        }
    }

    /** A sender's LOAD of the url, with the title and, if not null, a poster image. */
    private static Intent load(String url, String title, String image) throws Exception {
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        metadata.putString(MediaMetadata.KEY_TITLE, title);
        if (image != null) {
            metadata.addImage(new WebImage(Uri.parse(image)));
        }
        MediaLoadRequestData load = new MediaLoadRequestData.Builder()
                .setMediaInfo(new MediaInfo.Builder(url).setContentType("video/mp4").setMetadata(metadata).build())
                .build();
        return new Intent(MediaManager.ACTION_LOAD)
                .putExtra(MediaManager.EXTRA_LOAD_REQUEST_DATA, load.toJson().toString());
    }

    private static void key(GoogleVideoActivity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }
}
