/*
 * Connects a folder-management layout to a ChamberManagementViewModel in both directions. Eleven
 * LiveData values from the view model drive the name and description fields, their error texts,
 * two checkboxes, an info message and three visibility states. Four inverse listeners write edits
 * to the name, description and both checkboxes back into the view model's MutableLiveData.
 * Observed changes, setViewModel and invalidateAll only set bits in the shared mDirtyFlags mask
 * and request a rebind; executeBindings later takes and clears that mask under the object lock and
 * refreshes only the views whose bits are set. The included toolbar binding is kept in step
 * alongside.
 */
package com.zoho.vault.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zoho.vault.R;

public class FolderManagementFragmentBindingImpl extends FolderManagementFragmentBinding  {

    /**
     * Describes the one included layout so mapBindings can build its nested binding instead of
     * treating it as plain views; shared by every instance.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots in the bindings array for views that carry an id but no binding
     * expression, so they still reach the base-class fields.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The capacity of 24 matches the size of the bindings array passed to mapBindings, so
        // every slot index used below must stay in the range 0 to 23.
        sIncludes = new ViewDataBinding.IncludedLayouts(24);
        // The include sits inside the view in slot 1 (contentLayout), and its binding object lands
        // in slot 10, which the constructor casts to BottomsheetCommonToolbarBinding.
        sIncludes.setIncludes(1, 
            new String[] {"bottomsheet_common_toolbar"},
            new int[] {10},
            new int[] {com.zoho.vault.R.layout.bottomsheet_common_toolbar});
        // Slots 11 to 23 are handed out here one per id, continuing after the slots 0 to 10 used
        // by bound views and the include; two ids sharing a slot would make one view overwrite the
        // other.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.metadataCard, 11);
        sViewsWithIds.put(R.id.constraintLayout, 12);
        sViewsWithIds.put(R.id.folderIcon, 13);
        sViewsWithIds.put(R.id.barrier2, 14);
        sViewsWithIds.put(R.id.parentFolderChooserCard, 15);
        sViewsWithIds.put(R.id.dropDownWithLabel, 16);
        sViewsWithIds.put(R.id.parentFolderLabel, 17);
        sViewsWithIds.put(R.id.parentFolderChooserSpinner, 18);
        sViewsWithIds.put(R.id.folderPasswordsCard, 19);
        sViewsWithIds.put(R.id.selectedPasswordsTitle, 20);
        sViewsWithIds.put(R.id.selectedPasswordsEditButton, 21);
        sViewsWithIds.put(R.id.dataLoadingProgressBar, 22);
        sViewsWithIds.put(R.id.selectedPasswordList, 23);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout rootCoordinatorLayout;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout contentLayout;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener chamberNameEditTextandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs when the name field's text changes: it reads the current text and stores it in the
        // view model's folder name, completing the view-to-model half of the two-way binding.
        @Override
        public void onChange() {
            // Inverse of viewModel.getFolderName().getValue()
            //         is viewModel.getFolderName().setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(chamberNameEditText);
            // localize variables for thread safety
            // viewModel.getFolderName()
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelFolderName = null;
            // viewModel
            com.zoho.sdk.vault.ui.ChamberManagementViewModel viewModel = mViewModel;
            // viewModel.getFolderName() != null
            boolean viewModelFolderNameJavaLangObjectNull = false;

            // With no view model set yet, the edit is simply not stored anywhere; nothing is
            // queued for later.
            if (viewModel != null) {
                viewModelFolderName = viewModel.getFolderName();
            }

            // A null LiveData from the view model is skipped for the same reason, so typing never
            // throws before the view model is ready.
            viewModelFolderNameJavaLangObjectNull = (viewModelFolderName) != (null);
            if (viewModelFolderNameJavaLangObjectNull) {

                // setValue notifies observers, including this binding, which marks bit 0x200 dirty
                // and later calls setText with the same text; TextViewBindingAdapter.setText skips
                // unchanged text, so the round trip stops there.
                viewModelFolderName.setValue(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * Inverse listener for the clone-sharing checkbox, attached through
     * CompoundButtonBindingAdapter.setListeners during the first bind.
     */
    private androidx.databinding.InverseBindingListener cloneSharingCheckBoxandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Copies the checkbox's checked state into the view model's clone-sharing LiveData
        // whenever the user toggles it.
        @Override
        public void onChange() {
            // Inverse of viewModel.isCloneSharingCheckBoxCheckedByUser().getValue()
            //         is viewModel.isCloneSharingCheckBoxCheckedByUser().setValue((boolean) callbackArg_0)
            boolean callbackArg_0 = cloneSharingCheckBox.isChecked();
            // localize variables for thread safety
            // viewModel.isCloneSharingCheckBoxCheckedByUser()
            androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsCloneSharingCheckBoxCheckedByUser = null;
            // viewModel
            com.zoho.sdk.vault.ui.ChamberManagementViewModel viewModel = mViewModel;
            // viewModel.isCloneSharingCheckBoxCheckedByUser() != null
            boolean viewModelIsCloneSharingCheckBoxCheckedByUserJavaLangObjectNull = false;

            // Both the view model and its LiveData must be non-null before the value is written;
            // otherwise the toggle is lost.
            if (viewModel != null) {
                // viewModel.isCloneSharingCheckBoxCheckedByUser()
                viewModelIsCloneSharingCheckBoxCheckedByUser = viewModel.isCloneSharingCheckBoxCheckedByUser();
            }

            viewModelIsCloneSharingCheckBoxCheckedByUserJavaLangObjectNull = (viewModelIsCloneSharingCheckBoxCheckedByUser) != (null);
            if (viewModelIsCloneSharingCheckBoxCheckedByUserJavaLangObjectNull) {

                // The conditional converts the primitive to true or false before boxing; the echo
                // back through setChecked is a no-op because that adapter only changes the box
                // when the state differs.
                viewModelIsCloneSharingCheckBoxCheckedByUser.setValue((((boolean) (callbackArg_0))) ? (true) : (false));
            }
        }
    };
    /**
     * Inverse listener for the description field, attached as the text watcher's attribute-changed
     * callback during the first bind.
     */
    private androidx.databinding.InverseBindingListener folderDescriptionEditTextandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Pushes the description text into the view model; it follows the same null checks as the
        // name listener.
        @Override
        public void onChange() {
            // Inverse of viewModel.getFolderDescription().getValue()
            //         is viewModel.getFolderDescription().setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(folderDescriptionEditText);
            // localize variables for thread safety
            // viewModel.getFolderDescription()
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelFolderDescription = null;
            // viewModel
            com.zoho.sdk.vault.ui.ChamberManagementViewModel viewModel = mViewModel;
            // viewModel.getFolderDescription() != null
            boolean viewModelFolderDescriptionJavaLangObjectNull = false;

            // The LiveData is fetched on every edit rather than cached, so a view model swapped in
            // by setViewModel is used from the next keystroke.
            if (viewModel != null) {
                viewModelFolderDescription = viewModel.getFolderDescription();
            }

            viewModelFolderDescriptionJavaLangObjectNull = (viewModelFolderDescription) != (null);
            if (viewModelFolderDescriptionJavaLangObjectNull) {

                // The resulting notification sets bit 0x80, and the rebind calls setText on this
                // same field with the value just typed.
                viewModelFolderDescription.setValue(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * Inverse listener for the share-with-parent-owner checkbox; it feeds the view model's
     * share-to-parent-folder-owner LiveData.
     */
    private androidx.databinding.InverseBindingListener shareWithParentOwnerCheckBoxandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Reads the checkbox state at the moment of the change and writes it to the view model if
        // one is present.
        @Override
        public void onChange() {
            // Inverse of viewModel.isShareToParentFolderOwnerCheckBoxCheckedByUser().getValue()
            //         is viewModel.isShareToParentFolderOwnerCheckBoxCheckedByUser().setValue((boolean) callbackArg_0)
            boolean callbackArg_0 = shareWithParentOwnerCheckBox.isChecked();
            // localize variables for thread safety
            // viewModel
            com.zoho.sdk.vault.ui.ChamberManagementViewModel viewModel = mViewModel;
            // viewModel.isShareToParentFolderOwnerCheckBoxCheckedByUser()
            androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsShareToParentFolderOwnerCheckBoxCheckedByUser = null;
            // viewModel.isShareToParentFolderOwnerCheckBoxCheckedByUser() != null
            boolean viewModelIsShareToParentFolderOwnerCheckBoxCheckedByUserJavaLangObjectNull = false;

            // Without a view model the toggle stays in the view only and will be overwritten by
            // the next bind of bit 0x400.
            if (viewModel != null) {
                // viewModel.isShareToParentFolderOwnerCheckBoxCheckedByUser()
                viewModelIsShareToParentFolderOwnerCheckBoxCheckedByUser = viewModel.isShareToParentFolderOwnerCheckBoxCheckedByUser();
            }

            viewModelIsShareToParentFolderOwnerCheckBoxCheckedByUserJavaLangObjectNull = (viewModelIsShareToParentFolderOwnerCheckBoxCheckedByUser) != (null);
            if (viewModelIsShareToParentFolderOwnerCheckBoxCheckedByUserJavaLangObjectNull) {

                // Writing here causes bit 0x400 to be set through onFieldChange, which re-applies
                // the same checked state on the next bind.
                viewModelIsShareToParentFolderOwnerCheckBoxCheckedByUser.setValue((((boolean) (callbackArg_0))) ? (true) : (false));
            }
        }
    };
    /**
     * Starts with all bits set, but the constructor's invalidateAll replaces it with 0x2000 before
     * any bind runs. Each bit matches a flag in the mapping at the end of the class; all reads and
     * writes hold the instance lock.
     */
    private long mDirtyFlags = -1L;
    /**
     * Public entry point: it lets mapBindings walk the inflated tree and fill the 24-slot array,
     * then hands that array to the private constructor.
     */
    public FolderManagementFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings uses sIncludes and sViewsWithIds to decide which slot each tagged or
        // id-bearing view goes into.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    /**
     * Receives the filled bindings array and hands each slot, cast to its expected view type, to
     * the base class, whose parameter order must match the slot order here.
     */
    private FolderManagementFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 12 is the number of observable local fields, ids 0 to 11, that onFieldChange
        // dispatches and updateLiveDataRegistration uses.
        super(bindingComponent, root, 12
            , (androidx.constraintlayout.widget.Barrier) bindings[14]
            , (com.zoho.vault.views.ZVTextInputEditText) bindings[3]
            , (com.zoho.vault.views.MultiDrawableTextInputLayout) bindings[2]
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (android.widget.ProgressBar) bindings[22]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (com.zoho.vault.views.ZVTextInputEditText) bindings[5]
            , (com.zoho.vault.views.MultiDrawableTextInputLayout) bindings[4]
            , (com.zoho.vault.views.CircularImageView) bindings[13]
            , (com.google.android.material.card.MaterialCardView) bindings[19]
            , (com.zoho.vault.databinding.BottomsheetCommonToolbarBinding) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (com.google.android.material.card.MaterialCardView) bindings[11]
            , (com.google.android.material.card.MaterialCardView) bindings[15]
            , (com.zoho.vault.views.CustomAppCompatSpinner) bindings[18]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[23]
            , (com.google.android.material.button.MaterialButton) bindings[21]
            , (android.widget.TextView) bindings[20]
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[7]
            );
        // Tags used by mapBindings to find bound views are cleared once the views are captured, so
        // they are not mistaken for binding tags later.
        this.chamberNameEditText.setTag(null);
        this.chamberNameInputLayout.setTag(null);
        this.cloneSharingCheckBox.setTag(null);
        this.folderDescriptionEditText.setTag(null);
        this.folderDescriptionInputLayout.setTag(null);
        // Registers the included toolbar binding as a child so its changes report back through
        // local field id 1.
        setContainedBinding(this.fragmentToolbar);
        this.infoIconImage.setTag(null);
        // The root and content layouts are kept only in this class, read from slots 0 and 1.
        this.rootCoordinatorLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.rootCoordinatorLayout.setTag(null);
        this.contentLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.parentOwnerChildFoldersOwnerInfoMessageTextView.setTag(null);
        this.shareWithParentOwnerCheckBox.setTag(null);
        // Tags the root view with this binding so it can be looked up from the view later.
        setRootTag(root);
        // Queues the first full bind; until it runs the views show only their layout defaults.
        invalidateAll();
    }

    /**
     * Forces a complete rebind of this binding and of the toolbar binding.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting only 0x2000 is enough for a full refresh, because every block in
                // executeBindings tests a mask that includes 0x2000, and that bit alone also
                // attaches the listeners and length limits. Any bits already pending are discarded
                // here.
                mDirtyFlags = 0x2000L;
        }
        // The included toolbar keeps its own flags, so it must be invalidated separately.
        fragmentToolbar.invalidateAll();
        // Schedules executeBindings; the flag write above is done first so the scheduled pass sees
        // it.
        requestRebind();
    }

    /**
     * Reports true while this binding or the included toolbar still has unapplied changes.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the one-time 0x2000, counts as pending; the lock keeps the
            // read consistent with concurrent flag updates.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Checked outside the lock so this binding's monitor is not held while calling into the
        // child.
        if (fragmentToolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Routes a binding variable by numeric id; only id 41, the same id setViewModel announces, is
     * accepted here.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The cast succeeds for null, so passing null clears the view model instead of failing.
        if (41 == variableId) {
            setViewModel((com.zoho.sdk.vault.ui.ChamberManagementViewModel) variable);
        }
        else {
            // Unknown ids leave all state untouched and return false so the caller can tell the
            // variable was not set.
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Replaces the view model and schedules a rebind of every expression that reads from it.
     */
    @Override
    public void setViewModel(@Nullable com.zoho.sdk.vault.ui.ChamberManagementViewModel ViewModel) {
        // Assigned outside the lock; executeBindings and the inverse listeners read mViewModel
        // into a local once, so each pass sees a single view model.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1000 is part of every block mask in executeBindings, so every LiveData is
            // fetched again and registrations move to the new view model's LiveData.
            mDirtyFlags |= 0x1000L;
        }
        // Tells observers of this binding that property 41 changed.
        notifyPropertyChanged(41);
        super.requestRebind();
    }

    /**
     * LiveData observation in both this binding and the toolbar needs a lifecycle owner, so it is
     * passed down to the child too.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Without this the included toolbar's LiveData expressions would not update.
        fragmentToolbar.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Called when an observed field reports a change; localFieldId picks the expression, following
     * the order in the flag mapping. A true result means a rebind is needed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each case casts to the type registered under that id in executeBindings or
        // setContainedBinding; the two must stay in step or the cast fails.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsCloneSharingCheckBoxCheckedByUser((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeFragmentToolbar((com.zoho.vault.databinding.BottomsheetCommonToolbarBinding) object, fieldId);
            case 2 :
                return onChangeViewModelIsShowParentOwnerChildFoldersOwnerInfoMessage((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeViewModelIsShowShareToParentFolderOwnerCheckBox((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeViewModelParentOwnerChildFoldersOwnerInfoMessage((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModelErrorInFolderDescription((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeViewModelShareToParentFolderOwnerCheckBoxText((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeViewModelFolderDescription((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeViewModelIsShowCloneSharingCheckBox((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 9 :
                return onChangeViewModelFolderName((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 10 :
                return onChangeViewModelIsShareToParentFolderOwnerCheckBoxCheckedByUser((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 11 :
                return onChangeViewModelErrorInFolderName((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        // Ids outside 0 to 11 are ignored and request no rebind.
        return false;
    }
    /**
     * Marks the clone-sharing checked state dirty; only fieldId 0, the notification LiveData sends
     * for a new value, counts.
     */
    private boolean onChangeViewModelIsCloneSharingCheckBoxCheckedByUser(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsCloneSharingCheckBoxCheckedByUser, int fieldId) {
        // Other field ids leave the flags alone and return false, so no rebind is requested.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * A change reported by the toolbar binding sets bit 0x2. That bit is left out of the 0x3ffd
     * test in executeBindings, because the toolbar is refreshed by executeBindingsOn at the end
     * instead.
     */
    private boolean onChangeFragmentToolbar(com.zoho.vault.databinding.BottomsheetCommonToolbarBinding FragmentToolbar, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Visibility of the info icon and message depends on this bit; one change updates both views.
     */
    private boolean onChangeViewModelIsShowParentOwnerChildFoldersOwnerInfoMessage(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsShowParentOwnerChildFoldersOwnerInfoMessage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Drives only the share-with-parent-owner checkbox's visibility.
     */
    private boolean onChangeViewModelIsShowShareToParentFolderOwnerCheckBox(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsShowShareToParentFolderOwnerCheckBox, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Text of the info message view; it is independent of that message's visibility bit.
     */
    private boolean onChangeViewModelParentOwnerChildFoldersOwnerInfoMessage(androidx.lifecycle.LiveData<java.lang.String> ViewModelParentOwnerChildFoldersOwnerInfoMessage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Error text shown on the description input layout.
     */
    private boolean onChangeViewModelErrorInFolderDescription(androidx.lifecycle.LiveData<java.lang.String> ViewModelErrorInFolderDescription, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Label text of the share-with-parent-owner checkbox.
     */
    private boolean onChangeViewModelShareToParentFolderOwnerCheckBoxText(androidx.lifecycle.LiveData<java.lang.String> ViewModelShareToParentFolderOwnerCheckBoxText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * The description text; it is set both by the view model and echoed back from the description
     * listener.
     */
    private boolean onChangeViewModelFolderDescription(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelFolderDescription, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Visibility of the clone-sharing checkbox.
     */
    private boolean onChangeViewModelIsShowCloneSharingCheckBox(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsShowCloneSharingCheckBox, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * The folder name text; the name listener's writes come back through this bit.
     */
    private boolean onChangeViewModelFolderName(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelFolderName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Checked state of the share-with-parent-owner checkbox.
     */
    private boolean onChangeViewModelIsShareToParentFolderOwnerCheckBoxCheckedByUser(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsShareToParentFolderOwnerCheckBoxCheckedByUser, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Error text shown on the name input layout.
     */
    private boolean onChangeViewModelErrorInFolderName(androidx.lifecycle.LiveData<java.lang.String> ViewModelErrorInFolderName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    /**
     * Applies every pending change in two phases: first each dirty expression is read from the
     * view model into a local, then each dirty view is updated from those locals. The toolbar
     * binding is executed last.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags in one locked step means a change that arrives during this
        // pass sets a fresh bit and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Locals start as false, 0, or null, so an expression whose block does not run, or whose
        // source is null, yields those defaults; the values are only applied when the matching bit
        // is set.
        boolean viewModelIsCloneSharingCheckBoxCheckedByUserGetValue = false;
        int viewModelIsShowParentOwnerChildFoldersOwnerInfoMessageViewVISIBLEViewGONE = 0;
        java.lang.String viewModelShareToParentFolderOwnerCheckBoxTextGetValue = null;
        int viewModelIsShowShareToParentFolderOwnerCheckBoxViewVISIBLEViewGONE = 0;
        java.lang.String viewModelParentOwnerChildFoldersOwnerInfoMessageGetValue = null;
        java.lang.String viewModelErrorInFolderDescriptionGetValue = null;
        java.lang.String viewModelFolderDescriptionGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsShowCloneSharingCheckBox = null;
        int viewModelIsCloneSharingCheckBoxViewVISIBLEViewGONE = 0;
        java.lang.Boolean viewModelIsShowCloneSharingCheckBoxGetValue = null;
        java.lang.String viewModelFolderNameGetValue = null;
        boolean viewModelIsShareToParentFolderOwnerCheckBoxCheckedByUserGetValue = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsShowParentOwnerChildFoldersOwnerInfoMessage = null;
        java.lang.Boolean viewModelIsShowParentOwnerChildFoldersOwnerInfoMessageGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelShareToParentFolderOwnerCheckBoxText = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsCloneSharingCheckBoxCheckedByUser = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelFolderNameGet = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelErrorInFolderDescriptionGetValue1 = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelErrorInFolderName = null;
        java.lang.String viewModelErrorInFolderNameGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelFolderDescription = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsShowShareToParentFolderOwnerCheckBox = null;
        java.lang.Boolean viewModelIsShowShareToParentFolderOwnerCheckBoxGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsShareToParentFolderOwnerCheckBoxCheckedByUser = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelParentOwnerChildFoldersOwnerInfoMessage = null;
        // Read once so the whole pass works from one view model even if setViewModel runs
        // meanwhile.
        com.zoho.sdk.vault.ui.ChamberManagementViewModel viewModel = mViewModel;
        boolean viewModelIsShowParentOwnerChildFoldersOwnerInfoMessageViewVISIBLEViewGONEViewVISIBLEViewGONE = false;
        boolean viewModelIsShowShareToParentFolderOwnerCheckBoxViewVISIBLEViewGONEViewVISIBLEViewGONE = false;
        boolean viewModelIsCloneSharingCheckBoxViewVISIBLEViewGONEViewVISIBLEViewGONE = false;

        // 0x3ffd covers bits 0 to 13 except bit 1, the toolbar, which needs no reads here.
        // Example: with only bit 0x200 set, 0x200 & 0x3ffd is nonzero, but of the blocks below
        // only the 0x3200 block runs.
        if ((dirtyFlags & 0x3ffdL) != 0) {


            // Each mask combines one field bit with 0x1000 and 0x2000, so the block runs when that
            // LiveData changed, when the view model changed, or on a full invalidate.
            if ((dirtyFlags & 0x3001L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isCloneSharingCheckBoxCheckedByUser()
                        viewModelIsCloneSharingCheckBoxCheckedByUser = viewModel.isCloneSharingCheckBoxCheckedByUser();
                    }
                    // Observes the current LiveData under id 0 and drops any previous one; a null
                    // argument just removes the observation, so a null view model leaves nothing
                    // registered.
                    updateLiveDataRegistration(0, viewModelIsCloneSharingCheckBoxCheckedByUser);


                    // read viewModel.isCloneSharingCheckBoxCheckedByUser().getValue()
                    viewModelIsCloneSharingCheckBoxCheckedByUserGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsCloneSharingCheckBoxCheckedByUser != null ? viewModelIsCloneSharingCheckBoxCheckedByUser.getValue() : null);
            }
            // Info-message visibility: null or false from the LiveData becomes GONE, true becomes
            // VISIBLE.
            if ((dirtyFlags & 0x3004L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isShowParentOwnerChildFoldersOwnerInfoMessage()
                        viewModelIsShowParentOwnerChildFoldersOwnerInfoMessage = viewModel.isShowParentOwnerChildFoldersOwnerInfoMessage();
                    }
                    // Registration under id 2 is what later routes this LiveData's changes to the
                    // 0x4 handler.
                    updateLiveDataRegistration(2, viewModelIsShowParentOwnerChildFoldersOwnerInfoMessage);


                    // With a null LiveData the boxed value stays null, and safeUnbox turns null
                    // into false, so the message is hidden.
                    if (viewModelIsShowParentOwnerChildFoldersOwnerInfoMessage != null) {
                        // read viewModel.isShowParentOwnerChildFoldersOwnerInfoMessage().getValue()
                        viewModelIsShowParentOwnerChildFoldersOwnerInfoMessageGetValue = viewModelIsShowParentOwnerChildFoldersOwnerInfoMessage.getValue();
                    }


                    // Example: a value of TRUE unboxes to true, giving View.VISIBLE below; a value
                    // of null gives false and View.GONE.
                    viewModelIsShowParentOwnerChildFoldersOwnerInfoMessageViewVISIBLEViewGONEViewVISIBLEViewGONE = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsShowParentOwnerChildFoldersOwnerInfoMessageGetValue);
                if((dirtyFlags & 0x3004L) != 0) {
                    if(viewModelIsShowParentOwnerChildFoldersOwnerInfoMessageViewVISIBLEViewGONEViewVISIBLEViewGONE) {
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x40000L;
                    }
                }
                    // The same int is later applied to both the info icon and the message view, so
                    // they are always shown or hidden together.
                    viewModelIsShowParentOwnerChildFoldersOwnerInfoMessageViewVISIBLEViewGONE = ((viewModelIsShowParentOwnerChildFoldersOwnerInfoMessageViewVISIBLEViewGONEViewVISIBLEViewGONE) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Same visibility rule for the share-with-parent-owner checkbox, observed under id 3.
            if ((dirtyFlags & 0x3008L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isShowShareToParentFolderOwnerCheckBox()
                        viewModelIsShowShareToParentFolderOwnerCheckBox = viewModel.isShowShareToParentFolderOwnerCheckBox();
                    }
                    updateLiveDataRegistration(3, viewModelIsShowShareToParentFolderOwnerCheckBox);


                    if (viewModelIsShowShareToParentFolderOwnerCheckBox != null) {
                        // read viewModel.isShowShareToParentFolderOwnerCheckBox().getValue()
                        viewModelIsShowShareToParentFolderOwnerCheckBoxGetValue = viewModelIsShowShareToParentFolderOwnerCheckBox.getValue();
                    }


                    viewModelIsShowShareToParentFolderOwnerCheckBoxViewVISIBLEViewGONEViewVISIBLEViewGONE = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsShowShareToParentFolderOwnerCheckBoxGetValue);
                if((dirtyFlags & 0x3008L) != 0) {
                    if(viewModelIsShowShareToParentFolderOwnerCheckBoxViewVISIBLEViewGONEViewVISIBLEViewGONE) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }
                    viewModelIsShowShareToParentFolderOwnerCheckBoxViewVISIBLEViewGONE = ((viewModelIsShowShareToParentFolderOwnerCheckBoxViewVISIBLEViewGONEViewVISIBLEViewGONE) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Info message text; a null view model or value leaves the text null.
            if ((dirtyFlags & 0x3010L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getParentOwnerChildFoldersOwnerInfoMessage()
                        viewModelParentOwnerChildFoldersOwnerInfoMessage = viewModel.getParentOwnerChildFoldersOwnerInfoMessage();
                    }
                    // Observation id 4 ties this LiveData to bit 0x10.
                    updateLiveDataRegistration(4, viewModelParentOwnerChildFoldersOwnerInfoMessage);


                    if (viewModelParentOwnerChildFoldersOwnerInfoMessage != null) {
                        // read viewModel.getParentOwnerChildFoldersOwnerInfoMessage().getValue()
                        viewModelParentOwnerChildFoldersOwnerInfoMessageGetValue = viewModelParentOwnerChildFoldersOwnerInfoMessage.getValue();
                    }
            }
            // Description error text, observed under id 5; null passes through to setError
            // unchanged.
            if ((dirtyFlags & 0x3020L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getErrorInFolderDescription()
                        viewModelErrorInFolderDescriptionGetValue1 = viewModel.getErrorInFolderDescription();
                    }
                    updateLiveDataRegistration(5, viewModelErrorInFolderDescriptionGetValue1);


                    if (viewModelErrorInFolderDescriptionGetValue1 != null) {
                        // read viewModel.getErrorInFolderDescription().getValue()
                        viewModelErrorInFolderDescriptionGetValue = viewModelErrorInFolderDescriptionGetValue1.getValue();
                    }
            }
            // Checkbox label text, observed under id 6.
            if ((dirtyFlags & 0x3040L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getShareToParentFolderOwnerCheckBoxText()
                        viewModelShareToParentFolderOwnerCheckBoxText = viewModel.getShareToParentFolderOwnerCheckBoxText();
                    }
                    updateLiveDataRegistration(6, viewModelShareToParentFolderOwnerCheckBoxText);


                    if (viewModelShareToParentFolderOwnerCheckBoxText != null) {
                        // read viewModel.getShareToParentFolderOwnerCheckBoxText().getValue()
                        viewModelShareToParentFolderOwnerCheckBoxTextGetValue = viewModelShareToParentFolderOwnerCheckBoxText.getValue();
                    }
            }
            // Description text, observed under id 7.
            if ((dirtyFlags & 0x3080L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getFolderDescription()
                        viewModelFolderDescription = viewModel.getFolderDescription();
                    }
                    updateLiveDataRegistration(7, viewModelFolderDescription);


                    if (viewModelFolderDescription != null) {
                        // read viewModel.getFolderDescription().getValue()
                        viewModelFolderDescriptionGetValue = viewModelFolderDescription.getValue();
                    }
            }
            // Clone-sharing checkbox visibility, observed under id 8, with the same
            // null-means-GONE rule.
            if ((dirtyFlags & 0x3100L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isShowCloneSharingCheckBox()
                        viewModelIsShowCloneSharingCheckBox = viewModel.isShowCloneSharingCheckBox();
                    }
                    updateLiveDataRegistration(8, viewModelIsShowCloneSharingCheckBox);


                    if (viewModelIsShowCloneSharingCheckBox != null) {
                        // read viewModel.isShowCloneSharingCheckBox().getValue()
                        viewModelIsShowCloneSharingCheckBoxGetValue = viewModelIsShowCloneSharingCheckBox.getValue();
                    }


                    // safeUnbox maps a missing value to false, so the checkbox stays hidden until
                    // the view model supplies TRUE.
                    viewModelIsCloneSharingCheckBoxViewVISIBLEViewGONEViewVISIBLEViewGONE = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsShowCloneSharingCheckBoxGetValue);
                if((dirtyFlags & 0x3100L) != 0) {
                    if(viewModelIsCloneSharingCheckBoxViewVISIBLEViewGONEViewVISIBLEViewGONE) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }
                    // Computed once here and applied in the 0x3100 view block below.
                    viewModelIsCloneSharingCheckBoxViewVISIBLEViewGONE = ((viewModelIsCloneSharingCheckBoxViewVISIBLEViewGONEViewVISIBLEViewGONE) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Folder name text, observed under id 9; this is the value the name listener writes.
            if ((dirtyFlags & 0x3200L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getFolderName()
                        viewModelFolderNameGet = viewModel.getFolderName();
                    }
                    updateLiveDataRegistration(9, viewModelFolderNameGet);


                    if (viewModelFolderNameGet != null) {
                        // read viewModel.getFolderName().getValue()
                        viewModelFolderNameGetValue = viewModelFolderNameGet.getValue();
                    }
            }
            // Share-with-parent-owner checked state, observed under id 10; null unboxes to
            // unchecked.
            if ((dirtyFlags & 0x3400L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isShareToParentFolderOwnerCheckBoxCheckedByUser()
                        viewModelIsShareToParentFolderOwnerCheckBoxCheckedByUser = viewModel.isShareToParentFolderOwnerCheckBoxCheckedByUser();
                    }
                    updateLiveDataRegistration(10, viewModelIsShareToParentFolderOwnerCheckBoxCheckedByUser);


                    // read viewModel.isShareToParentFolderOwnerCheckBoxCheckedByUser().getValue()
                    viewModelIsShareToParentFolderOwnerCheckBoxCheckedByUserGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsShareToParentFolderOwnerCheckBoxCheckedByUser != null ? viewModelIsShareToParentFolderOwnerCheckBoxCheckedByUser.getValue() : null);
            }
            // Name error text, observed under id 11.
            if ((dirtyFlags & 0x3800L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getErrorInFolderName()
                        viewModelErrorInFolderName = viewModel.getErrorInFolderName();
                    }
                    updateLiveDataRegistration(11, viewModelErrorInFolderName);


                    if (viewModelErrorInFolderName != null) {
                        // read viewModel.getErrorInFolderName().getValue()
                        viewModelErrorInFolderNameGetValue = viewModelErrorInFolderName.getValue();
                    }
            }
        }
        // Runs only on a full invalidate: it sets the length limits and attaches the inverse
        // listeners. setViewModel alone does not re-run it, so the listeners stay attached across
        // view model changes.
        if ((dirtyFlags & 0x2000L) != 0) {

                // Caps the name field at 100 characters; the description gets 500 below.
                androidx.databinding.adapters.TextViewBindingAdapter.setMaxLength(this.chamberNameEditText, 100);
                // Attaches the name listener as the after-change callback only; the three null
                // callbacks mean no other text hooks are installed.
                androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.chamberNameEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, chamberNameEditTextandroidTextAttrChanged);
                // Attaches the clone-sharing inverse listener with no plain checked-change
                // listener.
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.cloneSharingCheckBox, (android.widget.CompoundButton.OnCheckedChangeListener)null, cloneSharingCheckBoxandroidCheckedAttrChanged);
                androidx.databinding.adapters.TextViewBindingAdapter.setMaxLength(this.folderDescriptionEditText, 500);
                androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.folderDescriptionEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, folderDescriptionEditTextandroidTextAttrChanged);
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.shareWithParentOwnerCheckBox, (android.widget.CompoundButton.OnCheckedChangeListener)null, shareWithParentOwnerCheckBoxandroidCheckedAttrChanged);
        }
        // Name text from the view model; setText leaves the field alone when the text is
        // unchanged, keeping the cursor in place during typing.
        if ((dirtyFlags & 0x3200L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.chamberNameEditText, viewModelFolderNameGetValue);
        }
        // Shows or replaces the name field's error text.
        if ((dirtyFlags & 0x3800L) != 0) {

            this.chamberNameInputLayout.setError(viewModelErrorInFolderNameGetValue);
        }
        // setChecked only touches the box when its state differs, which stops the inverse listener
        // from looping.
        if ((dirtyFlags & 0x3001L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.cloneSharingCheckBox, viewModelIsCloneSharingCheckBoxCheckedByUserGetValue);
        }
        // Applies the VISIBLE or GONE value computed from the 0x3100 block.
        if ((dirtyFlags & 0x3100L) != 0) {

            this.cloneSharingCheckBox.setVisibility(viewModelIsCloneSharingCheckBoxViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x3080L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.folderDescriptionEditText, viewModelFolderDescriptionGetValue);
        }
        if ((dirtyFlags & 0x3020L) != 0) {

            this.folderDescriptionInputLayout.setError(viewModelErrorInFolderDescriptionGetValue);
        }
        // One dirty bit updates two views with the same visibility value.
        if ((dirtyFlags & 0x3004L) != 0) {

            this.infoIconImage.setVisibility(viewModelIsShowParentOwnerChildFoldersOwnerInfoMessageViewVISIBLEViewGONE);
            this.parentOwnerChildFoldersOwnerInfoMessageTextView.setVisibility(viewModelIsShowParentOwnerChildFoldersOwnerInfoMessageViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x3010L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.parentOwnerChildFoldersOwnerInfoMessageTextView, viewModelParentOwnerChildFoldersOwnerInfoMessageGetValue);
        }
        // Checked state of the share-with-parent-owner checkbox, applied with the same no-change
        // guard.
        if ((dirtyFlags & 0x3400L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.shareWithParentOwnerCheckBox, viewModelIsShareToParentFolderOwnerCheckBoxCheckedByUserGetValue);
        }
        // The checkbox's label is set through the TextView adapter, since the checkbox is also a
        // TextView.
        if ((dirtyFlags & 0x3040L) != 0) {

            // The label's visibility is handled separately by the 0x3008 block, so text and
            // visibility can change independently.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.shareWithParentOwnerCheckBox, viewModelShareToParentFolderOwnerCheckBoxTextGetValue);
        }
        if ((dirtyFlags & 0x3008L) != 0) {

            this.shareWithParentOwnerCheckBox.setVisibility(viewModelIsShowShareToParentFolderOwnerCheckBoxViewVISIBLEViewGONE);
        }
        // Runs the toolbar binding's own pending bindings after this binding's views, which also
        // covers changes that only set bit 0x2.
        executeBindingsOn(fragmentToolbar);
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.isCloneSharingCheckBoxCheckedByUser()
        flag 1 (0x2L): fragmentToolbar
        flag 2 (0x4L): viewModel.isShowParentOwnerChildFoldersOwnerInfoMessage()
        flag 3 (0x8L): viewModel.isShowShareToParentFolderOwnerCheckBox()
        flag 4 (0x10L): viewModel.getParentOwnerChildFoldersOwnerInfoMessage()
        flag 5 (0x20L): viewModel.getErrorInFolderDescription()
        flag 6 (0x40L): viewModel.getShareToParentFolderOwnerCheckBoxText()
        flag 7 (0x80L): viewModel.getFolderDescription()
        flag 8 (0x100L): viewModel.isShowCloneSharingCheckBox()
        flag 9 (0x200L): viewModel.getFolderName()
        flag 10 (0x400L): viewModel.isShareToParentFolderOwnerCheckBoxCheckedByUser()
        flag 11 (0x800L): viewModel.getErrorInFolderName()
        flag 12 (0x1000L): viewModel
        flag 13 (0x2000L): null
        flag 14 (0x4000L): viewModel.isShowCloneSharingCheckBox() ? View.VISIBLE : View.GONE
        flag 15 (0x8000L): viewModel.isShowCloneSharingCheckBox() ? View.VISIBLE : View.GONE
        flag 16 (0x10000L): viewModel.isShowShareToParentFolderOwnerCheckBox() ? View.VISIBLE : View.GONE
        flag 17 (0x20000L): viewModel.isShowShareToParentFolderOwnerCheckBox() ? View.VISIBLE : View.GONE
        flag 18 (0x40000L): viewModel.isShowParentOwnerChildFoldersOwnerInfoMessage() ? View.VISIBLE : View.GONE
        flag 19 (0x80000L): viewModel.isShowParentOwnerChildFoldersOwnerInfoMessage() ? View.VISIBLE : View.GONE
    flag mapping end*/
}
