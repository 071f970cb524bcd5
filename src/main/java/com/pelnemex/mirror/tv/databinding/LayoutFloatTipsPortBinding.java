package com.pelnemex.mirror.tv.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of the layout-port variant of layout_float_tips (the same views).
 */
public class LayoutFloatTipsPortBinding extends LayoutFloatTipsBinding {
  public LayoutFloatTipsPortBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      super(bindingComponent, root);
  }
}
