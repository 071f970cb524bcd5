package com.pelnemex.mirror.tv.ui.widget;

import android.graphics.Canvas;

/**
 * A view that can draw its own content on a canvas handed to it.
 */
public interface CanvasDrawer {
    void drawContent(Canvas canvas);
}
