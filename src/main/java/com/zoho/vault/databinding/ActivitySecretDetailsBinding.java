/*
 * Holds typed, final references to the views of the activity_secret_details layout, so activity
 * code can reach each widget through a field instead of looking it up by id. The abstract class
 * declares the references and a constructor that stores them, and the actual instance comes back
 * from ViewDataBinding.inflateInternal. Both static inflate methods end in that one call with the
 * layout resource, no parent and no attachment, so the caller must put the returned root on
 * screen. Fields are set only in the constructor and never reassigned, and nothing here changes
 * visibility or content.
 */
package com.zoho.vault.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zoho.vault.R;

/**
 * Abstract so that the instance returned by inflateInternal is a subclass that supplies every
 * constructor argument; code using the binding should depend only on the public fields and the
 * inflate methods declared here.
 */
public abstract class ActivitySecretDetailsBinding extends androidx.databinding.ViewDataBinding {
  /**
   * The three accessControl fields cover a card, its prompt text and its button; which of them is
   * shown, and what the button does, is decided by callers.
   */
  @NonNull
  public final com.google.android.material.button.MaterialButton accessControlButton;

  @NonNull
  public final com.google.android.material.card.MaterialCardView accessControlGroup;

  @NonNull
  public final android.widget.TextView accessControlPromptText;

  @NonNull
  public final com.google.android.material.button.MaterialButton addCustomFieldsButton;

  /**
   * Besides addCustomFieldsButton there are two more add-custom-field buttons, one for the plain
   * empty state and one for the passkey empty state, each held separately so it can be wired on
   * its own.
   */
  @NonNull
  public final com.google.android.material.button.MaterialButton addCustomFieldsButtonEmptyPasskeyState;

  @NonNull
  public final com.google.android.material.button.MaterialButton addCustomFieldsButtonEmptyState;

  @NonNull
  public final com.google.android.material.button.MaterialButton addUrlsButton;

  @NonNull
  public final com.google.android.material.appbar.AppBarLayout appbar;

  /**
   * A ConstraintLayout Barrier, which positions neighbouring views against the farthest edge of
   * the views it references rather than drawing anything itself.
   */
  @NonNull
  public final androidx.constraintlayout.widget.Barrier barrier2;

  @NonNull
  public final com.google.android.material.chip.ChipGroup chamberChipGroup;

  @NonNull
  public final com.google.android.material.card.MaterialCardView chambersContainer;

  @NonNull
  public final com.google.android.material.button.MaterialButton checkInButton;

  @NonNull
  public final com.google.android.material.appbar.CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final android.widget.FrameLayout collapsingToolbarFrame;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout collapsingToolbarTitleInfo;

  @NonNull
  public final com.google.android.material.card.MaterialCardView customDataCard;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView customDataListView;

  @NonNull
  public final android.widget.TextView customFieldHeader;

  @NonNull
  public final com.google.android.material.button.MaterialButton deletePasskeyButton;

  @NonNull
  public final android.widget.ProgressBar detailProgressBar;

  /**
   * These three FrameLayouts (description, notes, secret name) are typed as plain containers, not
   * as nested bindings, so anything inside them must be reached through ordinary view calls.
   */
  @NonNull
  public final android.widget.FrameLayout includeDescription;

  @NonNull
  public final android.widget.FrameLayout includeNotes;

  @NonNull
  public final android.widget.FrameLayout includeSecretName;

  @NonNull
  public final androidx.coordinatorlayout.widget.CoordinatorLayout mainContent;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout mainView;

  @NonNull
  public final com.google.android.material.card.MaterialCardView metadataContainer;

  @NonNull
  public final com.google.android.material.card.MaterialCardView notesCard;

  @NonNull
  public final android.widget.LinearLayout operationContainer;

  @NonNull
  public final com.google.android.material.card.MaterialCardView operationsCard;

  @NonNull
  public final com.google.android.material.card.MaterialCardView passkeyCard;

