/*
 * An abstract binding for a preview screen that holds a TextureView, a root RelativeLayout and
 * three nested bindings, which are exposed as final fields.
 */
package com.pelnemex.mirror.tv.databinding;

import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class MirrorPreviewBinding extends ViewDataBinding {
  @NonNull
  public final BottomBarBinding bottomBar;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final PlayerControlsBinding sideBar;

  @NonNull
  public final TopBarBinding topBar;

  @NonNull
  public final TextureView textureView;

  /**
   * The parameter order differs from the field order, so subclasses must pass textureView, topBar,
   * sideBar, bottomBar and rootLayout in exactly this sequence.
   */
  protected MirrorPreviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextureView textureView, TopBarBinding topBar, PlayerControlsBinding sideBar,
      BottomBarBinding bottomBar, RelativeLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textureView = textureView;
    this.topBar = topBar;
    this.sideBar = sideBar;
    this.bottomBar = bottomBar;
    this.rootLayout = rootLayout;
  }
}
