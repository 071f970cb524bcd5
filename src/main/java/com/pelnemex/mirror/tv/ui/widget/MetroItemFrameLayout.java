/*
 * A FrameLayout whose drawing goes through a RoundCornerImpl, created in each constructor with
 * this view as its CanvasDrawer. draw paints the normal content and then calls the helper's draw,
 * and drawContent gives the helper access to the plain FrameLayout drawing.
 */
package com.pelnemex.mirror.tv.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MetroItemFrameLayout extends FrameLayout implements CanvasDrawer {
    private RoundCornerImpl roundImpl;

    public MetroItemFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRound(context, attrs, 0);
    }

    private void initRound(Context context, AttributeSet attrs, int defStyleAttr) {
        roundImpl = new RoundCornerImpl(this, context, attrs, defStyleAttr);
        // Clears the will-not-draw flag so the framework calls draw on this ViewGroup instead of
        // skipping straight to its children.
        setWillNotDraw(false);
    }

    public MetroItemFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRound(context, attrs, defStyleAttr);
    }

    @Override
    public void drawContent(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        roundImpl.draw(canvas);
    }

    public RoundCornerImpl getRoundImpl() {
        return roundImpl;
    }
}
