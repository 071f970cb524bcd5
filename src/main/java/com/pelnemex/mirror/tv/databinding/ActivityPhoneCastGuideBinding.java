/*
 * Exposes the phone cast guide's two tab TextViews as final fields. A subclass looks them up in
 * the inflated layout and passes them, in this order, through the protected constructor.
 */
package com.pelnemex.mirror.tv.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The phone cast guide: two tabs choosing the page shown in fl_content.
 */
public abstract class ActivityPhoneCastGuideBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvNormalVideo;
  @NonNull
  public final TextView tvOtherVideo;

  protected ActivityPhoneCastGuideBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvNormalVideo,
      TextView tvOtherVideo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvNormalVideo = tvNormalVideo;
    this.tvOtherVideo = tvOtherVideo;
  }
}
