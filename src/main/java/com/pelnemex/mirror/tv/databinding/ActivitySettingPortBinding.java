/*
 * Binds the portrait settings layout, where the same entries sit in a card with a tip below. Its
 * own table renumbers the shared ids (ll_about is slot 5 here, 4 in the parent). So it must map
 * with this table and pass views through the parent's protected constructor rather than its public
 * one. cardLayout and tipLayout are set after that call, and the dirty-flag logic is inherited.
 */
package com.pelnemex.mirror.tv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.tv.ui.widget.CardLayout;
import com.pelnemex.mirrorideahub.tv.R;

/**
 * Binds activity_setting_port: the entries of activity_setting inside a card, and the tip the card
 * shows. The mapper also builds it for a layout-port/activity_setting.
 */
public class ActivitySettingPortBinding extends ActivitySettingBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.rl_setting_content, 1);
    sViewsWithIds.put(R.id.card_layout, 2);
    sViewsWithIds.put(R.id.ll_cast_check, 3);
    sViewsWithIds.put(R.id.ll_setting, 4);
    sViewsWithIds.put(R.id.ll_about, 5);
    sViewsWithIds.put(R.id.tip_layout, 6);
  }

  @NonNull
  public final CardLayout cardLayout;
  @NonNull
  public final LinearLayout tipLayout;

  public ActivitySettingPortBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      // 7 is the number of slots, 0 to 6.
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private ActivitySettingPortBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // Slots follow this class's numbering: 5, 3, 4 and 1 feed llAbout, llCastCheck, llSetting
      // and rlSettingContent.
      super(bindingComponent, root, 0
            , (LinearLayout) bindings[5]
            , (LinearLayout) bindings[3]
            , (LinearLayout) bindings[4]
            , (RelativeLayout) bindings[1]
            );
      this.cardLayout = (CardLayout) bindings[2];
      this.tipLayout = (LinearLayout) bindings[6];
      root.setTag(null);
      setRootTag(root);
      invalidateAll();
  }
}
