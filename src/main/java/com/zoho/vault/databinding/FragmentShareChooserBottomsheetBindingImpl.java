/*
 * Binds a bottom-sheet layout whose root LinearLayout holds an included toolbar layout, an
 * optional separator, a TextView and a RecyclerView. It passes two variables, a title string and a
 * show-toolbar Boolean, into the toolbar's binding. Each setter stores its value, sets one bit in
 * mDirtyFlags and requests a rebind. executeBindings later takes and clears those bits under the
 * lock and forwards only the values whose bits were set. Bit 0x4 stands for a full invalidation,
 * which also reapplies the toolbar's fixed settings.
 */
package com.zoho.vault.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zoho.vault.R;

public class FragmentShareChooserBottomsheetBindingImpl extends FragmentShareChooserBottomsheetBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Five slots in all; the toolbar included under the root (slot 0) is placed in slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, 
            new String[] {"bottomsheet_common_toolbar"},
            new int[] {2},
            new int[] {R.layout.bottomsheet_common_toolbar});
        // Views that carry an id but no expression go to slots 3 and 4, which the private
        // constructor hands to the base class as the TextView and RecyclerView.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.infoView, 3);
        sViewsWithIds.put(R.id.list, 4);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @Nullable
    private final com.zoho.vault.databinding.CommonSeparatorBinding mboundView01;
    @NonNull
    private final com.zoho.vault.databinding.BottomsheetCommonToolbarBinding mboundView2;

    public FragmentShareChooserBottomsheetBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentShareChooserBottomsheetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Slot 1 can be empty, and then the separator field stays null rather than bind being
        // called on null.
        this.mboundView01 = bindings[1] != null ? com.zoho.vault.databinding.CommonSeparatorBinding.bind((android.view.View) bindings[1]) : null;
        this.mboundView2 = (com.zoho.vault.databinding.BottomsheetCommonToolbarBinding) bindings[2];
        // Registering the toolbar as contained makes its pending work count in hasPendingBindings
        // and lets executeBindingsOn run it from this binding.
        setContainedBinding(this.mboundView2);
        setRootTag(root);
        // Starting fully dirty makes the first pass write every value, the fixed toolbar settings
        // included.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing: 0x4 alone matches all three masks in executeBindings
                // (0x4 & 0x5, 0x4 & 0x4 and 0x4 & 0x6 are all nonzero), so every binding is
                // reapplied.
                mDirtyFlags = 0x4L;
        }
        mboundView2.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView2.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids other than 35 and 32 are left to the caller by returning false; a value of the wrong
        // type fails the cast.
        if (35 == variableId) {
            setTitle((java.lang.String) variable);
        }
        else if (32 == variableId) {
            setShowToolbar((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTitle(@Nullable java.lang.String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }
    @Override
    public void setShowToolbar(@Nullable java.lang.Boolean ShowToolbar) {
        this.mShowToolbar = ShowToolbar;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(32);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags together under the lock means a setter that runs during
        // this pass sets fresh bits for the next pass instead of losing them.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String title = mTitle;
        java.lang.Boolean showToolbar = mShowToolbar;

        // Mask 0x5 is the title bit or a full invalidation. After only setTitle the flags are 0x1:
        // 0x1 & 0x5 is 1, so the title is pushed, while 0x1 & 0x4 and 0x1 & 0x6 are 0, so the
        // other blocks are skipped.
        if ((dirtyFlags & 0x5L) != 0) {
            this.mboundView2.setBottomsheetTitle(title);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            this.mboundView2.setButtonText(getRoot().getResources().getString(com.zoho.vault.R.string.common_done));
            this.mboundView2.setCenterTitle(false);
            this.mboundView2.setShowActionButton(false);
            this.mboundView2.setShowNavButton(false);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.mboundView2.setShowView(showToolbar);
        }
        // Runs the toolbar's pending bindings now so its changes appear in the same pass.
        executeBindingsOn(mboundView2);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): title
        flag 1 (0x2L): showToolbar
        flag 2 (0x4L): null
    flag mapping end*/
}
