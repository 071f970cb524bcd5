package com.pelnemex.mirror.tv.dlna;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnemex.dlnareceiver.api.controller.DlnaPlayController;
import com.pelnemex.dlnasdk.model.MediaItemInfo;
import com.pelnemex.mirror.tv.model.MirrorEvent;
import com.pelnemex.mirrorideahub.tv.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Plays the video a DLNA sender pushed ("videoInfo") full screen. A new push while it shows
 * arrives through onNewIntent.
 */
public class VideoPlayerActivity extends AppCompatActivity {

    /**
     * True from onCreate to onDestroy; DlnaReceiverManager then skips the MirrorEvent.
     */
    public static boolean isActive;

    private VideoView videoView;

    /**
     * The control point's play, pause, stop and seek; they arrive off the main thread.
     */
    private final DlnaPlayController.PlayerListener controls = new DlnaPlayController.PlayerListener() {
        @Override
        public void onPlay() {
            runOnUiThread(() -> videoView.start());
        }

        @Override
        public void onPause() {
            runOnUiThread(() -> videoView.pause());
        }

        @Override
        public void onStop() {
            runOnUiThread(VideoPlayerActivity.this::finish);
        }

        @Override
        public void onSeek(long positionMs) {
            runOnUiThread(() -> videoView.seekTo((int) positionMs));
        }

        @Override
        public long getPosition() {
            return videoView.getCurrentPosition();
        }

        @Override
        public long getDuration() {
            return videoView.getDuration();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isActive = true;
        setContentView(R.layout.activity_video_player);
        videoView = findViewById(R.id.video_view);
        EventBus.getDefault().register(this);
        play();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        play();
    }

    private void play() {
        MediaItemInfo videoInfo = (MediaItemInfo) getIntent().getSerializableExtra("videoInfo");
        videoView.setVideoURI(Uri.parse(videoInfo.getUri()));
        videoView.start();
    }

    /**
     * The controls go to the screen in front: a screen that replaces this one resumes after this
     * one pauses.
     */
    @Override
    protected void onResume() {
        super.onResume();
        DlnaPlayController.getInstance().setPlayerListener(controls);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DlnaPlayController.getInstance().setPlayerListener(null);
    }

    @Override
    protected void onDestroy() {
        isActive = false;
        EventBus.getDefault().unregister(this);
        DlnaPlayController.getInstance().onPlayerClosed();
        videoView.stopPlayback();
        super.onDestroy();
    }

    /**
     * Any MirrorEvent finishes the screen; playback stops in onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMirrorEvent(MirrorEvent mirrorEvent) {
        finish();
    }
}
