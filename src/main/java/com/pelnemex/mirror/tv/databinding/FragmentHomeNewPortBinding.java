/*
 * Has only a constructor, which passes the component and root to FragmentHomeNewBinding and on to
 * FragmentHomeNewPortraitBinding, whose slots and executeBindings do all the work.
 */
package com.pelnemex.mirror.tv.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * The mapper's class for layout-port/fragment_home_new; it binds like FragmentHomeNewBinding.
 */
public class FragmentHomeNewPortBinding extends FragmentHomeNewBinding {

  public FragmentHomeNewPortBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      super(bindingComponent, root);
  }
}
