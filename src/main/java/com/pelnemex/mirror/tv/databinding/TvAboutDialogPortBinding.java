/*
 * Reuses TvAboutDialogBinding's slot map, fields and rebind logic; only the class differs.
 */
package com.pelnemex.mirror.tv.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * The mapper's class for layout-port/tv_about_dialog; it binds like TvAboutDialogBinding.
 */
public class TvAboutDialogPortBinding extends TvAboutDialogBinding {

  /**
   * Leaves all view lookup to the parent constructor.
   */
  public TvAboutDialogPortBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      super(bindingComponent, root);
  }
}
