package com.pelnemex.mirror.tv.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The text view of the web page's toolbar.
 */
public class TextViewPlus extends AppCompatTextView {
    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
