package com.pelnemex.mirror.tv.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * The mapper's class for tv_main_contact_us_email_dialog_portrait; it has the views of
 * tv_main_contact_us_email_dialog.
 */
public class TvMainContactUsEmailDialogPortraitBinding extends TvMainContactUsEmailDialogBinding {

  public TvMainContactUsEmailDialogPortraitBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      super(bindingComponent, root);
  }
}
