package com.pelnemex.mirror.tv.ui.fragment;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnemex.mirror.tv.ui.widget.Roll3DView;

/**
 * Plain holder of view references. Every field stays null until assigned by whoever fills it.
 */
public class BannerAndItemViews {
    public Roll3DView bannerView;
    public TextView bannerTextView;
    public RelativeLayout itemView1;
    public LinearLayout itemView2;
    public LinearLayout itemView3;
    public LinearLayout itemView4;
    public LinearLayout itemView5;
    public LinearLayout itemView6;
    public LinearLayout extraView;
}
