/*
 * Implements the key/value row. Each setter stores its string, sets its dirty bit and requests a
 * rebind. executeBindings later snapshots the bits and writes only the views those bits affect.
 * Bit 0x1 is label, 0x2 is textContent and 0x4 is a full invalidate. The root's content
 * description joins both strings, so either change rewrites it.
 */
package com.zoho.vault.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class CommonKeyValueListItemBindingImpl extends CommonKeyValueListItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public CommonKeyValueListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots found by tag, since there is no id map: 0 is the ConstraintLayout root, 1 is
        // titleView and 2 is valueView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private CommonKeyValueListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.titleView.setTag(null);
        this.valueView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
        // 24 and 34 are the ids also passed to notifyPropertyChanged in the setters. A non-String
        // value throws ClassCastException, and any other id returns false.
        if (24 == variableId) {
            setLabel((String) variable);
        }
        else if (34 == variableId) {
            setTextContent((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setLabel(@Nullable String Label) {
        this.mLabel = Label;
        synchronized(this) {
            // Bit 0x1 is only OR-ed in, so earlier pending bits survive until executeBindings
            // clears them.
            mDirtyFlags |= 0x1L;
        }
        // Tells property observers of this binding that label changed.
        notifyPropertyChanged(24);
        super.requestRebind();
    }
    public void setTextContent(@Nullable String TextContent) {
        this.mTextContent = TextContent;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so a setter running during this pass sets bits
            // that are handled next time.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String label = mLabel;
        java.lang.String textContent = mTextContent;
        java.lang.String viewContentDescription = null;

        // Mask 0x7 means any bit. For example, label "User" with textContent null gives "User:
        // null", because string concatenation prints null.
        if ((dirtyFlags & 0x7L) != 0) {
            // read label + ": " + textContent
            viewContentDescription = (label) + (": ") + (textContent);
        }
        // The content description is written only when getBuildSdkInt is 4 or higher.
        if (((0x7L & dirtyFlags) != 0) && getBuildSdkInt() >= 4) {
            // api target 4
            this.mboundView0.setContentDescription(viewContentDescription);
        }
        // Mask 0x5 means label or full invalidate. After only setTextContent the flags are 0x2,
        // 0x5 & 0x2 is 0, and titleView is left alone.
        if ((0x5L & dirtyFlags) != 0) {
            // api target 1
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, label);
        }
        // Mask 0x6 means textContent or full invalidate.
        if ((0x6L & dirtyFlags) != 0) {
            // api target 1
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.valueView, textContent);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): label
        flag 1 (0x2L): textContent
        flag 2 (0x4L): null
    flag mapping end*/
}
