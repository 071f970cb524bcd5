package com.pelnemex.mirror.tv.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The frame of a portrait screen. The content bound to it is scaled down about its centre, when it
 * is larger than the frame, so that all of it shows.
 */
public class PortraitFrame extends FrameLayout {
    public PortraitFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(View content) {
        content.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            int width = r - l;
            int height = b - t;
            if (width <= 0 || height <= 0) {
                return;
            }
            float scale = Math.min(1f, Math.min((float) getWidth() / width, (float) getHeight() / height));
            v.setPivotX(width / 2f);
            v.setPivotY(height / 2f);
            v.setScaleX(scale);
            v.setScaleY(scale);
        });
    }
}
