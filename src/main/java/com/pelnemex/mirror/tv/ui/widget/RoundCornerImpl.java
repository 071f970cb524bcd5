/*
 * Gives a view rounded corners and a focus frame. The constructor sets an outline provider with an
 * 8 dp corner radius and turns on clipping to that outline. The host view calls draw() while it
 * draws itself, and draw() strokes a white 3 dp rounded rectangle only while the view has focus.
 * The radius and the paint are set once and shared by the clip and the frame.
 */
package com.pelnemex.mirror.tv.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Rounds a tile's corners by clipping it to a rounded outline, and draws a white frame over the
 * tile while it has focus.
 */
public class RoundCornerImpl {
    private final View view;
    private final float radius;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF frame = new RectF();

    public <T extends View & CanvasDrawer> RoundCornerImpl(T view, Context context, AttributeSet attrs, int defStyleAttr) {
        this.view = view;
        float density = context.getResources().getDisplayMetrics().density;
        // 8 dp in pixels: at density 2 this is 16 px. The outline and the frame use the same
        // value, so their corners line up.
        radius = 8 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3 * density);
        framePaint.setColor(Color.WHITE);
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                // The outline is built from the view's current size each time it is requested, so
                // the clip follows resizes.
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }

    public void draw(Canvas canvas) {
        if (view.hasFocus()) {
            // A stroke is centred on its path, so insetting by half its width keeps the whole
            // frame inside the clipped area. With a 3 dp stroke at density 2, the stroke is 6 px
            // and the inset is 3 px.
            float inset = framePaint.getStrokeWidth() / 2;
            frame.set(inset, inset, view.getWidth() - inset, view.getHeight() - inset);
            canvas.drawRoundRect(frame, radius, radius, framePaint);
        }
    }
}
