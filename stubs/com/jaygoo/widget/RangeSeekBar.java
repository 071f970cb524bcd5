package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the single-thumb RangeSeekBar of com.github.Jay-Goo:RangeSeekBar (not served): a bar
 * from min to max filled up to the progress. As in the library, every
 * progress change, set or dragged, is reported to the listener; a new range is not.
 */
public class RangeSeekBar extends View {
    private final Paint paint = new Paint();
    private float min = 0;
    private float max = 100;
    private float progress;
    private OnRangeChangedListener listener;

    /**
     * Ignores attrs, unlike the library, which reads its own XML attributes such as min and max;
     * here the range stays 0 to 100 until setRange is called.
     */
    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRange(float min, float max) {
        this.min = min;
        this.max = max;
        invalidate();
    }

    public float getMaxProgress() {
        return max;
    }

    public void setProgress(float value) {
        change(value, false);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    private void change(float value, boolean isFromUser) {
        progress = Math.max(min, Math.min(max, value));
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, progress, progress, isFromUser);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
            listener.onStartTrackingTouch(this, true);
        }
        change(min + (max - min) * (event.getX() - getPaddingLeft()) / width, true);
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            listener.onStopTrackingTouch(this, true);
        }
        return true;
    }

    /**
     * Draws only a grey track and a blue fill, with no thumb, unlike the library, which also draws
     * a thumb.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float top = getHeight() / 2f - 4;
        float bottom = getHeight() / 2f + 4;
        paint.setColor(0xFF757575);
        canvas.drawRect(left, top, right, bottom, paint);
        paint.setColor(0xFF42A5F5);
        float part = max > min ? Math.max(0, Math.min(1, (progress - min) / (max - min))) : 0;
        canvas.drawRect(left, top, left + (right - left) * part, bottom, paint);
    }
}
