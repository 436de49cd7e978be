/*
 * Holds typed references to every widget of the passphrase and captcha screen, plus a bindable
 * SignUpViewModel slot. FragmentPassphraseCreationBindingImpl finds the views, passes them in
 * through the constructor and implements setViewModel. That subclass links three of the edit
 * fields, captchaInputField, passphraseEditTextField and passphraseConfirmationEditTextField, to
 * the model's LiveData. The other widgets are only held here, so callers use them directly through
 * the public final fields.
 */
package com.zoho.vault.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.zoho.sdk.vault.ui.SignUpViewModel;
import com.zoho.vault.views.MultiDrawableTextInputLayout;
import com.zoho.vault.views.ZVTextInputEditText;

public abstract class FragmentPassphraseCreationBinding extends ViewDataBinding {
  @NonNull
  public final ImageView captchaImageView;

  @NonNull
  public final ZVTextInputEditText captchaInputField;

  @NonNull
  public final ImageView captchaInputFieldQuickClearButton;

  @NonNull
  public final ImageButton captchaRefreshButton;

  @NonNull
  public final ProgressBar captchaRefreshProgress;

  @NonNull
  public final MultiDrawableTextInputLayout captchaTestInputLayout;

  @NonNull
  public final TextView createPassphraseTitle;

  /**
   * A Guideline is a ConstraintLayout helper that draws nothing; it is exposed like any other
   * view.
   */
  @NonNull
  public final Guideline guideline4;

  @NonNull
  public final ZVTextInputEditText passphraseConfirmationEditTextField;

  @NonNull
  public final MultiDrawableTextInputLayout passphraseConfirmationEditTextInputLayout;

  @NonNull
  public final ImageView passphraseConfirmationQuickClearButton;

  /**
   * The subclass never binds this field's text, unlike the three linked edit fields, so whatever
   * it shows comes from callers.
   */
  @NonNull
  public final ZVTextInputEditText passphraseCreationErrorEditText;

  @NonNull
  public final MultiDrawableTextInputLayout passphraseCreationErrorLayout;

  @NonNull
  public final ConstraintLayout passphraseCreationMainContainer;

  @NonNull
  public final MaterialButton passphraseCreationNextButton;

  @NonNull
  public final View passphraseCreationPageEmptySpace;

  @NonNull
  public final ScrollView passphraseCreationScrollView;

  @NonNull
  public final ZVTextInputEditText passphraseEditTextField;

  @NonNull
  public final MultiDrawableTextInputLayout passphraseEditTextInputLayout;

  @NonNull
  public final TextView passphrasePromptText;

  @NonNull
  public final ImageView passphraseQuickClearButton;

  /**
   * Typed as a ProgressBar. The subclass never sets its value, so any progress shown comes from
   * callers.
   */
  @NonNull
  public final ProgressBar passphraseStrength;

  @Bindable
  protected SignUpViewModel mViewModel;

  /**
   * Only the subclass calls this. It passes 3 as _localFieldCount, one for each of the captcha,
   * confirmationMasterPassword and masterPassword LiveData. The 22 views must arrive in this exact
   * order. Four arguments share the ZVTextInputEditText type and four share
   * MultiDrawableTextInputLayout, so a swap among them still compiles but stores the wrong view in
   * a field.
   */
  protected FragmentPassphraseCreationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView captchaImageView, ZVTextInputEditText captchaInputField,
      ImageView captchaInputFieldQuickClearButton, ImageButton captchaRefreshButton,
      ProgressBar captchaRefreshProgress, MultiDrawableTextInputLayout captchaTestInputLayout,
      TextView createPassphraseTitle, Guideline guideline4,
      ZVTextInputEditText passphraseConfirmationEditTextField,
      MultiDrawableTextInputLayout passphraseConfirmationEditTextInputLayout,
      ImageView passphraseConfirmationQuickClearButton,
      ZVTextInputEditText passphraseCreationErrorEditText,
      MultiDrawableTextInputLayout passphraseCreationErrorLayout,
      ConstraintLayout passphraseCreationMainContainer,
      MaterialButton passphraseCreationNextButton, View passphraseCreationPageEmptySpace,
      ScrollView passphraseCreationScrollView, ZVTextInputEditText passphraseEditTextField,
      MultiDrawableTextInputLayout passphraseEditTextInputLayout, TextView passphrasePromptText,
      ImageView passphraseQuickClearButton, ProgressBar passphraseStrength) {
    super(_bindingComponent, _root, _localFieldCount);
    this.captchaImageView = captchaImageView;
    this.captchaInputField = captchaInputField;
    this.captchaInputFieldQuickClearButton = captchaInputFieldQuickClearButton;
    this.captchaRefreshButton = captchaRefreshButton;
    this.captchaRefreshProgress = captchaRefreshProgress;
    this.captchaTestInputLayout = captchaTestInputLayout;
    this.createPassphraseTitle = createPassphraseTitle;
    this.guideline4 = guideline4;
    this.passphraseConfirmationEditTextField = passphraseConfirmationEditTextField;
    this.passphraseConfirmationEditTextInputLayout = passphraseConfirmationEditTextInputLayout;
    this.passphraseConfirmationQuickClearButton = passphraseConfirmationQuickClearButton;
    this.passphraseCreationErrorEditText = passphraseCreationErrorEditText;
    this.passphraseCreationErrorLayout = passphraseCreationErrorLayout;
    this.passphraseCreationMainContainer = passphraseCreationMainContainer;
    this.passphraseCreationNextButton = passphraseCreationNextButton;
    this.passphraseCreationPageEmptySpace = passphraseCreationPageEmptySpace;
    this.passphraseCreationScrollView = passphraseCreationScrollView;
    this.passphraseEditTextField = passphraseEditTextField;
    this.passphraseEditTextInputLayout = passphraseEditTextInputLayout;
    this.passphrasePromptText = passphrasePromptText;
    this.passphraseQuickClearButton = passphraseQuickClearButton;
    this.passphraseStrength = passphraseStrength;
  }

  /**
   * The Impl stores the model, marks it dirty and requests a rebind rather than refreshing the
   * fields at once.
   */
  public abstract void setViewModel(@Nullable SignUpViewModel viewModel);

  /**
   * Returns the stored field only, so it gives null before any model is set.
   */
  @Nullable
  public SignUpViewModel getViewModel() {
    return mViewModel;
  }
}
