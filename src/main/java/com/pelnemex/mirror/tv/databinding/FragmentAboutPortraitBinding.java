package com.pelnemex.mirror.tv.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * The mapper's class for fragment_about_portrait, and AboutFragment's type for it; it has the views
 * and slots of fragment_about, so AboutFragmentBinding binds it.
 */
public class FragmentAboutPortraitBinding extends AboutFragmentBinding {

  public FragmentAboutPortraitBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      super(bindingComponent, root);
  }
}
