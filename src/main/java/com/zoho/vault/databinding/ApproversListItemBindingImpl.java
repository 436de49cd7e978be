/*
 * Data-binding implementation for an approver list item that has no bound variables. It only
 * exposes the card root and its id'd views through the superclass fields. The static id table is
 * read by mapBindings during construction, and the resulting array is cast into the superclass
 * fields. invalidateAll sets the single dirty flag and requests a rebind, and executeBindings just
 * clears that flag because there are no expressions to evaluate.
 */
package com.zoho.vault.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zoho.vault.R;

public class ApproversListItemBindingImpl extends ApproversListItemBinding  {

    /**
     * No included layouts are registered, so mapBindings resolves only the plain views listed in
     * sViewsWithIds.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is the root card, so
        // numbering starts at 1, and slots 1 to 9 plus the root give the array size of 10 passed
        // below.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.approverAvatar, 1);
        sViewsWithIds.put(R.id.approverName, 2);
        sViewsWithIds.put(R.id.approverEmail, 3);
        sViewsWithIds.put(R.id.approverComment, 4);
        sViewsWithIds.put(R.id.approvalStatus, 5);
        sViewsWithIds.put(R.id.approverTopSpacer, 6);
        sViewsWithIds.put(R.id.approverBottomSpacer, 7);
        sViewsWithIds.put(R.id.approverStartSpacer, 8);
        sViewsWithIds.put(R.id.approverEndSpacer, 9);
    }

    public ApproversListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root's view tree and fills a 10-element array, where index i holds
        // the view whose id maps to i in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ApproversListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means no observables are watched. The casts follow the superclass
        // parameter order rather than slot order: for example, the status view from slot 5 comes
        // first and the avatar from slot 1 comes second.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[5]
            , (com.zoho.vault.views.AvatarView) bindings[1]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (com.google.android.material.card.MaterialCardView) bindings[0]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[9]
            , (android.widget.TextView) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[8]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            );
        // The card's tag is cleared once it has been captured, and setRootTag then links the root
        // view to this binding object.
        this.approverCard.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1L is the only flag this binding uses, so any nonzero value means a rebind is
                // pending.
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
            // There are no bound expressions, so executing bindings only resets the flags, after
            // which hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
