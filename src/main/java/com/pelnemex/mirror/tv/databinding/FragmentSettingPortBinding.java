/*
 * Adds only a constructor that hands the component and root to FragmentSettingBindingImpl, which
 * in turn defers to FragmentSettingPortraitBindingImpl for mapping and listeners.
 */
package com.pelnemex.mirror.tv.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * The mapper's class for layout-port/fragment_setting; it binds like FragmentSettingBindingImpl.
 */
public class FragmentSettingPortBinding extends FragmentSettingBindingImpl {

  public FragmentSettingPortBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      super(bindingComponent, root);
  }
}
