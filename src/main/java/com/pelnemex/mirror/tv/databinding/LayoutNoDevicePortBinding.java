package com.pelnemex.mirror.tv.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of layout_no_device_port, which has the same views as layout_no_device.
 */
public class LayoutNoDevicePortBinding extends LayoutNoDeviceBinding {
  public LayoutNoDevicePortBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      super(bindingComponent, root);
  }
}
