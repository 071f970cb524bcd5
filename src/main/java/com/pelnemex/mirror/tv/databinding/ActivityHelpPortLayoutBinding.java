/*
 * Adds nothing to ActivityHelpPortBinding: its one constructor passes the binding component and
 * root straight to it, so the six-slot mapping and flag handling are the parent's.
 */
package com.pelnemex.mirror.tv.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binds activity_help_port: the views of ActivityHelpPortBinding.
 */
public class ActivityHelpPortLayoutBinding extends ActivityHelpPortBinding {
  public ActivityHelpPortLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      super(bindingComponent, root);
  }
}
