package com.pelnemex.mirror.tv.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base binding for the app logo bar (layout_app_logo and layout_app_logo_port). It exposes no
 * views.
 */
public abstract class AppLogoPortBinding extends ViewDataBinding {
  protected AppLogoPortBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
