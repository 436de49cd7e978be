/*
 * Wraps an already-inflated account-type chooser view, exposing two MaterialButtons, two TextViews
 * and the root ConstraintLayout. It has no inflate method, so the caller supplies the view, as the
 * sign-up binding does from its slot 2. bind checks each required id in order and throws naming
 * the first one absent.
 */
package com.zoho.vault.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.zoho.vault.R;

public final class FragmentSignupAccountTypeChooserBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton enterpriseButton;

  @NonNull
  public final MaterialButton personalButton;

  @NonNull
  public final ConstraintLayout relativeLayout;

  @NonNull
  public final TextView usageChooserPromptText;

  @NonNull
  public final TextView userName;

  private FragmentSignupAccountTypeChooserBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton enterpriseButton, @NonNull MaterialButton personalButton,
      @NonNull ConstraintLayout relativeLayout, @NonNull TextView usageChooserPromptText,
      @NonNull TextView userName) {
    this.rootView = rootView;
    this.enterpriseButton = enterpriseButton;
    this.personalButton = personalButton;
    this.relativeLayout = relativeLayout;
    this.usageChooserPromptText = usageChooserPromptText;
    this.userName = userName;
  }

  @NonNull
  public static FragmentSignupAccountTypeChooserBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break leaves id at the missing view's id for the message
    // below.
    missingId: {
      id = R.id.enterpriseButton;
      MaterialButton enterpriseButton = ViewBindings.findChildViewById(rootView, id);
      if (enterpriseButton == null) {
        break missingId;
      }

      id = R.id.personalButton;
      MaterialButton personalButton = ViewBindings.findChildViewById(rootView, id);
      if (personalButton == null) {
        break missingId;
      }

      // relativeLayout is the root itself, not a looked-up child, so it cannot be missing; a root
      // of another type fails this cast.
      ConstraintLayout relativeLayout = (ConstraintLayout) rootView;

      id = R.id.usageChooserPromptText;
      TextView usageChooserPromptText = ViewBindings.findChildViewById(rootView, id);
      if (usageChooserPromptText == null) {
        break missingId;
      }

      id = R.id.userName;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // The root field and relativeLayout refer to the same view.
      return new FragmentSignupAccountTypeChooserBinding((ConstraintLayout) rootView,
          enterpriseButton, personalButton, relativeLayout, usageChooserPromptText, userName);
    }
    // getResourceName turns the numeric id into the resource's full name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
