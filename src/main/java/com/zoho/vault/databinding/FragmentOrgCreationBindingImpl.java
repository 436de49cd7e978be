/*
 * Keeps orgNameEditTextField and the view model's orgName LiveData in step in both directions.
 * From model to view, setViewModel, invalidateAll and the LiveData observer each record a bit in
 * mDirtyFlags and request a rebind. executeBindings later takes those bits, re-registers the
 * observer and copies the current value into the field. From view to model, a text watcher
 * installed on the first pass calls the inverse listener, which writes typed text back into
 * orgName. Outside construction, the dirty bits are read and changed only under the lock on this.
 */
package com.zoho.vault.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zoho.sdk.vault.ui.SignUpViewModel;
import com.zoho.vault.R;

public class FragmentOrgCreationBindingImpl extends FragmentOrgCreationBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts are mapped, so sIncludes stays null.
        sIncludes = null;
        // Slots 2 to 10 are found through these view ids. Slot 0 (the root LinearLayout) and slot
        // 1 (orgNameEditTextField) are not listed here, so mapBindings finds them through their
        // tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.orgCreationScrollView, 2);
        sViewsWithIds.put(R.id.alreadyHaveAnAccountTitle, 3);
        sViewsWithIds.put(R.id.alreadyHaveAnAccountDescription, 4);
        sViewsWithIds.put(R.id.newAccountTitle, 5);
        sViewsWithIds.put(R.id.orgNameEditTextInputLayout, 6);
        sViewsWithIds.put(R.id.orgNameQuickClearButton, 7);
        sViewsWithIds.put(R.id.newAccountDescription, 8);
        sViewsWithIds.put(R.id.orgCreationNextButton, 9);
        sViewsWithIds.put(R.id.orgCreationEmptySpace, 10);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener orgNameEditTextFieldandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs when the text watcher reports an edit and stores the field's text, as a String, in
        // viewModel.orgName. If no model is set or getOrgName returns null, the edit is dropped
        // and the model keeps its old value.
        @Override
        public void onChange() {
            // Inverse of viewModel.orgName.getValue()
            String viewModelOrgNameGetValue = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(orgNameEditTextField);
            // viewModel.orgName
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelOrgName = null;
            // viewModel
            SignUpViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelOrgName = viewModel.getOrgName();

                if (viewModelOrgName != null) {
                    // read viewModel.orgName.value = viewModelOrgNameGetValue
                    viewModelOrgName.setValue(((java.lang.String) (viewModelOrgNameGetValue)));
                }
            }
        }
    };

    /**
     * mapBindings walks root and fills an array of 11 slots, indices 0 to 10 to match the casts
     * below, before the private constructor runs.
     */
    public FragmentOrgCreationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentOrgCreationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed fields; orgName is the only one, tracked as local field
        // 0. Casts pair slots with base-constructor arguments by position, e.g. slot 4 goes to
        // alreadyHaveAnAccountDescription and slot 3 to alreadyHaveAnAccountTitle.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.view.View) bindings[10]
            , (com.google.android.material.button.MaterialButton) bindings[9]
            , (android.widget.ScrollView) bindings[2]
            , (com.zoho.vault.views.ZVTextInputEditText) bindings[1]
            , (com.zoho.vault.views.MultiDrawableTextInputLayout) bindings[6]
            , (android.widget.ImageView) bindings[7]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tags that mapBindings used to locate slots 0 and 1; the view references are
        // already held.
        this.mboundView0.setTag(null);
        this.orgNameEditTextField.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // This must come after every view field is assigned. invalidateAll overwrites the all-ones
        // start value of mDirtyFlags with 0x4 and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Replaces the flags rather than ORing into them. 0x4 alone hits both the 0x7 mask (set
        // text) and the 0x4 mask (install watcher) in executeBindings, so a full pass follows.
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * True from the moment a change is recorded until executeBindings clears the bits.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only variable id 41 is accepted and routed to setViewModel. Any other id stores nothing and
     * returns false. A value of the wrong type makes the cast throw ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (41 == variableId) {
            setViewModel((SignUpViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable SignUpViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x2 & 0x7 = 0x2, so a new model re-reads orgName and resets the text. 0x2 & 0x4 = 0,
            // so the watcher is not installed again.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(41);
        super.requestRebind();
    }

    /**
     * Called by the base class when an observed LiveData emits. Local field 0 is the only one
     * registered, so any other id reports no change.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelOrgName((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelOrgName(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelOrgName, int fieldId) {
        // Marks orgName dirty with 0x1 and returns true, which lets the base class schedule a
        // rebind. A non-zero fieldId is ignored.
        if (fieldId == 0) {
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
        // Copies and zeroes the flags in one locked step. Changes recorded while this pass runs
        // set fresh bits and get their own pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelOrgNameGetValue = null;
        // read viewModel
        SignUpViewModel viewModel = mViewModel;
        // read viewModel.orgName
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelOrgName1 = null;

        // Any of the three bits means either the value or the model itself may have changed, so
        // the LiveData is fetched again.
        if ((dirtyFlags & 0x7L) != 0) {


                    if (viewModel != null) {
                        // read viewModel.orgName
                        viewModelOrgName1 = viewModel.getOrgName();
                    }
                    // Moves observer slot 0 onto the current LiveData and drops any earlier one;
                    // with a null model or LiveData it only unregisters. This is done before the
                    // value is read so that later emissions still arrive.
                    updateLiveDataRegistration(0, viewModelOrgName1);


                    if (viewModelOrgName1 != null) {
                        // read viewModel.orgName.value
                        viewModelOrgNameGetValue = viewModelOrgName1.getValue();
                    }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Sets null when there is no model or no value. The adapter leaves the field untouched
            // when its text already matches, so text that came from typing is not pushed back in.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.orgNameEditTextField, viewModelOrgNameGetValue);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Runs only on passes carrying 0x4. The watcher leaves the before/on/after callbacks
            // empty and fires the inverse listener on each text change.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.orgNameEditTextField, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, orgNameEditTextFieldandroidTextAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.orgName
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
