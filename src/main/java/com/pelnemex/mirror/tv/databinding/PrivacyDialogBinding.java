/*
 * Binds a privacy dialog layout that has no variables. It maps nine slots from the inflated tree,
 * passes two LinearLayouts and six TextViews to PolicyDialogBinding and keeps the ConstraintLayout
 * root itself. The single dirty flag only marks a pending pass: invalidateAll sets it, and
 * executeBindings clears it without touching any view.
 */
package com.pelnemex.mirror.tv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirrorideahub.tv.R;

public class PrivacyDialogBinding extends PolicyDialogBinding {
    /**
     * Starts at -1 so the binding counts as pending until the first pass.
     */
    private long dirtyFlags = -1;
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdMap;
    @NonNull
    private final ConstraintLayout rootLayout;

    static {
        // Eight ids in slots 1 to 8, plus the root at slot 0, give the array size of 9 used by the
        // public constructor.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.tv_title, 1);
        viewIdMap.put(R.id.tv_content, 2);
        viewIdMap.put(R.id.ll_content2, 3);
        viewIdMap.put(R.id.tv_service, 4);
        viewIdMap.put(R.id.tv_policy, 5);
        viewIdMap.put(R.id.ll_btns, 6);
        viewIdMap.put(R.id.tv_disagree, 7);
        viewIdMap.put(R.id.tv_agree, 8);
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

    public PrivacyDialogBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, includedLayouts, viewIdMap));
    }

    private PrivacyDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots go in as 6 and 3, then TextViews 8, 2, 7, 5, 4 and 1. The six TextViews share a
        // type, so this order must match the superclass parameters exactly.
        super(bindingComponent, root, 0, (LinearLayout) bindings[6], (LinearLayout) bindings[3], (TextView) bindings[8], (TextView) bindings[2], (TextView) bindings[7], (TextView) bindings[5], (TextView) bindings[4], (TextView) bindings[1]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Only resets the flag; this binding has no expressions that set view values.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }

    /**
     * With a local field count of 0 there is no observed field, so no change triggers a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
