/*
 * Binds a password generator bottom sheet to a PasswordGeneratorViewModel, an included toolbar
 * binding and three plain variables: dialog mode, action button enabled and positive button text.
 * Setters and LiveData change notices only set bits in mDirtyFlags and request a rebind.
 * executeBindings later takes and clears those bits, reads the view model's LiveData values,
 * derives texts, seekbar ranges, visibilities and enabled states, and writes only the views whose
 * inputs changed. Seekbar and switch events return through generated callback objects, each
 * carrying a source id that picks the view model handler. invalidateAll, which the constructor
 * calls, must run once so that the listeners and fixed toolbar settings are installed.
 */
package com.zoho.vault.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.SeekBarBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.zoho.sdk.vault.db.PasswordPolicy;
import com.zoho.vault.R;
import com.zoho.vault.ui.passwordgenerator.PasswordGeneratorViewModel;

/**
 * Implements both generated callback listener interfaces, so one object receives every seekbar and
 * switch event. Each callback instance made in the constructor carries its own source id, and the
 * two _internalCallback methods switch on that id.
 */
public class BottomsheetPasswordGeneratorBindingImpl extends BottomsheetPasswordGeneratorBinding implements com.zoho.vault.generated.callback.OnProgressChanged.Listener, com.zoho.vault.generated.callback.OnCheckedChangeListener.Listener {

