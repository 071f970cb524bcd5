/*
 * Holds the portrait web page's views as final fields, filled once by a concrete subclass that
 * resolves them and calls this constructor. It extends ViewDataBinding directly, not
 * MainActivityWebViewBinding.
 */
package com.pelnemex.mirror.tv.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.tv.ui.widget.FixedWebView;
import com.pelnemex.mirror.tv.ui.widget.PortraitFrame;
import com.pelnemex.mirror.tv.ui.widget.TextViewPlus;

/**
 * The portrait web page: back control (tv_back), title, progress bar and page, inside a portrait
 * frame.
 */
public abstract class MainActivityWebViewPortraitBinding extends ViewDataBinding {
  @NonNull
  public final FixedWebView webView;
  @NonNull
  public final LinearLayout portraitContent;
  @NonNull
  public final PortraitFrame portraitFrame;
  @NonNull
  public final ProgressBar progressBar;
  @NonNull
  public final TextViewPlus tvBack;
  @NonNull
  public final TextView tvTitle;

  /**
   * Each parameter goes to the field of the same name; a subclass must pass the views in this
   * order, the web view first and the title last.
   */
  protected MainActivityWebViewPortraitBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FixedWebView webView,
      LinearLayout portraitContent,
      PortraitFrame portraitFrame,
      ProgressBar progressBar,
      TextViewPlus tvBack,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.webView = webView;
    this.portraitContent = portraitContent;
    this.portraitFrame = portraitFrame;
    this.progressBar = progressBar;
    this.tvBack = tvBack;
    this.tvTitle = tvTitle;
  }
}
