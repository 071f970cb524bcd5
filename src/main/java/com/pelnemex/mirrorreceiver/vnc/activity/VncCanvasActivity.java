package com.pelnemex.mirrorreceiver.vnc.activity;

import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnemex.common.logger.AppLogger;
import com.pelnemex.mirrorreceiver.databinding.ActivityVncCanvasBinding;
import com.pelnemex.mirrorreceiver.vnc.bean.ConnectionBean;
import com.pelnemex.mirrorreceiver.vnc.bean.TouchEvent;
import com.pelnemex.mirrorreceiver.vnc.bean.ViewBounds;
import com.pelnemex.mirrorreceiver.vnc.decode.Decoder;
import com.pelnemex.mirrorreceiver.vnc.mgr.ConnectionManager;
import com.pelnemex.mirrorreceiver.vnc.mgr.VncManager;
import com.pelnemex.mirrorreceiver.vnc.procotol.RfbCallback;
import com.pelnemex.mirrorreceiver.vnc.scaling.CanvasScaling;
import com.pelnemex.mirrorreceiver.vnc.service.RfbProtoService;
import com.pelnemex.mirrorreceiver.vnc.view.VncTextureView;

/**
 * Screen of a PC session. It starts RfbProtoService for the PC in the intent ("ip_key",
 * "password_key", "vncPort"; "center" puts the fitted picture in the middle), shows the frames on
 * its VncTextureView, and sends its own events to the PC through ConnectionManager: resume and pause
 * with the screen, a refresh when the PC waits for one, view bounds, touches and wheel steps,
 * Menu for the next screen, page or channel up/down for PPT slides, lower resolution on low memory.
 * In the PC's stream mode the chosen screen comes as RTSP and plays on the canvas's surface.
 */
public class VncCanvasActivity extends AppCompatActivity implements RfbCallback {
    private static final String TAG = "VncCanvasActivity";

    private static VncCallback callback;

    private ActivityVncCanvasBinding binding;
    private ConnectionBean connection;
    private String ip;
    private boolean center;
    private int framebufferWidth;
    private int framebufferHeight;
    private volatile boolean pptOpen;
    private boolean failed;
    private MediaPlayer player;

    /**
     * Told the PC's address when its session could not be set up, so its request can be answered.
     */
    public interface VncCallback {
        void onConnectError(String ip);
    }

    public static void setCallback(VncCallback vncCallback) {
        callback = vncCallback;
    }

