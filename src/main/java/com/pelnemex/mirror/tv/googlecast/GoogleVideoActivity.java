/*
 * Plays a video sent by a Google Cast sender on a TV, using an IjkMediaPlayer that draws onto a
 * TextureView, with on-screen seek, speed and volume controls driven by remote keys and touch.
 * onStart registers CastLoadHandler with the Cast MediaManager. A load request becomes a Movie,
 * and applyVideoInfo then creates a fresh player. Playback starts once both the player and the
 * texture Surface exist: whichever arrives second sets the data source and calls prepareAsync, and
 * onPrepared starts playing. A single Handler drives a half-second progress refresh and the
 * auto-hide of the controls. The player, playerState, playbackSpeed and videoSurface fields are
 * shared by the Cast, surface, key and handler callbacks.
 */
package com.pelnemex.mirror.tv.googlecast;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.databinding.DataBindingUtil;

import com.pelnemex.common.logger.AppLogger;
import com.pelnemex.mirror.tv.databinding.MirrorPreviewBinding;
import com.pelnemex.mirror.tv.model.MirrorEvent;
import com.pelnemex.mirrorideahub.tv.R;
import com.google.android.gms.cast.MediaError;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.tv.CastReceiverContext;
import com.google.android.gms.cast.tv.media.MediaException;
import com.google.android.gms.cast.tv.media.MediaLoadCommandCallback;
import com.google.android.gms.cast.tv.media.MediaManager;
import com.google.android.gms.cast.tv.media.MediaStatusWriter;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Serves as its own click listener for the side-bar controls and as the SurfaceTexture listener of
 * binding.textureView, which supplies the Surface the player draws into.
 */
public class GoogleVideoActivity extends AppCompatActivity implements View.OnClickListener, TextureView.SurfaceTextureListener {
    /**
     * Set in onCreate; every UI method reaches its views through it, so none of them may run
     * before onCreate.
     */
    private MirrorPreviewBinding binding;
    /**
     * URL of the latest load; onSurfaceTextureAvailable reads it when the surface appears after
     * the player was created.
     */
    String videoUrl;
    private AudioManager audioManager;

    /**
     * Created in onCreate, active from onStart to onStop and released in onDestroy; its token is
     * handed to the Cast MediaManager in onStart and cleared again in onStop.
     */
    private MediaSessionCompat mediaSession;
    /**
     * Assigned in onStart, so prepareVideo, CastLoadHandler and onStop rely on onStart having run
     * first.
     */
    private MediaManager castMediaManager;
    /**
     * Wraps the TextureView's SurfaceTexture; it stays null until onSurfaceTextureAvailable, and
     * applyVideoInfo prepares a new player only when it is already set.
     */
    private Surface videoSurface;
    /**
     * Null before the first load and after releasePlayer or releaseAndFinish; most methods check
     * for null before touching it.
     */
    IjkMediaPlayer player;
    /**
     * Rotation in degrees taken from MEDIA_INFO_VIDEO_ROTATION_CHANGED; adjustVideoLayout uses it
     * to turn and scale the TextureView. It is not reset when a new player is created.
     */
    private int videoRotation;

    /**
     * Time of the back press that showed the exit toast; a second press within 2000 ms of it
     * closes the activity.
     */
    long lastBackPressTime;
    /**
     * Chosen speed; onPrepared applies it to each new player, so a speed picked before a load
     * still takes effect.
     */
    float playbackSpeed = 1.0f;
    /**
     * Gates seeking from both the seek bar and the left and right keys.
     */
    private boolean seekEnabled = true;
    /**
     * Filled in setupControls in the order 0.75, 1.0, 1.25, 1.5, 2.0; moveSpeedSelection steps
     * through this order by index.
     */
    private List<TextView> speedViews = new ArrayList<>();
    /**
     * Last view highlightSpeed matched; moveSpeedSelection starts from its index.
     */
    private TextView selectedSpeedView;

    private static final int MSG_UI_STOP = 4005;
    private static final int MSG_UI_UPDATE = 4006;


    /**
     * When true, the next volume-bar change is not written to the stream, and the listener then
     * resets it to false.
     */
    private boolean ignoreVolumeChange;
    /**
     * 0 after release, 1 once prepared, 2 after a toggle to playing, 3 when paused;
     * updatePlayPauseIcon shows the play drawable only for 3.
     */
    private int playerState = 0;

