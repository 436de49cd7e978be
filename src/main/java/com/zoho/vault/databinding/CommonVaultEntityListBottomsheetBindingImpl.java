/*
 * Binds a bottom-sheet layout whose root LinearLayout includes a shared toolbar layout and also
 * holds a list, a load-error view, an empty view, a search field and two progress bars. Each of
 * seven nullable toolbar properties is stored by its setter, which sets one bit in mDirtyFlags and
 * asks for a rebind. executeBindings then snapshots and clears the bits, forwards only the changed
 * values to the included toolbar binding, and lets that binding run its own pending work. The
 * toolbar binding is observed as local field 0, so invalidation, pending state and the lifecycle
 * owner all pass through to it.
 */
package com.zoho.vault.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CommonVaultEntityListBottomsheetBindingImpl extends CommonVaultEntityListBottomsheetBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The array built by mapBindings has 10 slots; the root in slot 0 holds one included
        // bottomsheet_common_toolbar layout, whose binding is stored in slot 5.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(0, 
            new String[] {"bottomsheet_common_toolbar"},
            new int[] {5},
            new int[] {com.zoho.vault.R.layout.bottomsheet_common_toolbar});
        // Maps each view id to the slot where mapBindings stores that view; the private
        // constructor reads the slots by index, so these numbers and those indexes must agree.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.zoho.vault.R.id.listView, 2);
        sViewsWithIds.put(com.zoho.vault.R.id.bottomSheetListLoadErrorLayout, 3);
        sViewsWithIds.put(com.zoho.vault.R.id.bottomSheetListEmptyView, 4);
        sViewsWithIds.put(com.zoho.vault.R.id.dataLoadingProgressBar, 6);
        sViewsWithIds.put(com.zoho.vault.R.id.searchViewContainer, 7);
        sViewsWithIds.put(com.zoho.vault.R.id.bottomSheetSearchView, 8);
        sViewsWithIds.put(com.zoho.vault.R.id.bottomSheetProgressBar, 9);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public CommonVaultEntityListBottomsheetBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private CommonVaultEntityListBottomsheetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields, the included toolbar being field 0. Slots
        // 2, 3 and 4 are wrapped in their own binding classes only when present and passed as null
        // otherwise, while the other slots are cast directly.
        super(bindingComponent, root, 1
            , bindings[4] != null ? com.zoho.vault.databinding.EmptyViewBinding.bind((View) bindings[4]) : null
            , bindings[3] != null ? com.zoho.vault.databinding.CommonDataFetchErrorLayoutBinding.bind((View) bindings[3]) : null
            , (android.widget.ProgressBar) bindings[9]
            , (com.zoho.vault.views.VaultSearchView) bindings[8]
            , (android.widget.ProgressBar) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , bindings[2] != null ? com.zoho.vault.databinding.CommonRecyclerViewBinding.bind((View) bindings[2]) : null
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (com.zoho.vault.databinding.BottomsheetCommonToolbarBinding) bindings[5]
            );
        this.linearLayout.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Registering the toolbar as a contained binding ties it to this one, and the
        // invalidateAll call that follows forces a full first bind.
        setContainedBinding(this.toolbarParent);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets only bit 0x100, which every mask in executeBindings includes, so the next pass pushes
     * all seven properties to the toolbar; the toolbar binding is invalidated as well.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x100L;
        }
        toolbarParent.invalidateAll();
        requestRebind();
    }

    /**
     * True when this binding has any dirty bit or the included toolbar has work pending; the lock
     * guards only the read of mDirtyFlags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbarParent.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Dispatches a variable id to the matching setter and returns false for any id this layout
     * does not declare, so callers can tell the value was ignored. A value of the wrong type makes
     * the cast throw ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (15 == variableId) {
            setIsCenterTitle((java.lang.Boolean) variable);
        }
        else if (19 == variableId) {
            setIsShowActionButton((java.lang.Boolean) variable);
        }
        else if (17 == variableId) {
            setIsEnableActionButton((java.lang.Boolean) variable);
        }
        else if (4 == variableId) {
            setBottomsheetTitle((java.lang.String) variable);
        }
        else if (21 == variableId) {
            setIsShowToolbar((java.lang.Boolean) variable);
        }
        else if (20 == variableId) {
            setIsShowNavButton((java.lang.Boolean) variable);
        }
        else if (2 == variableId) {
            setActionButtonText((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Every setter keeps the same order: store the value, set its own dirty bit under the lock,
     * notify observers of the property id, then ask for a rebind; the toolbar itself is updated
     * only in executeBindings.
     */
    @Override
    public void setIsCenterTitle(@Nullable java.lang.Boolean IsCenterTitle) {
        this.mIsCenterTitle = IsCenterTitle;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    @Override
    public void setIsShowActionButton(@Nullable java.lang.Boolean IsShowActionButton) {
        this.mIsShowActionButton = IsShowActionButton;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    @Override
    public void setIsEnableActionButton(@Nullable java.lang.Boolean IsEnableActionButton) {
        this.mIsEnableActionButton = IsEnableActionButton;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    @Override
    public void setBottomsheetTitle(@Nullable java.lang.String BottomsheetTitle) {
        this.mBottomsheetTitle = BottomsheetTitle;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setIsShowToolbar(@Nullable java.lang.Boolean IsShowToolbar) {
        this.mIsShowToolbar = IsShowToolbar;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }
    @Override
    public void setIsShowNavButton(@Nullable java.lang.Boolean IsShowNavButton) {
        this.mIsShowNavButton = IsShowNavButton;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    @Override
    public void setActionButtonText(@Nullable java.lang.String ActionButtonText) {
        this.mActionButtonText = ActionButtonText;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        toolbarParent.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Only local field 0, the included toolbar, is observed; any other field id returns false.
     */
    @Override
    protected boolean onFieldChange(
        int localFieldId,
        Object object,
        int fieldId
    ) {
        switch (localFieldId) {
            case 0 :
                return onChangeToolbarParent((com.zoho.vault.databinding.BottomsheetCommonToolbarBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Field id 0 is taken as a change to the whole toolbar binding, so it sets bit 0x1 and returns
     * true; any other field id returns false.
     */
    private boolean onChangeToolbarParent(com.zoho.vault.databinding.BottomsheetCommonToolbarBinding ToolbarParent, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the flags in one locked step, so a setter that runs during binding sets
        // a fresh bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isCenterTitle = mIsCenterTitle;
        java.lang.Boolean isShowActionButton = mIsShowActionButton;
        java.lang.Boolean isEnableActionButton = mIsEnableActionButton;
        java.lang.String bottomsheetTitle = mBottomsheetTitle;
        java.lang.Boolean isShowToolbar = mIsShowToolbar;
        java.lang.Boolean isShowNavButton = mIsShowNavButton;
        java.lang.String actionButtonText = mActionButtonText;

        // Each mask is one property's bit combined with 0x100 from invalidateAll. Example: after
        // only setBottomsheetTitle, dirtyFlags is 0x10; 0x10 & 0x110 is nonzero, so the title is
        // forwarded, while 0x10 & 0x180 is zero, so the button text is skipped.
        if ((dirtyFlags & 0x110L) != 0) {

            this.toolbarParent.setBottomsheetTitle(bottomsheetTitle);
        }
        if ((dirtyFlags & 0x180L) != 0) {

            this.toolbarParent.setButtonText(actionButtonText);
        }
        if ((dirtyFlags & 0x108L) != 0) {

            this.toolbarParent.setIsEnableActionButton(isEnableActionButton);
        }
        if ((dirtyFlags & 0x102L) != 0) {

            this.toolbarParent.setCenterTitle(isCenterTitle);
        }
        if ((dirtyFlags & 0x104L) != 0) {

            this.toolbarParent.setShowActionButton(isShowActionButton);
        }
        if ((dirtyFlags & 0x140L) != 0) {

            this.toolbarParent.setShowNavButton(isShowNavButton);
        }
        if ((dirtyFlags & 0x120L) != 0) {

            this.toolbarParent.setShowView(isShowToolbar);
        }
        // Runs the toolbar binding's own pending updates after it has received the new values.
        executeBindingsOn(toolbarParent);
    }
    /**
     * Starts with every bit set, so a pass made before any setter runs treats everything as dirty.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): toolbarParent
        flag 1 (0x2L): isCenterTitle
        flag 2 (0x4L): isShowActionButton
        flag 3 (0x8L): isEnableActionButton
        flag 4 (0x10L): bottomsheetTitle
        flag 5 (0x20L): isShowToolbar
        flag 6 (0x40L): isShowNavButton
        flag 7 (0x80L): actionButtonText
        flag 8 (0x100L): null
    flag mapping end*/
}
