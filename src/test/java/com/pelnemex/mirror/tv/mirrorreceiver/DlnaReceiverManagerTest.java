/*
 * Checks that each DLNA push opens the player screen for its media type and finishes the screen
 * shown before it. The test initializes the DLNA receiver library, starts the app's
 * DlnaReceiverManager, and then calls the render callback registered with RenderCallbackManager,
 * as a control point's requests would. Robolectric only records the activities an app starts, so
 * opened builds each recorded intent into a running activity. tearDown stops the server and clears
 * common.ip.
 */
package com.pelnemex.mirror.tv.mirrorreceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.VideoView;

import com.pelnemex.dlnareceiver.api.controller.DlnaPlayController;
import com.pelnemex.dlnasdk.callback.MediaRenderCallback;
import com.pelnemex.dlnasdk.manager.RenderCallbackManager;
import com.pelnemex.dlnasdk.model.MediaItemInfo;
import com.pelnemex.dlnasdk.model.MusicInfo;
import com.pelnemex.mirror.tv.dlna.ImageDisplayActivity;
import com.pelnemex.mirror.tv.dlna.MusicPlayerActivity;
import com.pelnemex.mirror.tv.dlna.VideoPlayerActivity;
import com.pelnemex.mirrorideahub.tv.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DlnaReceiverManagerTest {

    @After
    public void tearDown() {
        // Stops the server so the next test starts from a stopped receiver.
        DlnaReceiverManager.getInstance().stopDlnaServer();
        System.clearProperty("common.ip");
    }

    /** The screen the render callback started, opened from its intent. */
    private static <T extends Activity> T opened(Class<T> screen) {
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedActivity removes the intent from the queue, so successive calls return the
        // starts in order.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void eachPushOpensItsPlayerAndClosesTheOneBefore() {
        System.setProperty("common.ip", "127.0.0.1");
        // The fully qualified class is the library's receiver, which needs the application and
        // device name before the app's manager of the same simple name starts DLNA.
        com.pelnemex.dlnareceiver.DlnaReceiverManager.getInstance().init(RuntimeEnvironment.getApplication(), "Pelnemex[TV]");
        DlnaReceiverManager.getInstance().startDlna();
        MediaRenderCallback callback = RenderCallbackManager.getInstance().getCallback();

        MusicInfo music = new MusicInfo();
        music.setMusicUri("http://127.0.0.1:9/song.mp3");
        music.setMusicName("Song");
        music.setSinger("Singer");
        // Robolectric's media player needs the length registered for that exact data source, here
        // 1000 ms, before the music screen can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music.getMusicUri()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        callback.onPlayMusic(music);
        MusicPlayerActivity musicScreen = opened(MusicPlayerActivity.class);
        // The music screen shows name and singer on two lines, joined by a newline.
        assertEquals("Song\nSinger", ((TextView) musicScreen.findViewById(R.id.tv_music_name)).getText().toString());
        assertTrue(MusicPlayerActivity.isActive);

        MediaItemInfo video = new MediaItemInfo();
        video.setUri("http://127.0.0.1:9/movie.mp4");
        callback.onPlayVideo(video);
        // The music screen is already finishing when onPlayVideo returns, without any looper step.
        assertTrue(musicScreen.isFinishing());
        VideoPlayerActivity videoScreen = opened(VideoPlayerActivity.class);
        assertEquals(video.getUri(), shadowOf((VideoView) videoScreen.findViewById(R.id.video_view)).getVideoURIString());

        // Index 1 points at b.jpg, the same URL passed as the current image.
        callback.onShowImages("http://127.0.0.1:9/b.jpg", new ArrayList<>(Arrays.asList("http://127.0.0.1:9/a.jpg", "http://127.0.0.1:9/b.jpg")), 1);
        assertTrue(videoScreen.isFinishing());
        ImageDisplayActivity imageScreen = opened(ImageDisplayActivity.class);

        // the control point's stop closes the screen in front
        DlnaPlayController.getInstance().stop();
        // The close reaches the image screen only after the main looper runs what the stop posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(imageScreen.isFinishing());
    }
}
