package com.pelnemex.mirrorreceiver.vnc.config;

import android.graphics.Color;

/**
 * Defaults of the drawing pen.
 */
public class DrawConfig {
    public static final int DEFAULT_DRAW_COLOR = Color.RED;
}
