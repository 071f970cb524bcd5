package com.pelnemex.mirror.tv.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * The mapper's class for fragment_normal_portrait; it has the views and slots of fragment_normal,
 * so SettingItemsBinding binds it.
 */
public class FragmentNormalPortraitBindingImpl extends SettingItemsBinding {

  public FragmentNormalPortraitBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      super(bindingComponent, root);
  }
}
