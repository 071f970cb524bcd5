package com.pelnemex.mirror.tv.dlna;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnemex.common.logger.AppLogger;
import com.pelnemex.dlnareceiver.api.controller.DlnaPlayController;
import com.pelnemex.mirror.tv.model.MirrorEvent;
import com.pelnemex.mirrorideahub.tv.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * Shows the picture a DLNA sender pushed ("playURI"); left and right step through the pictures
 * pushed so far ("mListPhotos", from "mCurrentPosition").
 */
public class ImageDisplayActivity extends AppCompatActivity {

    private static final String TAG = "ImageDisplayActivity";

    /**
     * True from onCreate to onDestroy.
     */
    public static boolean isActive;

    private ImageView imageView;
    private List<String> photos;
    private int position;

    /**
     * Only the control point's stop concerns a picture; it arrives off the main thread.
     */
    private final DlnaPlayController.PlayerListener controls = new DlnaPlayController.PlayerListener() {
        @Override
        public void onPlay() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onStop() {
            runOnUiThread(ImageDisplayActivity.this::finish);
        }

        @Override
        public void onSeek(long positionMs) {
        }
    };

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isActive = true;
        setContentView(R.layout.activity_image_display);
        imageView = findViewById(R.id.iv_image);
        EventBus.getDefault().register(this);
        photos = (List<String>) getIntent().getSerializableExtra("mListPhotos");
        position = getIntent().getIntExtra("mCurrentPosition", 0);
        show(getIntent().getStringExtra("playURI"));
    }

    /**
     * The picture is read on its own thread and shown on the main thread.
     */
    private void show(String url) {
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                runOnUiThread(() -> imageView.setImageBitmap(bitmap));
            } catch (IOException e) {
                AppLogger.error(TAG, "show failed: " + e.getMessage());
            }
        }).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int next = keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? position - 1
                : keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? position + 1 : -1;
        if (next >= 0 && next < photos.size()) {
            position = next;
            show(photos.get(position));
            return true;
        }
        return super.onKeyDown(keyCode, event);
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
        super.onDestroy();
    }

    /**
     * Any MirrorEvent finishes the screen; DlnaReceiverManager posts one before every new picture.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMirrorEvent(MirrorEvent mirrorEvent) {
        finish();
    }
}
