package com.pelnemex.mirror.tv.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A card of rows. The tip bound to it shows while the focus is on one of the card's rows.
 */
public class CardLayout extends LinearLayout {
    public CardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(View tip) {
        tip.setVisibility(hasFocus() ? VISIBLE : GONE);
        getViewTreeObserver().addOnGlobalFocusChangeListener(
                (oldFocus, newFocus) -> tip.setVisibility(hasFocus() ? VISIBLE : GONE));
    }
}
