/*
 * Holds final references to a tab strip's scroll view, tab rows, dividers and one arrow, plus two
 * @Bindable variables: a DeviceLiveData status and a HomeFragment click handler. A subclass fills
 * the views through the constructor and stores the variables through its own setters.
 */
package com.pelnemex.mirror.tv.databinding;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.tv.ui.fragment.HomeFragment.ClickHandler;
import com.pelnemex.mirror.tv.viewmodel.livedata.DeviceLiveData;

public abstract class ScrollTabsBinding extends ViewDataBinding {
    @Bindable
    protected DeviceLiveData deviceStatus;
    /**
     * Has the same role as deviceStatus, holding the click handler.
     */
    @Bindable
    protected ClickHandler scanModel;
    @NonNull
    public final ImageView ivArrow3;
    @NonNull
    public final RelativeLayout llAbout;
    @NonNull
    public final RelativeLayout llCast;
    @NonNull
    public final RelativeLayout llContent;
    @NonNull
    public final RelativeLayout llHelp;
    @NonNull
    public final RelativeLayout llMirror;
    @NonNull
    public final RelativeLayout llSetting;
    @NonNull
    public final RelativeLayout llWifi;
    @NonNull
    public final View topDivider;
    @NonNull
    public final View middleDivider;
    @NonNull
    public final View bottomDivider;
    @NonNull
    public final HorizontalScrollView svTabs;
    @NonNull
    public final TextView tvAbout;

    /**
     * Nineteen views come in by position: three plain Views, six ImageViews and seven
     * RelativeLayouts in a row. A subclass that swaps two of the same type still compiles but
     * wires the wrong view.
     */
    protected ScrollTabsBinding(Object _bindingComponent, View _root, int _localFieldCount, View topDivider, View middleDivider, View bottomDivider, HorizontalScrollView svTabs, ImageView ivArrow, ImageView ivArrow1, ImageView ivArrow2, ImageView ivArrow3, ImageView ivArrow4, ImageView ivArrow5, RelativeLayout llContent, RelativeLayout llWifi, RelativeLayout llCast, RelativeLayout llMirror, RelativeLayout llSetting, RelativeLayout llHelp, RelativeLayout llAbout, TextView tvDeviceName, TextView tvAbout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.topDivider = topDivider;
        this.middleDivider = middleDivider;
        this.bottomDivider = bottomDivider;
        this.svTabs = svTabs;
        this.ivArrow3 = ivArrow3;
        this.llContent = llContent;
        this.llWifi = llWifi;
        this.llCast = llCast;
        this.llMirror = llMirror;
        this.llSetting = llSetting;
        this.llHelp = llHelp;
        this.llAbout = llAbout;
        this.tvAbout = tvAbout;
    }
}
