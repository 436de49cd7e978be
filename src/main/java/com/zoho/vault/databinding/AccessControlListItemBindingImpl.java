/*
 * Fills in the layout's view fields by finding each view by id and placing it in a fixed slot,
 * then runs the data-binding refresh cycle, which here has no variables to apply. The public
 * constructor calls mapBindings to collect the slot array. The private one casts each slot to its
 * field type and wraps the two included layouts in their own bindings. mDirtyFlags, guarded by
 * synchronizing on this, marks whether a rebind is pending; invalidateAll sets it and
 * executeBindings clears it.
 */
package com.zoho.vault.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zoho.vault.R;

public class AccessControlListItemBindingImpl extends AccessControlListItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its index in the bindings array; for example R.id.accessRequestCard
        // goes to 3, so bindings[3] becomes accessRequestCard. Index 0 is kept for the root view.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.separator, 1);
        sViewsWithIds.put(R.id.errorLayout, 2);
        sViewsWithIds.put(R.id.accessRequestCard, 3);
        sViewsWithIds.put(R.id.secretIconView, 4);
        sViewsWithIds.put(R.id.selectionIndicator, 5);
        sViewsWithIds.put(R.id.secretIconPlaceholder, 6);
        sViewsWithIds.put(R.id.secretNameView, 7);
        sViewsWithIds.put(R.id.secretNameViewPlaceholder, 8);
        sViewsWithIds.put(R.id.requesterNameView, 9);
        sViewsWithIds.put(R.id.requesterNameViewPlaceholder, 10);
        sViewsWithIds.put(R.id.statusIndicator, 11);
        sViewsWithIds.put(R.id.statusView, 12);
        sViewsWithIds.put(R.id.timeView, 13);
        sViewsWithIds.put(R.id.emptyView, 14);
        sViewsWithIds.put(R.id.progressBar, 15);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public AccessControlListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 slots: the root at 0 plus the 15 ids mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private AccessControlListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are tracked. With sIncludes null, the included
        // separator and error layouts are found as plain views at slots 1 and 2 and wrapped with
        // their own bind methods, or left null when missing.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.FrameLayout) bindings[14]
            , bindings[2] != null ? CommonDataFetchErrorLayoutBinding.bind((android.view.View) bindings[2]) : null
            , (android.widget.ProgressBar) bindings[15]
            , (android.widget.TextView) bindings[9]
            , (android.view.View) bindings[10]
            , (com.zoho.vault.views.CircularImageView) bindings[6]
            , (com.zoho.vault.views.SecretIconView) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.view.View) bindings[8]
            , (com.zoho.vault.views.CircularImageView) bindings[5]
            , bindings[1] != null ? CommonListItemSeparatorBinding.bind((android.view.View) bindings[1]) : null
            , (com.zoho.vault.views.CircularImageView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules a first binding pass through requestRebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from invalidateAll until executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared, so nothing is stored for any id.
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
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
