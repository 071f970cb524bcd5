package com.pelnemex.mirror.tv.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A vertical bar beside a scroll view. Its thumb shows which part of the scroll view's content is
 * on screen; it draws nothing while all of the content fits.
 */
public class ScrollIndicator extends View {
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ScrollView scrollView;

    public ScrollIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbPaint.setColor(Color.WHITE);
    }

    public void attachTo(ScrollView scrollView) {
        this.scrollView = scrollView;
        scrollView.setOnScrollChangeListener((v, x, y, oldX, oldY) -> invalidate());
        scrollView.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> invalidate());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (scrollView == null || scrollView.getChildCount() == 0) {
            return;
        }
        int viewport = scrollView.getHeight();
        int content = scrollView.getChildAt(0).getHeight();
        if (content <= viewport || viewport <= 0) {
            return;
        }
        float top = getHeight() * (float) scrollView.getScrollY() / content;
        float length = getHeight() * (float) viewport / content;
        canvas.drawRect(0, top, getWidth(), top + length, thumbPaint);
    }
}
