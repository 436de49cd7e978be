/*
 * Binds the views of the activity_passphrase_validate layout into typed final fields, with both
 * inflate overloads delegating to bind. bind resolves each required view by ID in a fixed order
 * and throws on the first one that is absent. The divider centerVerticalDivider and the guideline
 * verticalCenterGuideLine are looked up without a check and may stay null. The cast root is stored
 * twice, in the private rootView_ and the public rootView, so both fields always hold the same
 * ConstraintLayout.
 */
package com.zoho.vault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.divider.MaterialDivider;
import com.google.android.material.textfield.TextInputEditText;
import com.zoho.vault.R;
import com.zoho.vault.views.CircularImageView;
import com.zoho.vault.views.MultiDrawableTextInputLayout;

public final class ActivityPassphraseValidateBinding {
  @NonNull
  private final ConstraintLayout rootView_;

  @NonNull
  public final Guideline centerGuideLine;

  @Nullable
  public final MaterialDivider centerVerticalDivider;

  @NonNull
  public final ImageButton dropdownButton;

  @NonNull
  public final MaterialButton geoRangeActionButton;

  @NonNull
  public final LinearLayout geoRangeErrorViewGroup;

  @NonNull
  public final ProgressBar geoRangeRetryLoader;

  @NonNull
  public final ImageView loginDeniedErrorImage;

  @NonNull
  public final TextView loginDeniedErrorText;

  @NonNull
  public final Button logoutButton;

  @NonNull
  public final ImageView multiAccountNewFeatureIndication;

  @NonNull
  public final CircularImageView openVaultButton;

  @NonNull
  public final FrameLayout openVaultButtonContainer;

  @NonNull
  public final ProgressBar openVaultProgressBar;

  @NonNull
  public final TextInputEditText passphraseEditText;

  @NonNull
  public final MultiDrawableTextInputLayout passphraseTextInputLayout;

  @NonNull
  public final ImageView passwordToggleButton;

  @NonNull
  public final FrameLayout progressView;

  /**
   * This is the layout root itself, not a child found by ID. bind stores the cast root here and in
   * rootView_, so code may read either field.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageButton swiftLoginSelector;

  @NonNull
  public final ConstraintLayout userInfoContainer;

  @NonNull
  public final TextView userMailIdTextView;

  @NonNull
  public final TextView usernameTextView;

  @NonNull
  public final ImageView vaultAnimationIcon;

  @NonNull
  public final ImageView vaultIcon;

  /**
   * This field is null when the inflated layout has no guideline with this ID, as with
   * centerVerticalDivider. Its absence does not make bind throw, so callers need a null check.
   */
  @Nullable
  public final Guideline verticalCenterGuideLine;

