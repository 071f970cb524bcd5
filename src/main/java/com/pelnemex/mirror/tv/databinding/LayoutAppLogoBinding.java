package com.pelnemex.mirror.tv.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of layout_app_logo, which has the same views as layout_app_logo_port.
 */
public class LayoutAppLogoBinding extends LayoutAppLogoPortBinding {
  public LayoutAppLogoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      super(bindingComponent, root);
  }
}
