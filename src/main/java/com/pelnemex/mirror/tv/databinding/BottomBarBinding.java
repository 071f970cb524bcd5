/*
 * Holds the title bar's container and title text as public final fields, set once by the protected
 * constructor; a subclass supplies both views, in that order.
 */
package com.pelnemex.mirror.tv.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The player's title bar, shown and hidden with the controls (MirrorPreviewBinding.bottomBar).
 */
public abstract class BottomBarBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout bottomBarContent;

  @NonNull
  public final TextView titleText;

  protected BottomBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout bottomBarContent, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomBarContent = bottomBarContent;
    this.titleText = titleText;
  }
}
