/*
 * Holds final references to a header item's views plus a bindable StatusLiveData, for a subclass
 * to fill and bind.
 */
package com.pelnemex.mirror.tv.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.tv.viewmodel.livedata.StatusLiveData;

public abstract class ItemHeaderBinding extends ViewDataBinding {
    @Bindable
    protected StatusLiveData statusData;
    @NonNull
    public final LinearLayout ivMine;
    @NonNull
    public final LinearLayout llHeaderLayout;
    @NonNull
    public final RelativeLayout rlBottom;
    @NonNull
    public final TextView tvDeviceName;

    /**
     * Arguments are positional; of the two labels only tvDeviceName is kept.
     */
    protected ItemHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout llDevice, LinearLayout ivMine, LinearLayout llHeaderLayout, RelativeLayout rlBottom, TextView tvDeviceLabel, TextView tvDeviceName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivMine = ivMine;
        this.llHeaderLayout = llHeaderLayout;
        this.rlBottom = rlBottom;
        this.tvDeviceName = tvDeviceName;
    }
}
