package com.pelnemex.mirror.tv.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * The mapper's class for tv_device_name_dialog_portrait; it has the views of tv_device_name_dialog.
 */
public class TvDeviceNameDialogPortraitBinding extends TvDeviceNameDialogBinding {

  public TvDeviceNameDialogPortraitBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      super(bindingComponent, root);
  }
}
