/*
 * Base binding for the mirror settings screen: the subclass passes the eight views it found, each
 * kept in a final field, and implements the two setters that fill the protected deviceInfo and
 * clickHandler slots. Several field names differ from the arguments they come from.
 */
package com.pelnemex.mirror.tv.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.tv.ui.fragment.MirrorSettingsFragment.MirrorSettingsClickHandler;
import com.pelnemex.mirror.tv.viewmodel.livedata.DeviceInfoLiveData;

/**
 * The mirror settings screen as MirrorSettingsFragment uses it, in every fragment_normal layout:
 * six rows from rl_start to rl_reset, the device name, and the hint shown after a reset.
 * SettingItemsBinding shows the variables.
 */
public abstract class FragmentNormalPortraitBinding extends ViewDataBinding {
    /**
     * Written by the subclass's setDeviceInfo, and protected so that subclass can read it while
     * binding.
     */
    @Bindable
    protected DeviceInfoLiveData deviceInfo;
    @Bindable
    protected MirrorSettingsClickHandler clickHandler;
    @NonNull
    public final RelativeLayout rlStart;
    @NonNull
    public final RelativeLayout rlDeviceName;
    @NonNull
    public final RelativeLayout rlMirrorMode;
    @NonNull
    public final RelativeLayout rlApDpi;
    @NonNull
    public final RelativeLayout rlOrientation;
    @NonNull
    public final RelativeLayout rlReset;
    /**
     * Receives the llResetSuccess argument; search for it as hintLayout, not by that name.
     */
    @NonNull
    public final LinearLayout hintLayout;
    /**
     * Receives the tvDeviceName argument.
     */
    @NonNull
    public final TextView deviceNameText;

    /**
     * Views arrive by position, and all six rows share the RelativeLayout type, so a reordered
     * argument would compile and quietly put one row's view in another's field.
     */
    protected FragmentNormalPortraitBinding(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout rlStart, RelativeLayout rlDeviceName, RelativeLayout rlMirrorMode, RelativeLayout rlApDpi, RelativeLayout rlOrientation, RelativeLayout rlReset, LinearLayout llResetSuccess, TextView tvDeviceName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rlStart = rlStart;
        this.rlDeviceName = rlDeviceName;
        this.rlMirrorMode = rlMirrorMode;
        this.rlApDpi = rlApDpi;
        this.rlOrientation = rlOrientation;
        this.rlReset = rlReset;
        this.hintLayout = llResetSuccess;
        this.deviceNameText = tvDeviceName;
    }

    public abstract void setDeviceInfo(@Nullable DeviceInfoLiveData deviceInfo);

    public abstract void setClickHandler(@Nullable MirrorSettingsClickHandler clickHandler);
}
