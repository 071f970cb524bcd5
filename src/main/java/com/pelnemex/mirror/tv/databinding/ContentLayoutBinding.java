/*
 * An abstract binding that passes the binding component, root view and local field count to
 * ViewDataBinding and keeps the given LinearLayout in a final field.
 */
package com.pelnemex.mirror.tv.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding for a layout whose only exposed view is llSearching.
 */
public abstract class ContentLayoutBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llSearching;

  /**
   * Subclasses must supply the matching view from their own mapped bindings array.
   */
  protected ContentLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llSearching) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llSearching = llSearching;
  }
}
