/*
 * Gives home_fragment_policy_dialog_portrait a binding type of its own while reusing
 * PrivacyDialogBinding's construction unchanged.
 */
package com.pelnemex.mirror.tv.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of home_fragment_policy_dialog_portrait, which has the same views as
 * home_fragment_policy_dialog.
 */
public class HomeFragmentPolicyDialogPortraitBinding extends PrivacyDialogBinding {
  /**
   * Passes both arguments straight on, so PrivacyDialogBinding does the view lookup and any
   * rebinding.
   */
  public HomeFragmentPolicyDialogPortraitBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      super(bindingComponent, root);
  }
}
