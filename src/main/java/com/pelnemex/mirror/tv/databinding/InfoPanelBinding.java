/*
 * Abstract binding base for an info panel. It exposes a no-device container and three hint texts
 * as final fields, which a subclass fills once through the protected constructor. That constructor
 * forwards the binding component, root and local field count to ViewDataBinding.
 */
package com.pelnemex.mirror.tv.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class InfoPanelBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout llNoDevice;
    @NonNull
    public final TextView tvHint1;
    @NonNull
    public final TextView tvHint2;
    @NonNull
    public final TextView tvHint3;

    protected InfoPanelBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout llNoDevice, TextView tvHint1, TextView tvHint2, TextView tvHint3) {
        super(_bindingComponent, _root, _localFieldCount);
        this.llNoDevice = llNoDevice;
        this.tvHint1 = tvHint1;
        this.tvHint2 = tvHint2;
        this.tvHint3 = tvHint3;
    }
}
