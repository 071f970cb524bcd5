package com.pelnemex.mirror.tv.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * The mapper's class for layout/fragment_normal; it has the views and slots of
 * layout-port/fragment_normal, so SettingItemsBinding binds it.
 */
public class FragmentNormalBindingImpl extends SettingItemsBinding {

  public FragmentNormalBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      super(bindingComponent, root);
  }
}
