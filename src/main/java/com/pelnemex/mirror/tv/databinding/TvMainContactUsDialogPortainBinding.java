package com.pelnemex.mirror.tv.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * The mapper's class for tv_main_contact_us_dialog_portain; it has the views of
 * tv_main_contact_us_dialog.
 */
public class TvMainContactUsDialogPortainBinding extends TvMainContactUsDialogBinding {

  public TvMainContactUsDialogPortainBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      super(bindingComponent, root);
  }
}
