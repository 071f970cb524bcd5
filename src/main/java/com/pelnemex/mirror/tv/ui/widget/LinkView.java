package com.pelnemex.mirror.tv.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text that stands for another view: a click on it is a click on the linked view.
 */
public class LinkView extends AppCompatTextView {
    public LinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void linkTo(View target) {
        setOnClickListener(v -> target.performClick());
    }
}
