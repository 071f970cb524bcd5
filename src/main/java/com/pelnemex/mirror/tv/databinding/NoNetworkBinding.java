package com.pelnemex.mirror.tv.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding for the no-network panel (layout_no_network), whose only exposed view is its root.
 */
public abstract class NoNetworkBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llNoNetwork;

  protected NoNetworkBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llNoNetwork) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llNoNetwork = llNoNetwork;
  }
}
