/*
 * Adds only a constructor that passes the component and root unchanged to FragmentNetBindingImpl;
 * it declares no views, variables or binding logic of its own.
 */
package com.pelnemex.mirror.tv.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * The mapper's class for layout-port/fragment_net; it binds like FragmentNetBindingImpl.
 */
public class FragmentNetPortBinding extends FragmentNetBindingImpl {

  public FragmentNetPortBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      super(bindingComponent, root);
  }
}
