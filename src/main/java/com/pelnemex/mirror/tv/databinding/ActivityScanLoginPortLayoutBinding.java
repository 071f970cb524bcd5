/*
 * Adds nothing to ActivityScanLoginPortBinding; its constructor maps the same nine slots through
 * the parent, so both classes expose the same views.
 */
package com.pelnemex.mirror.tv.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binds activity_scan_login_port: the views of ActivityScanLoginPortBinding.
 */
public class ActivityScanLoginPortLayoutBinding extends ActivityScanLoginPortBinding {
  public ActivityScanLoginPortLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      super(bindingComponent, root);
  }
}
