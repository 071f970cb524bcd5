package com.pelnemex.mirror.tv.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Mirror play screen: the container the mirror views are added to, and the fit/fill bar included
 * over it.
 */
public abstract class ActivityMirrorPlayBinding extends ViewDataBinding {
  @NonNull
  public final LayoutMirrorPlayBottomBinding layoutBottom;

  @NonNull
  public final FrameLayout mirrorContainer;

  protected ActivityMirrorPlayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayoutMirrorPlayBottomBinding layoutBottom, FrameLayout mirrorContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutBottom = layoutBottom;
    this.mirrorContainer = mirrorContainer;
  }
}
