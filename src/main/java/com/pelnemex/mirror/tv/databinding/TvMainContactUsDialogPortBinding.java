/*
 * Inherits the contact-us slot map, fields and rebind logic; only the class differs, for the port
 * layout's mapper.
 */
package com.pelnemex.mirror.tv.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * The mapper's class for layout-port/tv_main_contact_us_dialog; it binds like
 * TvMainContactUsDialogBinding.
 */
public class TvMainContactUsDialogPortBinding extends TvMainContactUsDialogBinding {

  /**
   * All lookup happens in the parent constructor.
   */
  public TvMainContactUsDialogPortBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      super(bindingComponent, root);
  }
}