  /**
   * passkeyCreationTime, passkeyRpid, passkeyUserName and totpValueField are nested
   * SecretDetailsListItemBinding objects rather than views, so a caller reaches the widgets of
   * each row through that binding's own fields; the implementation constructor passes null for any
   * of them whose view was not found.
   */
  @NonNull
  public final com.zoho.vault.databinding.SecretDetailsListItemBinding passkeyCreationTime;

  @NonNull
  public final android.widget.TextView passkeyHeader;

  @NonNull
  public final com.zoho.vault.databinding.SecretDetailsListItemBinding passkeyRpid;

  @NonNull
  public final com.zoho.vault.databinding.SecretDetailsListItemBinding passkeyUserName;

  @NonNull
  public final com.google.android.material.card.MaterialCardView passwordPolicyContainer;

  @NonNull
  public final android.widget.TextView passwordPolicyHeader;

  @NonNull
  public final android.widget.TextView passwordPolicyName;

  @NonNull
  public final androidx.core.widget.NestedScrollView scrollView;

  @NonNull
  public final com.google.android.material.card.MaterialCardView secretDataCard;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView secretDataListView;

  @NonNull
  public final android.widget.TextView secretDescriptionTextView;

  @NonNull
  public final com.zoho.vault.views.SecretIconView secretIcon;

  @NonNull
  public final android.widget.FrameLayout secretIconContainer;

  @NonNull
  public final com.zoho.vault.views.SecretIconView secretIconForAddSecret;

  @NonNull
  public final com.zoho.vault.views.CircularImageView secretLockImageView;

  @NonNull
  public final android.widget.TextView secretNameTextView;

  @NonNull
  public final com.google.android.material.card.MaterialCardView sharingDetailsCard;

  @NonNull
  public final android.widget.LinearLayout sharingDetailsContainer;

  @NonNull
  public final com.google.android.material.button.MaterialButton showMoreButton;

  /**
   * swipeToRefreshSecretDetail is the layout's root view (slot 0 of the implementation's bindings
   * array), so getRoot() returns this same SwipeRefreshLayout.
   */
  @NonNull
  public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeToRefreshSecretDetail;

  @NonNull
  public final com.google.android.material.chip.ChipGroup tagChipsGroup;

  /**
   * tagChipsView is the app's own ChipsView, separate from the tagChipsGroup ChipGroup; the two
   * are independent references and neither is filled in here.
   */
  @NonNull
  public final com.zoho.vault.views.ChipsView tagChipsView;

  @NonNull
  public final com.google.android.material.card.MaterialCardView tagsCard;

  @NonNull
  public final android.widget.TextView tagsChipLabel;

  @NonNull
  public final android.widget.LinearLayout tagsDetailView;

  @NonNull
  public final com.google.android.material.textfield.TextInputLayout tagsInputLayout;

  @NonNull
  public final androidx.appcompat.widget.Toolbar toolbar;

  @NonNull
  public final android.widget.TextView toolbarTitle;

  @NonNull
  public final com.google.android.material.card.MaterialCardView totpCard;

  /**
   * totpInputField uses a different nested binding type, ItemSecretFieldInputLayoutBinding, while
   * totpValueField reuses the list-item binding.
   */
  @NonNull
  public final com.zoho.vault.databinding.ItemSecretFieldInputLayoutBinding totpInputField;

  @NonNull
  public final com.zoho.vault.databinding.SecretDetailsListItemBinding totpValueField;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView urlRecyclerView;

  @NonNull
  public final com.google.android.material.card.MaterialCardView urlsCard;

  @NonNull
  public final android.widget.ImageView visualCueIcon;