  private ActivityPassphraseValidateBinding(@NonNull ConstraintLayout rootView_,
      @NonNull Guideline centerGuideLine, @Nullable MaterialDivider centerVerticalDivider,
      @NonNull ImageButton dropdownButton, @NonNull MaterialButton geoRangeActionButton,
      @NonNull LinearLayout geoRangeErrorViewGroup, @NonNull ProgressBar geoRangeRetryLoader,
      @NonNull ImageView loginDeniedErrorImage, @NonNull TextView loginDeniedErrorText,
      @NonNull Button logoutButton, @NonNull ImageView multiAccountNewFeatureIndication,
      @NonNull CircularImageView openVaultButton, @NonNull FrameLayout openVaultButtonContainer,
      @NonNull ProgressBar openVaultProgressBar, @NonNull TextInputEditText passphraseEditText,
      @NonNull MultiDrawableTextInputLayout passphraseTextInputLayout,
      @NonNull ImageView passwordToggleButton, @NonNull FrameLayout progressView,
      @NonNull ConstraintLayout rootView,
      @NonNull ImageButton swiftLoginSelector, @NonNull ConstraintLayout userInfoContainer,
      @NonNull TextView userMailIdTextView, @NonNull TextView usernameTextView,
      @NonNull ImageView vaultAnimationIcon, @NonNull ImageView vaultIcon,
      @Nullable Guideline verticalCenterGuideLine) {
    this.rootView_ = rootView_;
    this.centerGuideLine = centerGuideLine;
    this.centerVerticalDivider = centerVerticalDivider;
    this.dropdownButton = dropdownButton;
    this.geoRangeActionButton = geoRangeActionButton;
    this.geoRangeErrorViewGroup = geoRangeErrorViewGroup;
    this.geoRangeRetryLoader = geoRangeRetryLoader;
    this.loginDeniedErrorImage = loginDeniedErrorImage;
    this.loginDeniedErrorText = loginDeniedErrorText;
    this.logoutButton = logoutButton;
    this.multiAccountNewFeatureIndication = multiAccountNewFeatureIndication;
    this.openVaultButton = openVaultButton;
    this.openVaultButtonContainer = openVaultButtonContainer;
    this.openVaultProgressBar = openVaultProgressBar;
    this.passphraseEditText = passphraseEditText;
    this.passphraseTextInputLayout = passphraseTextInputLayout;
    this.passwordToggleButton = passwordToggleButton;
    this.progressView = progressView;
    this.rootView = rootView;
    this.swiftLoginSelector = swiftLoginSelector;
    this.userInfoContainer = userInfoContainer;
    this.userMailIdTextView = userMailIdTextView;
    this.usernameTextView = usernameTextView;
    this.vaultAnimationIcon = vaultAnimationIcon;
    this.vaultIcon = vaultIcon;
    this.verticalCenterGuideLine = verticalCenterGuideLine;
  }

