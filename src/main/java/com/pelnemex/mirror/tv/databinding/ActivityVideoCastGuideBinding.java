package com.pelnemex.mirror.tv.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The video cast guide: two tabs choosing the page shown in fl_content, and the hint the first
 * page needs.
 */
public abstract class ActivityVideoCastGuideBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout container;
  @NonNull
  public final TextView tvNormalVideo;
  @NonNull
  public final TextView tvOtherVideo;

  protected ActivityVideoCastGuideBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout container,
      TextView tvNormalVideo,
      TextView tvOtherVideo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.tvNormalVideo = tvNormalVideo;
    this.tvOtherVideo = tvOtherVideo;
  }
}
