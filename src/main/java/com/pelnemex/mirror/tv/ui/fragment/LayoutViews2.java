package com.pelnemex.mirror.tv.ui.fragment;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnemex.mirror.tv.ui.widget.Roll3DView;

/**
 * Plain holder of view references. Every field stays null until assigned by whoever fills it.
 */
public class LayoutViews2 {
    public Roll3DView rollView;
    public LinearLayout tipLayout;
    public LinearLayout extraLayout;
    public LinearLayout promoLayout;
    public RelativeLayout promoSecondLayout;
    public TextView titleText;
    public LinearLayout iconLayout;
    public RelativeLayout messageLayout;
    public RelativeLayout footerLayout;
}