    /**
     * Describes the one included layout: the root at index 0 embeds bottomsheet_common_toolbar,
     * whose binding is stored at bindings index 27 and passed to the superclass as toolbar. The
     * size 34 matches the bindings array length given to mapBindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to bindings array slots for views that have an id but no binding expression,
     * so mapBindings can place them; slots 20 to 26 and 28 to 33 are filled this way.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(34);
        sIncludes.setIncludes(0, 
            new String[] {"bottomsheet_common_toolbar"},
            new int[] {27},
            new int[] {com.zoho.vault.R.layout.bottomsheet_common_toolbar});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.include2, 20);
        sViewsWithIds.put(R.id.include3, 21);
        sViewsWithIds.put(R.id.include4, 22);
        sViewsWithIds.put(R.id.include5, 23);
        sViewsWithIds.put(R.id.include6, 24);
        sViewsWithIds.put(R.id.include7, 25);
        sViewsWithIds.put(R.id.history_layout, 26);
        sViewsWithIds.put(R.id.headerContainer, 28);
        sViewsWithIds.put(R.id.redoPassword, 29);
        sViewsWithIds.put(R.id.textView3, 30);
        sViewsWithIds.put(R.id.visualCueIcon, 31);
        sViewsWithIds.put(R.id.textView4, 32);
        sViewsWithIds.put(R.id.textView7, 33);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * The ConstraintLayout at slot 4 has no expression of its own; it is held only so its tag can
     * be cleared in the constructor.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView4;
    // callbacks
    private final androidx.databinding.adapters.SeekBarBindingAdapter.OnProgressChanged mCallback2;
    private final androidx.databinding.adapters.SeekBarBindingAdapter.OnProgressChanged mCallback7;
    private final android.widget.CompoundButton.OnCheckedChangeListener mCallback6;
    private final android.widget.CompoundButton.OnCheckedChangeListener mCallback5;
    private final android.widget.CompoundButton.OnCheckedChangeListener mCallback4;
    private final android.widget.CompoundButton.OnCheckedChangeListener mCallback3;

    /**
     * Finds all 34 bound views and included layouts under root in one walk with mapBindings, then
     * hands the array to the private constructor, which casts each slot to its field type.
     */
    public BottomsheetPasswordGeneratorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 34, sIncludes, sViewsWithIds));
    }
    private BottomsheetPasswordGeneratorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 is the number of observable slots, matching localFieldId 0 to 5 in onFieldChange.
        // Included bindings for slots 20 to 26 are created only when that view exists, so those
        // fields can be null.
        super(bindingComponent, root, 6
            , (android.widget.TextView) bindings[1]
            , (androidx.constraintlayout.widget.Group) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[28]
            , (com.google.android.material.card.MaterialCardView) bindings[19]
            , (bindings[26] != null) ? ActionFieldLayoutBinding.bind((View) bindings[26]) : null
            , (bindings[20] != null) ? CommonSeparatorBinding.bind((View) bindings[20]) : null
            , (bindings[21] != null) ? CommonSeparatorBinding.bind((View) bindings[21]) : null
            , (bindings[22] != null) ? CommonSeparatorBinding.bind((View) bindings[22]) : null
            , (bindings[23] != null) ? CommonSeparatorBinding.bind((View) bindings[23]) : null
            , (bindings[24] != null) ? CommonSeparatorBinding.bind((View) bindings[24]) : null
            , (bindings[25] != null) ? CommonSeparatorBinding.bind((View) bindings[25]) : null
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[14]
            , (androidx.appcompat.widget.SwitchCompat) bindings[10]
            , (androidx.appcompat.widget.SwitchCompat) bindings[11]
            , (android.widget.TextView) bindings[5]
            , (android.widget.SeekBar) bindings[7]
            , (com.google.android.material.card.MaterialCardView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageButton) bindings[29]
            , (android.widget.TextView) bindings[13]
            , (android.widget.SeekBar) bindings[15]
            , (androidx.appcompat.widget.SwitchCompat) bindings[12]
            , (androidx.appcompat.widget.SwitchCompat) bindings[9]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[33]
            , (com.zoho.vault.databinding.BottomsheetCommonToolbarBinding) bindings[27]
            , (com.google.android.material.textfield.TextInputEditText) bindings[18]
            , (android.widget.ImageView) bindings[31]
            );
        // Clears the layout tags that marked each bound view for mapBindings.
        this.generatedPasswordView.setTag(null);
        this.group2.setTag(null);
        this.historyCard.setTag(null);
        this.maxSpecialCharCount.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.minSpecialCharCount.setTag(null);
        this.mixedCaseSwitch.setTag(null);
        this.numericalSwitch.setTag(null);
        this.passwordLengthIndicator.setTag(null);
        this.passwordLengthSeekbar.setTag(null);
        this.policyContainer.setTag(null);
        this.policyName.setTag(null);
        this.specialCharCount.setTag(null);
        this.specialCharacterSeekbar.setTag(null);
        this.specialCharacterSwitch.setTag(null);
        this.startWithAlphabetSwitch.setTag(null);
        this.textView5.setTag(null);
        this.textView6.setTag(null);
        // Links the included toolbar binding to this one as its container; executeBindings also
        // ends by running the toolbar's pending bindings.
        setContainedBinding(this.toolbar);
        this.unwantedCharacters.setTag(null);
        // Stores this binding on the root view so it can later be looked up from that view.
        setRootTag(root);
        // listeners
        mCallback2 = new com.zoho.vault.generated.callback.OnProgressChanged(this, 1);
        mCallback7 = new com.zoho.vault.generated.callback.OnProgressChanged(this, 6);
        mCallback6 = new com.zoho.vault.generated.callback.OnCheckedChangeListener(this, 5);
        mCallback5 = new com.zoho.vault.generated.callback.OnCheckedChangeListener(this, 4);
        mCallback4 = new com.zoho.vault.generated.callback.OnCheckedChangeListener(this, 3);
        mCallback3 = new com.zoho.vault.generated.callback.OnCheckedChangeListener(this, 2);
        // Sets bit 0x400 so the first executeBindings runs every block, including the one that
        // attaches the listeners created just above.
        invalidateAll();
    }

    /**
     * Assigns rather than ORs the flags. 0x400 appears in every mask tested from the variables and
     * LiveData, so this one bit forces a full rebind. The toolbar is invalidated too, because its
     * values are pushed from this binding.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x400L;
        }
        toolbar.invalidateAll();
        requestRebind();
    }

    /**
     * Reports true while either this binding or the included toolbar still has changes not yet
     * applied.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Routes a variable id to its typed setter: 25 view model, 16 dialog mode, 1 action button
     * enabled, 26 button text. Unknown ids return false so the caller knows the variable does not
     * belong here. A value of the wrong type throws ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (25 == variableId) {
            setPasswordGeneratorViewModel((com.zoho.vault.ui.passwordgenerator.PasswordGeneratorViewModel) variable);
        }
        else if (16 == variableId) {
            setIsDialog((java.lang.Boolean) variable);
        }
        else if (1 == variableId) {
            setActionButtonEnabled((java.lang.Boolean) variable);
        }
        else if (26 == variableId) {
            setPositiveButtonText((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Each setter keeps the same order: store the value, mark its bit, notify observers with the
     * variable id, then schedule a rebind. Bit 0x40 makes the next pass read every LiveData again
     * from the new view model and move each observer slot onto it.
     */
    @Override
    public void setPasswordGeneratorViewModel(@Nullable com.zoho.vault.ui.passwordgenerator.PasswordGeneratorViewModel PasswordGeneratorViewModel) {
        this.mPasswordGeneratorViewModel = PasswordGeneratorViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    /**
     * Bit 0x80 only drives the visibility of the history card and policy container and the
     * toolbar's setShowView.
     */
    @Override
    public void setIsDialog(@Nullable java.lang.Boolean isDialog) {
        this.mIsDialog = isDialog;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    /**
     * Bit 0x100 is tested with mask 0x500 and only reaches the toolbar's action button enabled
     * state.
     */
    @Override
    public void setActionButtonEnabled(@Nullable java.lang.Boolean actionButtonEnabled) {
        this.mActionButtonEnabled = actionButtonEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    /**
     * Bit 0x200 is tested with mask 0x600 and only reaches the toolbar's button text.
     */
    @Override
    public void setPositiveButtonText(@Nullable java.lang.String positiveButtonText) {
        this.mPositiveButtonText = positiveButtonText;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    /**
     * Passes the owner on to the included toolbar so its own LiveData observers follow the same
     * lifecycle.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        toolbar.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Called when the object observed in slot localFieldId reports a change. Slots 0 to 4 are the
     * LiveData registered in executeBindings under the same numbers, and slot 5 is the toolbar
     * binding. A true result requests a rebind; an unknown slot returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangePasswordGeneratorViewModelIsCustomPolicySelected((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangePasswordGeneratorViewModelSelectedPasswordPolicy((androidx.lifecycle.LiveData<com.zoho.sdk.vault.db.PasswordPolicy>) object, fieldId);
            case 2 :
                return onChangePasswordGeneratorViewModelSpecialCharSeekbarMax((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangePasswordGeneratorViewModelPasswordGeneratorPolicy((androidx.lifecycle.MediatorLiveData<com.zoho.sdk.vault.db.PasswordPolicy>) object, fieldId);
            case 4 :
                return onChangePasswordGeneratorViewModelGeneratedSecret((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeToolbar((com.zoho.vault.databinding.BottomsheetCommonToolbarBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Each onChange method sets one bit, 0x1 to 0x20 in slot order, and only for fieldId 0, the id
     * used when the whole object changed. Any other field id is ignored and returns false.
     */
    private boolean onChangePasswordGeneratorViewModelIsCustomPolicySelected(androidx.lifecycle.LiveData<java.lang.Boolean> PasswordGeneratorViewModelIsCustomPolicySelected, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePasswordGeneratorViewModelSelectedPasswordPolicy(androidx.lifecycle.LiveData<com.zoho.sdk.vault.db.PasswordPolicy> PasswordGeneratorViewModelSelectedPasswordPolicy, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePasswordGeneratorViewModelSpecialCharSeekbarMax(androidx.lifecycle.MutableLiveData<java.lang.Integer> PasswordGeneratorViewModelSpecialCharSeekbarMax, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePasswordGeneratorViewModelPasswordGeneratorPolicy(androidx.lifecycle.MediatorLiveData<com.zoho.sdk.vault.db.PasswordPolicy> PasswordGeneratorViewModelPasswordGeneratorPolicy, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePasswordGeneratorViewModelGeneratedSecret(androidx.lifecycle.LiveData<java.lang.String> PasswordGeneratorViewModelGeneratedSecret, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeToolbar(com.zoho.vault.databinding.BottomsheetCommonToolbarBinding Toolbar, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Takes and clears the dirty bits under the lock, so a change that arrives during this pass
     * sets a fresh bit for the next pass instead of being lost. The variables are then copied into
     * locals so the whole pass works from one consistent set of inputs.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PasswordGeneratorViewModel viewModel = mPasswordGeneratorViewModel;
        java.lang.Boolean isDialog = mIsDialog;
        java.lang.Boolean actionButtonEnabled = mActionButtonEnabled;
        java.lang.String positiveButtonText = mPositiveButtonText;
        // Defaults used when the view model or a LiveData value is null. They are still written to
        // any view whose block runs: zero lengths, false switches and null texts.
        boolean maximumLengthBelowTen = false;
        int minimumLength = 0;
        boolean minimumLengthBelowTen = false;
        boolean enforceNumeric = false;
        int specialCharSeekbarMax = 0;
        java.lang.String minSpecialCharCountText = null;
        int maximumLength = 0;
        java.lang.String passwordLengthIndicatorText = null;
        boolean policyNameEmpty = false;
        int passwordLengthSeekbarMax = 0;
        boolean enforceStartWithAlphabet = false;
        int passwordLengthSeekbarProgress = 0;
        int specialCharGroupVisibility = 0;
        java.lang.String charactersNotAllowed = null;
        boolean startWithAlphabetNotEnforced = false;
        boolean mixedCaseNotEnforced = false;
        boolean numericNotEnforced = false;
        boolean specialCharactersNotEnforced = false;
        java.lang.String generatedSecretValue = null;
        java.lang.String maxSpecialCharCountText = null;
        boolean enforceMixedCase = false;
        int specialCharSeekbarProgress = 0;
        boolean enforceSpecialCharacters = false;
        java.lang.String specialCharCountText = null;
        java.lang.String policyNameText = null;

        // 0x45f gathers every bit that needs the view model read: invalidateAll, the view model
        // itself, and its five LiveData slots. The toolbar bit is not included. Bits above 0x400
        // are not inputs; the pass adds them to mark which branch of a condition it needs.
        if ((dirtyFlags & 0x45fL) != 0) {
            int selectedNumberOfSpecialCharacters = 0;

            // The selected policy is also read when only 0x1 (custom policy flag) or 0x4 (special
            // char seekbar max) is dirty. The enabled states and selectedNumberOfSpecialCharacters
            // depend on it.
            if ((dirtyFlags & 0x44fL) != 0) {
                LiveData<PasswordPolicy> selectedPasswordPolicy = null;
                if (viewModel != null) {
                    // read viewModel.selectedPasswordPolicy
                    selectedPasswordPolicy = viewModel.getSelectedPasswordPolicy();
                }
                // Observes this LiveData in slot 1, replacing any earlier one in that slot, so
                // later changes arrive in onFieldChange as localFieldId 1.
                updateLiveDataRegistration(1, selectedPasswordPolicy);
                PasswordPolicy selectedPasswordPolicyValue = null;
                if (selectedPasswordPolicy != null) {
                    selectedPasswordPolicyValue = selectedPasswordPolicy.getValue();
                }

                if ((dirtyFlags & 0x443L) != 0) {
                    boolean selectedEnforceSpecialCharacters = false;
                    boolean selectedEnforceNumeric = false;
                    boolean selectedEnforceMixedCase = false;
                    boolean selectedEnforceStartWithAlphabet = false;
                    // With no selected policy value, every option counts as not enforced, so every
                    // option switch ends up enabled.
                    if (selectedPasswordPolicyValue != null) {
                        selectedEnforceSpecialCharacters = selectedPasswordPolicyValue.isEnforceSpecialCharacters();
                        selectedEnforceNumeric = selectedPasswordPolicyValue.isEnforceNumeric();
                        selectedEnforceMixedCase = selectedPasswordPolicyValue.isEnforceMixedCase();
                        selectedEnforceStartWithAlphabet = selectedPasswordPolicyValue.isEnforceStartWithAlphabet();
                    }
                    specialCharactersNotEnforced = !selectedEnforceSpecialCharacters;
                    numericNotEnforced = !selectedEnforceNumeric;
                    mixedCaseNotEnforced = !selectedEnforceMixedCase;
                    startWithAlphabetNotEnforced = !selectedEnforceStartWithAlphabet;
                    // enforced options need isCustomPolicySelected() to decide whether their switch is enabled
                    dirtyFlags |= specialCharactersNotEnforced ? 0x1000L : 0x800L;
                    dirtyFlags |= numericNotEnforced ? 0x4000L : 0x2000L;
                    dirtyFlags |= mixedCaseNotEnforced ? 0x1000000L : 0x800000L;
                    dirtyFlags |= startWithAlphabetNotEnforced ? 0x40000L : 0x20000L;
                }

                // selectedNumberOfSpecialCharacters stays 0 without a selected policy. It is the
                // lower bound of the special character seekbar and is used both for the maximum
                // label and to offset the progress.
                if ((dirtyFlags & 0x44eL) != 0) {
                    if (selectedPasswordPolicyValue != null) {
                        // read viewModel.selectedPasswordPolicy.getValue().numberOfSpecialCharacters
                        selectedNumberOfSpecialCharacters = selectedPasswordPolicyValue.getNumberOfSpecialCharacters();
                    }
                    if ((dirtyFlags & 0x442L) != 0) {
                        minSpecialCharCountText = java.lang.Integer.toString(selectedNumberOfSpecialCharacters);
                    }
                }
            }

            // The seekbar max counts only characters above the selected policy's required number,
            // so the label adds them back. With a max of 6 and 2 required, it shows 8. A null
            // LiveData or value unboxes to 0.
            if ((dirtyFlags & 0x446L) != 0) {
                LiveData<java.lang.Integer> specialCharSeekbarMaxLiveData = null;
                if (viewModel != null) {
                    // read viewModel.specialCharSeekbarMax
                    specialCharSeekbarMaxLiveData = viewModel.getSpecialCharSeekbarMax();
                }
                updateLiveDataRegistration(2, specialCharSeekbarMaxLiveData);
                specialCharSeekbarMax = ViewDataBinding.safeUnbox(specialCharSeekbarMaxLiveData != null ? specialCharSeekbarMaxLiveData.getValue() : null);
                maxSpecialCharCountText = java.lang.Integer.toString(specialCharSeekbarMax + selectedNumberOfSpecialCharacters);
            }

            // The generator policy supplies the values shown and checked. The selected policy
            // above only decides locks and the special character base.
            if ((dirtyFlags & 0x44aL) != 0) {
                LiveData<PasswordPolicy> passwordGeneratorPolicy = null;
                if (viewModel != null) {
                    // read viewModel.passwordGeneratorPolicy
                    passwordGeneratorPolicy = viewModel.getPasswordGeneratorPolicy();
                }
                updateLiveDataRegistration(3, passwordGeneratorPolicy);
                PasswordPolicy passwordGeneratorPolicyValue = null;
                if (passwordGeneratorPolicy != null) {
                    passwordGeneratorPolicyValue = passwordGeneratorPolicy.getValue();
                }

                if ((dirtyFlags & 0x448L) != 0) {
                    int passwordLength = 0;
                    // Without a generator policy value, lengths stay 0, options false and the name
                    // null. The empty check uses "".equals, so a null name gives false and no
                    // custom name is substituted.
                    if (passwordGeneratorPolicyValue != null) {
                        passwordLength = passwordGeneratorPolicyValue.getPasswordLength();
                        enforceStartWithAlphabet = passwordGeneratorPolicyValue.isEnforceStartWithAlphabet();
                        maximumLength = passwordGeneratorPolicyValue.getMaximumLength();
                        charactersNotAllowed = passwordGeneratorPolicyValue.getCharactersNotAllowed();
                        enforceMixedCase = passwordGeneratorPolicyValue.isEnforceMixedCase();
                        policyNameText = passwordGeneratorPolicyValue.getName();
                        enforceNumeric = passwordGeneratorPolicyValue.isEnforceNumeric();
                        enforceSpecialCharacters = passwordGeneratorPolicyValue.isEnforceSpecialCharacters();
                        minimumLength = passwordGeneratorPolicyValue.getMinimumLength();
                    }
                    // Each pair of high bits records which branch of a later choice is needed, so
                    // strings for the other branch are never built. Here that is
                    // enforceSpecialCharacters; below it is the two-digit length texts and the
                    // empty name.
                    dirtyFlags |= enforceSpecialCharacters ? 0x10000000L : 0x8000000L;
                    passwordLengthIndicatorText = java.lang.Integer.toString(passwordLength);
                    // Lengths below 10 get a leading zero in the labels: minimum 8 shows as "08",
                    // and maximum 30 stays "30".
                    maximumLengthBelowTen = maximumLength < 10;
                    policyNameEmpty = "".equals(policyNameText);
                    specialCharGroupVisibility = enforceSpecialCharacters ? View.VISIBLE : View.GONE;
                    // the seekbar range starts at the minimum length
                    passwordLengthSeekbarProgress = passwordLength - minimumLength;
                    // Example: length 16, minimum 8 and maximum 30 give a seekbar max of 22 and
                    // progress 8.
                    passwordLengthSeekbarMax = maximumLength - minimumLength;
                    minimumLengthBelowTen = minimumLength < 10;
                    dirtyFlags |= maximumLengthBelowTen ? 0x100000L : 0x80000L;
                    dirtyFlags |= policyNameEmpty ? 0x4000000L : 0x2000000L;
                    dirtyFlags |= minimumLengthBelowTen ? 0x400000L : 0x200000L;
                }

                // Read outside the 0x448 check because the progress below must also be recomputed
                // when only 0x2, the selected policy, is dirty.
                int numberOfSpecialCharacters = 0;
                if (passwordGeneratorPolicyValue != null) {
                    numberOfSpecialCharacters = passwordGeneratorPolicyValue.getNumberOfSpecialCharacters();
                }
                if ((dirtyFlags & 0x448L) != 0) {
                    specialCharCountText = java.lang.Integer.toString(numberOfSpecialCharacters);
                }
                // Offsets progress by the selected policy's required count. A generator policy
                // with 5 special characters and a selected policy requiring 2 gives progress 3.
                specialCharSeekbarProgress = numberOfSpecialCharacters - selectedNumberOfSpecialCharacters;
            }

            // Slot 4 tracks the generated secret; its value stays null when there is no view model
            // or LiveData.
            if ((dirtyFlags & 0x450L) != 0) {
                LiveData<java.lang.String> generatedSecret = null;
                if (viewModel != null) {
                    // read viewModel.generatedSecret
                    generatedSecret = viewModel.getGeneratedSecret();
                }
                updateLiveDataRegistration(4, generatedSecret);
                if (generatedSecret != null) {
                    generatedSecretValue = generatedSecret.getValue();
                }
            }
        }

        int toolbarHiddenVisibility = 0;
        // A null isDialog unboxes to false, which leaves the history card and policy container
        // visible. True hides both with GONE.
        if ((dirtyFlags & 0x480L) != 0) {
            // read safeUnbox(isDialog)
            boolean isDialogSafeUnbox = ViewDataBinding.safeUnbox(isDialog);
            dirtyFlags |= isDialogSafeUnbox ? 0x10000L : 0x8000L;
            // read safeUnbox(isDialog) ? View.GONE : View.VISIBLE
            toolbarHiddenVisibility = isDialogSafeUnbox ? View.GONE : View.VISIBLE;
        }

        boolean customPolicySelected = false;
        // 0x822800 is the union of the four "option enforced" bits set earlier.
        // isCustomPolicySelected is read only when some option is enforced, because a not-enforced
        // option enables its switch without it. A null LiveData or value counts as false.
        if ((dirtyFlags & 0x822800L) != 0) {
            LiveData<java.lang.Boolean> isCustomPolicySelected = null;
            if (viewModel != null) {
                // read viewModel.isCustomPolicySelected()
                isCustomPolicySelected = viewModel.isCustomPolicySelected();
            }
            updateLiveDataRegistration(0, isCustomPolicySelected);
            customPolicySelected = ViewDataBinding.safeUnbox(isCustomPolicySelected != null ? isCustomPolicySelected.getValue() : null);
        }

        java.lang.String maximumLengthPadded = null;
        java.lang.String maximumLengthText = null;
        // The maximum text is built only when one of its two branch bits was set, and the padded
        // form only for the below-ten branch. The minimum text below follows the same pattern.
        if ((dirtyFlags & 0x180000L) != 0) {
            maximumLengthText = java.lang.Integer.toString(maximumLength);
            if ((dirtyFlags & 0x100000L) != 0) {
                maximumLengthPadded = "0" + maximumLengthText;
            }
        }

        java.lang.String minimumLengthPadded = null;
        java.lang.String minimumLengthText = null;
        if ((dirtyFlags & 0x600000L) != 0) {
            minimumLengthText = java.lang.Integer.toString(minimumLength);
            if ((dirtyFlags & 0x400000L) != 0) {
                minimumLengthPadded = "0" + minimumLengthText;
            }
        }

        if ((dirtyFlags & 0x448L) != 0) {
            // Runs after the generator policy read, so an empty name from that policy is
            // overwritten with the localized custom policy name.
            if (policyNameEmpty) {
                // read @string/password_generator_custom_policy_name
                policyNameText = policyName.getResources().getString(R.string.password_generator_custom_policy_name);
            }
        }

        boolean specialCharSwitchEnabled = false;
        boolean startWithAlphabetSwitchEnabled = false;
        boolean mixedCaseSwitchEnabled = false;
        boolean numericalSwitchEnabled = false;
        if ((dirtyFlags & 0x443L) != 0) {
            // A switch is enabled when the selected policy does not force that option, or when
            // isCustomPolicySelected holds true. A non-custom selected policy that enforces
            // numbers therefore disables the numeric switch.
            specialCharSwitchEnabled = specialCharactersNotEnforced || customPolicySelected;
            startWithAlphabetSwitchEnabled = startWithAlphabetNotEnforced || customPolicySelected;
            mixedCaseSwitchEnabled = mixedCaseNotEnforced || customPolicySelected;
            numericalSwitchEnabled = numericNotEnforced || customPolicySelected;
        }

        java.lang.String minimumLengthDisplayText = null;
        java.lang.String maximumLengthDisplayText = null;
        if ((dirtyFlags & 0x448L) != 0) {
            // Picks the padded or plain text according to the below-ten flags computed in the
            // generator policy block.
            minimumLengthDisplayText = minimumLengthBelowTen ? minimumLengthPadded : minimumLengthText;
            maximumLengthDisplayText = maximumLengthBelowTen ? maximumLengthPadded : maximumLengthText;
        }

        if ((dirtyFlags & 0x450L) != 0) {
            // Rendering of the secret is delegated to the view model's static helper, which
            // receives null when no secret is available.
            PasswordGeneratorViewModel.setColorizedGeneratedPassword(this.generatedPasswordView, generatedSecretValue);
        }
        // setMax runs before setProgress so a new progress is not clamped to the previous maximum.
        // The special character seekbar below keeps the same order.
        if ((dirtyFlags & 0x448L) != 0) {
            this.group2.setVisibility(specialCharGroupVisibility);
            CompoundButtonBindingAdapter.setChecked(this.mixedCaseSwitch, enforceMixedCase);
            CompoundButtonBindingAdapter.setChecked(this.numericalSwitch, enforceNumeric);
            TextViewBindingAdapter.setText(this.passwordLengthIndicator, passwordLengthIndicatorText);
            this.passwordLengthSeekbar.setMax(passwordLengthSeekbarMax);
            SeekBarBindingAdapter.setProgress(this.passwordLengthSeekbar, passwordLengthSeekbarProgress);
            TextViewBindingAdapter.setText(this.policyName, policyNameText);
            TextViewBindingAdapter.setText(this.specialCharCount, specialCharCountText);
            CompoundButtonBindingAdapter.setChecked(this.specialCharacterSwitch, enforceSpecialCharacters);
            CompoundButtonBindingAdapter.setChecked(this.startWithAlphabetSwitch, enforceStartWithAlphabet);
            TextViewBindingAdapter.setText(this.textView5, minimumLengthDisplayText);
            TextViewBindingAdapter.setText(this.textView6, maximumLengthDisplayText);
            TextViewBindingAdapter.setText(this.unwantedCharacters, charactersNotAllowed);
        }
        if ((dirtyFlags & 0x480L) != 0) {
            // Dialog mode hides both containers, and the toolbar receives the raw Boolean, null
            // included.
            this.historyCard.setVisibility(toolbarHiddenVisibility);
            this.policyContainer.setVisibility(toolbarHiddenVisibility);
            this.toolbar.setShowView(isDialog);
        }
        if ((dirtyFlags & 0x446L) != 0) {
            TextViewBindingAdapter.setText(this.maxSpecialCharCount, maxSpecialCharCountText);
        }
        if ((dirtyFlags & 0x442L) != 0) {
            TextViewBindingAdapter.setText(this.minSpecialCharCount, minSpecialCharCountText);
        }
        if ((dirtyFlags & 0x443L) != 0) {
            this.mixedCaseSwitch.setEnabled(mixedCaseSwitchEnabled);
            this.numericalSwitch.setEnabled(numericalSwitchEnabled);
            this.specialCharacterSwitch.setEnabled(specialCharSwitchEnabled);
            this.startWithAlphabetSwitch.setEnabled(startWithAlphabetSwitchEnabled);
        }
        // Runs only in the pass after invalidateAll. It attaches the switch and seekbar listeners
        // with no attribute-change listener, and sets toolbar values no variable changes: title,
        // title not centered, action button shown, nav button hidden.
        if ((dirtyFlags & 0x400L) != 0) {
            CompoundButtonBindingAdapter.setListeners(this.mixedCaseSwitch, mCallback4, null);
            CompoundButtonBindingAdapter.setListeners(this.numericalSwitch, mCallback5, null);
            SeekBarBindingAdapter.setOnSeekBarChangeListener(this.passwordLengthSeekbar, null, null, mCallback2, null);
            SeekBarBindingAdapter.setOnSeekBarChangeListener(this.specialCharacterSeekbar, null, null, mCallback7, null);
            CompoundButtonBindingAdapter.setListeners(this.specialCharacterSwitch, mCallback6, null);
            CompoundButtonBindingAdapter.setListeners(this.startWithAlphabetSwitch, mCallback3, null);
            this.toolbar.setBottomsheetTitle(getRoot().getResources().getString(R.string.password_generator_title));
            com.zoho.vault.databinding.BottomsheetCommonToolbarBinding toolbar = this.toolbar;
            Boolean bool = false;
            toolbar.setCenterTitle(bool);
            toolbar.setShowActionButton(Boolean.TRUE);
            toolbar.setShowNavButton(bool);
        }
        if ((dirtyFlags & 0x444L) != 0) {
            // Updated only when the seekbar max LiveData, the view model or invalidateAll changed;
            // a change to the generator policy alone leaves the max as it was.
            this.specialCharacterSeekbar.setMax(specialCharSeekbarMax);
        }
        if ((dirtyFlags & 0x44aL) != 0) {
            // Progress follows changes to either policy, since it is the difference between their
            // special character counts.
            SeekBarBindingAdapter.setProgress(this.specialCharacterSeekbar, specialCharSeekbarProgress);
        }
        if ((dirtyFlags & 0x600L) != 0) {
            this.toolbar.setButtonText(positiveButtonText);
        }
        if ((dirtyFlags & 0x500L) != 0) {
            this.toolbar.setIsEnableActionButton(actionButtonEnabled);
        }
        // Applies the values set on the included toolbar during this pass before returning.
        executeBindingsOn(toolbar);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnProgressChanged(int sourceId , android.widget.SeekBar callbackArg_0, int callbackArg_1, boolean callbackArg_2) {
        // Source id 1 is the password length seekbar; it also passes specialCharacterSeekbar to
        // the view model. Source id 6 is the special character seekbar and passes only the
        // progress and fromUser flag. Events are dropped while no view model is set.
        switch(sourceId) {
            case 1: {
                // viewModel
                com.zoho.vault.ui.passwordgenerator.PasswordGeneratorViewModel viewModel = mPasswordGeneratorViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                // The view model is read when the event fires, not when the listener was attached,
                // so a view model set later still receives events.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onPasswordLengthChanged(callbackArg_0, callbackArg_1, callbackArg_2, specialCharacterSeekbar);
                }
                break;
            }
            case 6: {
                // viewModel
                com.zoho.vault.ui.passwordgenerator.PasswordGeneratorViewModel viewModel = mPasswordGeneratorViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onSpecialCharacterCountChanged(callbackArg_1, callbackArg_2);
                }
                break;
            }
        }
    }
    /**
     * Source ids match the switch each callback is attached to: 2 start with alphabet, 3 mixed
     * case, 4 numerical, 5 special characters. Each passes the button and its new checked state,
     * and events are dropped while no view model is set.
     */
    @Override
    public final void _internalCallbackOnCheckedChanged(int sourceId , android.widget.CompoundButton callbackArg_0, boolean callbackArg_1) {
        switch(sourceId) {
            case 2: {
                // viewModel
                com.zoho.vault.ui.passwordgenerator.PasswordGeneratorViewModel viewModel = mPasswordGeneratorViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onStartWithAlphabetStateChange(callbackArg_0, callbackArg_1);
                }
                break;
            }
            case 3: {
                // viewModel
                com.zoho.vault.ui.passwordgenerator.PasswordGeneratorViewModel viewModel = mPasswordGeneratorViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onMixedCaseStateChange(callbackArg_0, callbackArg_1);
                }
                break;
            }
            case 4: {
                // viewModel
                com.zoho.vault.ui.passwordgenerator.PasswordGeneratorViewModel viewModel = mPasswordGeneratorViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onNumericalStateChange(callbackArg_0, callbackArg_1);
                }
                break;
            }
            case 5: {
                // viewModel
                com.zoho.vault.ui.passwordgenerator.PasswordGeneratorViewModel viewModel = mPasswordGeneratorViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onSpecialCharacterStateChange(callbackArg_0, callbackArg_1);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
