package com.pelnemex.mirror.tv.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of the layout-port variant of home_fragment_policy_dialog (the same views).
 */
public class HomeFragmentPolicyDialogPortBinding extends PrivacyDialogBinding {
  public HomeFragmentPolicyDialogPortBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      super(bindingComponent, root);
  }
}
