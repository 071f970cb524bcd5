/*
 * Draws one bitmap of a list at a time; each call to rollNext animates a 600 ms turn from the
 * current image to the next, wrapping after the last. Images may be added from any thread and are
 * read under a lock on the list. The drawing state lives in current and progress: the animator
 * changes them and onDraw reads them. Both faces of a turn are drawn through one shared Camera and
 * Matrix.
 */
package com.pelnemex.mirror.tv.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner of images that rolls from one image to the next, turning them like the faces of a
 * cube. Direction 0 rolls upwards about the horizontal axis, any other value sideways.
 */
public class Roll3DView extends View {
    public enum RollMode {
        /** The whole image turns at once. */
        Whole3D
    }

    public interface OnRollListener {
        /** Called when the image at this position has rolled into view. */
        void onRoll(int position);
    }

    private final List<Bitmap> images = new ArrayList<>();
    private final Camera camera = new Camera();
    private final Matrix matrix = new Matrix();
    private final Rect dst = new Rect();
    private RollMode rollMode = RollMode.Whole3D;
    private int rollDirection;
    /**
     * Index of the image on show; the modulo in onAnimationEnd keeps it below the count, and
     * imageAt wraps it again.
     */
    private int current;
    /**
     * Stays at 0 while at rest and rises to 1 during a roll; at 0, onDraw draws a single flat
     * face.
     */
    private float progress;
    private OnRollListener rollListener;
    private ValueAnimator animator;

    public Roll3DView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRollMode(RollMode rollMode) {
        this.rollMode = rollMode;
    }

    public void setRollDirection(int rollDirection) {
        this.rollDirection = rollDirection;
    }

    public void setRollListener(OnRollListener rollListener) {
        this.rollListener = rollListener;
    }

    /** May be called from any thread. */
    public void addImage(Bitmap bitmap) {
        synchronized (images) {
            images.add(bitmap);
        }
        postInvalidate();
    }

    public void rollNext() {
        // Does nothing while a roll is running or when there are fewer than two images, so calls
        // made during a turn are dropped.
        if (animator != null && animator.isRunning() || imageCount() < 2) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(600);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                // With three images, current 2 rolls to (2 + 1) % 3 = 0; progress goes back to 0
                // before the redraw, so the new image shows flat.
                current = (current + 1) % imageCount();
                progress = 0f;
                invalidate();
                if (rollListener != null) {
                    rollListener.onRoll(current);
                }
            }
        });
        animator.start();
    }

    private int imageCount() {
        synchronized (images) {
            return images.size();
        }
    }

    private Bitmap imageAt(int position) {
        synchronized (images) {
            // The modulo wraps the entering face's index, current + 1, back to the first image.
            return images.get(position % images.size());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = imageCount();
        if (count == 0) {
            return;
        }
        if (progress == 0f) {
            drawFace(canvas, imageAt(current), 0f);
            return;
        }
        // The leaving face turns away from the viewer by up to 90 degrees and the next one turns in.
        drawFace(canvas, imageAt(current), -90f * progress);
        // At progress 0.5 the leaving face is at -45 degrees and the entering one at 45, and both
        // are drawn over the full view.
        drawFace(canvas, imageAt(current + 1), 90f * (1f - progress));
    }

    private void drawFace(Canvas canvas, Bitmap bitmap, float degrees) {
        int w = getWidth();
        int h = getHeight();
        // Save and restore stop each face's rotation from adding to the shared Camera's state.
        camera.save();
        if (rollDirection == 0) {
            camera.rotateX(degrees);
        } else {
            camera.rotateY(degrees);
        }
        camera.getMatrix(matrix);
        camera.restore();
        // The pre- and post-translations move the turn's axis to the view's centre instead of its
        // top-left corner.
        matrix.preTranslate(-w / 2f, -h / 2f);
        matrix.postTranslate(w / 2f, h / 2f);
        canvas.save();
        canvas.concat(matrix);
        dst.set(0, 0, w, h);
        // The whole bitmap is stretched to fill the view, whatever its own size.
        canvas.drawBitmap(bitmap, null, dst, null);
        canvas.restore();
    }
}
