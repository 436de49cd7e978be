/*
 * Declares the typed binding for the folder_management_fragment layout. It keeps final references
 * to the layout's views, including the text inputs, check boxes, cards, spinner, password list and
 * a nested toolbar binding, plus one bindable variable holding a ChamberManagementViewModel. The
 * class is abstract: a subclass supplies the resolved views through the protected constructor and
 * implements setViewModel. Both inflate overloads go through ViewDataBinding.inflateInternal with
 * R.layout.folder_management_fragment, the first one supplying the default data binding component.
 */
package com.zoho.vault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.zoho.sdk.vault.ui.ChamberManagementViewModel;
import com.zoho.vault.R;
import com.zoho.vault.views.CircularImageView;
import com.zoho.vault.views.CustomAppCompatSpinner;
import com.zoho.vault.views.MultiDrawableTextInputLayout;
import com.zoho.vault.views.ZVTextInputEditText;

public abstract class FolderManagementFragmentBinding extends ViewDataBinding {
  /**
   * A ConstraintLayout helper view that other views in the layout can constrain against. It has no
   * content of its own.
   */
  @NonNull
  public final Barrier barrier2;

  @NonNull
  public final ZVTextInputEditText chamberNameEditText;

  @NonNull
  public final MultiDrawableTextInputLayout chamberNameInputLayout;

  @NonNull
  public final AppCompatCheckBox cloneSharingCheckBox;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ProgressBar dataLoadingProgressBar;

  @NonNull
  public final ConstraintLayout dropDownWithLabel;

  @NonNull
  public final ZVTextInputEditText folderDescriptionEditText;

  @NonNull
  public final MultiDrawableTextInputLayout folderDescriptionInputLayout;

  @NonNull
  public final CircularImageView folderIcon;

  @NonNull
  public final MaterialCardView folderPasswordsCard;

  /**
   * A nested binding for an included toolbar layout. Its child views are reached through this
   * object, not directly from here.
   */
  @NonNull
  public final BottomsheetCommonToolbarBinding fragmentToolbar;

  @NonNull
  public final TextView infoIconImage;

  @NonNull
  public final MaterialCardView metadataCard;

  @NonNull
  public final MaterialCardView parentFolderChooserCard;

  @NonNull
  public final CustomAppCompatSpinner parentFolderChooserSpinner;

  @NonNull
  public final TextView parentFolderLabel;

  @NonNull
  public final TextView parentOwnerChildFoldersOwnerInfoMessageTextView;

  /**
   * The view that lists items. An adapter must be attached by the code that uses this binding.
   */
  @NonNull
  public final RecyclerView selectedPasswordList;

  @NonNull
  public final MaterialButton selectedPasswordsEditButton;

  @NonNull
  public final TextView selectedPasswordsTitle;

  @NonNull
  public final AppCompatCheckBox shareWithParentOwnerCheckBox;

  @Bindable
  protected ChamberManagementViewModel mViewModel;

  protected FolderManagementFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Barrier barrier2, ZVTextInputEditText chamberNameEditText,
      MultiDrawableTextInputLayout chamberNameInputLayout, AppCompatCheckBox cloneSharingCheckBox,
      ConstraintLayout constraintLayout, ProgressBar dataLoadingProgressBar,
      ConstraintLayout dropDownWithLabel, ZVTextInputEditText folderDescriptionEditText,
      MultiDrawableTextInputLayout folderDescriptionInputLayout, CircularImageView folderIcon,
      MaterialCardView folderPasswordsCard, BottomsheetCommonToolbarBinding fragmentToolbar,
      TextView infoIconImage, MaterialCardView metadataCard,
      MaterialCardView parentFolderChooserCard, CustomAppCompatSpinner parentFolderChooserSpinner,
      TextView parentFolderLabel, TextView parentOwnerChildFoldersOwnerInfoMessageTextView,
      RecyclerView selectedPasswordList, MaterialButton selectedPasswordsEditButton,
      TextView selectedPasswordsTitle, AppCompatCheckBox shareWithParentOwnerCheckBox) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barrier2 = barrier2;
    this.chamberNameEditText = chamberNameEditText;
    this.chamberNameInputLayout = chamberNameInputLayout;
    this.cloneSharingCheckBox = cloneSharingCheckBox;
    this.constraintLayout = constraintLayout;
    this.dataLoadingProgressBar = dataLoadingProgressBar;
    this.dropDownWithLabel = dropDownWithLabel;
    this.folderDescriptionEditText = folderDescriptionEditText;
    this.folderDescriptionInputLayout = folderDescriptionInputLayout;
    this.folderIcon = folderIcon;
    this.folderPasswordsCard = folderPasswordsCard;
    this.fragmentToolbar = fragmentToolbar;
    this.infoIconImage = infoIconImage;
    this.metadataCard = metadataCard;
    this.parentFolderChooserCard = parentFolderChooserCard;
    this.parentFolderChooserSpinner = parentFolderChooserSpinner;
    this.parentFolderLabel = parentFolderLabel;
    this.parentOwnerChildFoldersOwnerInfoMessageTextView = parentOwnerChildFoldersOwnerInfoMessageTextView;
    this.selectedPasswordList = selectedPasswordList;
    this.selectedPasswordsEditButton = selectedPasswordsEditButton;
    this.selectedPasswordsTitle = selectedPasswordsTitle;
    this.shareWithParentOwnerCheckBox = shareWithParentOwnerCheckBox;
  }

  /**
   * Implemented by a subclass. getViewModel only reads mViewModel, so an implementation has to
   * assign that field for the getter to return the new value.
   */
  public abstract void setViewModel(@Nullable ChamberManagementViewModel viewModel);

  /**
   * Returns the last view model stored in mViewModel, or null if none has been set yet.
   */
  @Nullable
  public ChamberManagementViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FolderManagementFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Delegates with DataBindingUtil.getDefaultComponent(), which may be null when no app-wide
    // component was installed.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FolderManagementFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Inflates the layout and returns the binding that the data binding library creates for it,
    // typed as this class.
    return ViewDataBinding.<FolderManagementFragmentBinding>inflateInternal(inflater, R.layout.folder_management_fragment, parent, attachToParent, component);
  }
}
