/*
 * Binds a dialog layout that has no variables. It maps five slots from the inflated tree, passes
 * four views to TitleBinding and keeps the FrameLayout root for itself. Its dirty flag only
 * records whether the first pass or a forced pass is still pending, since executeBindings has no
 * views to set.
 */
package com.pelnemex.mirror.tv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirrorideahub.tv.R;

public class KnowDialogBinding extends TitleBinding {
    /**
     * Starts at -1 so the binding is pending until the first executeBindings; invalidateAll sets
     * it to 1 and executeBindings sets it to 0.
     */
    private long dirtyFlags = -1;
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdMap;
    @NonNull
    private final FrameLayout rootLayout;

    static {
        // Slot 0 is the root, so the four ids take slots 1 to 4 and mapBindings gets an array size
        // of 5.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.ll_content, 1);
        viewIdMap.put(R.id.ll_container, 2);
        viewIdMap.put(R.id.ll_info, 3);
        viewIdMap.put(R.id.tv_i_know, 4);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object obj) {
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    public KnowDialogBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includedLayouts, viewIdMap));
    }

    private KnowDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means nothing is observed, which matches onFieldChange
        // returning false. TitleBinding receives slots 2, 1, 3 and 4 in that order.
        super(bindingComponent, root, 0, (LinearLayout) bindings[2], (LinearLayout) bindings[1], (LinearLayout) bindings[3], (TextView) bindings[4]);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Only clears the flag, because there are no expressions to evaluate.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
