/*
 * Binds an activity layout whose root RelativeLayout holds an included action bar and a
 * FrameLayout used as the fragment container. The public constructor resolves the views through
 * mapBindings, using the static include table and id map, then marks everything dirty. All state
 * sits in mDirtyFlags and is guarded by synchronized(this). invalidateAll and toolbar change
 * callbacks set bits in it, and executeBindings clears it and then rebinds the included toolbar.
 */
package com.zoho.vault.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class CommonEmptyContainerActivityBindingImpl extends CommonEmptyContainerActivityBinding  {

    /**
     * Tells mapBindings that the root view (index 0) contains the include tagged
     * common_action_bar, whose binding goes into slot 1; the size 3 matches the three-slot
     * bindings array.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"common_action_bar"},
            new int[] {1},
            new int[] {com.zoho.vault.R.layout.common_action_bar});
        // The fragment container has no binding expression, so it is captured by id into slot 2
        // instead of by tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.zoho.vault.R.id.fragmentContainer, 2);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public CommonEmptyContainerActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the slot count: 0 is the root, 1 the toolbar binding, 2 the fragment container.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private CommonEmptyContainerActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, index 0, which is the included toolbar binding handled by case 0 in
        // onFieldChange.
        super(bindingComponent, root, 1
            , (android.widget.FrameLayout) bindings[2]
            , (com.zoho.vault.databinding.CommonActionBarBinding) bindings[1]
            );
        // Makes this binding the parent of includedToolbar, so that binding's rebinds are driven
        // through executeBindingsOn below.
        setContainedBinding(this.includedToolbar);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the tag that mapBindings used to find the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is flag 1. Any non-zero value makes hasPendingBindings true, and the
                // included binding is invalidated too so both refresh in the same pass.
                mDirtyFlags = 0x2L;
        }
        includedToolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Work still pending in the included toolbar counts as pending here even when this
        // binding's own flags are clear.
        if (includedToolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist in this layout, and every id is reported as set.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeIncludedToolbar((com.zoho.vault.databinding.CommonActionBarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIncludedToolbar(com.zoho.vault.databinding.CommonActionBarBinding IncludedToolbar, int fieldId) {
        // Only fieldId 0 marks the toolbar dirty (bit 0x1); any other property id is ignored and
        // returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared before the toolbar rebinds, so a change that lands during the pass
            // sets a fresh bit for the next one.
            mDirtyFlags = 0;
        }
        executeBindingsOn(includedToolbar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): includedToolbar
        flag 1 (0x2L): null
    flag mapping end*/
}
