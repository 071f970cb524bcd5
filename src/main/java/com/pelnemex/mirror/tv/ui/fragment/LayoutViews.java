/*
 * Holds public references to five views and has no logic. Each field stays null until other code
 * assigns it.
 */
package com.pelnemex.mirror.tv.ui.fragment;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LayoutViews {
    public ImageView ivResult;
    public TextView tvFeedbackTip;
    public RelativeLayout rlTerms;
    public RelativeLayout rlPolicy;
    public LinearLayout llFeedbackResult;

    public LayoutViews() {
    }
}
