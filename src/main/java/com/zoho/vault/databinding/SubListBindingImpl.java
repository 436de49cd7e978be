/*
 * Concrete binding for the sub list row. A static table maps four view ids to slots in the array
 * that mapBindings fills from the root. The constructor casts those slots into the parent's
 * fields, wraps slot 1 as a separator binding, and marks the binding dirty. The row declares no
 * variables or observed fields, so executeBindings only clears the dirty flag, and every access to
 * that flag happens under the instance lock.
 */
package com.zoho.vault.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zoho.vault.R;
import com.zoho.vault.views.AvatarView;

public class SubListBindingImpl extends SubListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 0 and 1 are not in this table; the constructor reads them as the root LinearLayout
        // and the separator view, and mapBindings is told to fill 6 slots in all.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.entityAvatarView, 2);
        sViewsWithIds.put(R.id.entityNameTextView, 3);
        sViewsWithIds.put(R.id.entityMailTextView, 4);
        sViewsWithIds.put(R.id.changeStatusButton, 5);
    }
    // views
    @Nullable
    private final CommonSeparatorBinding mboundView0;
    @NonNull
    private final LinearLayout mboundView01;

    public SubListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private SubListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots are passed in the parent constructor's parameter order: button is slot 5,
        // avatar is slot 2, mail text is slot 4 and name text is slot 3.
        super(bindingComponent, root, 0
            , (ImageView) bindings[5]
            , (AvatarView) bindings[2]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            );
        // Leaves the separator binding null when mapBindings put nothing in slot 1, instead of
        // calling bind on null.
        this.mboundView0 = (bindings[1] != null) ? CommonSeparatorBinding.bind((View) bindings[1]) : null;
        this.mboundView01 = (LinearLayout) bindings[0];
        this.mboundView01.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting the single bit 0x1 is enough for hasPendingBindings to return true until
                // executeBindings resets the flag to 0.
                mDirtyFlags = 0x1L;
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
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
