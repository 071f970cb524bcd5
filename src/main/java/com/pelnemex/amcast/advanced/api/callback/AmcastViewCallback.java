package com.pelnemex.amcast.advanced.api.callback;

import com.pelnemex.amcast.advanced.receiver.AndroidMirrorLayout;

/**
 * Hands each sender's mirror view to the screen that shows it, on the main thread.
 */
public interface AmcastViewCallback {

    void addView(AndroidMirrorLayout layout, String ip);

    void removeView(AndroidMirrorLayout layout, String ip, int code, String msg);
}