    private static final int MSG_VOL_UPDATE = 4008;
    private static final int MSG_AUTO_HIDE = 4009;
    /**
     * Created on the main thread, so every message below runs on the UI thread alongside the key
     * and touch callbacks.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            IjkMediaPlayer player;
            int curTime, totalTime;
            switch (msg.what) {
                // Reschedules itself every 500 ms only while the player is playing, so pausing
                // ends the loop; togglePlayback, onKeyUp and onPrepared restart it. The seek bar
                // works in milliseconds and the labels in seconds: 75,000 ms becomes
                // formatDuration(75), which gives "00:01:15".
                case MSG_UI_UPDATE:
                    player = GoogleVideoActivity.this.player;
                    if (player != null && player.isPlaying()) {
                        curTime = (int) player.getCurrentPosition();
                        totalTime = (int) player.getDuration();
                        binding.sideBar.durationText.setText(formatDuration(totalTime / 1000));
                        binding.sideBar.seekBar.setMax(totalTime);
                        binding.sideBar.currentTimeText.setText(formatDuration(curTime / 1000));
                        binding.sideBar.seekBar.setProgress(curTime);
                        handler.sendEmptyMessageDelayed(MSG_UI_UPDATE, 500);
                    }
                    break;
                case MSG_UI_STOP:
                    binding.topBar.topBarContent.setVisibility(View.GONE);
                    break;
                // Copies the current music-stream volume onto the volume bar.
                case MSG_VOL_UPDATE:
                    int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    binding.sideBar.volumeSeekBar.setProgress(volume);
                    break;
                // Hides the bottom bar, the side controls and both the volume and speed panels
                // together; showControls later reveals only the bottom bar and the side controls.
                case MSG_AUTO_HIDE:
                    binding.bottomBar.bottomBarContent.setVisibility(View.GONE);
                    binding.sideBar.controlsLayout.setVisibility(View.GONE);
                    binding.sideBar.volumeLayout.setVisibility(View.GONE);
                    binding.sideBar.speedLayout.setVisibility(View.GONE);
                    break;
            }
        }
    };

    static {
        // Lets AppCompat inflate vector drawable resources on platform versions without native
        // vector support; it runs once when the class loads.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Clears any MediaStatus overrides left from a previous item, so the status broadcast after
     * this load is built from the new load data alone.
     */
    private void prepareVideo(Movie movie) {
        applyVideoInfo(movie);
        castMediaManager.getMediaStatusModifier().clear();
    }

    /**
     * Detaches, resets and stops only a player that is playing, but releases it in every case;
     * playerState is left as it was.
     */
    private void releasePlayer() {
        if (player != null) {
            if (player.isPlaying()) {
                player.setSurface(null);
                player.reset();
                player.stop();
            }
            player.release();
            player = null;
        }
    }

    /**
     * Zero-pads 0 to 9 only: 7 gives "07", 12 gives "12", and a negative such as -3 stays "-3".
     */
    private String formatTwoDigits(int value) {
        return value >= 0 && value < 10 ? ("0" + Integer.toString(value)) : ("" + value);
    }

    /**
     * Any state other than 3 shows the pause drawable; without a player the icon is left alone.
     */
    private void updatePlayPauseIcon() {
        if (player != null && binding.sideBar.playPauseButton != null) {
            binding.sideBar.playPauseButton.setBackgroundResource(playerState != 3 ? R.drawable.dlan_player_pause : R.drawable.dlna_player_play);
        }
    }

    /**
     * Colours the view whose id matches blue and makes it the selection, and turns every other
     * view white; an id matching none of them leaves the previous selection and the label "1.0X".
     */
    private void highlightSpeed(int id) {
        for (TextView item : speedViews) {
            if (id == item.getId()) {
                item.setTextColor(getResources().getColor(R.color.text_blue));
                selectedSpeedView = item;
            } else {
                item.setTextColor(getResources().getColor(R.color.white));
            }
        }

        String speed = "1.0X";
        switch (id) {
            case R.id.tv_075:
                speed = "0.75X";
                break;
            case R.id.tv_1:
                speed = "1.0X";
                break;
            case R.id.tv_125:
                speed = "1.25X";
                break;
            case R.id.tv_15:
                speed = "1.5X";
                break;
            case R.id.tv_2:
                speed = "2.0X";
                break;
            default:
                break;
        }
        binding.sideBar.speedText.setText(speed);
    }

