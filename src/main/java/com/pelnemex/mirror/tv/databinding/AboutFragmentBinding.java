/*
 * Data-binding class for the About screen. It finds 21 views in the inflated root, hands them to
 * its parent's fields, and wires six clickable rows to one shared listener that forwards clicks to
 * AboutFragment.AboutActions. setActions sets dirty bit 0x1 and requests a rebind, and
 * invalidateAll sets bit 0x2. executeBindings takes and clears the bits under the object lock and,
 * if either bit was set, reattaches or removes the listener on all six rows.
 */
package com.pelnemex.mirror.tv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.tv.ui.fragment.AboutFragment;
import com.pelnemex.mirrorideahub.tv.R;

public class AboutFragmentBinding extends FragmentAboutBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Layout ids map to slots 7 to 20 of the bindings array. Slots 0 to 6 hold the root and the
    // six rows, which mapBindings finds by their binding tags.
    sViewsWithIds.put(R.id.ll_about_fragment, 7);
    sViewsWithIds.put(R.id.iv_product, 8);
    sViewsWithIds.put(R.id.iv_arrow_4, 9);
    sViewsWithIds.put(R.id.iv_send_log, 10);
    sViewsWithIds.put(R.id.iv_arrow_2, 11);
    sViewsWithIds.put(R.id.iv_contact_us, 12);
    sViewsWithIds.put(R.id.iv_arrow_1, 13);
    sViewsWithIds.put(R.id.iv_check_update, 14);
    sViewsWithIds.put(R.id.iv_arrow_3, 15);
    sViewsWithIds.put(R.id.iv_terms, 16);
    sViewsWithIds.put(R.id.iv_policy, 17);
    sViewsWithIds.put(R.id.ll_feedback_result, 18);
    sViewsWithIds.put(R.id.tv_feedback_tip, 19);
    sViewsWithIds.put(R.id.iv_result, 20);
  }

  // views
  @NonNull
  private final RelativeLayout mboundView0;
  // listeners
  private OnClickListenerImpl mAndroidViewViewOnClickListener;

  public AboutFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      // 21 is the slot count, one past the highest index, 20, used above.
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
  }
  private AboutFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // The casts follow the parent constructor's parameter order, not slot order. A mismatched
      // index yields a ClassCastException or puts a view in the wrong field.
      super(bindingComponent, root, 0
            , (ImageView) bindings[13]
            , (ImageView) bindings[11]
            , (ImageView) bindings[15]
            , (ImageView) bindings[9]
            , (ImageView) bindings[14]
            , (ImageView) bindings[12]
            , (ImageView) bindings[17]
            , (ImageView) bindings[8]
            , (ImageView) bindings[20]
            , (ImageView) bindings[10]
            , (ImageView) bindings[16]
            , (LinearLayout) bindings[7]
            , (LinearLayout) bindings[18]
            , (RelativeLayout) bindings[4]
            , (RelativeLayout) bindings[3]
            , (RelativeLayout) bindings[6]
            , (RelativeLayout) bindings[1]
            , (RelativeLayout) bindings[2]
            , (RelativeLayout) bindings[5]
            , (TextView) bindings[19]
            );
      this.mboundView0 = (RelativeLayout) bindings[0];
      // Clears the tags that mapBindings matched on, so they are not left on the views.
      this.mboundView0.setTag(null);
      this.rlCheckUpdate.setTag(null);
      this.rlContactUs.setTag(null);
      this.rlPolicy.setTag(null);
      this.rlProduct.setTag(null);
      this.rlSendLog.setTag(null);
      this.rlTerms.setTag(null);
      setRootTag(root);
      // Queues the first pass. Bit 0x2 alone still falls under the 0x3 mask, so the rows are bound
      // even before any actions are set.
      invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 2 is the variable id this binding accepts; any other id returns false and changes nothing.
    if (2 == variableId) {
      setActions((AboutFragment.AboutActions) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setActions(@Nullable AboutFragment.AboutActions Actions) {
    this.actions = Actions;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        // The flags are copied and cleared under the lock, so a setActions that arrives mid-pass
        // sets fresh bits for the next pass instead of being lost.
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    AboutFragment.AboutActions Actions = this.actions;
    OnClickListenerImpl androidViewViewOnClickListener = null;
    if ((dirtyFlags & 0x3L) != 0) {
    if(Actions != null) {
        // One listener object is kept and repointed at the current actions rather than recreated
        // on each pass.
        androidViewViewOnClickListener = (((mAndroidViewViewOnClickListener == null) ? (mAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mAndroidViewViewOnClickListener).withPresenter(Actions));
    }
    }
    if ((dirtyFlags & 0x3L) != 0) {
        // If actions is null the listener stays null here, so this clears any click handler set
        // earlier.
        this.rlCheckUpdate.setOnClickListener(androidViewViewOnClickListener);
        this.rlContactUs.setOnClickListener(androidViewViewOnClickListener);
        this.rlPolicy.setOnClickListener(androidViewViewOnClickListener);
        this.rlProduct.setOnClickListener(androidViewViewOnClickListener);
        this.rlSendLog.setOnClickListener(androidViewViewOnClickListener);
        this.rlTerms.setOnClickListener(androidViewViewOnClickListener);
    }
  }
  // Listener Stub Implementations
  public static class OnClickListenerImpl implements android.view.View.OnClickListener{
    private AboutFragment.AboutActions value;
    public OnClickListenerImpl withPresenter(AboutFragment.AboutActions value) {
        this.value = value;
        // Returns null for a null value, so callers attach no listener rather than one whose
        // onClick would call through null.
        return value == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
         // Passes the clicked row's view to AboutActions.onClick unchanged.
         this.value.onClick(arg0); 
    }
}
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
        flag 0 (0x1L): actions
        flag 1 (0x2L): null
      flag mapping end*/
}
