/*
 * Extends the help binding with the link view and its target, mapping six slots instead of four
 * and reusing the parent's protected constructor for the three cards, so the parent's dirty flag
 * and rebind methods serve this binding too.
 */
package com.pelnemex.mirror.tv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.tv.ui.widget.LinkView;
import com.pelnemex.mirrorideahub.tv.R;

/**
 * Binds activity_help_port (and the layout-port variant of activity_help): the three cards and the
 * link under them.
 */
public class ActivityHelpPortBinding extends ActivityHelpBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.cl_cast_phone, 1);
    sViewsWithIds.put(R.id.cl_cast_video, 2);
    sViewsWithIds.put(R.id.cl_cast_pc, 3);
    sViewsWithIds.put(R.id.link_view, 4);
    // Slots 4 and 5 follow the three card slots, and mapBindings below is given 6 so slot 5 fits.
    sViewsWithIds.put(R.id.link_target, 5);
  }

  @NonNull
  public final View linkTarget;
  @NonNull
  public final LinkView linkView;

  public ActivityHelpPortBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private ActivityHelpPortBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, 0
            , (LinearLayout) bindings[3]
            , (LinearLayout) bindings[1]
            , (LinearLayout) bindings[2]
            );
      // The two extra views are stored after super returns, from the same array the cards came
      // from.
      this.linkTarget = (View) bindings[5];
      this.linkView = (LinkView) bindings[4];
      setRootTag(root);
      // This is the parent's invalidateAll, which sets its flag and requests the first pass.
      invalidateAll();
  }
}
