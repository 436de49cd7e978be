/*
 * Holds typed references to one sharing target row: its avatar, selection check box, separator,
 * and name and mail text. inflate creates the row from its layout and passes the root to bind.
 * bind finds each child by id, wraps the separator in its own binding, and builds the immutable
 * instance, or throws naming the first view that is absent.
 */
package com.zoho.vault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.zoho.vault.R;
import com.zoho.vault.views.AvatarView;

public final class SharingTargetListItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AvatarView avatarView;

  @NonNull
  public final CheckBox selectionCheckBox;

  @NonNull
  public final CommonSeparatorBinding separator;

  @NonNull
  public final TextView targetMailId;

  @NonNull
  public final TextView targetName;

  private SharingTargetListItemBinding(@NonNull LinearLayout rootView,
      @NonNull AvatarView avatarView, @NonNull CheckBox selectionCheckBox,
      @NonNull CommonSeparatorBinding separator, @NonNull TextView targetMailId,
      @NonNull TextView targetName) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.selectionCheckBox = selectionCheckBox;
    this.separator = separator;
    this.targetMailId = targetMailId;
    this.targetName = targetName;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SharingTargetListItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false and adds the row by hand, because inflating with attach true
    // would return the parent, and bind needs the row's own root.
    View root = inflater.inflate(R.layout.sharing_target_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SharingTargetListItemBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be reported by its resource name.
    int id;
    // Lookup order is avatarView, selectionCheckBox, separator, targetMailId, targetName. If the
    // check box and the name were both absent, only the check box would be named.
    missingId: {
      id = R.id.avatarView;
      AvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.selectionCheckBox;
      CheckBox selectionCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (selectionCheckBox == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }
      CommonSeparatorBinding binding_separator = CommonSeparatorBinding.bind(separator);

      id = R.id.targetMailId;
      TextView targetMailId = ViewBindings.findChildViewById(rootView, id);
      if (targetMailId == null) {
        break missingId;
      }

      id = R.id.targetName;
      TextView targetName = ViewBindings.findChildViewById(rootView, id);
      if (targetName == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout, even when every
      // child was found.
      return new SharingTargetListItemBinding((LinearLayout) rootView, avatarView,
          selectionCheckBox, binding_separator, targetMailId, targetName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
