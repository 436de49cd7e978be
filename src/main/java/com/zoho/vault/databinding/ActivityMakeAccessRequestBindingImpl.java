/*
 * Implements the make access request binding by tying a view model's isRequestLater and reason
 * LiveData to the date/time group's visibility and to the reason text field. Edits in that field
 * flow back into reason. Views are located once by mapBindings into a 16-slot array, and the two
 * LiveData values and the included toolbar are observed through three local field slots. Each
 * change sets bits in mDirtyFlags; executeBindings later reads and clears those bits under the
 * lock, refreshes only the views whose inputs changed, and then runs the toolbar's own bindings.
 */
package com.zoho.vault.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zoho.vault.BR;
import com.zoho.vault.R;

public class ActivityMakeAccessRequestBindingImpl extends ActivityMakeAccessRequestBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the common_action_bar layout is included into slot 3, matching the
        // CommonActionBarBinding cast in the constructor.
        sIncludes = new ViewDataBinding.IncludedLayouts(16);
        sIncludes.setIncludes(0, 
            new String[] {"common_action_bar"},
            new int[] {3},
            new int[] {com.zoho.vault.R.layout.common_action_bar});
        // Views that are addressed by id go to slots 4 to 15; slots 1 and 2 (dateTime and
        // reasonView) are not in this map and are found by their binding tags instead.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.startSpacer, 4);
        sViewsWithIds.put(R.id.endSpacer, 5);
        sViewsWithIds.put(R.id.bottomSpacer, 6);
        sViewsWithIds.put(R.id.accessRequestScheduleChooser, 7);
        sViewsWithIds.put(R.id.requestNowButton, 8);
        sViewsWithIds.put(R.id.requestLaterButton, 9);
        sViewsWithIds.put(R.id.dateView, 10);
        sViewsWithIds.put(R.id.timeView, 11);
        sViewsWithIds.put(R.id.timeErrorView, 12);
        sViewsWithIds.put(R.id.reasonViewContainer, 13);
        sViewsWithIds.put(R.id.reasonLengthCounter, 14);
        sViewsWithIds.put(R.id.reasonErrorView, 15);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener reasonViewandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // writes the edited text back into viewModel.reason
            java.lang.String reasonText = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(reasonView);
            com.zoho.vault.ui.access_control.MakeRequestViewModel viewModel = mViewModel;
            // Edits are dropped if no view model or no reason LiveData is set.
            if (viewModel != null) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelReason = viewModel.getReason();
                if (viewModelReason != null) {
                    viewModelReason.setValue(reasonText);
                }
            }
        }
    };

    public ActivityMakeAccessRequestBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and returns the 16-slot array that the private
        // constructor casts into fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ActivityMakeAccessRequestBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the local field count: slot 0 is isRequestLater, 1 is includeToolbar and 2 is
        // reason, the same numbers used by onFieldChange and updateLiveDataRegistration.
        super(bindingComponent, root, 3
            , (android.widget.RadioGroup) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (androidx.constraintlayout.widget.Group) bindings[1]
            , (android.widget.TextView) bindings[10]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (com.zoho.vault.databinding.CommonActionBarBinding) bindings[3]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[14]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputLayout) bindings[13]
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[9]
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[8]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[11]
            );
        // Clearing these tags removes the markers that mapBindings used to find the views.
        this.dateTime.setTag(null);
        setContainedBinding(this.includeToolbar);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.reasonView.setTag(null);
        setRootTag(root);
        // Schedules the first binding pass with every input treated as changed.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags rather than ORing them in: 0x10 alone is enough, because
                // every mask tested in executeBindings includes it, so the next pass reads every
                // input and also installs the text watcher.
                mDirtyFlags = 0x10L;
        }
        // The included toolbar is invalidated too, so both layouts refresh together.
        includeToolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending toolbar rebind counts as pending for this binding as well.
        if (includeToolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only viewModel is recognised; any other id returns false and changes nothing.
        if (BR.viewModel == variableId) {
            setViewModel((com.zoho.vault.ui.access_control.MakeRequestViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.zoho.vault.ui.access_control.MakeRequestViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x8 falls within both the 0x19 and the 0x1c masks, so a new view model refreshes
            // both the group visibility and the reason text on the next pass.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passed on so that LiveData bound inside the toolbar layout is observed with the same
        // owner.
        includeToolbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot number picks the handler; an unknown slot returns false, meaning no rebind is
        // needed.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsRequestLater((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeIncludeToolbar((com.zoho.vault.databinding.CommonActionBarBinding) object, fieldId);
            case 2 :
                return onChangeViewModelReason((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Only a whole-value change (BR._all) marks the flag; other field ids return false.
     */
    private boolean onChangeViewModelIsRequestLater(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsRequestLater, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludeToolbar(com.zoho.vault.databinding.CommonActionBarBinding IncludeToolbar, int fieldId) {
        // Marks 0x2, which no mask in executeBindings tests; the toolbar refreshes through
        // executeBindingsOn at the end of that method.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelReason(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelReason, int fieldId) {
        // Sets 0x4, which only the 0x1c mask tests, so a new reason value updates the text field
        // but not the group visibility.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared under the lock, so a change that arrives during this
            // pass sets new bits for another pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelReasonGetValue = null;
        com.zoho.vault.ui.access_control.MakeRequestViewModel viewModel = mViewModel;
        int viewModelIsRequestLaterViewVISIBLEViewGONE = 0;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelReason = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsRequestLater = null;
        boolean viewModelIsRequestLaterGetValue = false;
        java.lang.Boolean viewModelIsRequestLaterGetValueBoolean = null;

        // 0x1d is the union of the two masks below (0x19 | 0x1c), so nothing is read when only the
        // toolbar bit 0x2 is set.
        if ((dirtyFlags & 0x1dL) != 0) {


            // 0x19 covers isRequestLater (0x1), viewModel (0x8) and a full rebind (0x10).
            if ((dirtyFlags & 0x19L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isRequestLater
                        viewModelIsRequestLater = viewModel.isRequestLater();
                    }
                    // Points slot 0 at the LiveData read here, so its later changes come back
                    // through onFieldChange case 0.
                    updateLiveDataRegistration(0, viewModelIsRequestLater);


                    // A missing LiveData or a null value unboxes to false below, which makes the
                    // group GONE.
                    if (viewModelIsRequestLater != null) {
                        // read viewModel.isRequestLater.getValue()
                        viewModelIsRequestLaterGetValueBoolean = viewModelIsRequestLater.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isRequestLater.getValue())
                    viewModelIsRequestLaterGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsRequestLaterGetValueBoolean);
                if((dirtyFlags & 0x19L) != 0) {
                    if(viewModelIsRequestLaterGetValue) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isRequestLater.getValue()) ? View.VISIBLE : View.GONE
                    viewModelIsRequestLaterViewVISIBLEViewGONE = ((viewModelIsRequestLaterGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }

            // 0x1c covers reason (0x4), viewModel (0x8) and a full rebind (0x10).
            if ((dirtyFlags & 0x1cL) != 0) {



                    if (viewModel != null) {
                        // read viewModel.reason
                        viewModelReason = viewModel.getReason();
                    }
                    // Points slot 2 at the current reason LiveData, so its later changes come back
                    // through onFieldChange case 2.
                    updateLiveDataRegistration(2, viewModelReason);


                    if (viewModelReason != null) {
                        // read viewModel.reason.getValue()
                        viewModelReasonGetValue = viewModelReason.getValue();
                    }
            }
        }

        if ((dirtyFlags & 0x19L) != 0) {

            // Example: isRequestLater holding true gives View.VISIBLE; false, null or no view
            // model gives View.GONE.
            this.dateTime.setVisibility(viewModelIsRequestLaterViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            // Runs whenever reason, viewModel or a full rebind is flagged, so text that the
            // inverse listener writes back to reason also comes through here.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.reasonView, viewModelReasonGetValue);
        }
        // 0x10 is set only by the initial flag value and by invalidateAll, so the listener is
        // attached on full rebinds and not on each text change.
        if ((dirtyFlags & 0x10L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.reasonView, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, reasonViewandroidTextAttrChanged);
        }
        // The included toolbar binds in the same pass, after this layout's own views.
        executeBindingsOn(includeToolbar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.isRequestLater
        flag 1 (0x2L): includeToolbar
        flag 2 (0x4L): viewModel.reason
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
        flag 5 (0x20L): androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isRequestLater.getValue()) ? View.VISIBLE : View.GONE
        flag 6 (0x40L): androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isRequestLater.getValue()) ? View.VISIBLE : View.GONE
    flag mapping end*/
}
