/*
 * Holds typed references to the views of a form inside a NestedScrollView root: two spinners, each
 * with a label and a wrapping ConstraintLayout, and two text inputs, each with its input layout.
 * The static bind method looks up every view under the root in a fixed order and builds the holder
 * only when all ten are found. Otherwise it throws, naming the first id that was not found.
 */
package com.zoho.vault.databinding;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.zoho.vault.R;
import com.zoho.vault.views.MultiDrawableTextInputLayout;
import com.zoho.vault.views.ZVTextInputEditText;

public final class ContentTotpKeyManualAddBinding {
  /**
   * The root view given to bind, cast to NestedScrollView.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView algorithmLabel;

  @NonNull
  public final Spinner algorithmSpinner;

  @NonNull
  public final ConstraintLayout algorithmSpinnerWithLabel;

  @NonNull
  public final Spinner digitsSpinner;

  @NonNull
  public final TextView digitsSpinnerLabel;

  @NonNull
  public final ConstraintLayout digitsSpinnerWithLabel;

  @NonNull
  public final ZVTextInputEditText totpPeriodEditText;

  @NonNull
  public final MultiDrawableTextInputLayout totpPeriodInputLayout;

  @NonNull
  public final ZVTextInputEditText totpSecretEditText;

  @NonNull
  public final MultiDrawableTextInputLayout totpSecretInputLayout;

  /**
   * Private, so instances come only from bind, after every view has been found.
   */
  private ContentTotpKeyManualAddBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView algorithmLabel, @NonNull Spinner algorithmSpinner,
      @NonNull ConstraintLayout algorithmSpinnerWithLabel, @NonNull Spinner digitsSpinner,
      @NonNull TextView digitsSpinnerLabel, @NonNull ConstraintLayout digitsSpinnerWithLabel,
      @NonNull ZVTextInputEditText totpPeriodEditText,
      @NonNull MultiDrawableTextInputLayout totpPeriodInputLayout,
      @NonNull ZVTextInputEditText totpSecretEditText,
      @NonNull MultiDrawableTextInputLayout totpSecretInputLayout) {
    this.rootView = rootView;
    this.algorithmLabel = algorithmLabel;
    this.algorithmSpinner = algorithmSpinner;
    this.algorithmSpinnerWithLabel = algorithmSpinnerWithLabel;
    this.digitsSpinner = digitsSpinner;
    this.digitsSpinnerLabel = digitsSpinnerLabel;
    this.digitsSpinnerWithLabel = digitsSpinnerWithLabel;
    this.totpPeriodEditText = totpPeriodEditText;
    this.totpPeriodInputLayout = totpPeriodInputLayout;
    this.totpSecretEditText = totpSecretEditText;
    this.totpSecretInputLayout = totpSecretInputLayout;
  }

  @NonNull
  public static ContentTotpKeyManualAddBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, keeping its id for the error.
    int id;
    missingId: {
      // ViewBindings.findChildViewById searches the root's descendants but skips the root itself,
      // and returns null when no view has the id.
      id = R.id.algorithmLabel;
      TextView algorithmLabel = ViewBindings.findChildViewById(rootView, id);
      if (algorithmLabel == null) {
        break missingId;
      }

      id = R.id.algorithmSpinner;
      Spinner algorithmSpinner = ViewBindings.findChildViewById(rootView, id);
      if (algorithmSpinner == null) {
        break missingId;
      }

      id = R.id.algorithmSpinnerWithLabel;
      ConstraintLayout algorithmSpinnerWithLabel = ViewBindings.findChildViewById(rootView, id);
      if (algorithmSpinnerWithLabel == null) {
        break missingId;
      }

      id = R.id.digitsSpinner;
      Spinner digitsSpinner = ViewBindings.findChildViewById(rootView, id);
      if (digitsSpinner == null) {
        break missingId;
      }

      id = R.id.digitsSpinnerLabel;
      TextView digitsSpinnerLabel = ViewBindings.findChildViewById(rootView, id);
      if (digitsSpinnerLabel == null) {
        break missingId;
      }

      id = R.id.digitsSpinnerWithLabel;
      ConstraintLayout digitsSpinnerWithLabel = ViewBindings.findChildViewById(rootView, id);
      if (digitsSpinnerWithLabel == null) {
        break missingId;
      }

      id = R.id.totpPeriodEditText;
      ZVTextInputEditText totpPeriodEditText = ViewBindings.findChildViewById(rootView, id);
      if (totpPeriodEditText == null) {
        break missingId;
      }

      id = R.id.totpPeriodInputLayout;
      MultiDrawableTextInputLayout totpPeriodInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (totpPeriodInputLayout == null) {
        break missingId;
      }

      id = R.id.totpSecretEditText;
      ZVTextInputEditText totpSecretEditText = ViewBindings.findChildViewById(rootView, id);
      if (totpSecretEditText == null) {
        break missingId;
      }

      id = R.id.totpSecretInputLayout;
      MultiDrawableTextInputLayout totpSecretInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (totpSecretInputLayout == null) {
        break missingId;
      }

      // The root is cast to NestedScrollView only here, so a root of another type throws
      // ClassCastException even after all ten children were found.
      return new ContentTotpKeyManualAddBinding((NestedScrollView) rootView, algorithmLabel,
          algorithmSpinner, algorithmSpinnerWithLabel, digitsSpinner, digitsSpinnerLabel,
          digitsSpinnerWithLabel, totpPeriodEditText, totpPeriodInputLayout, totpSecretEditText,
          totpSecretInputLayout);
    }
    // Turns the numeric id left by the break into its full resource name for the message; the
    // failure is raised as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
