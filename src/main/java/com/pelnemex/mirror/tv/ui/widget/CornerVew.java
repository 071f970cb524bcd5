/*
 * Draws a square corner ribbon: a colored shape anchored to one corner, with text rotated 45
 * degrees across it. Attributes read once in the constructor set the text, colors, sizes, padding,
 * gravity and a compact flag. onMeasure sizes the view as a square from the text width. onDraw
 * builds either a full triangle (compact) or a diagonal strip, then hands the text to one of two
 * helpers that rotate the canvas about the view center. Only the four exact corner gravities draw
 * anything.
 */
package com.pelnemex.mirror.tv.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;

import com.pelnemex.mirror.tv.StyleableIds;

public class CornerVew extends View {
    /**
     * Minimum side length in pixels; measureSize returns at least this value for every mode except
     * EXACTLY.
     */
    private float cornerSize;

    private int cornerColor;
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text;
    private int textColor;
    private float textSize;
    private float padding;
    private int gravity;
    private boolean textBold;
    private boolean upperCase;
    private Path cornerPath = new Path();
    private boolean compact;

    public CornerVew(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        // Center alignment makes the x passed to drawText the middle of the text, which the
        // helpers set to the middle of the padded width.
        textPaint.setTextAlign(Paint.Align.CENTER);
    }


    /**
     * Used for the strip style. It rotates about the view center, then shifts the text's vertical
     * middle away from the center by half the strip height, which is the text height plus padding
     * on both sides. The sign is negative for top corners and positive for bottom ones; combined
     * with the rotation onDraw chooses, this always moves the text toward the colored corner, into
     * the middle of the strip. Example: text height 30 and padding 5 give a strip of 40 and a
     * shift of 20.
     */
    private void drawRotatedText(int width, float degree, final Canvas canvas, float textHeight, boolean removeCorner) {
        canvas.save();
        canvas.rotate(degree, width / 2f, width / 2f);
        float triangleHeight = textHeight + padding * 2;
        float offset = removeCorner ? -triangleHeight / 2 : triangleHeight / 2;
        float startY = width / 2 - (textPaint.descent() + textPaint.ascent()) / 2 + offset;
        if (!TextUtils.isEmpty(text)) {
            canvas.drawText(upperCase ? text.toUpperCase() : text, getPaddingLeft() + (width - getPaddingLeft() - getPaddingRight()) / 2, startY, textPaint);
        }
        canvas.restore();
    }

    /**
     * Used for the compact triangle. It applies the same rotation and sign rule as
     * drawRotatedText, but the shift is a quarter of the view width, so a width of 100 moves the
     * text 25 pixels toward the corner.
     */
    private void drawCornerText(int width, float degree, final Canvas canvas, boolean removeCorner) {
        canvas.save();
        canvas.rotate(degree, width / 2f, width / 2f);
        float offset = removeCorner ? -width / 4 : width / 4;
        float startY = width / 2 - (textPaint.descent() + textPaint.ascent()) / 2 + offset;
        if (!TextUtils.isEmpty(text)) {
            canvas.drawText(upperCase ? text.toUpperCase() : text, getPaddingLeft() + (width - getPaddingLeft() - getPaddingRight()) / 2, startY, textPaint);
        }
        canvas.restore();
    }

