/*
 * Concrete binding for the users-list bottom sheet. It maps six views, wraps three view-binding
 * includes and drives the toolbar include from one title variable. Dirty bit 0x2 tracks the title,
 * 0x4 a full refresh and 0x1 toolbar changes. setBottomSheetTitle and invalidateAll raise bits and
 * request a rebind, and executeBindings later pushes only what those bits ask for. The toolbar
 * binding is rebound at the end of every pass, so its dirty state is flushed along with this one.
 */
package com.zoho.vault.databinding;
import com.zoho.vault.R;
import com.zoho.vault.BR;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;
@SuppressWarnings("unchecked")
public class BottomsheetUsersListBindingImpl extends BottomsheetUsersListBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Six slots: 0 the root, 1 the toolbar include, and 2 to 5 the progress bar, list, empty
        // view and error panel.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, 
            new String[] {"bottomsheet_common_toolbar"},
            new int[] {1},
            new int[] {com.zoho.vault.R.layout.bottomsheet_common_toolbar});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.userGroupUsersProgressBar, 2);
        sViewsWithIds.put(R.id.includedListView, 3);
        sViewsWithIds.put(R.id.emptyView, 4);
        sViewsWithIds.put(R.id.errorLayout, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public BottomsheetUsersListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private BottomsheetUsersListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass constructor order, not slot order, so slots 4, 5 and 3
        // feed emptyView, errorLayout and includedListView.
        super(bindingComponent, root, 1
            , bindings[4] != null ? com.zoho.vault.databinding.EmptyViewBinding.bind((android.view.View) bindings[4]) : null
            , bindings[5] != null ? com.zoho.vault.databinding.CommonDataFetchErrorLayoutBinding.bind((android.view.View) bindings[5]) : null
            , bindings[3] != null ? com.zoho.vault.databinding.CommonRecyclerViewBinding.bind((android.view.View) bindings[3]) : null
            , (com.zoho.vault.databinding.BottomsheetCommonToolbarBinding) bindings[1]
            , (android.widget.ProgressBar) bindings[2]
            );
        setContainedBinding(this.includedToolbar);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        // Invalidating the nested toolbar as well makes a full refresh redraw everything the
        // toolbar owns.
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
        if (includedToolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other variable id returns false, telling the caller the id is not part of this
        // layout.
        if (BR.bottomSheetTitle == variableId) {
            setBottomSheetTitle((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setBottomSheetTitle(@Nullable java.lang.String BottomSheetTitle) {
        this.mBottomSheetTitle = BottomSheetTitle;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Lets anything observing this binding's bottomSheetTitle property react, while
        // requestRebind schedules the view update.
        notifyPropertyChanged(BR.bottomSheetTitle);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        includedToolbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeIncludedToolbar((com.zoho.vault.databinding.BottomsheetCommonToolbarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIncludedToolbar(com.zoho.vault.databinding.BottomsheetCommonToolbarBinding IncludedToolbar, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read after the mask is cleared, so a title set during this pass raises its bit again and
        // is picked up next time.
        java.lang.String bottomSheetTitle = mBottomSheetTitle;

        // Mask 0x6 covers both the title bit and the full-refresh bit. Example: a fresh binding
        // has 0x4 and writes the title, which is null until set. After setBottomSheetTitle alone
        // the mask is 0x2: 0x2 & 0x6 is nonzero, so the title is written, while 0x2 & 0x4 is zero,
        // so the buttons are left alone.
        if ((dirtyFlags & 0x6L) != 0) {
            // api target 1

            this.includedToolbar.setBottomsheetTitle(bottomSheetTitle);
        }
        // Button visibility never changes, so it is written only on a full refresh.
        if ((dirtyFlags & 0x4L) != 0) {
            // api target 1

            this.includedToolbar.setShowActionButton(false);
            this.includedToolbar.setShowNavButton(true);
        }
        executeBindingsOn(includedToolbar);
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): includedToolbar
        flag 1 (0x2L): bottomSheetTitle
        flag 2 (0x4L): null
    flag mapping end*/
    //end
}
