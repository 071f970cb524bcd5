/*
 * Abstract binding base for the receiver status layout. It keeps the root RelativeLayout as
 * rootLayout, set once through the protected constructor after ViewDataBinding's own setup.
 */
package com.pelnemex.mirror.tv.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ReceiverStatusBinding extends ViewDataBinding {

    @NonNull
    public final RelativeLayout rootLayout;

    protected ReceiverStatusBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView ivIcon, LinearLayout llConnectingTip, LinearLayout llDomainHost, LinearLayout llPassword,
            RelativeLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
    }
}
