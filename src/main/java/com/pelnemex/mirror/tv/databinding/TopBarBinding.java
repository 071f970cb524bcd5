/*
 * Exposes one LinearLayout, topBarContent, set once by a subclass constructor such as
 * PlayerBufferBinding's from its top_bar_content slot.
 */
package com.pelnemex.mirror.tv.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The player's loading indicator, shown until the video is prepared (MirrorPreviewBinding.topBar).
 */
public abstract class TopBarBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout topBarContent;

  /**
   * Stores the view as given and forwards the rest to ViewDataBinding.
   */
  protected TopBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout topBarContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.topBarContent = topBarContent;
  }
}
