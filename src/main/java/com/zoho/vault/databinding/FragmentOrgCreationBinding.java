/*
 * Holds typed references to every widget of the screen that edits the view model's orgName, plus a
 * bindable SignUpViewModel slot. FragmentOrgCreationBindingImpl finds the widgets, passes them up
 * through the constructor and implements setViewModel. Callers read widgets straight from the
 * public final fields and read the model back through getViewModel.
 */
package com.zoho.vault.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.zoho.sdk.vault.ui.SignUpViewModel;
import com.zoho.vault.views.MultiDrawableTextInputLayout;
import com.zoho.vault.views.ZVTextInputEditText;

public abstract class FragmentOrgCreationBinding extends ViewDataBinding {
  @NonNull
  public final TextView alreadyHaveAnAccountDescription;

  @NonNull
  public final TextView alreadyHaveAnAccountTitle;

  @NonNull
  public final TextView newAccountDescription;

  @NonNull
  public final TextView newAccountTitle;

  @NonNull
  public final View orgCreationEmptySpace;

  @NonNull
  public final MaterialButton orgCreationNextButton;

  @NonNull
  public final ScrollView orgCreationScrollView;

  @NonNull
  public final ZVTextInputEditText orgNameEditTextField;

  @NonNull
  public final MultiDrawableTextInputLayout orgNameEditTextInputLayout;

  @NonNull
  public final ImageView orgNameQuickClearButton;

  @Bindable
  protected SignUpViewModel mViewModel;

  /**
   * Only the subclass calls this, once it has found every view. _localFieldCount is the number of
   * observable fields the subclass tracks; the Impl passes 1. Each view is stored as given.
   */
  protected FragmentOrgCreationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView alreadyHaveAnAccountDescription, TextView alreadyHaveAnAccountTitle,
      TextView newAccountDescription, TextView newAccountTitle, View orgCreationEmptySpace,
      MaterialButton orgCreationNextButton, ScrollView orgCreationScrollView,
      ZVTextInputEditText orgNameEditTextField,
      MultiDrawableTextInputLayout orgNameEditTextInputLayout, ImageView orgNameQuickClearButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.alreadyHaveAnAccountDescription = alreadyHaveAnAccountDescription;
    this.alreadyHaveAnAccountTitle = alreadyHaveAnAccountTitle;
    this.newAccountDescription = newAccountDescription;
    this.newAccountTitle = newAccountTitle;
    this.orgCreationEmptySpace = orgCreationEmptySpace;
    this.orgCreationNextButton = orgCreationNextButton;
    this.orgCreationScrollView = orgCreationScrollView;
    this.orgNameEditTextField = orgNameEditTextField;
    this.orgNameEditTextInputLayout = orgNameEditTextInputLayout;
    this.orgNameQuickClearButton = orgNameQuickClearButton;
  }

  /**
   * The Impl stores the model, marks it dirty and requests a rebind rather than updating the views
   * at once.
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
