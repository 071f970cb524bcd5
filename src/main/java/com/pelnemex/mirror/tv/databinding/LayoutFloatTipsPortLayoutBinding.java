package com.pelnemex.mirror.tv.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of layout_float_tips_port, which has the same views as layout_float_tips.
 */
public class LayoutFloatTipsPortLayoutBinding extends LayoutFloatTipsBinding {
  public LayoutFloatTipsPortLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      super(bindingComponent, root);
  }
}
