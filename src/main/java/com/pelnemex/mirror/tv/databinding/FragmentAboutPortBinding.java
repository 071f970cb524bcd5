/*
 * Has only a constructor, which passes the component and root unchanged to AboutFragmentBinding,
 * so every view lookup and binding step happens in that class.
 */
package com.pelnemex.mirror.tv.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * The mapper's class for layout-port/fragment_about; it binds like AboutFragmentBinding.
 */
public class FragmentAboutPortBinding extends AboutFragmentBinding {

  public FragmentAboutPortBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      super(bindingComponent, root);
  }
}
