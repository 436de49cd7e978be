/*
 * Fills the FolderListItemBinding fields by mapping the view tree into a 13-slot array.
 * sViewsWithIds assigns each view id a slot, and mapBindings walks the inflated tree and stores
 * each view in its slot. The private constructor then casts each slot to its field, with slot 0
 * being the root. The layout declares no binding variables, so executeBindings only clears the
 * dirty flag.
 */
package com.zoho.vault.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zoho.vault.R;

public class FolderListItemBindingImpl extends FolderListItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 12 come from these ids. Slot 0 is reserved for the root, which becomes
        // chamberCardHolder, giving the array size of 13 passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.separator, 1);
        sViewsWithIds.put(R.id.errorLayout, 2);
        sViewsWithIds.put(R.id.chamberCard, 3);
        sViewsWithIds.put(R.id.chamberIconContainer, 4);
        sViewsWithIds.put(R.id.chamberExpandIcon, 5);
        sViewsWithIds.put(R.id.chamberIcon, 6);
        sViewsWithIds.put(R.id.chamberNameView, 7);
        sViewsWithIds.put(R.id.folderShareStateIndicator, 8);
        sViewsWithIds.put(R.id.selectedTickImage, 9);
        sViewsWithIds.put(R.id.chamberNamePlaceholder, 10);
        sViewsWithIds.put(R.id.emptyView, 11);
        sViewsWithIds.put(R.id.progressBar, 12);
    }

    public FolderListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the bindings array length: the 12 id-mapped views plus the root in slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FolderListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 as the local field count, since no observable fields are watched; this matches
        // onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.view.View) bindings[10]
            , (com.zoho.vault.views.ChamberNameMultiLineWithEllipseTextView) bindings[7]
            , (android.widget.FrameLayout) bindings[11]
            , (bindings[2]!=null) ? com.zoho.vault.databinding.CommonDataFetchErrorLayoutBinding.bind((android.view.View) bindings[2]) : null
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ProgressBar) bindings[12]
            , (android.widget.ImageView) bindings[9]
            , (bindings[1]!=null) ? com.zoho.vault.databinding.CommonListItemSeparatorBinding.bind((android.view.View) bindings[1]) : null
            );
        // Clears the tag that the data binding layout puts on the root element, now that mapping
        // is done. setRootTag then stores this binding on the root view.
        this.chamberCardHolder.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind, so a first executeBindings pass happens
        // after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag used. Setting it replaces the all-ones initial value with
                // a single pending rebind.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any non-zero flag counts as pending. After executeBindings resets the flags to 0,
            // this returns false.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting the flags is the whole bind pass, because this layout has no expressions
            // to evaluate.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
