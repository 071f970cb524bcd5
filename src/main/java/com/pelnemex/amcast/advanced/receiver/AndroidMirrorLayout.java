package com.pelnemex.amcast.advanced.receiver;

import android.app.Activity;
import android.graphics.Matrix;
import android.os.Handler;
import android.view.Surface;
import android.view.TextureView;

import com.pelnemex.decoder.callback.AirplayDecoderCallback;
import com.pelnemex.decoder.video.AirplayDecoder;

import java.util.Arrays;

/**
 * 接收端投屏画面：one sender's H.264 stream, decoded by AirplayDecoder into this view's surface.
 * The picture either keeps the sender's aspect ratio (fit, the default) or fills the view.
 */
public class AndroidMirrorLayout extends TextureView {

    private Handler handler;
    private int videoWidth;
    private int videoHeight;
    private boolean fill;
    private AirplayDecoder decoder;

    public AndroidMirrorLayout(Activity activity, Handler handler, int width, int height, String ip) {
        super(activity);
        this.handler = handler;
        this.videoWidth = width;
        this.videoHeight = height;
    }

    /**
     * A listener set once the surface exists, as on a size change, hears of it at once: the view
     * would not report it again.
     */
    @Override
    public void setSurfaceTextureListener(SurfaceTextureListener listener) {
        super.setSurfaceTextureListener(listener);
        if (listener != null && isAvailable()) {
            listener.onSurfaceTextureAvailable(getSurfaceTexture(), getWidth(), getHeight());
        }
    }

    /**
     * Called before the video is set up again after a size change: the new picture is placed in
     * the mode last chosen.
     */
    public void loadSettings() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                applyMode();
            }
        });
    }

    /**
     * Needs the surface to be available. Decoding starts afresh at the new size.
     */
    public void initVideo(int width, int height, AirplayDecoderCallback callback) {
        videoWidth = width;
        videoHeight = height;
        quitVideo();
        AirplayDecoder airplayDecoder = new AirplayDecoder(new Surface(getSurfaceTexture()));
        airplayDecoder.setCallback(callback);
        airplayDecoder.prepare(width, height);
        decoder = airplayDecoder;
        loadSettings();
    }

    public void writeVideoData(byte[] data, int length) {
        AirplayDecoder airplayDecoder = decoder;
        if (airplayDecoder != null) {
            airplayDecoder.putDataToList(length == data.length ? data : Arrays.copyOf(data, length));
        }
    }

    public void quitVideo() {
        AirplayDecoder airplayDecoder = decoder;
        decoder = null;
        if (airplayDecoder != null) {
            airplayDecoder.release();
        }
    }

    /**
     * The surface listeners leave the SurfaceTexture to its owner, so it is released here.
     */
    public void release() {
        quitVideo();
        if (getSurfaceTexture() != null) {
            getSurfaceTexture().release();
        }
    }

    /**
     * 适应：the whole picture, centred, with the sender's aspect ratio.
     */
    public void resetSurface() {
        fill = false;
        applyMode();
    }

    /**
     * 铺满：the picture stretched over the whole view.
     */
    public void setSurfaceToFill() {
        fill = true;
        applyMode();
    }

    private void applyMode() {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        Matrix matrix = new Matrix();
        if (!fill && viewWidth > 0 && viewHeight > 0 && videoWidth > 0 && videoHeight > 0) {
            float scale = Math.min((float) viewWidth / videoWidth, (float) viewHeight / videoHeight);
            matrix.setScale(videoWidth * scale / viewWidth, videoHeight * scale / viewHeight, viewWidth / 2f, viewHeight / 2f);
        }
        setTransform(matrix);
    }
}
