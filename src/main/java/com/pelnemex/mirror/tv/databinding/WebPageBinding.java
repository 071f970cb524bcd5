/*
 * Binds a web page layout that has no variables. The public constructor maps seven slots from the
 * inflated tree. The private constructor passes six of them to MainActivityWebViewBinding, keeps
 * the LinearLayout root and invalidates. The dirty flag only marks whether a pass is pending;
 * executeBindings clears it and sets no views.
 */
package com.pelnemex.mirror.tv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.tv.ui.widget.FixedWebView;
import com.pelnemex.mirror.tv.ui.widget.TextViewPlus;
import com.pelnemex.mirrorideahub.tv.R;

public class WebPageBinding extends MainActivityWebViewBinding {
    /**
     * -1 marks the binding as pending from creation; invalidateAll sets it to 1 and
     * executeBindings sets it to 0.
     */
    private long dirtyFlags = -1;
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdMap;
    @NonNull
    private final LinearLayout rootLayout;

    static {
        // Six ids in slots 1 to 6, with the root at slot 0, give the size 7 passed to mapBindings.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.ll_toolbar, 1);
        viewIdMap.put(R.id.rl_toolbar, 2);
        viewIdMap.put(R.id.tv_back, 3);
        viewIdMap.put(R.id.tv_title, 4);
        viewIdMap.put(R.id.fixed_wie_view, 5);
        viewIdMap.put(R.id.progress_bar, 6);
    }

    public WebPageBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, includedLayouts, viewIdMap));
    }

    private WebPageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order must match the superclass: web view 5, slot 1, progress bar 6, toolbar 2, back
        // 3 and title 4. A view of the wrong type at any slot fails its cast here.
        super(bindingComponent, root, 0, (FixedWebView) bindings[5], (LinearLayout) bindings[1], (ProgressBar) bindings[6], (RelativeLayout) bindings[2], (TextViewPlus) bindings[3], (TextView) bindings[4]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Called last, after every field is set, so the first pass finds a complete binding.
        invalidateAll();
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

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }
}
