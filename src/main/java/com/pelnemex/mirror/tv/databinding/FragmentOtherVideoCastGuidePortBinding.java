package com.pelnemex.mirror.tv.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * The layout-port variant of fragment_other_video_cast_guide: the same views as the default one.
 */
public class FragmentOtherVideoCastGuidePortBinding extends FragmentOtherVideoCastGuideBindingImpl {
  public FragmentOtherVideoCastGuidePortBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      super(bindingComponent, root);
  }
}
