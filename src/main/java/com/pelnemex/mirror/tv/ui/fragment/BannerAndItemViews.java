/*
 * A plain holder of public fields for the banner and menu item views of one screen layout. It has
 * no logic of its own.
 */
package com.pelnemex.mirror.tv.ui.fragment;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnemex.mirror.tv.ui.widget.Roll3DView;

public class BannerAndItemViews {
    public Roll3DView bannerView;
    public TextView bannerTextView;
    public RelativeLayout rlQrcode;
    public LinearLayout llCastVideo;
    public LinearLayout llCastScreen;
    public LinearLayout llCastPc;
    public LinearLayout llSet;
    public LinearLayout llCheckNet;
    public LinearLayout llPinCode;
}
