/*
 * An abstract binding that passes the binding component, root view and local field count to
 * ViewDataBinding and exposes only the given title TextView as a final field.
 */
package com.pelnemex.mirror.tv.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class TitleBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleView;

  protected TitleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout layoutLeft, LinearLayout layoutMiddle, LinearLayout layoutRight,
      TextView titleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleView = titleView;
  }
}
