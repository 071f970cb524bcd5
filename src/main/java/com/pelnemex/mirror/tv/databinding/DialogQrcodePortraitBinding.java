package com.pelnemex.mirror.tv.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * The mapper's class for dialog_qrcode_portrait; it has the views of dialog_qrcode.
 */
public class DialogQrcodePortraitBinding extends DialogQrcodeBinding {

  public DialogQrcodePortraitBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      super(bindingComponent, root);
  }
}
