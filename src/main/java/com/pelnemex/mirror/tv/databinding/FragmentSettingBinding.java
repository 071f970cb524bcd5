/*
 * Base binding for the settings menu: the subclass passes four views that are stored in final
 * fields and implements setClickHandler, which fills the protected clickHandler slot.
 */
package com.pelnemex.mirror.tv.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.tv.ui.fragment.SettingFragment;

/**
 * The settings menu as SettingFragment uses it, in both layouts: three entries whose clicks go to
 * the click handler. FragmentSettingPortraitBindingImpl binds them.
 */
public abstract class FragmentSettingBinding extends ViewDataBinding {
    /**
     * Protected so the subclass can read it when it attaches the row listeners.
     */
    @Bindable
    protected SettingFragment.SettingClickHandler clickHandler;
    @NonNull
    public final RelativeLayout rlAbout;
    @NonNull
    public final RelativeLayout rlNet;
    @NonNull
    public final RelativeLayout rlSet;
    @NonNull
    public final RelativeLayout rootLayout;

    /**
     * Parameter names differ from the fields: rlCheckNet lands in rlNet and rlNormal in rlSet, so
     * positional callers must keep this order.
     */
    protected FragmentSettingBinding(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout rlAbout, RelativeLayout rlCheckNet, RelativeLayout rlNormal, RelativeLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rlAbout = rlAbout;
        this.rlNet = rlCheckNet;
        this.rlSet = rlNormal;
        this.rootLayout = rootLayout;
    }

    public abstract void setClickHandler(@Nullable SettingFragment.SettingClickHandler clickHandler);
}
