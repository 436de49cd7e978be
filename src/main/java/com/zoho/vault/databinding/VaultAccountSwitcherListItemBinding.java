/*
 * Holds typed references to one row of an account switcher list: displayName and userEmail text, a
 * userAvatarContainer with its userDisplayImage, the signedInIndication, unlockedIndication and
 * isFromOneAuthIndication views, and a moreOptions image. inflate creates the row under a parent
 * and passes its root to bind. bind finds all eight children by id and builds an immutable
 * instance. The first view absent, in field order, is named by resource in a NullPointerException.
 */
package com.zoho.vault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.zoho.vault.R;
import com.zoho.vault.views.CircularImageView;

public final class VaultAccountSwitcherListItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView displayName;

  @NonNull
  public final CircularImageView isFromOneAuthIndication;

  @NonNull
  public final ImageView moreOptions;

  @NonNull
  public final ImageView signedInIndication;

  @NonNull
  public final TextView unlockedIndication;

  @NonNull
  public final ConstraintLayout userAvatarContainer;

  @NonNull
  public final CircularImageView userDisplayImage;

  @NonNull
  public final TextView userEmail;

  private VaultAccountSwitcherListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView displayName, @NonNull CircularImageView isFromOneAuthIndication,
      @NonNull ImageView moreOptions, @NonNull ImageView signedInIndication,
      @NonNull TextView unlockedIndication, @NonNull ConstraintLayout userAvatarContainer,
      @NonNull CircularImageView userDisplayImage, @NonNull TextView userEmail) {
    this.rootView = rootView;
    this.displayName = displayName;
    this.isFromOneAuthIndication = isFromOneAuthIndication;
    this.moreOptions = moreOptions;
    this.signedInIndication = signedInIndication;
    this.unlockedIndication = unlockedIndication;
    this.userAvatarContainer = userAvatarContainer;
    this.userDisplayImage = userDisplayImage;
    this.userEmail = userEmail;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VaultAccountSwitcherListItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // The parent is still passed with attach false so the inflater can build the row's layout
    // parameters for that parent; the row is then added by hand, because attaching during inflate
    // would return the parent rather than the row.
    View root = inflater.inflate(R.layout.vault_account_switcher_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind throws if the inflated layout lacks any of the eight required ids, so a mismatch
    // between layout and class shows up here rather than when a field is first used.
    return bind(root);
  }

  @NonNull
  public static VaultAccountSwitcherListItemBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be reported by its resource name.
    int id;
    // The ids here use underscores while the fields are camel case, so each pairing is written out
    // explicitly. Renaming an id in the layout means changing the matching constant below.
    missingId: {
      id = R.id.display_name;
      TextView displayName = ViewBindings.findChildViewById(rootView, id);
      if (displayName == null) {
        break missingId;
      }

      id = R.id.is_from_one_auth_indication;
      CircularImageView isFromOneAuthIndication = ViewBindings.findChildViewById(rootView, id);
      if (isFromOneAuthIndication == null) {
        break missingId;
      }

      id = R.id.more_options;
      ImageView moreOptions = ViewBindings.findChildViewById(rootView, id);
      if (moreOptions == null) {
        break missingId;
      }

      id = R.id.signed_in_indication;
      ImageView signedInIndication = ViewBindings.findChildViewById(rootView, id);
      if (signedInIndication == null) {
        break missingId;
      }

      id = R.id.unlocked_indication;
      TextView unlockedIndication = ViewBindings.findChildViewById(rootView, id);
      if (unlockedIndication == null) {
        break missingId;
      }

      id = R.id.user_avatar_container;
      ConstraintLayout userAvatarContainer = ViewBindings.findChildViewById(rootView, id);
      if (userAvatarContainer == null) {
        break missingId;
      }

      id = R.id.user_display_image;
      CircularImageView userDisplayImage = ViewBindings.findChildViewById(rootView, id);
      if (userDisplayImage == null) {
        break missingId;
      }

      id = R.id.user_email;
      TextView userEmail = ViewBindings.findChildViewById(rootView, id);
      if (userEmail == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout, even when all
      // eight children were found.
      return new VaultAccountSwitcherListItemBinding((ConstraintLayout) rootView, displayName,
          isFromOneAuthIndication, moreOptions, signedInIndication, unlockedIndication,
          userAvatarContainer, userDisplayImage, userEmail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
