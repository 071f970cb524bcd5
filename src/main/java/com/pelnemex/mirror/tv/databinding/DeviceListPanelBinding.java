/*
 * Holds final, typed references to a device list panel's views and its included app-logo binding,
 * which a subclass constructor fills once.
 */
package com.pelnemex.mirror.tv.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.tv.ui.widget.SquareLayout;

public abstract class DeviceListPanelBinding extends ViewDataBinding {
    @NonNull
    public final AppLogoPortBinding appLogoLayout;
    @NonNull
    public final RelativeLayout cardLayout;
    @NonNull
    public final RelativeLayout emptyLayout;
    @NonNull
    public final LinearLayout llMiddle;
    @NonNull
    public final LinearLayout llTop;
    @NonNull
    public final SquareLayout listLayout;
    @NonNull
    public final LinearLayout rlToolbar;
    @NonNull
    public final RelativeLayout rlTop;

    /**
     * Arguments are positional, and several share a type. A subclass that swaps two LinearLayouts
     * or two RelativeLayouts would still compile but wire the wrong views.
     */
    protected DeviceListPanelBinding(Object _bindingComponent, View _root, int _localFieldCount, AppLogoPortBinding appLogoPortBinding, LinearLayout llTop, LinearLayout llMiddle, LinearLayout rlToolbar, LinearLayout llBottom, LinearLayout rlScanCode, RelativeLayout emptyLayout, RelativeLayout cardLayout, SquareLayout listLayout, RelativeLayout rlTop) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appLogoLayout = appLogoPortBinding;
        this.llTop = llTop;
        this.llMiddle = llMiddle;
        this.rlToolbar = rlToolbar;
        this.emptyLayout = emptyLayout;
        this.cardLayout = cardLayout;
        this.listLayout = listLayout;
        this.rlTop = rlTop;
    }
}
