package com.pelnemex.mirror.tv.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of the layout-port variant of activity_welcom (the same views).
 */
public class ActivityWelcomPortBinding extends ActivityWelcomBinding {
  public ActivityWelcomPortBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      super(bindingComponent, root);
  }
}
