/*
 * Abstract binding base for the main screen's three-column constraint layout, keeping the left,
 * middle and right containers plus an included logo bar; a subclass supplies all four through the
 * protected constructor.
 */
package com.pelnemex.mirror.tv.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class MainLayoutBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout layoutLeft;
    @NonNull
    public final ConstraintLayout layoutMiddle;
    @NonNull
    public final ConstraintLayout layoutRight;
    /**
     * Marked nullable, unlike the three non-null columns, so callers must handle a missing bar.
     */
    @Nullable
    public final AppLogoPortBinding includedBar;

    protected MainLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
            AppLogoPortBinding includedBar, ConstraintLayout layoutLeft, ConstraintLayout layoutMiddle,
            ConstraintLayout layoutRight) {
        super(_bindingComponent, _root, _localFieldCount);
        this.includedBar = includedBar;
        this.layoutLeft = layoutLeft;
        this.layoutMiddle = layoutMiddle;
        this.layoutRight = layoutRight;
    }
}