  @NonNull
  public static ActivityPassphraseValidateBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is inflated with no parent layout params and is left detached
    // from any hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPassphraseValidateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the root to parent only when asked. If attachToParent is true
    // while parent is null, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_passphrase_validate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPassphraseValidateBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is rewritten before each required lookup so that, after a break, it names the view that
    // was absent. Because the checks run in a fixed order, the first missing view in that order is
    // the one reported, even if several are missing.
    missingId: {
      id = R.id.centerGuideLine;
      Guideline centerGuideLine = ViewBindings.findChildViewById(rootView, id);
      if (centerGuideLine == null) {
        break missingId;
      }

      // Optional view: may be absent in some layout variants
      MaterialDivider centerVerticalDivider = ViewBindings.findChildViewById(rootView, R.id.centerVerticalDivider);

      id = R.id.dropdown_button;
      ImageButton dropdownButton = ViewBindings.findChildViewById(rootView, id);
      if (dropdownButton == null) {
        break missingId;
      }

      id = R.id.geoRangeActionButton;
      MaterialButton geoRangeActionButton = ViewBindings.findChildViewById(rootView, id);
      if (geoRangeActionButton == null) {
        break missingId;
      }

      id = R.id.geoRangeErrorViewGroup;
      LinearLayout geoRangeErrorViewGroup = ViewBindings.findChildViewById(rootView, id);
      if (geoRangeErrorViewGroup == null) {
        break missingId;
      }

      id = R.id.geoRangeRetryLoader;
      ProgressBar geoRangeRetryLoader = ViewBindings.findChildViewById(rootView, id);
      if (geoRangeRetryLoader == null) {
        break missingId;
      }

      id = R.id.login_denied_error_image;
      ImageView loginDeniedErrorImage = ViewBindings.findChildViewById(rootView, id);
      if (loginDeniedErrorImage == null) {
        break missingId;
      }

      id = R.id.login_denied_error_text;
      TextView loginDeniedErrorText = ViewBindings.findChildViewById(rootView, id);
      if (loginDeniedErrorText == null) {
        break missingId;
      }

      id = R.id.logoutButton;
      // A lookup of a plain Button type; if the layout has a different view class under this ID,
      // the assignment from findChildViewById fails with ClassCastException rather than reporting
      // a missing ID.
      Button logoutButton = ViewBindings.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      id = R.id.multiAccountNewFeatureIndication;
      ImageView multiAccountNewFeatureIndication = ViewBindings.findChildViewById(rootView, id);
      if (multiAccountNewFeatureIndication == null) {
        break missingId;
      }

      id = R.id.openVaultButton;
      CircularImageView openVaultButton = ViewBindings.findChildViewById(rootView, id);
      if (openVaultButton == null) {
        break missingId;
      }

      id = R.id.openVaultButtonContainer;
      FrameLayout openVaultButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (openVaultButtonContainer == null) {
        break missingId;
      }

      id = R.id.openVaultProgressBar;
      ProgressBar openVaultProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (openVaultProgressBar == null) {
        break missingId;
      }

      id = R.id.passphraseEditText;
      TextInputEditText passphraseEditText = ViewBindings.findChildViewById(rootView, id);
      if (passphraseEditText == null) {
        break missingId;
      }

      id = R.id.passphraseTextInputLayout;
      MultiDrawableTextInputLayout passphraseTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (passphraseTextInputLayout == null) {
        break missingId;
      }

      id = R.id.passwordToggleButton;
      ImageView passwordToggleButton = ViewBindings.findChildViewById(rootView, id);
      if (passwordToggleButton == null) {
        break missingId;
      }

      id = R.id.progressView;
      FrameLayout progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      // The cast happens partway through the sequence. A root that is not a ConstraintLayout
      // therefore throws ClassCastException before the remaining required views are checked, even
      // if one of them is also missing.
      ConstraintLayout rootView_ = (ConstraintLayout) rootView;

      id = R.id.swiftLoginSelector;
      ImageButton swiftLoginSelector = ViewBindings.findChildViewById(rootView, id);
      if (swiftLoginSelector == null) {
        break missingId;
      }

      id = R.id.userInfoContainer;
      ConstraintLayout userInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (userInfoContainer == null) {
        break missingId;
      }

      id = R.id.userMailIdTextView;
      TextView userMailIdTextView = ViewBindings.findChildViewById(rootView, id);
      if (userMailIdTextView == null) {
        break missingId;
      }

      id = R.id.usernameTextView;
      TextView usernameTextView = ViewBindings.findChildViewById(rootView, id);
      if (usernameTextView == null) {
        break missingId;
      }

      id = R.id.vaultAnimationIcon;
      ImageView vaultAnimationIcon = ViewBindings.findChildViewById(rootView, id);
      if (vaultAnimationIcon == null) {
        break missingId;
      }

      id = R.id.vaultIcon;
      ImageView vaultIcon = ViewBindings.findChildViewById(rootView, id);
      if (vaultIcon == null) {
        break missingId;
      }

      // Optional view: may be absent in some layout variants
      Guideline verticalCenterGuideLine = ViewBindings.findChildViewById(rootView, R.id.verticalCenterGuideLine);

      // rootView_ is passed in both the first position and the rootView position, which gives the
      // two root fields the same reference.
      return new ActivityPassphraseValidateBinding(rootView_, centerGuideLine,
          centerVerticalDivider, dropdownButton, geoRangeActionButton, geoRangeErrorViewGroup,
          geoRangeRetryLoader, loginDeniedErrorImage, loginDeniedErrorText, logoutButton,
          multiAccountNewFeatureIndication, openVaultButton, openVaultButtonContainer,
          openVaultProgressBar, passphraseEditText, passphraseTextInputLayout, passwordToggleButton,
          progressView, rootView_, swiftLoginSelector, userInfoContainer, userMailIdTextView, usernameTextView,
          vaultAnimationIcon, vaultIcon, verticalCenterGuideLine);
    }
    // Reached only through a break. getResourceName gives the package:type/name form of id, so a
    // missing vaultIcon produces a message ending in id/vaultIcon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
