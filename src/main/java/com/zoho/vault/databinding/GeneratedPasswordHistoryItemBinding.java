/*
 * Holds the views of one generated-password history row: a copy button image, the password text
 * and a timestamp text inside a ConstraintLayout root. inflate builds the row and hands it to
 * bind, which looks up the three children by id and throws naming the first one absent.
 */
package com.zoho.vault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.zoho.vault.R;

public final class GeneratedPasswordHistoryItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView copyToClipboardButton;

  @NonNull
  public final TextView generatedPassword;

  @NonNull
  public final TextView timeStamp;

  private GeneratedPasswordHistoryItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView copyToClipboardButton, @NonNull TextView generatedPassword,
      @NonNull TextView timeStamp) {
    this.rootView = rootView;
    this.copyToClipboardButton = copyToClipboardButton;
    this.generatedPassword = generatedPassword;
    this.timeStamp = timeStamp;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GeneratedPasswordHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and adding the view separately keeps the parent's layout parameters
    // while letting the caller choose; a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.generated_password_history_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GeneratedPasswordHistoryItemBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break carries the missing view's id; if the
    // timestamp is absent the message names R.id.time_stamp's resource.
    missingId: {
      id = R.id.copyToClipboardButton;
      ImageView copyToClipboardButton = ViewBindings.findChildViewById(rootView, id);
      if (copyToClipboardButton == null) {
        break missingId;
      }

      id = R.id.generated_password;
      TextView generatedPassword = ViewBindings.findChildViewById(rootView, id);
      if (generatedPassword == null) {
        break missingId;
      }

      id = R.id.time_stamp;
      TextView timeStamp = ViewBindings.findChildViewById(rootView, id);
      if (timeStamp == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws.
      return new GeneratedPasswordHistoryItemBinding((ConstraintLayout) rootView,
          copyToClipboardButton, generatedPassword, timeStamp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