    /**
     * Returns null for a missing request or MediaInfo, and applyVideoInfo ignores a null Movie.
     * The content URL wins over the content id when present. The subtitle is stored as the
     * background image URL and the first metadata image becomes the card image.
     */
    private static Movie buildVideoInfo(MediaLoadRequestData mediaLoadRequestData) {
        if (mediaLoadRequestData == null) {
            return null;
        }
        MediaInfo mediaInfo = mediaLoadRequestData.getMediaInfo();
        if (mediaInfo == null) {
            return null;
        }
        mediaInfo.getContentType();
        String url = mediaInfo.getContentId();
        if (mediaInfo.getContentUrl() != null) {
            url = mediaInfo.getContentUrl();
        }
        MediaMetadata metadata = mediaInfo.getMetadata();
        Movie movie = new Movie();
        movie.setVideoUrl(url);
        if (metadata != null) {
            movie.setTitle(metadata.getString(com.google.android.gms.cast.MediaMetadata.KEY_TITLE));
            movie.setBackgroundImageUrl(metadata.getString(com.google.android.gms.cast.MediaMetadata.KEY_SUBTITLE));
            if (!metadata.getImages().isEmpty()) {
                movie.setCardImageUrl(metadata.getImages().get(0).getUrl().toString());
            }
        }

        return movie;
    }


