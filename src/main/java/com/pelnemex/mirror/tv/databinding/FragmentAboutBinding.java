package com.pelnemex.mirror.tv.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.tv.ui.fragment.AboutFragment;

/**
 * The about screen as AboutFragment uses it, in both layouts: six rows, of which rlTerms and
 * rlPolicy show on some channels only, and the feedback tip with its
 * icon and text. AboutFragmentBinding sends the row clicks to the actions.
 */
public abstract class FragmentAboutBinding extends ViewDataBinding {
    @Bindable
    protected AboutFragment.AboutActions actions;
    @NonNull
    public final ImageView ivResult;
    @NonNull
    public final LinearLayout llFeedbackResult;
    @NonNull
    public final TextView tvFeedbackTip;
    @NonNull
    public final RelativeLayout rlTerms;
    @NonNull
    public final RelativeLayout rlPolicy;
    @NonNull
    public final RelativeLayout rlCheckUpdate;
    @NonNull
    public final RelativeLayout rlContactUs;
    @NonNull
    public final RelativeLayout rlProduct;
    @NonNull
    public final RelativeLayout rlSendLog;

    /**
     * The views come in by position, in the order of their ids; the icons, the arrows and the list
     * are not kept.
     */
    protected FragmentAboutBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivArrow1, ImageView ivArrow2, ImageView ivArrow3, ImageView ivArrow4, ImageView ivCheckUpdate, ImageView ivContactUs, ImageView ivPolicy, ImageView ivProduct, ImageView ivResult, ImageView ivSendLog, ImageView ivTerms, LinearLayout llAboutFragment, LinearLayout llFeedbackResult, RelativeLayout rlCheckUpdate, RelativeLayout rlContactUs, RelativeLayout rlPolicy, RelativeLayout rlProduct, RelativeLayout rlSendLog, RelativeLayout rlTerms, TextView tvFeedbackTip) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivResult = ivResult;
        this.llFeedbackResult = llFeedbackResult;
        this.tvFeedbackTip = tvFeedbackTip;
        this.rlTerms = rlTerms;
        this.rlPolicy = rlPolicy;
        this.rlCheckUpdate = rlCheckUpdate;
        this.rlContactUs = rlContactUs;
        this.rlProduct = rlProduct;
        this.rlSendLog = rlSendLog;
    }

    public abstract void setActions(@Nullable AboutFragment.AboutActions actions);
}
