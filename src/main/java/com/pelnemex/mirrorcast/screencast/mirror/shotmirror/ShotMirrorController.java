/*
 * Starts and stops CastScreenBitmapService for the screenshot path, passing it the projection
 * result and the cast size as intent extras.
 */
package com.pelnemex.mirrorcast.screencast.mirror.shotmirror;

import android.content.Intent;
import android.os.Build;

import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.service.CastScreenBitmapService;

/**
 * 截图模式的启停：启动/停止 CastScreenBitmapService。
 */
public class ShotMirrorController {

    private static class SingletonHolder {
        private static final ShotMirrorController INSTANCE = new ShotMirrorController();
    }

    public static ShotMirrorController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The result code, projection intent and size travel under code_key, data_key, width_key and
     * height_key; anything reading these extras must use the same keys.
     */
    public void start(int resultCode, Intent data, int width, int height) {
        Intent intent = new Intent(MirrorCastApplication.getContext(), CastScreenBitmapService.class);
        intent.putExtra("code_key", resultCode);
        intent.putExtra("data_key", data);
        intent.putExtra("width_key", width);
        intent.putExtra("height_key", height);
        // From Android 8.0 a service started in the background must use startForegroundService,
        // and the service must then call startForeground soon after or the system stops it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            MirrorCastApplication.getContext().startForegroundService(intent);
        } else {
            MirrorCastApplication.getContext().startService(intent);
        }
    }

    public void stop() {
        MirrorCastApplication.getContext().stopService(new Intent(MirrorCastApplication.getContext(), CastScreenBitmapService.class));
    }
}
