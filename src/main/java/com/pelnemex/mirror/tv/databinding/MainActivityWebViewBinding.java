/*
 * Keeps final references to a web page screen's web view, progress bar, toolbar, title and back
 * button for a subclass to fill.
 */
package com.pelnemex.mirror.tv.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.tv.ui.widget.FixedWebView;
import com.pelnemex.mirror.tv.ui.widget.TextViewPlus;

public abstract class MainActivityWebViewBinding extends ViewDataBinding {
    @NonNull
    public final TextViewPlus tvBack;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final RelativeLayout rlToolbar;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final FixedWebView webView;

    /**
     * Arguments are positional. WebPageBinding passes its slots 5, 1, 6, 2, 3 and 4 in this order,
     * so a wrong view type at a slot fails at that cast.
     */
    protected MainActivityWebViewBinding(Object _bindingComponent, View _root, int _localFieldCount, FixedWebView fixedWebView, LinearLayout ll, ProgressBar progressBar, RelativeLayout rlToolbar, TextViewPlus tvBack, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.webView = fixedWebView;
        this.progressBar = progressBar;
        this.rlToolbar = rlToolbar;
        this.tvTitle = tvTitle;
        this.tvBack = tvBack;
    }
}
