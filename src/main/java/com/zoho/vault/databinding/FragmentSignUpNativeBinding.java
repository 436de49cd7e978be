/*
 * Declares the typed view fields and the view-model variable for a sign-up layout. Its views
 * include a ViewFlipper, a logout TextView, a plain chooser binding and two nested data bindings.
 * A concrete subclass fills the fields and implements setViewModel. Both inflate overloads end in
 * inflateInternal with the same layout resource.
 */
package com.zoho.vault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.sdk.vault.ui.SignUpViewModel;
import com.zoho.vault.R;

public abstract class FragmentSignUpNativeBinding extends ViewDataBinding {
  @NonNull
  public final FragmentSignupAccountTypeChooserBinding accountTypeChooser;

  @NonNull
  public final RelativeLayout linearLayout4;

  @NonNull
  public final FragmentOrgCreationBinding orgCreation;

  @NonNull
  public final FragmentPassphraseCreationBinding passphraseCreation;

  @NonNull
  public final TextView signUpLogoutButton;

  @NonNull
  public final ViewFlipper signUpViewFlipper;

  /**
   * Written by the subclass's setViewModel and read back by getViewModel, which returns null until
   * a model is set.
   */
  protected SignUpViewModel mViewModel;

  protected FragmentSignUpNativeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FragmentSignupAccountTypeChooserBinding accountTypeChooser, RelativeLayout linearLayout4,
      FragmentOrgCreationBinding orgCreation, FragmentPassphraseCreationBinding passphraseCreation,
      TextView signUpLogoutButton, ViewFlipper signUpViewFlipper) {
    // _localFieldCount tells the base class how many observable local fields the subclass tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.accountTypeChooser = accountTypeChooser;
    this.linearLayout4 = linearLayout4;
    this.orgCreation = orgCreation;
    this.passphraseCreation = passphraseCreation;
    this.signUpLogoutButton = signUpLogoutButton;
    this.signUpViewFlipper = signUpViewFlipper;
  }

  public abstract void setViewModel(@Nullable SignUpViewModel viewModel);

  @Nullable
  public SignUpViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentSignUpNativeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the component registered as default with DataBindingUtil, which is null if none was
    // set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSignUpNativeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and casts its binding to this type.
    return ViewDataBinding.<FragmentSignUpNativeBinding>inflateInternal(inflater, R.layout.fragment_sign_up_native, root, attachToRoot, component);
  }
}
