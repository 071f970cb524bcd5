package com.pelnemex.mirror.tv.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * The mapper's class for fragment_setting; it has the views and slots of
 * fragment_setting_portrait, so FragmentSettingPortraitBindingImpl binds it.
 */
public class FragmentSettingBindingImpl extends FragmentSettingPortraitBindingImpl {

  public FragmentSettingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      super(bindingComponent, root);
  }
}