    public ActivityVncCanvasBinding getBinding() {
        return binding;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityVncCanvasBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        ip = getIntent().getStringExtra("ip_key");
        center = getIntent().getBooleanExtra("center", false);
        connection = new ConnectionBean();
        connection.setAddress(ip);
        connection.setPort(getIntent().getIntExtra("vncPort", 5900));
        connection.setPassword(getIntent().getStringExtra("password_key"));
        // The surface size the picture is fitted into.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        connection.surfaceWidth = metrics.widthPixels;
        connection.surfaceHeight = metrics.heightPixels;

        final VncTextureView canvas = binding.vncCanvas;
        canvas.setOnTouchListener((v, event) -> {
            MotionEvent pcEvent = MotionEvent.obtain(event);
            pcEvent.setLocation(canvas.toPcX((int) event.getX()), canvas.toPcY((int) event.getY()));
            boolean handled = canvas.handleTouch(pcEvent, false);
            pcEvent.recycle();
            return handled;
        });
        canvas.setOnGenericMotionListener((v, event) -> {
            if (event.getAction() != MotionEvent.ACTION_SCROLL) {
                return false;
            }
            ConnectionManager.getInstance().sendMessage(4664, new TouchEvent(canvas.toPcX((int) event.getX()),
                    canvas.toPcY((int) event.getY()), event.getAxisValue(MotionEvent.AXIS_VSCROLL) > 0));
            return true;
        });
        canvas.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                ConnectionManager.getInstance().sendMessage(4660, new ViewBounds(left, top, right - left, bottom - top, true)));
        RfbProtoService.launch(this, this, connection);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ConnectionManager.getInstance().sendMessage(4368, null);
    }

    @Override
    protected void onPause() {
        ConnectionManager.getInstance().sendMessage(4369, null);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        closeConnection();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        ConnectionManager.getInstance().sendMessage(4672, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                ConnectionManager.getInstance().sendMessage(4665, null);
                return true;
            case KeyEvent.KEYCODE_PAGE_UP:
            case KeyEvent.KEYCODE_CHANNEL_UP:
                if (pptOpen) {
                    ConnectionManager.getInstance().sendMessage(4689, null);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_PAGE_DOWN:
            case KeyEvent.KEYCODE_CHANNEL_DOWN:
                if (pptOpen) {
                    ConnectionManager.getInstance().sendMessage(4690, null);
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The whole picture, fitted into the screen; in the middle when "center" was asked for.
     */
    public void fitScreen() {
        VncTextureView canvas = binding.vncCanvas;
        canvas.scaling = new CanvasScaling(1f);
        canvas.scrollX = 0;
        canvas.scrollY = 0;
        if (center && framebufferWidth > 0) {
            float fit = Math.min(connection.surfaceWidth * 1f / framebufferWidth, connection.surfaceHeight * 1f / framebufferHeight);
            canvas.setTranslationX((connection.surfaceWidth - framebufferWidth * fit) / 2);
            canvas.setTranslationY((connection.surfaceHeight - framebufferHeight * fit) / 2);
        }
        canvas.updateTransform();
    }

    /**
     * The picture zoomed until it covers the screen; what sticks out is cut off.
     */
    public void fillScreen() {
        if (framebufferWidth == 0) {
            return;
        }
        VncTextureView canvas = binding.vncCanvas;
        float fitX = connection.surfaceWidth * 1f / framebufferWidth;
        float fitY = connection.surfaceHeight * 1f / framebufferHeight;
        canvas.scaling = new CanvasScaling(Math.max(fitX, fitY) / Math.min(fitX, fitY));
        canvas.setTranslationX(0);
        canvas.setTranslationY(0);
        canvas.updateTransform();
    }

    /**
     * Stopping the service closes its socket, which ends the session's reading loop; the stream's
     * player stops with it.
     */
    public void closeConnection() {
        RfbProtoService.stop(this);
        VncManager.getInstance().setConnected(false);
        stopPlayer();
    }

    private void stopPlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * 1001 marks the PC connected. Any other code ends the screen: the PC's requester is told once,
     * though a failed session may report twice (1002, then 999).
     */
    @Override
    public void onStatus(int status) {
        AppLogger.info(TAG, "onStatus " + status + " for " + ip);
        if (status == 1001) {
            VncManager.getInstance().setConnected(true);
            runOnUiThread(() -> binding.overlayView.setVisibility(View.GONE));
            return;
        }
        if (failed) {
            return;
        }
        failed = true;
        VncManager.getInstance().setConnected(false);
        if (callback != null) {
            callback.onConnectError(ip);
        }
        runOnUiThread(this::finish);
    }

    /**
     * Runs on the session's thread, before getDecoder: the canvas must have its drawer by then.
     */
    @Override
    public void onDesktopSize(int width, int height) {
        framebufferWidth = width;
        framebufferHeight = height;
        binding.vncCanvas.configure(connection, width, height);
        binding.vncCanvas.setImageMatrix(new Matrix());
        runOnUiThread(this::fitScreen);
    }

    @Override
    public Decoder getDecoder() {
        return binding.vncCanvas.createDecoder();
    }

    /**
     * The PC sends nothing until asked: a refresh asks for the whole screen.
     */
    @Override
    public void onSurfaceReady() {
        ConnectionManager.getInstance().sendMessage(4370, null);
    }

    @Override
    public void setUpdating(boolean updating) {
    }

    @Override
    public void onStreamStart() {
    }

    @Override
    public void onLoopStart() {
    }

    @Override
    public void onMessage() {
    }

    @Override
    public void onScreenCount(int count) {
        AppLogger.info(TAG, "PC screens: " + count);
    }

    /**
     * Stream mode: the canvas takes the chosen screen's size, so touches land on that screen, and
     * its surface plays the screen's stream in place of the frames.
     */
    @Override
    public void onScreenSelected(String rtspUrl, int x, int y, int width, int height) {
        AppLogger.info(TAG, "PC screen at " + x + "," + y + " " + width + "x" + height + " streams on " + rtspUrl);
        onDesktopSize(width, height);
        runOnUiThread(() -> {
            stopPlayer();
            player = new MediaPlayer();
            try {
                player.setDataSource(rtspUrl);
                player.setSurface(new Surface(binding.vncCanvas.getSurfaceTexture()));
                player.setOnPreparedListener(MediaPlayer::start);
                player.prepareAsync();
            } catch (Exception e) {
                AppLogger.warn(TAG, "cannot play " + rtspUrl + ": " + e);
            }
        });
    }

    @Override
    public void onPptOpen() {
        pptOpen = true;
    }

    @Override
    public void onPptClose() {
        pptOpen = false;
    }
}
