/*
 * Binds a bottom-sheet list layout that holds a RecyclerView, an optional separator and an
 * included toolbar binding. Its two variables, a title and a show-title flag, are not shown on
 * views of their own but forwarded to the toolbar binding. A full invalidation also pushes fixed
 * toolbar settings. Dirty flags use bits 0x1 and 0x2 for the variables and 0x4 for everything.
 * invalidateAll and hasPendingBindings cover the toolbar too, and executeBindings runs the
 * toolbar's bindings at the end of its own pass.
 */
package com.zoho.vault.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.vault.R;

public class BottomsheetListLayoutBindingImpl extends BottomsheetListLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The toolbar layout is included under the root (index 0) and lands in slot 2 of the
        // four-slot array.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, 
            new String[] {"bottomsheet_common_toolbar"},
            new int[] {2},
            new int[] {R.layout.bottomsheet_common_toolbar});
        // The RecyclerView is found by its id rather than a tag and placed in slot 3.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.list, 3);
    }
    @NonNull
    private final LinearLayout contentLayout;
    /**
     * Bound only when slot 1 holds a view, so this may be null.
     */
    @Nullable
    private final CommonSeparatorBinding mboundView1;
    /**
     * Toolbar values are only ever passed through this binding's setters, never written to its
     * views directly.
     */
    @NonNull
    private final BottomsheetCommonToolbarBinding mboundView11;

    public BottomsheetListLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private BottomsheetListLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (RecyclerView) bindings[3]
            );
        // Registering the toolbar as a contained binding ties it to this binding's lifecycle.
        this.mboundView11 = (BottomsheetCommonToolbarBinding) bindings[2];
        setContainedBinding(this.mboundView11);
        this.contentLayout = (LinearLayout) bindings[0];
        this.contentLayout.setTag(null);
        this.mboundView1 = bindings[1] != null ? CommonSeparatorBinding.bind((View) bindings[1]) : null;
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 selects every forwarding step; the toolbar is invalidated separately on the
                // next line.
                mDirtyFlags = 0x4L;
        }
        mboundView11.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending toolbar pass also makes this binding report pending work.
        if (mboundView11.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 4 is the same title id the toolbar binding uses; 30 is the show-title flag. Any other
        // id returns false.
        if (4 == variableId) {
            setBottomsheetTitle((String) variable);
        }
        else if (30 == variableId) {
            setShowBottomsheetTitle((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBottomsheetTitle(@Nullable String BottomsheetTitle) {
        this.mBottomsheetTitle = BottomsheetTitle;
        synchronized(this) {
            // Title uses 0x1 and the show flag 0x2, each tested together with 0x4 below.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setShowBottomsheetTitle(@Nullable Boolean ShowBottomsheetTitle) {
        this.mShowBottomsheetTitle = ShowBottomsheetTitle;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String bottomsheetTitle = mBottomsheetTitle;
        Boolean showBottomsheetTitle = mShowBottomsheetTitle;

        // The title goes through when bit 0x1 or 0x4 is set.
        if ((dirtyFlags & 0x5L) != 0) {

                    mboundView11.setBottomsheetTitle(bottomsheetTitle);
        }
        // Only a full invalidation applies these fixed settings: done text, left-aligned title,
        // and hidden action and nav buttons. Later title changes leave them alone.
        if ((dirtyFlags & 0x4L) != 0) {

                    mboundView11.setButtonText(getRoot().getResources().getString(R.string.common_done));
                    mboundView11.setCenterTitle(false);
                    mboundView11.setShowActionButton(false);
                    mboundView11.setShowNavButton(false);
        }
        // Example: setShowBottomsheetTitle(false) sets 0x2, 0x2 & 0x6 is non-zero, the toolbar
        // gets false and hides its root. A null value is hidden the same way once the toolbar
        // unboxes it.
        if ((dirtyFlags & 0x6L) != 0) {

                    mboundView11.setShowView(showBottomsheetTitle);
        }
        // Running the toolbar's pending bindings now applies the values forwarded above in this
        // same pass.
        executeBindingsOn(mboundView11);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because nothing is observed; updates come only from the setters.
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
