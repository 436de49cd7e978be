/*
 * View binding for a bottom sheet list row whose root is a LinearLayout. inflate creates the
 * layout and delegates to bind. bind resolves four plain child views by id, then finds the
 * separator view and wraps it in its own CommonSeparatorBinding. Any missing id ends in a
 * NullPointerException that names the resource. Only the three-argument inflate is offered, so
 * callers always pass a parent and an attach mode.
 */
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
import androidx.viewbinding.ViewBindings;

import com.zoho.vault.R;

public final class BottomSheetListItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView bottomSheetItemAvatar;

  @NonNull
  public final TextView bottomSheetItemName;

  @NonNull
  public final ConstraintLayout secretTypeCard;

  @NonNull
  public final ImageView selectedTickImage;

  /**
   * A nested binding rather than a plain view: it is built from the view found under
   * R.id.separator, so its inner views are reachable through it.
   */
  @NonNull
  public final CommonSeparatorBinding separator;

  private BottomSheetListItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView bottomSheetItemAvatar, @NonNull TextView bottomSheetItemName,
      @NonNull ConstraintLayout secretTypeCard, @NonNull ImageView selectedTickImage,
      @NonNull CommonSeparatorBinding separator) {
    this.rootView = rootView;
    this.bottomSheetItemAvatar = bottomSheetItemAvatar;
    this.bottomSheetItemName = bottomSheetItemName;
    this.secretTypeCard = secretTypeCard;
    this.selectedTickImage = selectedTickImage;
    this.separator = separator;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation passes false for attaching so that the layout root, not the parent, is returned to
    // bind; attaching happens on the next line.
    View root = inflater.inflate(R.layout.bottom_sheet_list_item, parent, false);
    if (attachToParent) {
      // Throws a NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetListItemBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks out of this block with id still naming the view that was not
    // found, which the code after the block reports.
    missingId: {
      id = R.id.bottomSheetItemAvatar;
      ImageView bottomSheetItemAvatar = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetItemAvatar == null) {
        break missingId;
      }

      id = R.id.bottomSheetItemName;
      TextView bottomSheetItemName = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetItemName == null) {
        break missingId;
      }

      id = R.id.secretTypeCard;
      ConstraintLayout secretTypeCard = ViewBindings.findChildViewById(rootView, id);
      if (secretTypeCard == null) {
        break missingId;
      }

      id = R.id.selectedTickImage;
      ImageView selectedTickImage = ViewBindings.findChildViewById(rootView, id);
      if (selectedTickImage == null) {
        break missingId;
      }

      id = R.id.separator;
      // Looked up as a plain View because its contents are interpreted by
      // CommonSeparatorBinding.bind.
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }
      // The separator is wrapped only after the null check, so a missing separator is reported by
      // the shared message below rather than inside the nested bind.
      CommonSeparatorBinding binding_separator = CommonSeparatorBinding.bind(separator);

      return new BottomSheetListItemBinding((LinearLayout) rootView, bottomSheetItemAvatar,
          bottomSheetItemName, secretTypeCard, selectedTickImage, binding_separator);
    }
    // The numeric id is converted to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
