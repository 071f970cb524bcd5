package com.pelnemex.mirror.tv.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * The mapper's class for fragment_net; it has the views and slots of fragment_net_portrait, so
 * NetCheckBinding binds it.
 */
public class FragmentNetBinding2 extends NetCheckBinding {

  public FragmentNetBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      super(bindingComponent, root);
  }
}
