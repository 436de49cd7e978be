package com.zoho.vault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.Chip;
import com.zoho.vault.R;
import com.zoho.vault.views.AvatarView;

/**
 * A common view item for listing the data of the sharing details of a vault secret.
 */
@SuppressWarnings("PMD.AvoidDuplicateLiterals")
public final class ListItemSharingDetailBinding {
  /**
   * Main container which is used to hold all the child views.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The guideline at the bottom.
   */
  @NonNull
  public final Guideline bottomSpacer;

  /**
   * The guideline at the end.
   */
  @NonNull
  public final Guideline endSpacer;

  /**
   * A separator view item used to split the item contents from other item.
   */
  @NonNull
  public final CommonSeparatorBinding separator;

  /**
   * The text view to hold the value of the secret access type.
   */
  @NonNull
  public final TextView sharingDetailAccess;

  /**
   * The icon shown with the access type.
   */
  @NonNull
  public final ImageView sharingDetailAccessClickIcon;

  /**
   * The container of the access type views.
   */
  @NonNull
  public final LinearLayout sharingDetailAccessContainer;

  /**
   * The view holder for the avatar of the sharing user.
   */
  @NonNull
  public final AvatarView sharingDetailAvatar;

  /**
   * A chip view which holds the chamber name.
   */
  @NonNull
  public final Chip sharingDetailChamberName;

  /**
   * The text view to display the email address of the sharing user.
   */
  @NonNull
  public final TextView sharingDetailUserEmail;

  /**
   * The text view to hold the name of the sharing user.
   */
  @NonNull
  public final TextView sharingDetailUserName;

  /**
   * The guideline at the start.
   */
  @NonNull
  public final Guideline startSpacer;

  /**
   * The guideline at the top.
   */
  @NonNull
  public final Guideline topSpacer;

  private ListItemSharingDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline bottomSpacer, @NonNull Guideline endSpacer,
      @NonNull CommonSeparatorBinding separator, @NonNull TextView sharingDetailAccess,
      @NonNull ImageView sharingDetailAccessClickIcon,
      @NonNull LinearLayout sharingDetailAccessContainer, @NonNull AvatarView sharingDetailAvatar,
      @NonNull Chip sharingDetailChamberName, @NonNull TextView sharingDetailUserEmail,
      @NonNull TextView sharingDetailUserName, @NonNull Guideline startSpacer,
      @NonNull Guideline topSpacer) {
    this.rootView = rootView;
    this.bottomSpacer = bottomSpacer;
    this.endSpacer = endSpacer;
    this.separator = separator;
    this.sharingDetailAccess = sharingDetailAccess;
    this.sharingDetailAccessClickIcon = sharingDetailAccessClickIcon;
    this.sharingDetailAccessContainer = sharingDetailAccessContainer;
    this.sharingDetailAvatar = sharingDetailAvatar;
    this.sharingDetailChamberName = sharingDetailChamberName;
    this.sharingDetailUserEmail = sharingDetailUserEmail;
    this.sharingDetailUserName = sharingDetailUserName;
    this.startSpacer = startSpacer;
    this.topSpacer = topSpacer;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemSharingDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The item is inflated detached so that a list parent can supply layout params without the
    // view being added to it; adding it to the parent is left to attachToParent.
    View root = inflater.inflate(R.layout.list_item_sharing_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSharingDetailBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and each one stores its ID first, so the exception names the
    // first missing view in that order.
    missingId: {
      id = R.id.bottomSpacer;
      Guideline bottomSpacer = ViewBindings.findChildViewById(rootView, id);
      if (bottomSpacer == null) {
        break missingId;
      }

      id = R.id.endSpacer;
      Guideline endSpacer = ViewBindings.findChildViewById(rootView, id);
      if (endSpacer == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }
      // The separator is an include, so it is bound through CommonSeparatorBinding, which checks
      // its own children.
      CommonSeparatorBinding binding_separator = CommonSeparatorBinding.bind(separator);

      id = R.id.sharingDetailAccess;
      TextView sharingDetailAccess = ViewBindings.findChildViewById(rootView, id);
      if (sharingDetailAccess == null) {
        break missingId;
      }

      id = R.id.sharingDetailAccessClickIcon;
      ImageView sharingDetailAccessClickIcon = ViewBindings.findChildViewById(rootView, id);
      if (sharingDetailAccessClickIcon == null) {
        break missingId;
      }

      id = R.id.sharingDetailAccessContainer;
      LinearLayout sharingDetailAccessContainer = ViewBindings.findChildViewById(rootView, id);
      if (sharingDetailAccessContainer == null) {
        break missingId;
      }

      id = R.id.sharingDetailAvatar;
      AvatarView sharingDetailAvatar = ViewBindings.findChildViewById(rootView, id);
      if (sharingDetailAvatar == null) {
        break missingId;
      }

      id = R.id.sharingDetailChamberName;
      Chip sharingDetailChamberName = ViewBindings.findChildViewById(rootView, id);
      if (sharingDetailChamberName == null) {
        break missingId;
      }

      id = R.id.sharingDetailUserEmail;
      TextView sharingDetailUserEmail = ViewBindings.findChildViewById(rootView, id);
      if (sharingDetailUserEmail == null) {
        break missingId;
      }

      id = R.id.sharingDetailUserName;
      TextView sharingDetailUserName = ViewBindings.findChildViewById(rootView, id);
      if (sharingDetailUserName == null) {
        break missingId;
      }

      id = R.id.startSpacer;
      Guideline startSpacer = ViewBindings.findChildViewById(rootView, id);
      if (startSpacer == null) {
        break missingId;
      }

      id = R.id.topSpacer;
      Guideline topSpacer = ViewBindings.findChildViewById(rootView, id);
      if (topSpacer == null) {
        break missingId;
      }

      // All thirteen views are required; a layout variant that lacks any one of them, guidelines
      // included, fails at bind time rather than later at use.
      return new ListItemSharingDetailBinding((ConstraintLayout) rootView, bottomSpacer, endSpacer,
          binding_separator, sharingDetailAccess, sharingDetailAccessClickIcon,
          sharingDetailAccessContainer, sharingDetailAvatar, sharingDetailChamberName,
          sharingDetailUserEmail, sharingDetailUserName, startSpacer, topSpacer);
    }
    // The resource name is looked up only when building the failure message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
