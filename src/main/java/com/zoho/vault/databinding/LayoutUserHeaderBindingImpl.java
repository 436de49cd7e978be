/*
 * Concrete user-header binding that maps six views by position, records changed values as bits in
 * mDirtyFlags and copies email, avatar and name into their views when bindings run. Each setter
 * stores its value, sets one bit, notifies observers and requests a rebind. executeBindings
 * snapshots and clears the bits and updates only the views whose masks match. The dropdown button
 * and feature indicator are found by ID and receive no bound data.
 */
package com.zoho.vault.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zoho.vault.R;

public class LayoutUserHeaderBindingImpl extends LayoutUserHeaderBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have IDs but no bound values are located through this map: dropdown_button
        // fills index 4 and multiAccountNewFeatureIndication fills index 5 of the bindings array.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.dropdown_button, 4);
        sViewsWithIds.put(R.id.multiAccountNewFeatureIndication, 5);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public LayoutUserHeaderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots in total: root 0, avatar 1, name 2 and email 3 come from the bound views, and
        // the two ID-mapped views fill 4 and 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private LayoutUserHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Index 3 goes in as userEmail and index 2 as userName, following the base constructor's
        // parameter order rather than index order.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (com.zoho.vault.views.CircularImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.userAvatar.setTag(null);
        this.userEmail.setTag(null);
        this.userName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only 0x8, but every view mask contains 0x8, so the first pass fills avatar,
                // email and name together.
                mDirtyFlags = 0x8L;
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
        // Unrecognised ids make this return false, so the caller knows the layout has no such
        // variable.
        if (12 == variableId) {
            setHeaderUserEmail((java.lang.String) variable);
        }
        else if (11 == variableId) {
            setHeaderUserAvatar((android.graphics.drawable.Drawable) variable);
        }
        else if (13 == variableId) {
            setHeaderUserName((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHeaderUserEmail(@Nullable java.lang.String HeaderUserEmail) {
        this.mHeaderUserEmail = HeaderUserEmail;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    @Override
    public void setHeaderUserAvatar(@Nullable android.graphics.drawable.Drawable HeaderUserAvatar) {
        this.mHeaderUserAvatar = HeaderUserAvatar;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    @Override
    public void setHeaderUserName(@Nullable java.lang.String HeaderUserName) {
        this.mHeaderUserName = HeaderUserName;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so this never requests a rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags under the lock lets setter calls made during the pass
        // carry over to the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String headerUserEmail = mHeaderUserEmail;
        android.graphics.drawable.Drawable HeaderUserAvatar = mHeaderUserAvatar;
        java.lang.String headerUserName = mHeaderUserName;
        // 0xa is the avatar bit 0x2 plus 0x8; for example, setHeaderUserAvatar alone gives 0x2,
        // and 0x2 & 0xa is nonzero while 0x2 & 0x9 and 0x2 & 0xc are zero, so only the avatar
        // changes.
        if ((dirtyFlags & 0xaL) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.userAvatar, HeaderUserAvatar);
        }
        // 0x9 is the email bit 0x1 plus the initial 0x8.
        if ((dirtyFlags & 0x9L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userEmail, headerUserEmail);
        }
        // 0xc is the name bit 0x4 plus the initial 0x8.
        if ((dirtyFlags & 0xcL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userName, headerUserName);
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): headerUserEmail
        flag 1 (0x2L): HeaderUserAvatar
        flag 2 (0x4L): headerUserName
        flag 3 (0x8L): null
    flag mapping end*/
}
