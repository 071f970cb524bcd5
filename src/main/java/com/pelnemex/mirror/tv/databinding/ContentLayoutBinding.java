package com.pelnemex.mirror.tv.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding for a layout whose only exposed view is contentLayout.
 */
public abstract class ContentLayoutBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout contentLayout;

  protected ContentLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout contentLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentLayout = contentLayout;
  }
}
