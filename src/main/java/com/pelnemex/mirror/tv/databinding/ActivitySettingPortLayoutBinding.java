/*
 * Adds no views or logic; it builds through ActivitySettingPortBinding's constructor, so its seven
 * slots and fields are the same.
 */
package com.pelnemex.mirror.tv.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * The mapper's class for activity_setting_port; ActivitySettingPortBinding binds its views.
 */
public class ActivitySettingPortLayoutBinding extends ActivitySettingPortBinding {

  public ActivitySettingPortLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      super(bindingComponent, root);
  }
}
