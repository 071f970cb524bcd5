package com.pelnemex.mirror.tv.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Holds an image that is loaded later. The loading view bound to it shows until the image has
 * something to show.
 */
public class LoadingIndicator extends FrameLayout {
    public LoadingIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(View loadingView) {
        getViewTreeObserver().addOnGlobalLayoutListener(
                () -> loadingView.setVisibility(isLoaded() ? GONE : VISIBLE));
    }

    private boolean isLoaded() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ImageView && ((ImageView) child).getDrawable() != null) {
                return true;
            }
        }
        return false;
    }
}
