package com.pelnemex.mirror.tv.ui.fragment;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Plain holder for one item's views; callers fill the public fields directly.
 */
public class LayoutViews {
    public ImageView iconView;
    public TextView titleView;
    public RelativeLayout firstItem;
    public RelativeLayout secondItem;
    public LinearLayout contentLayout;

    public LayoutViews() {
    }
}