    /**
     * Pausing sets state 3; starting sets state 2 and restarts the progress loop after 200 ms,
     * because that loop stops whenever it finds the player paused.
     */
    private void togglePlayback() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
            playerState = 0x03;
        } else {
            player.start();
            playerState = 0x02;
            handler.sendEmptyMessageDelayed(MSG_UI_UPDATE, 200);
        }
        updatePlayPauseIcon();
    }

    /**
     * Releases without pausing or resetting and sets state 0; it serves both the second back press
     * and onDestroy, where finish is called on an activity that is already finishing.
     */
    private void releaseAndFinish() {
        if (player != null) {
            player.release();
            playerState = 0;
            player = null;
        }
        finish();
    }

    /**
     * Must run before setContentView in onCreate, since window features cannot be requested once
     * content is set; the keep-screen-on flag stops the TV from sleeping during playback.
     */
    private void setupWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Needs binding and audioManager, which onCreate sets before calling it. It also starts the
     * speed label and highlight at 1.0X, to match the initial playbackSpeed.
     */
    private void setupControls() {
        new MediaController(this);

        speedViews.add(binding.sideBar.speed075Text);
        speedViews.add(binding.sideBar.speed1Text);
        speedViews.add(binding.sideBar.speed125Text);
        speedViews.add(binding.sideBar.speed15Text);
        speedViews.add(binding.sideBar.speed2Text);

        highlightSpeed(binding.sideBar.speed1Text.getId());

        binding.sideBar.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Seeks only when the touch is released, never while dragging; the progress is in
            // milliseconds, the same unit the update loop writes.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.d("GoogleVideoActivity", "onStopTrackingTouch");
                if (seekBar.getId() != R.id.seekBar_progress || seekEnabled == false) {
                    return;
                }
                int seekProgress = seekBar.getProgress();
                if (player != null) {
                    player.seekTo(seekProgress);
                }
            }
        });

        binding.sideBar.volumeButton.setOnClickListener(this);
        binding.sideBar.speedText.setOnClickListener(this);
        binding.sideBar.speed075Text.setOnClickListener(this);
        binding.sideBar.speed1Text.setOnClickListener(this);
        binding.sideBar.speed125Text.setOnClickListener(this);
        binding.sideBar.speed15Text.setOnClickListener(this);
        binding.sideBar.speed2Text.setOnClickListener(this);
        binding.sideBar.playLayout.setOnClickListener(this);

        // The volume bar uses the stream's own index units, so with a maximum of 15 the range is 0
        // to 15 and each step is one volume index.
        int maxValue = ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        binding.sideBar.volumeSeekBar.setRange(0, maxValue);
        binding.sideBar.volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        binding.sideBar.volumeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // leftValue is cast to int, so a fractional bar value such as 7.6 sets index 7.
                if (!ignoreVolumeChange) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) leftValue, 0);
                }
                ignoreVolumeChange = false;
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });
    }

    /**
     * A non-empty URL replaces any existing player with a new one; the data source is set here if
     * the surface already exists, else later in onSurfaceTextureAvailable from videoUrl. If
     * creation throws, the title is not updated. An empty URL keeps the old player but still
     * updates the title.
     */
    private void applyVideoInfo(Movie movie) {
        if (movie != null) {
            videoUrl = movie.getVideoUrl();
            if (!TextUtils.isEmpty(videoUrl)) {
                try {
                    if (player != null) {
                        // playerState is not reset here; onPrepared sets it to 1 for the new
                        // player.
                        releasePlayer();
                    }
                    player = createPlayer();
                    if (videoSurface != null) {
                        player.setDataSource(videoUrl);
                        player.setSurface(videoSurface);
                        player.prepareAsync();
                    }
                } catch (Exception ex) {
                    AppLogger.e(ex, "GoogleVideoActivity onlineVideoInit:");
                    return;
                }
            }
            showTitle(movie);
        }
    }

    /**
     * An unknown id keeps the previous speed. Without a player, only the value is stored: the
     * highlight is not updated, and onPrepared applies the speed later. With a player, playback is
     * paused around the change and started again if it had been playing.
     */
    private void setSpeed(int id) {
        switch (id) {
            case R.id.tv_075:
                playbackSpeed = 0.75f;
                break;
            case R.id.tv_1:
                playbackSpeed = 1.0f;
                break;
            case R.id.tv_125:
                playbackSpeed = 1.25f;
                break;
            case R.id.tv_15:
                playbackSpeed = 1.5f;
                break;
            case R.id.tv_2:
                playbackSpeed = 2f;
                break;

        }
        AppLogger.trace("GoogleVideoActivity", "speed:" + playbackSpeed);
        if (player != null) {
            boolean wasPlaying = player.isPlaying();
            if (wasPlaying) {
                pause();
            }
            player.setSpeed(playbackSpeed);
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 0);
            if (wasPlaying) {
                player.start();
            }
            highlightSpeed(id);
            return;
        }
    }

    /**
     * Up moves to the previous, slower entry and down to the next, faster one, with nothing done
     * at either end. From 1.0X (index 1), down selects index 2, which is 1.25X. If no view is
     * selected, indexOf gives -1: up does nothing and down selects 0.75X.
     */
    private void moveSpeedSelection(boolean up) {
        int pos = speedViews.indexOf(selectedSpeedView);
        if (up) {
            if (pos > 0) {
                setSpeed(speedViews.get(pos - 1).getId());
            }
        } else {
            if (pos < speedViews.size() - 1) {
                setSpeed(speedViews.get(pos + 1).getId());
            }
        }
    }

    /**
     * Options are set on the new player before any data source, since they apply at prepare time.
     * The protocol whitelist limits which protocols the URL may use. With auto-rotate off,
     * rotation is left to adjustVideoLayout, which uses the angle from the info listener.
     */
    private IjkMediaPlayer createPlayer() {
        IjkMediaPlayer player = new IjkMediaPlayer();
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop",
                1);

        player.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter",
                48);

        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec",
                1);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "safe", 0);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "protocol_whitelist", "http,https,tls,rtp,tcp,udp,crypto,httpproxy");

        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1);

        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 0);
        player.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
                AppLogger.d("GoogleVideoActivity", "onVideoSizeChanged: " + width + "," + height + "," + sar_num + "," + sar_den);
            }
        });

        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {

            // Returning false reports the error as not handled by this listener.
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                return false;
            }
        });

        player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                // Stored before onPrepared runs, so adjustVideoLayout can size and turn the view
                // for rotated streams.
                if (what == IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED) {
                    videoRotation = extra;
                }
                return false;
            }
        });

        // Runs once prepareAsync finishes. The view is sized before playback starts, the stored
        // speed is reapplied, the top bar is hidden, the progress loop starts and the controls
        // hide after one second.
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                playerState = 0x01;
                adjustVideoLayout(mp);
                GoogleVideoActivity.this.player.setSpeed(playbackSpeed);
                GoogleVideoActivity.this.player.start();
                updatePlayPauseIcon();
                handler.sendEmptyMessage(MSG_UI_STOP);
                handler.sendEmptyMessage(MSG_UI_UPDATE);
                handler.sendEmptyMessageDelayed(MSG_AUTO_HIDE, 1000);
            }
        });
        return player;
    }

    /**
     * Fits the video inside rootLayout while keeping its aspect ratio, by shrinking one side of
     * the TextureView's layout params. For 1920x1080 video in a 1280x800 root, 1920*800 >
     * 1080*1280, so the height becomes 1080*1280/1920 = 720. For 90 or 270 degrees, the view is
     * also rotated and scaled by the fit of the swapped size: a 1080x1920 frame gives showWidth
     * 1080*800/1920 = 450, so the scale is 450/800 = 0.5625.
     */
    private void adjustVideoLayout(IMediaPlayer mp) {
        AppLogger.d("SSSS", videoRotation + "");
        int videoW, videoH;
        int showWidth = 0;
        int showHeight = 0;


        videoW = mp.getVideoWidth();
        videoH = mp.getVideoHeight();
        // Cross-multiplying compares the aspect ratios without floating point; the wider side
        // decides which dimension is reduced.
        if (videoRotation == 270 || videoRotation == 90) {
            // Rotated video: width and height swap places
            int rotatedW = mp.getVideoHeight();
            int rotatedH = mp.getVideoWidth();
            int screenW = binding.rootLayout.getWidth();
            int screenH = binding.rootLayout.getHeight();
            if (rotatedW * screenH > rotatedH * screenW) {
                showHeight = rotatedH * screenW / rotatedW;
            } else if (rotatedW * screenH < rotatedH * screenW) {
                showWidth = rotatedW * screenH / rotatedH;
            } else {
                showWidth = screenW;
                showHeight = screenH;
            }
        }

        int width = binding.rootLayout.getWidth();
        int height = binding.rootLayout.getHeight();

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.textureView.getLayoutParams();
        if (videoW * height > videoH * width) {
            layoutParams.height = videoH * width / videoW;
        } else if (videoW * height < videoH * width) {
            layoutParams.width = videoW * height / videoH;
        } else {
            layoutParams.height = height;
            layoutParams.width = width;
        }
        binding.textureView.setLayoutParams(layoutParams);

        binding.textureView.setRotation(videoRotation);
        // In the equal-ratio case both values are set, and the showHeight scale, applied second,
        // is the one that stays.
        if (videoRotation == 270 || videoRotation == 90) {
            if (showWidth != 0) {
                AppLogger.d("showWidth", showWidth * 1.0f / height + "");
                binding.textureView.setScaleX(showWidth * 1.0f / height);
                binding.textureView.setScaleY(showWidth * 1.0f / height);
            }
            if (showHeight != 0) {
                AppLogger.d("showHeight", showHeight * 1.0f / width + "");
                binding.textureView.setScaleX(showHeight * 1.0f / width);
                binding.textureView.setScaleY(showHeight * 1.0f / width);
            }
        }
    }

    /**
     * Turns whole seconds into HH:MM:SS. Zero or negative gives "00:00:00", and 100 hours or more
     * is capped at "99:59:59". For example, 3725 gives 62 minutes, so 1 hour, 2 minutes and 3725 -
     * 3600 - 120 = 5 seconds, which is "01:02:05".
     */
    private String formatDuration(long duration) {
        int time = (int) duration;

        if (time > 0) {
            int minute = time / 60;
            String strTime = "";
            if (minute < 60) {
                int second = time % 60;
                strTime = "00:" + formatTwoDigits(minute) + ":" + formatTwoDigits(second);
            } else {
                int hour = minute / 60;
                if (hour > 99)
                    return "99:59:59";
                minute = minute % 60;
                int second = time - hour * 3600 - minute * 60;
                strTime = formatTwoDigits(hour) + ":" + formatTwoDigits(minute) + ":" + formatTwoDigits(second);
            }
            return strTime;
        } else {
            return "00:00:00";
        }
    }

    /**
     * An empty title leaves the previous title on screen.
     */
    private void showTitle(Movie movie) {
        if (!TextUtils.isEmpty(movie.getTitle())) {
            binding.bottomBar.titleText.setText(movie.getTitle());
        }
    }

    /**
     * Removing the pending hide message first means the 5-second countdown restarts from the
     * latest input instead of firing early.
     */
    public void showControls() {
        if (binding.bottomBar.bottomBarContent != null && binding.sideBar.controlsLayout != null) {
            binding.bottomBar.bottomBarContent.setVisibility(View.VISIBLE);
            binding.sideBar.controlsLayout.setVisibility(View.VISIBLE);
            handler.removeMessages(MSG_AUTO_HIDE);
            handler.sendEmptyMessageDelayed(MSG_AUTO_HIDE, 5000);
        }
    }

    /**
     * Centre and Enter are handled here on key down, ahead of onKeyDown; consuming them keeps
     * focused views from reacting as well. The matching key-up still goes to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int key = event.getKeyCode();
        if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                ((key == KeyEvent.KEYCODE_DPAD_CENTER) || (key == KeyEvent.KEYCODE_ENTER))) {
            Log.e("GoogleVideoActivity", "onKeyDown KEYCODE_DPAD_CENTER");
            togglePlayback();
            showControls();
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * The first switch only opens a panel and closes the other; clicking a panel that is already
     * open leaves it open. The second switch handles the speed choices and the play button.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_speed:
                if (binding.sideBar.speedLayout.getVisibility() == View.GONE) {
                    binding.sideBar.speedLayout.setVisibility(View.VISIBLE);
                    binding.sideBar.volumeLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_volume:
                if (binding.sideBar.volumeLayout.getVisibility() == View.GONE) {
                    binding.sideBar.volumeLayout.setVisibility(View.VISIBLE);
                    binding.sideBar.speedLayout.setVisibility(View.GONE);
                }
                break;
        }
        switch (view.getId()) {
            case R.id.tv_075:
            case R.id.tv_1:
            case R.id.tv_125:
            case R.id.tv_15:
            case R.id.tv_2:
                setSpeed(view.getId());
                break;
            case R.id.rl_play:
                togglePlayback();
                break;
        }
    }

    /**
     * Order matters: window features come before setContentView, the native player libraries load
     * before any IjkMediaPlayer is built, and audioManager is set before setupControls reads it.
     * EventBus registration is paired with unregister in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        EventBus.getDefault().register(this);
        binding = DataBindingUtil.setContentView(this, R.layout.gplayer);

        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_DEBUG);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        binding.textureView.setSurfaceTextureListener(this);

        setupControls();

        this.getWindowManager().getDefaultDisplay();
        mediaSession = new MediaSessionCompat(this, "GoogleVideoActivity");
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        mediaSession.release();
        releaseAndFinish();
        super.onDestroy();
    }

    /**
     * Back needs two presses within 2000 ms: a press 1500 ms after the toast closes the activity,
     * but one 2500 ms after shows the toast again. Left and right move only the seek bar, 2000 ms
     * per key-down, with the progress loop stopped so it cannot overwrite the bar; the real seek
     * happens in onKeyUp. Returning true keeps each handled key from its default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                Toast.makeText(GoogleVideoActivity.this, R.string.dlna_exit_tips, Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                releaseAndFinish();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (seekEnabled) {
                if (player == null) return true;
                handler.removeMessages(MSG_UI_UPDATE);
                int position = binding.sideBar.seekBar.getProgress() - 2000;
                AppLogger.trace("GoogleVideoActivity", "onKeyDown left position:" + position);
                // Clamped at 0, so pressing left at 1500 ms moves the bar to 0 rather than to
                // -500.
                if (position < 0) {
                    position = 0;
                }
                if (binding.sideBar.seekBar != null && binding.sideBar.currentTimeText != null) {
                    binding.sideBar.seekBar.setProgress(position);
                    binding.sideBar.currentTimeText.setText(formatDuration(position / 1000));
                }
                AppLogger.trace("GoogleVideoActivity", "onKeyDown left seekTo position:" + position + "over");
            }
            showControls();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (seekEnabled) {
                if (player == null) return true;
                handler.removeMessages(MSG_UI_UPDATE);

                int position = binding.sideBar.seekBar.getProgress() + 2000;
                AppLogger.trace("GoogleVideoActivity", "onKeyDown right position:" + position);
                // Clamped to the duration, so stepping past the end lands on the last position.
                if (position > player.getDuration()) {
                    position = (int) player.getDuration();
                    AppLogger.trace("GoogleVideoActivity", "onKeyDown right seekTo position:" + position + "over");
                }
                if (binding.sideBar.seekBar != null && binding.sideBar.currentTimeText != null) {
                    binding.sideBar.seekBar.setProgress(position);
                    binding.sideBar.currentTimeText.setText(formatDuration(position / 1000));
                }
            }
            showControls();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            moveSpeedSelection(false);
            if (binding.sideBar.volumeLayout.getVisibility() == View.VISIBLE) {
                binding.sideBar.volumeLayout.setVisibility(View.GONE);
            }
            binding.sideBar.speedLayout.setVisibility(View.VISIBLE);
            showControls();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            moveSpeedSelection(true);
            if (binding.sideBar.volumeLayout.getVisibility() == View.VISIBLE) {
                binding.sideBar.volumeLayout.setVisibility(View.GONE);
            }
            binding.sideBar.speedLayout.setVisibility(View.VISIBLE);
            showControls();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // Steps the stream by one index, no higher than the volume bar's maximum, and moves
            // the bar to match; the volume panel replaces the speed panel.
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            AppLogger.d("volume", currentVolume + " " + binding.sideBar.volumeSeekBar.getMaxProgress());
            if (currentVolume < binding.sideBar.volumeSeekBar.getMaxProgress()) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume + 1, 0);
                AppLogger.d("setProgress", "" + (currentVolume + 1));
                binding.sideBar.volumeSeekBar.setProgress(currentVolume + 1);
            }
            if (binding.sideBar.speedLayout.getVisibility() == View.VISIBLE) {
                binding.sideBar.speedLayout.setVisibility(View.GONE);
            }
            binding.sideBar.volumeLayout.setVisibility(View.VISIBLE);
            showControls();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            AppLogger.d("volume", currentVolume + "");
            if (currentVolume > 0) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume - 1, 0);
                AppLogger.d("setProgress", (currentVolume - 1) + "");
                binding.sideBar.volumeSeekBar.setProgress(currentVolume - 1);
            }
            if (binding.sideBar.speedLayout.getVisibility() == View.VISIBLE) {
                binding.sideBar.speedLayout.setVisibility(View.GONE);
            }
            binding.sideBar.volumeLayout.setVisibility(View.VISIBLE);
            showControls();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            // Mutes by setting the stream to 0; the earlier level is not kept, so volume up climbs
            // back from 0 one step at a time.
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            AppLogger.d("volume", currentVolume + "");
            if (currentVolume > 0) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                AppLogger.d("setProgress", 0 + "");
                binding.sideBar.volumeSeekBar.setProgress(0);
            }
            if (binding.sideBar.speedLayout.getVisibility() == View.VISIBLE) {
                binding.sideBar.speedLayout.setVisibility(View.GONE);
            }
            binding.sideBar.volumeLayout.setVisibility(View.VISIBLE);
            showControls();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Consumes long presses of left and right so no default long-press action runs while the bar
     * is being stepped.
     */
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }

    /**
     * Commits the position chosen by the key-down steps with a single seek, then restarts the
     * progress loop after 100 ms. If the player is paused, the loop ends on its first tick.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (seekEnabled) {
                if (player == null) return true;
                SeekBar seekBar = binding.sideBar.seekBar;
                if (seekBar == null) return true;
                int position = binding.sideBar.seekBar.getProgress();
                AppLogger.trace("GoogleVideoActivity", "onKeyUp left position:" + position);
                player.seekTo(position);
                AppLogger.trace("GoogleVideoActivity", "onKeyDown left seekTo position:" + position + "over");
            }
            showControls();
            handler.sendEmptyMessageDelayed(MSG_UI_UPDATE, 100);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (seekEnabled) {
                if (player == null) return true;
                SeekBar seekBar = binding.sideBar.seekBar;
                if (seekBar == null) return true;

                int position = binding.sideBar.seekBar.getProgress();
                AppLogger.trace("GoogleVideoActivity", "onKeyUp right position:" + position);
                player.seekTo(position);
                AppLogger.trace("GoogleVideoActivity", "onKeyUp right seekTo position:" + position + "over");
            }
            showControls();
            handler.sendEmptyMessageDelayed(MSG_UI_UPDATE, 100);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Any MirrorEvent posted on the default EventBus closes this screen; it is delivered on the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMirrorEvent(MirrorEvent event) {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * A null request fails the task with LOAD_FAILED. Otherwise the Callable given to Tasks.call
     * runs on the main thread. It sets up the local player first, then records the load in the
     * MediaManager and broadcasts the status, and finally returns the request as the task's
     * result.
     */
    class CastLoadHandler extends MediaLoadCommandCallback {
        @Override
        public Task<MediaLoadRequestData> onLoad(String senderId, MediaLoadRequestData mediaLoadRequestData) {
            Toast.makeText(GoogleVideoActivity.this, "onLoad()", Toast.LENGTH_SHORT).show();
            if (mediaLoadRequestData == null) {
                MediaError.Builder builder = new MediaError.Builder();
                builder.setDetailedErrorCode(MediaError.DetailedErrorCode.LOAD_FAILED);
                builder.setReason("INVALID_REQUEST");
                MediaError mediaError = builder.build();
                return Tasks.forException(new MediaException(mediaError));
            }
            return Tasks.call(new Callable<MediaLoadRequestData>() {
                @Override
                public MediaLoadRequestData call() throws Exception {
                    prepareVideo(buildVideoInfo(mediaLoadRequestData));
                    castMediaManager.setDataFromLoad(mediaLoadRequestData);
                    castMediaManager.broadcastMediaStatus();
                    return mediaLoadRequestData;
                }
            });
        }
    }

    /**
     * The MediaManager is fetched again on each start, and the session token, load callback and
     * status interceptor are set on it before the launch intent is passed on. A load carried in
     * that intent therefore finds CastLoadHandler ready.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // Obtain the MediaManager
        castMediaManager = CastReceiverContext.getInstance().getMediaManager();

        // Register the media session with the MediaManager
        castMediaManager.setSessionCompatToken(mediaSession.getSessionToken());

        castMediaManager.setMediaLoadCommandCallback(new CastLoadHandler());

        // Adds a fixed JSON object as custom data to every media status the MediaManager sends.
        castMediaManager.setMediaStatusInterceptor(new MediaManager.MediaStatusInterceptor() {

            @Override
            public void intercept(MediaStatusWriter writer) {
                try {
                    writer.setCustomData(new JSONObject("{data: 'CustomData'}"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });

        mediaSession.setActive(true);

        // Passes the launch intent to the MediaManager, which returns whether the intent was a
        // Cast request it handled.
        if (castMediaManager.onNewIntent(getIntent())) {

        }
    }

    /**
     * Pauses and marks state 3 so the icon shows play; the session goes inactive and the token is
     * cleared until onStart sets them again.
     */
    @Override
    protected void onStop() {
        if (player != null) {
            player.pause();
            playerState = 0x03;
            updatePlayPauseIcon();
        }
        mediaSession.setActive(false);

        castMediaManager.setSessionCompatToken(null);
        super.onStop();
    }

    /**
     * The data source is set here, once a Surface exists to draw on; prepareAsync then leads to
     * onPrepared, which starts playback. Without a player yet, applyVideoInfo does this when the
     * load comes.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        AppLogger.info("VideoPlayerActivity", "surfaceCreated Called");
        try {
            // The Surface is kept even when no player exists yet, so a later load can prepare on
            // it straight away.
            videoSurface = new Surface(surfaceTexture);
            if (player == null) {
                return;
            }
            player.setDataSource(videoUrl);
            player.setSurface(videoSurface);
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    /**
     * Returning false tells the TextureView not to release the SurfaceTexture itself; videoSurface
     * keeps its reference.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        AppLogger.info("VideoPlayerActivity", "surfaceDestroyed Called");
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    /**
     * A touch-down shows the controls when the bottom bar is hidden, and otherwise hides them at
     * once. Returning false leaves the event unconsumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (binding.bottomBar.bottomBarContent.getVisibility() != View.VISIBLE) {
                showControls();
            } else {
                handler.sendEmptyMessage(MSG_AUTO_HIDE);
            }
        }

        return false;
    }

    /**
     * Needs a non-null player, since it calls isPlaying directly. It pauses only a playing player
     * and marks state 3, and does nothing when already paused.
     */
    public void pause() {
        if (player.isPlaying()) {
            player.pause();
            playerState = 0x03;
        }
    }
}
