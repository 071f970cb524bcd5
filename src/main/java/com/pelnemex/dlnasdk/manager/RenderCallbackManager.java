package com.pelnemex.dlnasdk.manager;

import com.pelnemex.dlnasdk.callback.MediaRenderCallback;

/**
 * Holds the one callback that pushed media is handed to. null means pushes open nothing.
 */
public class RenderCallbackManager {

    private static final RenderCallbackManager instance = new RenderCallbackManager();

    private volatile MediaRenderCallback callback;

    public static RenderCallbackManager getInstance() {
        return instance;
    }

    public void setCallback(MediaRenderCallback callback) {
        this.callback = callback;
    }

    public MediaRenderCallback getCallback() {
        return callback;
    }
}