  /**
   * Receives every view positionally after the three ViewDataBinding arguments; _localFieldCount
   * sizes ViewDataBinding's tracking of observable fields, and the implementation passes 0, so
   * nothing is observed.
   */
  protected ActivitySecretDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.google.android.material.button.MaterialButton accessControlButton,
      com.google.android.material.card.MaterialCardView accessControlGroup,
      android.widget.TextView accessControlPromptText,
      com.google.android.material.button.MaterialButton addCustomFieldsButton,
      com.google.android.material.button.MaterialButton addCustomFieldsButtonEmptyPasskeyState,
      com.google.android.material.button.MaterialButton addCustomFieldsButtonEmptyState,
      com.google.android.material.button.MaterialButton addUrlsButton,
      com.google.android.material.appbar.AppBarLayout appbar, androidx.constraintlayout.widget.Barrier barrier2,
      com.google.android.material.chip.ChipGroup chamberChipGroup,
      com.google.android.material.card.MaterialCardView chambersContainer,
      com.google.android.material.button.MaterialButton checkInButton,
      com.google.android.material.appbar.CollapsingToolbarLayout collapsingToolbar,
      android.widget.FrameLayout collapsingToolbarFrame,
      androidx.constraintlayout.widget.ConstraintLayout collapsingToolbarTitleInfo,
      com.google.android.material.card.MaterialCardView customDataCard,
      androidx.recyclerview.widget.RecyclerView customDataListView, android.widget.TextView customFieldHeader,
      com.google.android.material.button.MaterialButton deletePasskeyButton,
      android.widget.ProgressBar detailProgressBar, android.widget.FrameLayout includeDescription,
      android.widget.FrameLayout includeNotes, android.widget.FrameLayout includeSecretName,
      androidx.coordinatorlayout.widget.CoordinatorLayout mainContent,
      androidx.constraintlayout.widget.ConstraintLayout mainView,
      com.google.android.material.card.MaterialCardView metadataContainer,
      com.google.android.material.card.MaterialCardView notesCard, android.widget.LinearLayout operationContainer,
      com.google.android.material.card.MaterialCardView operationsCard,
      com.google.android.material.card.MaterialCardView passkeyCard,
      com.zoho.vault.databinding.SecretDetailsListItemBinding passkeyCreationTime,
      android.widget.TextView passkeyHeader, com.zoho.vault.databinding.SecretDetailsListItemBinding passkeyRpid,
      com.zoho.vault.databinding.SecretDetailsListItemBinding passkeyUserName,
      com.google.android.material.card.MaterialCardView passwordPolicyContainer,
      android.widget.TextView passwordPolicyHeader, android.widget.TextView passwordPolicyName,
      androidx.core.widget.NestedScrollView scrollView,
      com.google.android.material.card.MaterialCardView secretDataCard,
      androidx.recyclerview.widget.RecyclerView secretDataListView, android.widget.TextView secretDescriptionTextView,
      com.zoho.vault.views.SecretIconView secretIcon, android.widget.FrameLayout secretIconContainer,
      com.zoho.vault.views.SecretIconView secretIconForAddSecret,
      com.zoho.vault.views.CircularImageView secretLockImageView, android.widget.TextView secretNameTextView,
      com.google.android.material.card.MaterialCardView sharingDetailsCard,
      android.widget.LinearLayout sharingDetailsContainer, com.google.android.material.button.MaterialButton showMoreButton,
      androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeToRefreshSecretDetail,
      com.google.android.material.chip.ChipGroup tagChipsGroup, com.zoho.vault.views.ChipsView tagChipsView,
      com.google.android.material.card.MaterialCardView tagsCard, android.widget.TextView tagsChipLabel,
      android.widget.LinearLayout tagsDetailView, com.google.android.material.textfield.TextInputLayout tagsInputLayout,
      androidx.appcompat.widget.Toolbar toolbar, android.widget.TextView toolbarTitle,
      com.google.android.material.card.MaterialCardView totpCard,
      com.zoho.vault.databinding.ItemSecretFieldInputLayoutBinding totpInputField,
      com.zoho.vault.databinding.SecretDetailsListItemBinding totpValueField,
      androidx.recyclerview.widget.RecyclerView urlRecyclerView,
      com.google.android.material.card.MaterialCardView urlsCard, android.widget.ImageView visualCueIcon) {
    // The super call must come first, since Java allows no field writes before it, and
    // ViewDataBinding keeps the root and component that the later binding methods use.
    super(_bindingComponent, _root, _localFieldCount);
    // Argument order is the contract: the implementation passes views by position, so reordering
    // parameters without matching the caller would silently swap views of the same type, such as
    // the many MaterialButtons or MaterialCardViews.
    this.accessControlButton = accessControlButton;
    this.accessControlGroup = accessControlGroup;
    this.accessControlPromptText = accessControlPromptText;
    this.addCustomFieldsButton = addCustomFieldsButton;
    this.addCustomFieldsButtonEmptyPasskeyState = addCustomFieldsButtonEmptyPasskeyState;
    this.addCustomFieldsButtonEmptyState = addCustomFieldsButtonEmptyState;
    this.addUrlsButton = addUrlsButton;
    this.appbar = appbar;
    this.barrier2 = barrier2;
    this.chamberChipGroup = chamberChipGroup;
    this.chambersContainer = chambersContainer;
    this.checkInButton = checkInButton;
    this.collapsingToolbar = collapsingToolbar;
    this.collapsingToolbarFrame = collapsingToolbarFrame;
    this.collapsingToolbarTitleInfo = collapsingToolbarTitleInfo;
    this.customDataCard = customDataCard;
    this.customDataListView = customDataListView;
    this.customFieldHeader = customFieldHeader;
    this.deletePasskeyButton = deletePasskeyButton;
    this.detailProgressBar = detailProgressBar;
    this.includeDescription = includeDescription;
    this.includeNotes = includeNotes;
    this.includeSecretName = includeSecretName;
    this.mainContent = mainContent;
    this.mainView = mainView;
    this.metadataContainer = metadataContainer;
    this.notesCard = notesCard;
    this.operationContainer = operationContainer;
    this.operationsCard = operationsCard;
    this.passkeyCard = passkeyCard;
    this.passkeyCreationTime = passkeyCreationTime;
    this.passkeyHeader = passkeyHeader;
    this.passkeyRpid = passkeyRpid;
    this.passkeyUserName = passkeyUserName;
    this.passwordPolicyContainer = passwordPolicyContainer;
    this.passwordPolicyHeader = passwordPolicyHeader;
    this.passwordPolicyName = passwordPolicyName;
    this.scrollView = scrollView;
    this.secretDataCard = secretDataCard;
    this.secretDataListView = secretDataListView;
    this.secretDescriptionTextView = secretDescriptionTextView;
    this.secretIcon = secretIcon;
    this.secretIconContainer = secretIconContainer;
    this.secretIconForAddSecret = secretIconForAddSecret;
    this.secretLockImageView = secretLockImageView;
    this.secretNameTextView = secretNameTextView;
    this.sharingDetailsCard = sharingDetailsCard;
    this.sharingDetailsContainer = sharingDetailsContainer;
    this.showMoreButton = showMoreButton;
    this.swipeToRefreshSecretDetail = swipeToRefreshSecretDetail;
    this.tagChipsGroup = tagChipsGroup;
    this.tagChipsView = tagChipsView;
    this.tagsCard = tagsCard;
    this.tagsChipLabel = tagsChipLabel;
    this.tagsDetailView = tagsDetailView;
    this.tagsInputLayout = tagsInputLayout;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.totpCard = totpCard;
    this.totpInputField = totpInputField;
    this.totpValueField = totpValueField;
    this.urlRecyclerView = urlRecyclerView;
    this.urlsCard = urlsCard;
    this.visualCueIcon = visualCueIcon;
  }

  /**
   * Uses the process-wide default DataBindingComponent from DataBindingUtil, which is null unless
   * the app has installed one, and delegates to the two-argument overload.
   */
  @NonNull
  public static ActivitySecretDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySecretDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null as parent with attachToParent false leaves the root's layout params unresolved
    // against any container and returns a detached view, which the caller must then attach, e.g.
    // with setContentView(binding.getRoot()).
    return ViewDataBinding.<ActivitySecretDetailsBinding>inflateInternal(inflater, R.layout.activity_secret_details, null, false, component);
  }
}
