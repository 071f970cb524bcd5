/*
 * Inherits TvMainContactUsEmailDialogBinding's slot map, field and rebind logic unchanged; only
 * the class differs.
 */
package com.pelnemex.mirror.tv.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * The mapper's class for layout-port/tv_main_contact_us_email_dialog; it binds like
 * TvMainContactUsEmailDialogBinding.
 */
public class TvMainContactUsEmailDialogPortBinding extends TvMainContactUsEmailDialogBinding {

  /**
   * Lets the parent constructor map and cast the views.
   */
  public TvMainContactUsEmailDialogPortBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      super(bindingComponent, root);
  }
}
