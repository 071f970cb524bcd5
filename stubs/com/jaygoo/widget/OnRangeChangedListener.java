package com.jaygoo.widget;

/**
 * Stand-in for RangeSeekBar's listener (com.github.Jay-Goo:RangeSeekBar is not served), under the
 * names the code calls: b is the library's onStartTrackingTouch, c its onStopTrackingTouch.
 */
public interface OnRangeChangedListener {
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void b(RangeSeekBar view, boolean isLeft);

    void c(RangeSeekBar view, boolean isLeft);
}
