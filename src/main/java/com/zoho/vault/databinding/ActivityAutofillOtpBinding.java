/*
 * Gives typed access to the views of the layout that shows an autofill OTP code and a prompt
 * leading to settings. Both inflate overloads end in bind, which checks each required child by
 * resource id in field order and stops at the first absent one, throwing with that id's resource
 * name. The root view is stored twice, once as rootView and once as transparentLayout, because
 * that field is the root itself and is not searched for among the children.
 */
package com.zoho.vault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.zoho.vault.R;

public final class ActivityAutofillOtpBinding {
  /**
   * Same object as transparentLayout; getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button autofillOtpButton;

  @NonNull
  public final MaterialButton cancelAutofillDialog;

  @NonNull
  public final Button goToSettingsButton;

  @NonNull
  public final ConstraintLayout otpCodePresenterLayout;

  @NonNull
  public final TextView otpCodeText;

  @NonNull
  public final ProgressBar otpRetrievalProgress;

  @NonNull
  public final ConstraintLayout otpSettingsDirection;

  @NonNull
  public final TextView otpSettingsText;

  @NonNull
  public final TextView otpStatusText;

  @NonNull
  public final MaterialButton settingsRedirectionDialogDismissButton;

  /**
   * Not a child view: bind fills it with the root view itself, cast to ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout transparentLayout;

  @NonNull
  public final ImageView vaultLogo;

  /**
   * Private, so every instance comes from bind with every field set to a view that was found.
   */
  private ActivityAutofillOtpBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button autofillOtpButton, @NonNull MaterialButton cancelAutofillDialog,
      @NonNull Button goToSettingsButton, @NonNull ConstraintLayout otpCodePresenterLayout,
      @NonNull TextView otpCodeText, @NonNull ProgressBar otpRetrievalProgress,
      @NonNull ConstraintLayout otpSettingsDirection, @NonNull TextView otpSettingsText,
      @NonNull TextView otpStatusText,
      @NonNull MaterialButton settingsRedirectionDialogDismissButton,
      @NonNull ConstraintLayout transparentLayout, @NonNull ImageView vaultLogo) {
    this.rootView = rootView;
    this.autofillOtpButton = autofillOtpButton;
    this.cancelAutofillDialog = cancelAutofillDialog;
    this.goToSettingsButton = goToSettingsButton;
    this.otpCodePresenterLayout = otpCodePresenterLayout;
    this.otpCodeText = otpCodeText;
    this.otpRetrievalProgress = otpRetrievalProgress;
    this.otpSettingsDirection = otpSettingsDirection;
    this.otpSettingsText = otpSettingsText;
    this.otpStatusText = otpStatusText;
    this.settingsRedirectionDialogDismissButton = settingsRedirectionDialogDismissButton;
    this.transparentLayout = transparentLayout;
    this.vaultLogo = vaultLogo;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAutofillOtpBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the root detached and without layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAutofillOtpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; addView below does it when asked, and then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_autofill_otp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAutofillOtpBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before the lookup, so breaking out of this block leaves id at the first
    // missing view, which the code after the block turns into the error message.
    missingId: {
      id = R.id.autofillOtpButton;
      Button autofillOtpButton = ViewBindings.findChildViewById(rootView, id);
      if (autofillOtpButton == null) {
        break missingId;
      }

      id = R.id.cancelAutofillDialog;
      MaterialButton cancelAutofillDialog = ViewBindings.findChildViewById(rootView, id);
      if (cancelAutofillDialog == null) {
        break missingId;
      }

      id = R.id.goToSettingsButton;
      Button goToSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (goToSettingsButton == null) {
        break missingId;
      }

      id = R.id.otpCodePresenterLayout;
      ConstraintLayout otpCodePresenterLayout = ViewBindings.findChildViewById(rootView, id);
      if (otpCodePresenterLayout == null) {
        break missingId;
      }

      id = R.id.otpCodeText;
      TextView otpCodeText = ViewBindings.findChildViewById(rootView, id);
      if (otpCodeText == null) {
        break missingId;
      }

      id = R.id.otpRetrievalProgress;
      ProgressBar otpRetrievalProgress = ViewBindings.findChildViewById(rootView, id);
      if (otpRetrievalProgress == null) {
        break missingId;
      }

      id = R.id.otpSettingsDirection;
      ConstraintLayout otpSettingsDirection = ViewBindings.findChildViewById(rootView, id);
      if (otpSettingsDirection == null) {
        break missingId;
      }

      id = R.id.otpSettingsText;
      TextView otpSettingsText = ViewBindings.findChildViewById(rootView, id);
      if (otpSettingsText == null) {
        break missingId;
      }

      id = R.id.otpStatusText;
      TextView otpStatusText = ViewBindings.findChildViewById(rootView, id);
      if (otpStatusText == null) {
        break missingId;
      }

      id = R.id.settingsRedirectionDialogDismissButton;
      MaterialButton settingsRedirectionDialogDismissButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsRedirectionDialogDismissButton == null) {
        break missingId;
      }

      // No lookup or null check here: the root itself fills this field, so the cast throws
      // ClassCastException if the layout root is not a ConstraintLayout.
      ConstraintLayout transparentLayout = (ConstraintLayout) rootView;

      id = R.id.vaultLogo;
      ImageView vaultLogo = ViewBindings.findChildViewById(rootView, id);
      if (vaultLogo == null) {
        break missingId;
      }

      // rootView and transparentLayout both receive the same root object.
      return new ActivityAutofillOtpBinding((ConstraintLayout) rootView, autofillOtpButton,
          cancelAutofillDialog, goToSettingsButton, otpCodePresenterLayout, otpCodeText,
          otpRetrievalProgress, otpSettingsDirection, otpSettingsText, otpStatusText,
          settingsRedirectionDialogDismissButton, transparentLayout, vaultLogo);
    }
    // For example, if vaultLogo is missing, id holds R.id.vaultLogo and getResourceName turns it
    // into the full package:type/name string shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
