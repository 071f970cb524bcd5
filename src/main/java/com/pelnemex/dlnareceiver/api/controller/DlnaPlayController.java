package com.pelnemex.dlnareceiver.api.controller;

import android.content.Context;
import android.media.AudioManager;

import com.pelnemex.dlnareceiver.DlnaReceiver;

import org.jupnp.support.model.TransportState;

/**
 * Carries the control point's commands to the player showing the pushed media, and keeps the
 * transport state the control point reads back. Volume and mute are the TV's music volume.
 */
public class DlnaPlayController {

    /**
     * Set by the player screen while it shows pushed media.
     */
    public interface PlayerListener {

        void onPlay();

        void onPause();

        void onStop();

        void onSeek(long positionMs);

        /**
         * The media's position and duration in ms, read on a UPnP thread; 0 for a picture.
         */
        default long getPosition() {
            return 0;
        }

        default long getDuration() {
            return 0;
        }
    }

    private static final DlnaPlayController instance = new DlnaPlayController();

    private volatile PlayerListener listener;
    private volatile TransportState state = TransportState.NO_MEDIA_PRESENT;

    public static DlnaPlayController getInstance() {
        return instance;
    }

    public void setPlayerListener(PlayerListener listener) {
        this.listener = listener;
    }

    public TransportState getState() {
        return state;
    }

    /**
     * New media is about to open in the player.
     */
    public void prepare() {
        state = TransportState.TRANSITIONING;
    }

    public void play() {
        state = TransportState.PLAYING;
        PlayerListener l = listener;
        if (l != null) {
            l.onPlay();
        }
    }

    public void pause() {
        state = TransportState.PAUSED_PLAYBACK;
        PlayerListener l = listener;
        if (l != null) {
            l.onPause();
        }
    }

    public void stop() {
        state = TransportState.STOPPED;
        PlayerListener l = listener;
        if (l != null) {
            l.onStop();
        }
    }

    /**
     * A player screen has closed: unless another one has taken the controls, nothing plays now.
     */
    public void onPlayerClosed() {
        if (listener == null) {
            state = TransportState.STOPPED;
        }
    }

    /**
     * {position, duration} of the player in front in ms; 0 while none shows.
     */
    public long[] getProgress() {
        PlayerListener l = listener;
        return l != null ? new long[]{l.getPosition(), l.getDuration()} : new long[2];
    }

    public void seek(long positionMs) {
        PlayerListener l = listener;
        if (l != null) {
            l.onSeek(positionMs);
        }
    }

    /**
     * volume 0-100, as UPnP RenderingControl gives it.
     */
    public void setVolume(int volume) {
        AudioManager audioManager = getAudioManager();
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(volume * max / 100f), 0);
    }

    public int getVolume() {
        AudioManager audioManager = getAudioManager();
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return max == 0 ? 0 : Math.round(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100f / max);
    }

    public void setMute(boolean mute) {
        getAudioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC,
                mute ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
    }

    public boolean isMute() {
        return getAudioManager().isStreamMute(AudioManager.STREAM_MUSIC);
    }

    private AudioManager getAudioManager() {
        return (AudioManager) DlnaReceiver.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
    }
}
