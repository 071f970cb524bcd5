/*
 * Keeps final references to a square list item's container, item layout and label for a subclass
 * to fill.
 */
package com.pelnemex.mirror.tv.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.tv.ui.widget.SquareLayout;

public abstract class ItemSquareBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout itemLayout;
    @NonNull
    public final TextView squareText;
    @NonNull
    public final SquareLayout squareView;

    /**
     * A subclass must pass the views in this order. The two LinearLayouts share a type, so
     * swapping them would still compile.
     */
    protected ItemSquareBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout llContainer, LinearLayout llContent, SquareLayout squareView, RelativeLayout itemLayout, TextView squareText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.squareView = squareView;
        this.itemLayout = itemLayout;
        this.squareText = squareText;
    }
}
