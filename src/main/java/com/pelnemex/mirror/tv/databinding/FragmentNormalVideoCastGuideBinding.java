/*
 * Base for the video cast guide page's binding: it stores the one ImageView its subclass finds by
 * id in a final field and declares no bindable variables.
 */
package com.pelnemex.mirror.tv.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The fragment_normal_video_cast_guide guide page: the picture of the video cast steps.
 */
public abstract class FragmentNormalVideoCastGuideBinding extends ViewDataBinding {
  @NonNull
  public final ImageView guideImage;

  protected FragmentNormalVideoCastGuideBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView guideImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.guideImage = guideImage;
  }
}
