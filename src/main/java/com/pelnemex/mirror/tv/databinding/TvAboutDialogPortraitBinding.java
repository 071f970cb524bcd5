package com.pelnemex.mirror.tv.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * The mapper's class for tv_about_dialog_portrait; it has the views of tv_about_dialog.
 */
public class TvAboutDialogPortraitBinding extends TvAboutDialogBinding {

  public TvAboutDialogPortraitBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      super(bindingComponent, root);
  }
}
