/*
 * Implements the reason-field bottom sheet binding with a seven-bit dirty mask, so executeBindings
 * runs only the blocks whose flags are set. The reason text is bound both ways: executeBindings
 * pushes viewModel.reason into the text field and observes that LiveData in local slot 0, while
 * reasonFieldandroidTextAttrChanged writes user edits back into it. Each setter stores its value,
 * ORs in its flag, notifies property observers and requests a rebind. The toolbar is a contained
 * binding, so invalidation, pending checks, the lifecycle owner and execution are all forwarded to
 * it.
 */
package com.zoho.vault.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zoho.vault.R;

public class BottomsheetApproverReasonFieldBindingImpl extends BottomsheetApproverReasonFieldBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Six entries match the bindings array size. At index 0, the root, the
        // bottomsheet_common_toolbar layout is included and its binding is placed in slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, 
            new String[] {"bottomsheet_common_toolbar"},
            new int[] {2},
            new int[] {com.zoho.vault.R.layout.bottomsheet_common_toolbar});
        // Slots 3 to 5 hold views that have ids but no bound expressions.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.reasonTitle, 3);
        sViewsWithIds.put(R.id.reasonErrorView, 4);
        sViewsWithIds.put(R.id.reasonLengthCounter, 5);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Called when the field's text changes. It reads the current text and stores it in
     * viewModel.reason, and does nothing if the view model or its LiveData is null. The LiveData
     * update sets flag 0x1 and leads back to setText. TextViewBindingAdapter.setText leaves the
     * view alone when the text is unchanged, so this does not loop.
     */
    private androidx.databinding.InverseBindingListener reasonFieldandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.reason.getValue()
            String reasonFieldandroidTextString = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(reasonField);
            // viewModel.reason.setValue(((java.lang.String) callbackArg_0))
            com.zoho.sdk.vault.ui.AccessRequestViewModel viewModel = mViewModel;
            if (viewModel != null) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelReason = viewModel.getReason();
                if (viewModelReason != null) {
                    viewModelReason.setValue(((java.lang.String) reasonFieldandroidTextString));
                }
            }
        }
    };

    public BottomsheetApproverReasonFieldBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root, reasonField, the toolbar and the three id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private BottomsheetApproverReasonFieldBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields: slot 0 is the viewModel.reason LiveData and slot 1 is the toolbar
        // binding, matching the cases in onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.TextView) bindings[4]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (com.google.android.material.textfield.TextInputLayout) bindings[3]
            , (com.zoho.vault.databinding.BottomsheetCommonToolbarBinding) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.reasonField.setTag(null);
        // Links the toolbar binding to this one as its container.
        setContainedBinding(this.reasonToolbar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x40 is set, but every mask in executeBindings contains it (0x51, 0x40,
                // 0x44, 0x60 and 0x48), so a full invalidate re-evaluates every block.
                mDirtyFlags = 0x40L;
        }
        // The toolbar keeps its own flags, so it must be invalidated separately for its views to
        // refresh.
        reasonToolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either this binding or the toolbar counts as pending.
        if (reasonToolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Each id matches the one its setter passes to notifyPropertyChanged. Any other id returns
        // false, so the caller knows the variable does not belong to this layout.
        if (3 == variableId) {
            setBottomSheetTitle((String) variable);
        }
        else if (17 == variableId) {
            setIsEnableActionButton((Boolean) variable);
        }
        else if (41 == variableId) {
            setViewModel((com.zoho.sdk.vault.ui.AccessRequestViewModel) variable);
        }
        else if (10 == variableId) {
            setDoneButton((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBottomSheetTitle(@Nullable String BottomSheetTitle) {
        this.mBottomSheetTitle = BottomSheetTitle;
        synchronized(this) {
            // Bit 0x4 triggers only the toolbar title block, whose mask is 0x44.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setIsEnableActionButton(@Nullable Boolean IsEnableActionButton) {
        this.mIsEnableActionButton = IsEnableActionButton;
        synchronized(this) {
            // Bit 0x8 reaches the block with mask 0x48, which updates the toolbar's enabled state.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.zoho.sdk.vault.ui.AccessRequestViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x10 is part of mask 0x51, so replacing the view model re-reads its reason and
            // re-registers the LiveData.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(41);
        super.requestRebind();
    }
    @Override
    public void setDoneButton(@Nullable Boolean DoneButton) {
        this.mDoneButton = DoneButton;
        synchronized(this) {
            // Bit 0x20 reaches the block with mask 0x60, which shows or hides the toolbar's action
            // button.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // The lifecycle owner is needed for LiveData observation, so it is also passed to the
        // toolbar, which observes through its own registrations.
        super.setLifecycleOwner(lifecycleOwner);
        reasonToolbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId follows the slot numbers registered via updateLiveDataRegistration and the
        // constructor's count of 2.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelReason((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeReasonToolbar((com.zoho.vault.databinding.BottomsheetCommonToolbarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelReason(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelReason, int fieldId) {
        // Only fieldId 0 is treated as a change of the reason value. Returning true tells the
        // caller a rebind is needed.
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x1 makes the next pass run mask 0x51 again, reading the new value and
                    // calling setText.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeReasonToolbar(BottomsheetCommonToolbarBinding ReasonToolbar, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock. A setter that runs during execution
            // then sets fresh bits for the next pass instead of having them erased afterwards.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String bottomSheetTitle = mBottomSheetTitle;
        java.lang.Boolean isEnableActionButton = mIsEnableActionButton;
        com.zoho.sdk.vault.ui.AccessRequestViewModel viewModel = mViewModel;
        java.lang.Boolean doneButton = mDoneButton;
        java.lang.String viewModelReasonGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelReason = null;

        // 0x51 combines the reason LiveData (0x1), the view model (0x10) and the constant flag
        // (0x40).
        if ((dirtyFlags & 0x51L) != 0) {

                if (viewModel != null) {
                    // read viewModel.reason
                    viewModelReason = viewModel.getReason();
                }
                // Re-points observation slot 0 at the current LiveData, or at nothing when the
                // view model or its reason is null, so an old view model's LiveData stops driving
                // this view.
                updateLiveDataRegistration(0, viewModelReason);

                if (viewModelReason != null) {
                    // read viewModel.reason.getValue()
                    viewModelReasonGetValue = viewModelReason.getValue();
                }
        }
        if ((dirtyFlags & 0x51L) != 0) {
            // With a null view model, or a null reason LiveData, the field is set with null text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.reasonField, viewModelReasonGetValue);
        }
        // This block runs only after invalidateAll or on the first pass. It installs the two-way
        // text listener once and fixes the toolbar's constant settings: the done label, an
        // uncentred title, no navigation button, and the view shown.
        if ((dirtyFlags & 0x40L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.reasonField, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, reasonFieldandroidTextAttrChanged);
            this.reasonToolbar.setButtonText(getRoot().getResources().getString(R.string.common_done));
            this.reasonToolbar.setCenterTitle(false);
            this.reasonToolbar.setShowNavButton(false);
            this.reasonToolbar.setShowView(true);
        }
        if ((dirtyFlags & 0x44L) != 0) {
            // This binding's bottomSheetTitle is forwarded to the toolbar's setBottomsheetTitle,
            // whose name has a lowercase s.
            this.reasonToolbar.setBottomsheetTitle(bottomSheetTitle);
        }
        // 0x60 combines doneButton (0x20) with the constant flag (0x40).
        if ((dirtyFlags & 0x60L) != 0) {
            this.reasonToolbar.setShowActionButton(doneButton);
        }
        if ((dirtyFlags & 0x48L) != 0) {
            this.reasonToolbar.setIsEnableActionButton(isEnableActionButton);
        }
        // Runs the toolbar's pending bindings right away, after its variables have been set in
        // this pass.
        executeBindingsOn(reasonToolbar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.reason
        flag 1 (0x2L): reasonToolbar
        flag 2 (0x4L): bottomSheetTitle
        flag 3 (0x8L): isEnableActionButton
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): doneButton
        flag 6 (0x40L): null
    flag mapping end*/
}
