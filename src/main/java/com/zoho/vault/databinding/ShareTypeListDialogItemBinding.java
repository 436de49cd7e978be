/*
 * Holds typed references to the views of one share-type list item so callers can reach them
 * without repeated lookups. inflate builds the view tree and hands its root to bind. bind finds
 * each required child by id, wraps the separator view in its own CommonSeparatorBinding, and
 * passes everything to the private constructor. All fields are set once there and never change
 * afterwards.
 */
package com.zoho.vault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.zoho.vault.R;
import com.zoho.vault.views.CircularImageView;

public final class ShareTypeListDialogItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView nextIcon;

  /**
   * Exposes the separator as its own binding object, so its inner views are reached through that
   * object rather than through this class.
   */
  @NonNull
  public final CommonSeparatorBinding separator;

  @NonNull
  public final ConstraintLayout shareTypeButton;

  @NonNull
  public final CircularImageView shareWithUserBg;

  @NonNull
  public final ImageView shareWithUserIcon;

  @NonNull
  public final TextView shareWithUserText;

  private ShareTypeListDialogItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView nextIcon, @NonNull CommonSeparatorBinding separator,
      @NonNull ConstraintLayout shareTypeButton, @NonNull CircularImageView shareWithUserBg,
      @NonNull ImageView shareWithUserIcon, @NonNull TextView shareWithUserText) {
    this.rootView = rootView;
    this.nextIcon = nextIcon;
    this.separator = separator;
    this.shareTypeButton = shareTypeButton;
    this.shareWithUserBg = shareWithUserBg;
    this.shareWithUserIcon = shareWithUserIcon;
    this.shareWithUserText = shareWithUserText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareTypeListDialogItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false and adds the view by hand, because inflating with attach
    // true returns the parent instead of the new item, and bind needs the item's own root.
    View root = inflater.inflate(R.layout.share_type_list_dialog_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareTypeListDialogItemBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be reported by its resource name.
    int id;
    // A failed lookup leaves this block and falls through to the throw below, so only the first
    // missing view in lookup order is named; if nextIcon and separator were both absent, the
    // message would name nextIcon only.
    missingId: {
      id = R.id.nextIcon;
      ImageView nextIcon = ViewBindings.findChildViewById(rootView, id);
      if (nextIcon == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }
      // The nested bind runs as soon as the separator is found, so anything it throws surfaces
      // before the later lookups here are checked.
      CommonSeparatorBinding binding_separator = CommonSeparatorBinding.bind(separator);

      id = R.id.shareTypeButton;
      ConstraintLayout shareTypeButton = ViewBindings.findChildViewById(rootView, id);
      if (shareTypeButton == null) {
        break missingId;
      }

      id = R.id.shareWithUserBg;
      CircularImageView shareWithUserBg = ViewBindings.findChildViewById(rootView, id);
      if (shareWithUserBg == null) {
        break missingId;
      }

      id = R.id.shareWithUserIcon;
      ImageView shareWithUserIcon = ViewBindings.findChildViewById(rootView, id);
      if (shareWithUserIcon == null) {
        break missingId;
      }

      id = R.id.shareWithUserText;
      TextView shareWithUserText = ViewBindings.findChildViewById(rootView, id);
      if (shareWithUserText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout, even when every
      // child was found.
      return new ShareTypeListDialogItemBinding((LinearLayout) rootView, nextIcon,
          binding_separator, shareTypeButton, shareWithUserBg, shareWithUserIcon, shareWithUserText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
