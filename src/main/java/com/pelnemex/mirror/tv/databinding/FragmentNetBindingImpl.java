package com.pelnemex.mirror.tv.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * The mapper's class for fragment_net; it has the views and slots of fragment_net_portrait, so
 * NetCheckBinding binds it.
 */
public class FragmentNetBindingImpl extends NetCheckBinding {

  public FragmentNetBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      super(bindingComponent, root);
  }
}
