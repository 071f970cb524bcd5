/*
 * Holds the network check screen's root, progress bar, status text and contact text, taken by
 * position in the constructor, plus a bindable state field. A subclass implements
 * setNetCheckState, the one way to supply that state.
 */
package com.pelnemex.mirror.tv.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.tv.viewmodel.livedata.NetCheckState;

/**
 * The network check screen as NetFragment uses it, in both layouts: the state to show and the
 * contact button. NetCheckBinding shows the state.
 */
public abstract class FragmentNetBinding extends ViewDataBinding {
    /**
     * The state passed to setNetCheckState; null until one is set.
     */
    @Bindable
    protected NetCheckState mViewModel;
    /**
     * The root of the layout.
     */
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final ProgressBar progressBar;
    /**
     * The text showing the check status.
     */
    @NonNull
    public final TextView tvCheckStatus;
    @NonNull
    public final TextView contactText;

    /**
     * The tvContactUs argument is stored as contactText.
     */
    protected FragmentNetBinding(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout rootLayout, ProgressBar progressBar, TextView tvCheckStatus, TextView tvContactUs) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.progressBar = progressBar;
        this.tvCheckStatus = tvCheckStatus;
        this.contactText = tvContactUs;
    }

    /**
     * Accepts null.
     */
    public abstract void setNetCheckState(@Nullable NetCheckState netCheckState);
}