    /**
     * Sizes one side of the square. Under EXACTLY it returns the given size as is. Otherwise it
     * takes the padded text width times √2, caps that at the given size under AT_MOST, and raises
     * the result to at least cornerSize. Example: a text width of 100 with no padding gives 141;
     * under AT_MOST 120 with cornerSize 100, the result is max(100, min(141, 120)) = 120.
     */
    private int measureSize(int measureSpec) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            int horizontalPadding = getPaddingLeft() + getPaddingRight();
            // The paint is configured here as well, because measuring can run before the first
            // onDraw has set it up.
            textPaint.setColor(textColor);
            textPaint.setTextSize(textSize);
            textPaint.setFakeBoldText(textBold);
            int textWidth = (int) (!TextUtils.isEmpty(text) ? textPaint.measureText(upperCase ? text.toUpperCase() : text) : 0);
            int maxLength = horizontalPadding + textWidth;
            // MATH : Pytagoras
            int natural = (int) (maxLength * Math.sqrt(2));
            if (mode == MeasureSpec.AT_MOST)
                natural = Math.min(natural, size);
            result = Math.max((int) cornerSize, natural);
        }
        return result;
    }


    private void readAttributes(Context context, AttributeSet attrs) {
        // attribute indices within the CornerVew styleable
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.CornerVew);

        // Attributes are fetched by index into StyleableIds.CornerVew. A missing text leaves the
        // ribbon without a label, since both draw helpers skip empty text.
        text = typedArray.getString(5);

        textColor = typedArray.getColor(8, Color.parseColor("#ffffff"));

        textSize = typedArray.getDimension(9, spToPx(11));

        textBold = typedArray.getBoolean(7, true);

        upperCase = typedArray.getBoolean(6, true);

        // Must be read before cornerSize, whose default depends on it: 35 dp when compact, 50 dp
        // otherwise.
        compact = typedArray.getBoolean(1, false);

        cornerColor = typedArray.getColor(0, Color.parseColor("#FF4081"));

        cornerSize = typedArray.getDimension(3, compact ? dpToPx(35) : dpToPx(50));

        padding = typedArray.getDimension(4, dpToPx(3.5f));

        // The default gravity is top-left. onDraw compares gravity with ==, so a value carrying
        // any extra gravity bits draws nothing.
        gravity = typedArray.getInt(2, Gravity.TOP | Gravity.LEFT);

        typedArray.recycle();
    }

    /**
     * Display Utilities
     */

    protected int dpToPx(float value) {
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = value * metrics.density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3.5 dp at density 1.5 is 5.25,
        // which gives 5.
        return (int) (px + 0.5f);
    }

    protected int spToPx(float value) {
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int) (value * metrics.scaledDensity + 0.5f);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The height stands in for the side length, because onMeasure always sets width and height
        // to the same value.
        int view_width = getHeight();

        // initializing paint with right values
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setFakeBoldText(textBold);
        cornerPaint.setColor(cornerColor);


        // MATH : Pytagoras
        // prepare for bottom gravity or top gravity
        float textHeight = textPaint.descent() - textPaint.ascent();

        // Compact mode fills the whole right triangle on the corner side of the diagonal that runs
        // through the view center.
        if (compact) {
            if (gravity == (Gravity.TOP | Gravity.LEFT)) {
                // top left
                cornerPath.reset();
                cornerPath.moveTo(0f, 0f);
                cornerPath.lineTo(0f, view_width);
                cornerPath.lineTo(view_width, 0f);
                cornerPath.close();
                canvas.drawPath(cornerPath, cornerPaint);
                drawCornerText(view_width, -45f, canvas, true);
            } else if (gravity == (Gravity.TOP | Gravity.RIGHT)) {
                // top right.
                cornerPath.reset();
                cornerPath.moveTo(view_width, 0f);
                cornerPath.lineTo(0f, 0f);
                cornerPath.lineTo(view_width, view_width);
                cornerPath.close();
                canvas.drawPath(cornerPath, cornerPaint);
                drawCornerText(view_width, 45f, canvas, true);
            } else if (gravity == (Gravity.BOTTOM | Gravity.LEFT)) {
                // bottom left
                cornerPath.reset();
                cornerPath.moveTo(0f, view_width);
                cornerPath.lineTo(0f, 0f);
                cornerPath.lineTo(view_width, view_width);
                cornerPath.close();
                canvas.drawPath(cornerPath, cornerPaint);
                drawCornerText(view_width, 45f, canvas, false);
            } else if (gravity == (Gravity.BOTTOM | Gravity.RIGHT)) {
                // bottom right
                cornerPath.reset();
                cornerPath.moveTo(view_width, view_width);
                cornerPath.lineTo(0f, view_width);
                cornerPath.lineTo(view_width, 0f);
                cornerPath.close();
                canvas.drawPath(cornerPath, cornerPaint);
                drawCornerText(view_width, -45f, canvas, false);
            }
        } else {
            // The strip's thickness, measured across the diagonal, is textHeight + 2·padding;
            // multiplying by √2 turns it into the length cut along each edge. Example: textHeight
            // 30 with padding 5 gives 40 × 1.414 ≈ 56.6 px.
            double magicJoin = (textHeight + 2 * padding) * Math.sqrt(2);
            if (gravity == (Gravity.TOP | Gravity.LEFT)) {
                // top left
                cornerPath.reset();
                // These four points bound the strip between the line x + y = view_width, which
                // passes through the view center, and the parallel line x + y = view_width −
                // magicJoin nearer the corner. The text, shifted half a strip toward the corner,
                // therefore lands in the middle of the strip.
                cornerPath.moveTo(0f, (float) (view_width - magicJoin));
                cornerPath.lineTo(0f, view_width);
                cornerPath.lineTo(view_width, 0f);
                cornerPath.lineTo((float) (view_width - magicJoin), 0f);
                cornerPath.close();
                canvas.drawPath(cornerPath, cornerPaint);
                drawRotatedText(view_width, -45f, canvas, textHeight, true);
            } else if (gravity == (Gravity.TOP | Gravity.RIGHT)) {
                // top right.
                cornerPath.reset();
                // The other three corners mirror the top-left strip: each lies between a diagonal
                // through the center and a parallel line magicJoin further toward its corner, e.g.
                // y = x and y = x − magicJoin here.
                cornerPath.moveTo(0f, 0f);
                cornerPath.lineTo((float) (magicJoin), 0f);
                cornerPath.lineTo(view_width, (float) (view_width - magicJoin));
                cornerPath.lineTo(view_width, view_width);
                cornerPath.close();
                canvas.drawPath(cornerPath, cornerPaint);
                drawRotatedText(view_width, 45f, canvas, textHeight, true);
            } else if (gravity == (Gravity.BOTTOM | Gravity.LEFT)) {
                // bottom left
                cornerPath.reset();
                cornerPath.moveTo(0f, 0f);
                cornerPath.lineTo(0f, (float) magicJoin);
                cornerPath.lineTo((float) (view_width - magicJoin), view_width);
                cornerPath.lineTo(view_width, view_width);
                cornerPath.close();
                canvas.drawPath(cornerPath, cornerPaint);
                drawRotatedText(view_width, 45f, canvas, textHeight, false);
            } else if (gravity == (Gravity.BOTTOM | Gravity.RIGHT)) {
                // bottom right
                cornerPath.reset();
                cornerPath.moveTo(0f, view_width);
                cornerPath.lineTo((float) (magicJoin), view_width);
                cornerPath.lineTo(view_width, (float) (magicJoin));
                cornerPath.lineTo(view_width, 0f);
                cornerPath.close();
                canvas.drawPath(cornerPath, cornerPaint);
                drawRotatedText(view_width, -45f, canvas, textHeight, false);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width spec is used; the height spec is ignored and the view is always made
        // square.
        int desired = measureSize(widthMeasureSpec);
        setMeasuredDimension(desired, desired);
    }
}
