package com.pelnemex.mirror.tv.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * The mapper's class for fragment_home_new; it has the views and slots of
 * fragment_home_new_portrait, so FragmentHomeNewPortraitBinding binds it.
 */
public class FragmentHomeNewBinding extends FragmentHomeNewPortraitBinding {

  public FragmentHomeNewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      super(bindingComponent, root);
  }
}
