/*
 * Holds a TextureView used to show JPEG frames for a receiver session, together with a list of
 * frame buffers, and tears both down on release. Frame rendering goes through the shared executor
 * registered as "imgRender".
 */
package com.pelnemex.amcast.advanced.receiver;

import android.view.TextureView;
import android.widget.RelativeLayout;

import com.pelnemex.wxcastcommonlib.utils.WxCastStorageUtil;

import java.util.List;

/**
 * 接收端 JPEG 画面布局
 */
public class AndroidMirrorJEPGLayout extends RelativeLayout {

    private TextureView textureView;
    List<byte[]> frames;

    protected AndroidMirrorJEPGLayout() {
        super(null);
    }

    /**
     * Clears the buffered frames and stops the shared "imgRender" executor, which affects every
     * user of that name; a later execute on it builds a new pool. Then it releases the surface
     * texture and drops the view so release leaves no view to reuse.
     */
    public void release() {
        frames.clear();
        ExecutorRegistry.getExecutor("imgRender").shutdown();
        if (textureView != null) {
            if (textureView.getSurfaceTexture() != null) {
                textureView.getSurfaceTexture().release();
            }
            textureView = null;
        }
    }


    public void setSurfaceTextureListener(TextureView.SurfaceTextureListener listener) {
    }

    public byte[] getCacheDir() {

        return WxCastStorageUtil.CACHE_DIR.getBytes();
    }
}
