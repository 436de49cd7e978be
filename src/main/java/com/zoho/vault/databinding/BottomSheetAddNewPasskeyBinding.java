/*
 * View binding for the add-new-passkey bottom sheet layout. inflate builds the view tree and
 * passes its root to bind, which looks up nine required child views by id and stores them,
 * together with the ScrollView root, in a holder whose fields are all final. Callers can either
 * inflate fresh or bind an existing root; both paths end in bind. A layout lacking any of the ids
 * therefore fails the same way, with a NullPointerException that names the missing resource.
 */
package com.zoho.vault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zoho.vault.R;

public final class BottomSheetAddNewPasskeyBinding {
  /**
   * Kept private and exposed through getRoot. bind casts the supplied root to ScrollView, so a
   * layout with a different root type fails there.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView appIcon;

  @NonNull
  public final TextView appName;

  @NonNull
  public final TextView helperText;

  @NonNull
  public final MaterialSwitch markAsPersonalSwitch;

  @NonNull
  public final ImageView navBack;

  @NonNull
  public final TextInputEditText passkeyNameEditText;

  @NonNull
  public final TextInputLayout passkeyNameInputLayout;

  @NonNull
  public final MaterialButton saveButton;

  @NonNull
  public final TextView title;

  private BottomSheetAddNewPasskeyBinding(@NonNull ScrollView rootView, @NonNull ImageView appIcon,
      @NonNull TextView appName, @NonNull TextView helperText,
      @NonNull MaterialSwitch markAsPersonalSwitch, @NonNull ImageView navBack,
      @NonNull TextInputEditText passkeyNameEditText, @NonNull TextInputLayout passkeyNameInputLayout,
      @NonNull MaterialButton saveButton, @NonNull TextView title) {
    this.rootView = rootView;
    this.appIcon = appIcon;
    this.appName = appName;
    this.helperText = helperText;
    this.markAsPersonalSwitch = markAsPersonalSwitch;
    this.navBack = navBack;
    this.passkeyNameEditText = passkeyNameEditText;
    this.passkeyNameInputLayout = passkeyNameInputLayout;
    this.saveButton = saveButton;
    this.title = title;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetAddNewPasskeyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetAddNewPasskeyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching. If true were passed, LayoutInflater would
    // return the parent rather than the layout root, and bind would then search the wrong view.
    // Attaching is done explicitly on the next line instead.
    View root = inflater.inflate(R.layout.bottom_sheet_add_new_passkey, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true; otherwise this line throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetAddNewPasskeyBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block while id still holds the resource id
    // that failed, so the code after the block can name it. Reaching the return means all nine
    // views were found.
    missingId: {
      id = R.id.appIcon;
      // findChildViewById searches beneath rootView and returns null when the id is absent, which
      // is what each check below relies on.
      ImageView appIcon = ViewBindings.findChildViewById(rootView, id);
      if (appIcon == null) {
        break missingId;
      }

      id = R.id.appName;
      TextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.helperText;
      TextView helperText = ViewBindings.findChildViewById(rootView, id);
      if (helperText == null) {
        break missingId;
      }

      id = R.id.markAsPersonalSwitch;
      MaterialSwitch markAsPersonalSwitch = ViewBindings.findChildViewById(rootView, id);
      if (markAsPersonalSwitch == null) {
        break missingId;
      }

      id = R.id.nav_back;
      ImageView navBack = ViewBindings.findChildViewById(rootView, id);
      if (navBack == null) {
        break missingId;
      }

      id = R.id.passkeyNameEditText;
      TextInputEditText passkeyNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (passkeyNameEditText == null) {
        break missingId;
      }

      id = R.id.passkeyNameInputLayout;
      TextInputLayout passkeyNameInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (passkeyNameInputLayout == null) {
        break missingId;
      }

      id = R.id.saveButton;
      MaterialButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a ScrollView.
      return new BottomSheetAddNewPasskeyBinding((ScrollView) rootView, appIcon, appName, helperText,
          markAsPersonalSwitch, navBack, passkeyNameEditText, passkeyNameInputLayout, saveButton,
          title);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the exception
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
