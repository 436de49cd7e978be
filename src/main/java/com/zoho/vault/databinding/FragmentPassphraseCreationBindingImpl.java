/*
 * Links captchaInputField, passphraseEditTextField and passphraseConfirmationEditTextField in both
 * directions to the view model's captcha, masterPassword and confirmationMasterPassword LiveData.
 * Changes are recorded as bits in mDirtyFlags by setViewModel, invalidateAll and the LiveData
 * observers: one bit per LiveData, one for the model and one for a full refresh. executeBindings
 * then takes the bits and refreshes only the fields whose masks they hit. On a full-refresh pass
 * it also installs a text watcher on each field, and that watcher's inverse listener copies typed
 * text back into the matching LiveData. These paths share only mDirtyFlags, which is guarded by
 * the lock on this.
 */
package com.zoho.vault.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zoho.sdk.vault.ui.SignUpViewModel;
import com.zoho.vault.R;

public class FragmentPassphraseCreationBindingImpl extends FragmentPassphraseCreationBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts are mapped. Slots 4 to 22 are found through the view ids below. Slot
        // 0 (the root LinearLayout) and slots 1 to 3 (the three bound edit fields) are not listed,
        // so mapBindings finds them through their tags.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.createPassphraseTitle, 4);
        sViewsWithIds.put(R.id.passphraseCreationScrollView, 5);
        sViewsWithIds.put(R.id.passphraseCreationMainContainer, 6);
        sViewsWithIds.put(R.id.passphraseCreationErrorLayout, 7);
        sViewsWithIds.put(R.id.passphraseCreationErrorEditText, 8);
        sViewsWithIds.put(R.id.passphraseEditTextInputLayout, 9);
        sViewsWithIds.put(R.id.passphraseQuickClearButton, 10);
        sViewsWithIds.put(R.id.passphraseStrength, 11);
        sViewsWithIds.put(R.id.passphraseConfirmationEditTextInputLayout, 12);
        sViewsWithIds.put(R.id.passphraseConfirmationQuickClearButton, 13);
        sViewsWithIds.put(R.id.captchaTestInputLayout, 14);
        sViewsWithIds.put(R.id.captchaInputFieldQuickClearButton, 15);
        sViewsWithIds.put(R.id.captchaImageView, 16);
        sViewsWithIds.put(R.id.captchaRefreshButton, 17);
        sViewsWithIds.put(R.id.captchaRefreshProgress, 18);
        sViewsWithIds.put(R.id.passphrasePromptText, 19);
        sViewsWithIds.put(R.id.passphraseCreationNextButton, 20);
        sViewsWithIds.put(R.id.passphraseCreationPageEmptySpace, 21);
        sViewsWithIds.put(R.id.guideline4, 22);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener captchaInputFieldandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs on each edit of captchaInputField and stores its text, as a String, in
        // viewModel.captcha. With no model, or a null captcha LiveData, the typed text goes
        // nowhere and the model keeps its old value.
        @Override
        public void onChange() {
            // Inverse of viewModel.captcha.getValue()
            String viewModelCaptchaGetValue = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(captchaInputField);
            // viewModel.captcha
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelCaptcha = null;
            // viewModel
            SignUpViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelCaptcha = viewModel.getCaptcha();

                if (viewModelCaptcha != null) {
                    // read viewModel.captcha.value = viewModelCaptchaGetValue
                    viewModelCaptcha.setValue(((java.lang.String) (viewModelCaptchaGetValue)));
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener passphraseConfirmationEditTextFieldandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Follows the same pattern for the confirmation field, writing into
        // confirmationMasterPassword. The same null model or null LiveData cases drop the edit.
        @Override
        public void onChange() {
            // Inverse of viewModel.confirmationMasterPassword.getValue()
            String viewModelConfirmationMasterPasswordGetValue = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(passphraseConfirmationEditTextField);
            // viewModel.confirmationMasterPassword
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelConfirmationMasterPassword = null;
            // viewModel
            SignUpViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelConfirmationMasterPassword = viewModel.getConfirmationMasterPassword();

                if (viewModelConfirmationMasterPassword != null) {
                    // read viewModel.confirmationMasterPassword.value = viewModelConfirmationMasterPasswordGetValue
                    viewModelConfirmationMasterPassword.setValue(((java.lang.String) (viewModelConfirmationMasterPasswordGetValue)));
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener passphraseEditTextFieldandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Writes passphraseEditTextField's text into masterPassword. The extra boolean only holds
        // the null test on the LiveData and does not change the outcome.
        @Override
        public void onChange() {
            // Inverse of viewModel.masterPassword.getValue()
            String viewModelMasterPasswordGetValue = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(passphraseEditTextField);
            // viewModel.masterPassword
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelMasterPassword = null;
            // viewModel.masterPassword != null
            boolean viewModelMasterPasswordJavaLangObjectNull = false;
            // viewModel
            SignUpViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModelMasterPassword = viewModel.getMasterPassword();
                viewModelMasterPasswordJavaLangObjectNull = (viewModelMasterPassword) != (null);
                if (viewModelMasterPasswordJavaLangObjectNull) {




                    // read viewModel.masterPassword.value = viewModelMasterPasswordGetValue
                    viewModelMasterPassword.setValue(((java.lang.String) (viewModelMasterPasswordGetValue)));
                }
            }
        }
    };

    /**
     * mapBindings fills 23 slots, indices 0 to 22, before the private constructor casts them.
     */
    public FragmentPassphraseCreationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private FragmentPassphraseCreationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of observed LiveData, local fields 0 to 2. Casts pair slots with
        // base-constructor arguments by position, e.g. slot 3 goes to captchaInputField, slot 2 to
        // passphraseConfirmationEditTextField and slot 1 to passphraseEditTextField.
        super(bindingComponent, root, 3
            , (android.widget.ImageView) bindings[16]
            , (com.zoho.vault.views.ZVTextInputEditText) bindings[3]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageButton) bindings[17]
            , (android.widget.ProgressBar) bindings[18]
            , (com.zoho.vault.views.MultiDrawableTextInputLayout) bindings[14]
            , (android.widget.TextView) bindings[4]
            , (androidx.constraintlayout.widget.Guideline) bindings[22]
            , (com.zoho.vault.views.ZVTextInputEditText) bindings[2]
            , (com.zoho.vault.views.MultiDrawableTextInputLayout) bindings[12]
            , (android.widget.ImageView) bindings[13]
            , (com.zoho.vault.views.ZVTextInputEditText) bindings[8]
            , (com.zoho.vault.views.MultiDrawableTextInputLayout) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (com.google.android.material.button.MaterialButton) bindings[20]
            , (android.view.View) bindings[21]
            , (android.widget.ScrollView) bindings[5]
            , (com.zoho.vault.views.ZVTextInputEditText) bindings[1]
            , (com.zoho.vault.views.MultiDrawableTextInputLayout) bindings[9]
            , (android.widget.TextView) bindings[19]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ProgressBar) bindings[11]
            );
        // Clears the tags that mapBindings used to find slots 0 to 3, the four views with no id
        // entry; their references are already held.
        this.captchaInputField.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.passphraseConfirmationEditTextField.setTag(null);
        this.passphraseEditTextField.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // This must come after every view field is set. It overwrites the all-ones start value of
        // mDirtyFlags with 0x10 and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 lies inside all three text masks (0x19, 0x1a, 0x1c) and is the only bit
                // that installs watchers. The resulting pass therefore re-reads every LiveData,
                // sets every text and attaches all three watchers.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True from the moment any change is recorded until executeBindings clears the bits.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only variable id 41 is accepted and routed to setViewModel. Any other id stores nothing
        // and returns false, and a value of the wrong type makes the cast throw
        // ClassCastException.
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
            // 0x8 hits 0x19, 0x1a and 0x1c but not 0x10. A new model therefore re-reads and
            // re-registers all three LiveData and rewrites all three texts, while the existing
            // watchers stay in place.
            mDirtyFlags |= 0x8L;
        }
        // Tells observers of this binding that the viewModel property changed, before the rebind
        // is requested.
        notifyPropertyChanged(41);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Dispatches by the local field id passed to updateLiveDataRegistration in
        // executeBindings: 0 is captcha, 1 is confirmationMasterPassword and 2 is masterPassword.
        // A true result lets the base class schedule a rebind, and an unknown id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelCaptcha((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelConfirmationMasterPassword((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelMasterPassword((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelCaptcha(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelCaptcha, int fieldId) {
        // Sets only 0x1, so the next pass touches just the captcha field. For example 0x1 & 0x1a =
        // 0 and 0x1 & 0x1c = 0, which leaves both passphrase fields alone.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelConfirmationMasterPassword(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelConfirmationMasterPassword, int fieldId) {
        // Sets 0x2, which only the 0x1a mask (and the outer 0x1f) match.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelMasterPassword(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelMasterPassword, int fieldId) {
        // Sets 0x4, which only the 0x1c mask (and the outer 0x1f) match.
        if (fieldId == 0) {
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
        // Copies and clears the flags together under the lock, so bits set during this pass start
        // a new pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each value stays null unless its block finds a model and a LiveData. Its setText call
        // below uses the same mask as its read, so a field whose data was not marked dirty is
        // never blanked.
        java.lang.String viewModelCaptchaGetValue = null;
        java.lang.String viewModelConfirmationMasterPasswordGetValue = null;
        java.lang.String viewModelMasterPasswordGetValue = null;
        // read viewModel
        SignUpViewModel viewModel = mViewModel;
        // read viewModel.captcha
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelCaptcha1 = null;
        // read viewModel.confirmationMasterPassword
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelConfirmationMasterPassword1 = null;
        // read viewModel.masterPassword
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelMasterPassword1 = null;

        // 0x1f is the union of all five bits; the reads are skipped only when nothing is dirty.
        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x19 combines full refresh 0x10, model 0x8 and captcha 0x1.
            if ((dirtyFlags & 0x19L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.captcha
                        viewModelCaptcha1 = viewModel.getCaptcha();
                    }
                    // Moves observer slot 0 onto the current captcha LiveData and drops the
                    // previous one; with null it only unregisters. This is done before the value
                    // is read so that later emissions still arrive.
                    updateLiveDataRegistration(0, viewModelCaptcha1);


                    if (viewModelCaptcha1 != null) {
                        // read viewModel.captcha.value
                        viewModelCaptchaGetValue = viewModelCaptcha1.getValue();
                    }
            }
            // 0x1a combines 0x10, 0x8 and confirmationMasterPassword 0x2; observer slot 1 is moved
            // the same way.
            if ((dirtyFlags & 0x1aL) != 0) {
                    if (viewModel != null) {
                        // read viewModel.confirmationMasterPassword
                        viewModelConfirmationMasterPassword1 = viewModel.getConfirmationMasterPassword();
                    }
                    updateLiveDataRegistration(1, viewModelConfirmationMasterPassword1);


                    if (viewModelConfirmationMasterPassword1 != null) {
                        // read viewModel.confirmationMasterPassword.value
                        viewModelConfirmationMasterPasswordGetValue = viewModelConfirmationMasterPassword1.getValue();
                    }
            }
            // 0x1c combines 0x10, 0x8 and masterPassword 0x4; observer slot 2 is moved the same
            // way.
            if ((dirtyFlags & 0x1cL) != 0) {
                    if (viewModel != null) {
                        // read viewModel.masterPassword
                        viewModelMasterPassword1 = viewModel.getMasterPassword();
                    }
                    updateLiveDataRegistration(2, viewModelMasterPassword1);


                    if (viewModelMasterPassword1 != null) {
                        // read viewModel.masterPassword.value
                        viewModelMasterPasswordGetValue = viewModelMasterPassword1.getValue();
                    }
            }
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // Sets null when there is no model or no value. The adapter skips the update when the
            // text already matches, so text that came from typing is not pushed back into the
            // field.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.captchaInputField, viewModelCaptchaGetValue);
        }
        // Watchers are installed only on passes that carry 0x10; a LiveData bit or 0x8 alone
        // leaves them as they are. Each watcher leaves the before/on/after callbacks empty and
        // fires its field's inverse listener on every change.
        if ((dirtyFlags & 0x10L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.captchaInputField, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, captchaInputFieldandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.passphraseConfirmationEditTextField, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, passphraseConfirmationEditTextFieldandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.passphraseEditTextField, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, passphraseEditTextFieldandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            // Rewritten only when the 0x1a mask hits, using the value read under that same mask.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.passphraseConfirmationEditTextField, viewModelConfirmationMasterPasswordGetValue);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            // Rewritten only when the 0x1c mask hits, using the value read under that same mask.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.passphraseEditTextField, viewModelMasterPasswordGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.captcha
        flag 1 (0x2L): viewModel.confirmationMasterPassword
        flag 2 (0x4L): viewModel.masterPassword
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
    flag mapping end*/
}
