package com.pelnemex.mirror.tv.dlna;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnemex.common.logger.AppLogger;
import com.pelnemex.dlnareceiver.api.controller.DlnaPlayController;
import com.pelnemex.dlnasdk.model.MusicInfo;
import com.pelnemex.mirror.tv.model.MirrorEvent;
import com.pelnemex.mirrorideahub.tv.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.IOException;

/**
 * Plays the music a DLNA sender pushed ("musicInfo") and shows its name and singer. A new push
 * while it shows arrives through onNewIntent.
 */
public class MusicPlayerActivity extends AppCompatActivity {

    private static final String TAG = "MusicPlayerActivity";

    /**
     * True from onCreate to onDestroy; DlnaReceiverManager then skips the MirrorEvent.
     */
    public static boolean isActive;

    private final MediaPlayer player = new MediaPlayer();
    private TextView musicName;

    /**
     * The control point's play, pause, stop and seek; they arrive off the main thread.
     */
    private final DlnaPlayController.PlayerListener controls = new DlnaPlayController.PlayerListener() {
        @Override
        public void onPlay() {
            runOnUiThread(player::start);
        }

        @Override
        public void onPause() {
            runOnUiThread(player::pause);
        }

        @Override
        public void onStop() {
            runOnUiThread(MusicPlayerActivity.this::finish);
        }

        @Override
        public void onSeek(long positionMs) {
            runOnUiThread(() -> player.seekTo((int) positionMs));
        }

        @Override
        public long getPosition() {
            return player.getCurrentPosition();
        }

        @Override
        public long getDuration() {
            return player.getDuration();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isActive = true;
        setContentView(R.layout.activity_music_player);
        musicName = findViewById(R.id.tv_music_name);
        EventBus.getDefault().register(this);
        player.setOnPreparedListener(MediaPlayer::start);
        play();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        play();
    }

    private void play() {
        MusicInfo musicInfo = (MusicInfo) getIntent().getSerializableExtra("musicInfo");
        // A push without a title shows its address; the singer, where given, goes below.
        String text = musicInfo.getMusicName() != null ? musicInfo.getMusicName() : musicInfo.getMusicUri();
        musicName.setText(musicInfo.getSinger() != null ? text + "\n" + musicInfo.getSinger() : text);
        try {
            player.reset();
            player.setDataSource(musicInfo.getMusicUri());
            player.prepareAsync();
        } catch (IOException e) {
            AppLogger.error(TAG, "play failed: " + e.getMessage());
        }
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
        player.release();
        super.onDestroy();
    }

    /**
     * Any MirrorEvent finishes the screen; the player is released in onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMirrorEvent(MirrorEvent mirrorEvent) {
        finish();
    }
}
