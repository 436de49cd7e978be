/*
 * Binds an inflated LinearLayout-rooted layout to typed fields by looking up six required children
 * by id, the last of which is wrapped in its own CommonSeparatorBinding. The only way to get an
 * instance is the static bind method, which fails with an exception naming the first missing id.
 * getRoot returns the root view passed in.
 */
package com.zoho.vault.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBindings;

import com.zoho.vault.R;

public final class ActionFieldLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView actionImageView;

  @NonNull
  public final ProgressBar actionProgressBar;

  @NonNull
  public final TextView actionTextView;

  @NonNull
  public final Barrier barrier3;

  @NonNull
  public final SwitchCompat onOffSwitch;

  @NonNull
  public final CommonSeparatorBinding separator;

  private ActionFieldLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView actionImageView, @NonNull ProgressBar actionProgressBar,
      @NonNull TextView actionTextView, @NonNull Barrier barrier3,
      @NonNull SwitchCompat onOffSwitch, @NonNull CommonSeparatorBinding separator) {
    this.rootView = rootView;
    this.actionImageView = actionImageView;
    this.actionProgressBar = actionProgressBar;
    this.actionTextView = actionTextView;
    this.barrier3 = barrier3;
    this.onOffSwitch = onOffSwitch;
    this.separator = separator;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionFieldLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so when a child is missing the break leaves id holding
    // that child's id for the error message. Checks run in field order and stop at the first
    // missing one.
    missingId: {
      id = R.id.actionImageView;
      ImageView actionImageView = ViewBindings.findChildViewById(rootView, id);
      if (actionImageView == null) {
        break missingId;
      }

      id = R.id.actionProgressBar;
      ProgressBar actionProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (actionProgressBar == null) {
        break missingId;
      }

      id = R.id.actionTextView;
      TextView actionTextView = ViewBindings.findChildViewById(rootView, id);
      if (actionTextView == null) {
        break missingId;
      }

      id = R.id.barrier3;
      Barrier barrier3 = ViewBindings.findChildViewById(rootView, id);
      if (barrier3 == null) {
        break missingId;
      }

      id = R.id.onOffSwitch;
      SwitchCompat onOffSwitch = ViewBindings.findChildViewById(rootView, id);
      if (onOffSwitch == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }
      // The separator is an included layout, so its view is bound again as a nested binding.
      CommonSeparatorBinding binding_separator = CommonSeparatorBinding.bind(separator);

      // The root is cast to LinearLayout; a view of another type fails here with a
      // ClassCastException.
      return new ActionFieldLayoutBinding((LinearLayout) rootView, actionImageView,
          actionProgressBar, actionTextView, barrier3, onOffSwitch, binding_separator);
    }
    // getResourceName turns the numeric id into its full resource name, in the form
    // package:id/name, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
