/*
 * Binds the portrait home screen, which has four included layouts and no variables of its own. The
 * public constructor maps the inflated view tree into a 32-slot array. The private constructor
 * hands those slots to the superclass fields, registers the four included bindings as children and
 * invalidates everything. One dirty-flag word, guarded by the instance lock, records which child
 * changed or whether a full refresh is pending. executeBindings clears that word and runs each
 * child's bindings, while invalidateAll, hasPendingBindings and setLifecycleOwner forward to the
 * same four children.
 */
package com.pelnemex.mirror.tv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnemex.mirror.tv.ui.widget.FloatTipsView;
import com.pelnemex.mirror.tv.ui.widget.LoadingView;
import com.pelnemex.mirror.tv.ui.widget.ScrollIndicator;
import com.pelnemex.mirror.tv.ui.widget.SquareLayout;
import com.pelnemex.mirrorideahub.tv.R;

/**
 * Flag bits: 1 is app logo, 2 is the InfoPanelBinding child, 4 is the NoNetworkBinding child, 8 is
 * the ContentLayoutBinding child, and 16 means invalidateAll ran.
 */
public class ActivityHomePortBindingImpl extends ActivityHomePortBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;
    /**
     * Starts at -1, with every bit set, so the binding counts as pending from creation; the
     * constructor's invalidateAll then sets it to 16.
     */
    private long dirtyFlags = -1;

    static {
        // There are 32 slots. Slot 0 is the root, slots 1 and 2 host the includes, slots 3 to 6
        // hold the included bindings, and slots 7 to 31 are the mapped ids.
        includedLayouts = new ViewDataBinding.IncludedLayouts(32);
        // View 1 hosts the no-network layout; view 2 hosts the logo, searching and no-device layouts
        includedLayouts.setIncludes(1, new String[]{"layout_no_network"}, new int[]{3}, new int[]{R.layout.layout_no_network});
        includedLayouts.setIncludes(2, new String[]{"layout_app_logo_port", "layout_searching_devices", "layout_no_device"},
                new int[]{4, 5, 6},
                new int[]{R.layout.layout_app_logo_port, R.layout.layout_searching_devices, R.layout.layout_no_device});
        // The private constructor reads each view back by the slot number given here, so changing
        // a number means changing the matching cast there as well.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.sub_left_anchor, 7);
        viewIdMap.put(R.id.tv_search_title, 8);
        viewIdMap.put(R.id.rl_refresh, 9);
        viewIdMap.put(R.id.iv_refresh, 10);
        viewIdMap.put(R.id.tv_refresh, 11);
        viewIdMap.put(R.id.loading_view, 12);
        viewIdMap.put(R.id.rl_device, 13);
        viewIdMap.put(R.id.recycler_view, 14);
        viewIdMap.put(R.id.iv_qr_code, 15);
        viewIdMap.put(R.id.tv_qr_code_fore, 16);
        viewIdMap.put(R.id.tv_scan, 17);
        viewIdMap.put(R.id.ll_bottom, 18);
        viewIdMap.put(R.id.iv_mine, 19);
        viewIdMap.put(R.id.iv_setting, 20);
        viewIdMap.put(R.id.iv_help, 21);
        viewIdMap.put(R.id.ll_device, 22);
        viewIdMap.put(R.id.tv_device_name, 23);
        viewIdMap.put(R.id.ll_network, 24);
        viewIdMap.put(R.id.tv_network_name, 25);
        viewIdMap.put(R.id.ll_cast_code, 26);
        viewIdMap.put(R.id.tv_cast_code, 27);
        viewIdMap.put(R.id.float_tips, 28);
        viewIdMap.put(R.id.rl_fragment, 29);
        viewIdMap.put(R.id.scroll_view, 30);
        viewIdMap.put(R.id.scroll_indicator, 31);
    }

    /**
     * mapBindings walks root once and fills the array that the private constructor consumes.
     */
    public ActivityHomePortBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 32 must match the IncludedLayouts size and exceed the highest mapped index, 31.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 32, includedLayouts, viewIdMap));
    }

    /**
     * No variables are bound by this class, so obj is ignored.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object obj) {
        return true;
    }

    @Override
    public void invalidateAll() {
        // Assigns rather than ORs, so any child bits are replaced by the full-refresh bit 16
        // before the call cascades to the children.
        synchronized (this) {
            dirtyFlags = 16L;
        }
        // Each included binding is invalidated too, so a full refresh reaches the children's views
        // and not only this binding.
        this.llNoNetwork.invalidateAll();
        this.layoutAppLogo.invalidateAll();
        this.llSearching.invalidateAll();
        this.llNoDevice.invalidateAll();
        // Schedules executeBindings rather than running it at once.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Only the flag read holds the lock; the child checks run outside it and stop at the first
        // child that has pending work.
        synchronized (this) {
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        if (this.llNoNetwork.hasPendingBindings()) {
            return true;
        }
        if (this.layoutAppLogo.hasPendingBindings()) {
            return true;
        }
        if (this.llSearching.hasPendingBindings()) {
            return true;
        }
        if (this.llNoDevice.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Only fieldId 0 marks a change. For that id the app-logo bit 1 is set and true is returned,
     * which asks data binding for a rebind. Any other fieldId returns false and leaves the flags
     * untouched.
     */
    private boolean onAppLogoChanged(AppLogoPortBinding appLogo, int fieldId) {

        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        return true;
    }

    /**
     * Same rule as onAppLogoChanged, but it sets bit 2 for the InfoPanelBinding child.
     */
    private boolean onNoDeviceChanged(InfoPanelBinding noDevice, int fieldId) {

        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            dirtyFlags |= 2L;
        }
        return true;
    }

    /**
     * Same rule as onAppLogoChanged, but it sets bit 4 for the NoNetworkBinding child.
     */
    private boolean onNoNetworkChanged(NoNetworkBinding noNetwork, int fieldId) {

        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            dirtyFlags |= 4L;
        }
        return true;
    }

    /**
     * Same rule as onAppLogoChanged, but it sets bit 8 for the ContentLayoutBinding child.
     */
    private boolean onSearchingChanged(ContentLayoutBinding searching, int fieldId) {

        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            dirtyFlags |= 8L;
        }
        return true;
    }

    /**
     * Local field ids 0 to 3 match the local field count of 4 passed to the superclass. For
     * example, a whole-object change on the no-network child arrives as (2, child, 0) and ORs 4
     * into the flags. An id of 4 or more returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onAppLogoChanged((AppLogoPortBinding) object, fieldId);
            case 1 :
                return onNoDeviceChanged((InfoPanelBinding) object, fieldId);
            case 2 :
                return onNoNetworkChanged((NoNetworkBinding) object, fieldId);
            case 3 :
                return onSearchingChanged((ContentLayoutBinding) object, fieldId);
            default :
                return false;
        }
    }

    /**
     * Each cast must fit the view at that slot, and the argument order must match the superclass
     * constructor; slots 3 to 6 hold child bindings, not views.
     */
    private ActivityHomePortBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 4, (AppLogoPortBinding) bindings[4], (FloatTipsView) bindings[28], (ImageView) bindings[21], (ImageView) bindings[19], (ImageView) bindings[15], (ImageView) bindings[10], (ImageView) bindings[20], (LinearLayout) bindings[18], (LinearLayout) bindings[26], (LinearLayout) bindings[22], (LinearLayout) bindings[1], (LinearLayout) bindings[24], (InfoPanelBinding) bindings[6], (NoNetworkBinding) bindings[3], (ContentLayoutBinding) bindings[5], (LoadingView) bindings[12], (RecyclerView) bindings[14], (RelativeLayout) bindings[2], (RelativeLayout) bindings[13], (RelativeLayout) bindings[29], (RelativeLayout) bindings[9], (ScrollIndicator) bindings[31], (ScrollView) bindings[30], (SquareLayout) bindings[0], (RelativeLayout) bindings[7], (TextView) bindings[27], (TextView) bindings[23], (TextView) bindings[25], (TextView) bindings[16], (TextView) bindings[11], (TextView) bindings[17], (TextView) bindings[8]);
        // setContainedBinding links each included binding to this one as its parent.
        setContainedBinding(this.layoutAppLogo);
        // Clears the binding tag on the views that were matched by tag, so their tags are free
        // once mapping is done.
        this.llHome.setTag(null);
        setContainedBinding(this.llNoDevice);
        setContainedBinding(this.llNoNetwork);
        setContainedBinding(this.llSearching);
        this.rlContent.setTag(null);
        this.squareRoot.setTag(null);
        // Tags the root with this binding so the binding can later be found from the view.
        setRootTag(root);
        // Runs last, after every field is set, so the first pass covers the whole tree.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing before the children run means a change that arrives during their binding
            // sets fresh bits and is not lost.
            dirtyFlags = 0L;
        }
        // This binding sets no views of its own; executing each child flushes that child's pending
        // work.
        ViewDataBinding.executeBindingsOn(this.llNoNetwork);
        ViewDataBinding.executeBindingsOn(this.layoutAppLogo);
        ViewDataBinding.executeBindingsOn(this.llSearching);
        ViewDataBinding.executeBindingsOn(this.llNoDevice);
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Each child gets the same owner, so any LiveData the children observe follows one
        // lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        this.llNoNetwork.setLifecycleOwner(lifecycleOwner);
        this.layoutAppLogo.setLifecycleOwner(lifecycleOwner);
        this.llSearching.setLifecycleOwner(lifecycleOwner);
        this.llNoDevice.setLifecycleOwner(lifecycleOwner);
    }
}
