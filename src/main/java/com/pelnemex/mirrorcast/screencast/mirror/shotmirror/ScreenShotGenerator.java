/*
 * Captures the screen through MediaProjection into a two-image RGBA ImageReader and hands frames
 * to a callback as Bitmaps. createCaptureThread closes any earlier display and reader, builds new
 * ones, and returns a thread that the caller must start. That thread polls the reader at the cast
 * frame rate until release clears running or an exception occurs. release and createCaptureThread
 * are synchronized, so at most one display and reader pair is held at a time.
 */
package com.pelnemex.mirrorcast.screencast.mirror.shotmirror;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;

import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.manager.SettingManager;

import java.nio.ByteBuffer;

/**
 * 截图模式：VirtualDisplay 画到 ImageReader，按帧率取最新一帧转成 Bitmap 交给回调。
 */
public class ScreenShotGenerator {
    /**
     * Written under the lock by createCaptureThread and release, but read without it by the
     * capture thread; volatile makes release's false visible to the loop.
     */
    private volatile boolean running;
    private ImageReader imageReader;
    private VirtualDisplay virtualDisplay;

    public interface ScreenShotCallback {
        void onScreenShot(Bitmap bitmap);
    }

    private static class SingletonHolder {
        private static final ScreenShotGenerator INSTANCE = new ScreenShotGenerator();
    }

    public static ScreenShotGenerator getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * @param loop true 时持续截图直到 release()，false 时只截一张
     */
    public synchronized Thread createCaptureThread(MediaProjection mediaProjection, final int width, final int height,
                                                   final ScreenShotCallback callback, final boolean loop) {
        // Closes the previous display and reader before new ones are built.
        release();
        final ImageReader reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
        imageReader = reader;
        virtualDisplay = mediaProjection.createVirtualDisplay("ScreenShotGenerator", width, height, MirrorCastApplication.screenDensity,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION, reader.getSurface(), null, null);
        running = true;
        return new Thread(new Runnable() {
            @Override
            public void run() {
                do {
                    try {
                        // Returns the newest frame and drops older ones, or null if no new frame
                        // has arrived; with loop false, a null here means the callback is never
                        // called.
                        Image image = reader.acquireLatestImage();
                        if (image != null) {
                            callback.onScreenShot(toBitmap(image, width, height));
                            image.close();
                        }
                        // Paces the loop: a rate of 15 gives 1000 / 15 = 66 ms per frame. Any
                        // exception, including an interrupt during the sleep, ends the loop.
                        Thread.sleep(1000 / SettingManager.getInstance().getCastFps());
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                } while (running && loop);
            }
        }, "ScreenShotGenerator");
    }

    /**
     * Rows may be padded beyond width * pixelStride, so the bitmap is first made wide enough for
     * padded rows and then cropped: width 1080, pixel stride 4 and row stride 4352 give 32 bytes
     * of padding, a 1088-pixel bitmap, and a crop back to 1080.
     */
    private static Bitmap toBitmap(Image image, int width, int height) {
        Image.Plane plane = image.getPlanes()[0];
        ByteBuffer buffer = plane.getBuffer();
        int rowPadding = plane.getRowStride() - plane.getPixelStride() * width;
        Bitmap bitmap = Bitmap.createBitmap(width + rowPadding / plane.getPixelStride(), height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height);
    }

    public synchronized void release() {
        running = false;
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
    }
}
