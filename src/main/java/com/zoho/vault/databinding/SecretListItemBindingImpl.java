/*
 * Concrete binding for secret_list_item. It maps each view of the inflated tree to a numbered
 * slot, hands the slots to the parent constructor in its parameter order, and tracks whether a
 * rebind is pending. No variables or observed fields are kept, so executeBindings writes nothing
 * to the views and only clears the dirty state.
 */
package com.zoho.vault.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zoho.vault.R;

public class SecretListItemBindingImpl extends SecretListItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is left for the root, which
     * mapBindings fills without an entry here.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.separator, 1);
        sViewsWithIds.put(R.id.errorLayout, 2);
        sViewsWithIds.put(R.id.secretCard, 3);
        sViewsWithIds.put(R.id.secretImageContainer, 4);
        sViewsWithIds.put(R.id.secretImageView, 5);
        sViewsWithIds.put(R.id.selectionIndicator, 6);
        sViewsWithIds.put(R.id.secretLockImageView, 7);
        sViewsWithIds.put(R.id.secretIconPlaceholder, 8);
        sViewsWithIds.put(R.id.secretNameIsSharedParent, 9);
        sViewsWithIds.put(R.id.secretNameTextView, 10);
        sViewsWithIds.put(R.id.isSharedIndication, 11);
        sViewsWithIds.put(R.id.subtitleContainer, 12);
        sViewsWithIds.put(R.id.hasPasskeyIndication, 13);
        sViewsWithIds.put(R.id.secretSubtitle, 14);
        sViewsWithIds.put(R.id.copyToClipboardButton, 15);
        sViewsWithIds.put(R.id.secretNamePlaceholder, 16);
        sViewsWithIds.put(R.id.emptyView, 17);
        sViewsWithIds.put(R.id.progressBar, 18);
    }
    /**
     * Bit set of pending changes; starting with all bits set marks the binding as needing its
     * first executeBindings.
     */
    private long mDirtyFlags = -1L;

    public SecretListItemBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 is the slot count: the root in slot 0 plus the 18 ids above in slots 1 to 18.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private SecretListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, not slot order: copyToClipboardButton
        // comes first from slot 15, and secretCardContainer is the root from slot 0. The included
        // layouts in slots 1 and 2 are bound through their own classes, or passed as null when the
        // slot is empty.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[15]
            , (android.widget.FrameLayout) bindings[17]
            , (bindings[2] != null) ? com.zoho.vault.databinding.CommonDataFetchErrorLayoutBinding.bind((android.view.View) bindings[2]) : null
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ProgressBar) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.FrameLayout) bindings[4]
            , (com.zoho.vault.views.SecretIconView) bindings[5]
            , (com.zoho.vault.views.CircularImageView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (android.view.View) bindings[16]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[14]
            , (com.zoho.vault.views.CircularImageView) bindings[6]
            , (bindings[1] != null) ? com.zoho.vault.databinding.CommonListItemSeparatorBinding.bind((android.view.View) bindings[1]) : null
            , (android.widget.LinearLayout) bindings[12]
            );
        // Clears the root's plain tag, which mapBindings reads while mapping, before setRootTag
        // records this binding on the root view.
        this.secretCardContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only one bit is used, so 0x1 marks everything dirty; requestRebind then
                // schedules executeBindings.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock that invalidateAll and executeBindings use to write
        // them, so it never sees a half-done update.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stores nothing and reports true for any variableId and value.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so no change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is all a rebind does here, after which hasPendingBindings returns
            // false.
            mDirtyFlags = 0;
        }
    }
}
