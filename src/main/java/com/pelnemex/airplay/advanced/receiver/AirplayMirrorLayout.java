package com.pelnemex.airplay.advanced.receiver;

import android.app.Activity;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.Surface;
import android.view.TextureView;

import com.pelnemex.airplayreceiver.log.AirplayLog;
import com.pelnemex.decoder.callback.AirplayDecoderCallback;
import com.pelnemex.decoder.video.AirplayDecoder;

/**
 * One client's picture. Mirrored H.264 frames are decoded by an AirplayDecoder into this view's
 * surface; a video cast by URL plays on the same surface, its separate audio URL (if any) on a
 * second player. Suit keeps the picture's aspect ratio inside the view, fill stretches it over the
 * view. The surface must be available before videoInit or onlineVideoInit.
 */
public class AirplayMirrorLayout extends TextureView {

    private static final String TAG = "AirplayMirrorLayout";
    private Handler mHandler;
    private Surface mSurface;
    private AirplayDecoder mDecoder;
    private MediaPlayer mVideoPlayer;
    private MediaPlayer mAudioPlayer;
    private boolean mVideoPrepared;
    private int mVideoWidth;
    private int mVideoHeight;
    private boolean mFill;

    public AirplayMirrorLayout(Activity activity, Handler handler) {
        super(activity);
        mHandler = handler;
    }

    private Surface getSurface() {
        if (mSurface == null && getSurfaceTexture() != null) {
            mSurface = new Surface(getSurfaceTexture());
        }
        return mSurface;
    }

    public void videoInit(int width, int height, AirplayDecoderCallback callback) {
        AirplayLog.log(TAG, "videoInit " + width + "x" + height);
        setVideoSize(width, height);
        if (mDecoder == null) {
            mDecoder = new AirplayDecoder(getSurface());
        }
        mDecoder.setCallback(callback);
        mDecoder.prepare(width, height);
    }

    public void videoWriteByteBuffer(byte[] buffer, int len) {
        if (mDecoder != null) {
            mDecoder.putDataToList(buffer);
        }
    }

    public void videoQuit() {
        if (mDecoder != null) {
            mDecoder.release();
        }
    }

    public void onPause() {
        if (mDecoder != null) {
            mDecoder.pause();
        }
    }

    public void onResume() {
        if (mDecoder != null) {
            mDecoder.resume(getSurface());
        }
    }

    public void release() {
        videoQuit();
        onlineVideoQuit();
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }

    public void changeSurfaceLayoutToSuit() {
        mFill = false;
        applySurfaceLayout();
    }

    public void changeSurfaceLayoutToFill() {
        mFill = true;
        applySurfaceLayout();
    }

    /**
     * Back to the default: the picture suited to the view's current size.
     */
    public void resetSurface() {
        changeSurfaceLayoutToSuit();
    }

    private void setVideoSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        mHandler.post(this::applySurfaceLayout);
    }

    /**
     * The content is stretched to the view by default; suit scales it back to the picture's
     * aspect ratio, centred.
     */
    private void applySurfaceLayout() {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        Matrix matrix = new Matrix();
        if (!mFill && viewWidth > 0 && viewHeight > 0 && mVideoWidth > 0 && mVideoHeight > 0) {
            float scale = Math.min((float) viewWidth / mVideoWidth, (float) viewHeight / mVideoHeight);
            matrix.setScale(mVideoWidth * scale / viewWidth, mVideoHeight * scale / viewHeight, viewWidth / 2f, viewHeight / 2f);
        }
        setTransform(matrix);
    }

    public void onlineVideoInit(String url) {
        onlineVideoQuit();
        mVideoPlayer = startPlayer(url, getSurface());
    }

    public void onlineAudioInit(String url) {
        if (mAudioPlayer != null) {
            mAudioPlayer.release();
        }
        mAudioPlayer = startPlayer(url, null);
    }

    /**
     * Plays the URL as soon as it is prepared; the video player also reports its picture size.
     */
    private MediaPlayer startPlayer(String url, Surface surface) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(url);
            player.setSurface(surface);
            player.setOnPreparedListener(mp -> {
                mVideoPrepared |= mp == mVideoPlayer;
                mp.start();
            });
            player.setOnVideoSizeChangedListener((mp, width, height) -> setVideoSize(width, height));
            player.prepareAsync();
        } catch (Exception e) {
            AirplayLog.d(TAG, "startPlayer " + url + " failed: " + e);
        }
        return player;
    }

    public void onlineVideoSeekTo(int ms) {
        if (mVideoPlayer != null) {
            mVideoPlayer.seekTo(ms);
        }
        if (mAudioPlayer != null) {
            mAudioPlayer.seekTo(ms);
        }
    }

    /**
     * Any state but 0 plays, 0 pauses. Ignored until the video is prepared.
     */
    public void onlineVideoSetPlayState(int state) {
        if (!mVideoPrepared) {
            return;
        }
        for (MediaPlayer player : new MediaPlayer[]{mVideoPlayer, mAudioPlayer}) {
            if (player == null) {
                continue;
            }
            if (state != 0) {
                player.start();
            } else if (player.isPlaying()) {
                player.pause();
            }
        }
    }

    public void onlineVideoQuit() {
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
            mVideoPlayer = null;
        }
        if (mAudioPlayer != null) {
            mAudioPlayer.release();
            mAudioPlayer = null;
        }
        mVideoPrepared = false;
    }

    public int getVideoCurTime() {
        return mVideoPrepared ? mVideoPlayer.getCurrentPosition() : 0;
    }

    public int getVideoTotalTime() {
        return mVideoPrepared ? mVideoPlayer.getDuration() : 0;
    }

    public int isPlaying() {
        return mVideoPrepared && mVideoPlayer.isPlaying() ? 1 : 0;
    }
}
