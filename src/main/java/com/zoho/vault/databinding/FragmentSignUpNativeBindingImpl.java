/*
 * Maps the sign-up view tree into six slots, wrapping the account-type chooser as a plain view
 * binding and treating the org-creation and passphrase-creation layouts as included data bindings.
 * Its one variable, the SignUpViewModel, is stored by setViewModel and handed to both included
 * bindings on the next executeBindings pass. invalidateAll, hasPendingBindings and
 * setLifecycleOwner each reach down to those two children so they stay in step with this binding.
 */
package com.zoho.vault.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.zoho.sdk.vault.ui.SignUpViewModel;
import com.zoho.vault.R;

public class FragmentSignUpNativeBindingImpl extends FragmentSignUpNativeBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = new ViewDataBinding.IncludedLayouts(6);
    // Both layouts are included under slot 1, the ViewFlipper, and their bindings land in slots 3
    // and 4.
    sIncludes.setIncludes(1, 
        new String[] {"fragment_org_creation", "fragment_passphrase_creation"},
        new int[] {3, 4},
        new int[] {R.layout.fragment_org_creation, R.layout.fragment_passphrase_creation});
    sViewsWithIds = new SparseIntArray();
        // The chooser is mapped as a plain view in slot 2 and wrapped with its own bind in the
        // constructor.
        sViewsWithIds.put(R.id.account_type_chooser, 2);
    sViewsWithIds.put(R.id.signUpLogoutButton, 5);
  }

  public FragmentSignUpNativeBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private FragmentSignUpNativeBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Two local fields, ids 0 and 1, which onFieldChange maps to the org-creation and
    // passphrase-creation bindings; slot 0 is the root RelativeLayout.
    super(bindingComponent, root, 2
        , bindings[2] != null ? FragmentSignupAccountTypeChooserBinding.bind((View) bindings[2]) : null
        , (android.widget.RelativeLayout) bindings[0]
        , (FragmentOrgCreationBinding) bindings[3]
        , (FragmentPassphraseCreationBinding) bindings[4]
        , (android.widget.TextView) bindings[5]
        , (android.widget.ViewFlipper) bindings[1]
        );
    this.linearLayout4.setTag(null);
    setContainedBinding(this.orgCreation);
    setContainedBinding(this.passphraseCreation);
    this.signUpViewFlipper.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // A full invalidation sets only 0x8; executeBindings tests 0xc, which is 0x4 | 0x8, so 0x8 &
      // 0xc = 0x8 still pushes the view model.
      mDirtyFlags = 0x8L;
    }
    orgCreation.invalidateAll();
    passphraseCreation.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    if (orgCreation.hasPendingBindings()) {
      return true;
    }
    if (passphraseCreation.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 41 is the only id handled here; any other returns false.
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
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(41);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Both included bindings get the same owner as this one.
    orgCreation.setLifecycleOwner(lifecycleOwner);
    passphraseCreation.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeOrgCreation((FragmentOrgCreationBinding) object, fieldId);
      case 1 :
        return onChangePassphraseCreation((FragmentPassphraseCreationBinding) object, fieldId);
    }
    return false;
  }

  private boolean onChangeOrgCreation(FragmentOrgCreationBinding OrgCreation, int fieldId) {
    // Only fieldId 0 marks the child dirty; bit 0x1 lies outside mask 0xc, so the pass it triggers
    // re-runs the children without resetting their view model.
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangePassphraseCreation(FragmentPassphraseCreationBinding PassphraseCreation,
      int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Flags are taken and cleared together under the lock so setters running meanwhile count for
    // the next pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    SignUpViewModel viewModel = mViewModel;

    if ((dirtyFlags & 0xcL) != 0) {
      this.orgCreation.setViewModel(viewModel);
      this.passphraseCreation.setViewModel(viewModel);
    }
    // Children run on every pass, whatever bits were set.
    executeBindingsOn(orgCreation);
    executeBindingsOn(passphraseCreation);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): orgCreation
      flag 1 (0x2L): passphraseCreation
      flag 2 (0x4L): viewModel
      flag 3 (0x8L): null
  flag mapping end*/
}
