/*
 * Binds the views of the activity_outsider_share layout into one object of typed final references,
 * so callers can reach each view without repeated lookups. Both inflate overloads end in bind.
 * bind resolves every required child by ID, wraps the included toolbar in its own
 * CommonActionBarBinding, and throws if any view is absent, so an instance exists only when every
 * field is non-null. The layout root is kept privately and exposed through getRoot.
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

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zoho.vault.R;

public final class ActivityOutsiderShareBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputEditText commentEditText;

  @NonNull
  public final TextInputEditText emailIdEditText;

  @NonNull
  public final CommonActionBarBinding includeToolbar;

  @NonNull
  public final ConstraintLayout linearLayout6;

  @NonNull
  public final TextInputLayout outsiderCommentTextLayout;

  @NonNull
  public final TextInputLayout outsiderMailTextLayout;

  @NonNull
  public final TextView outsiderSharingInfo;

  @NonNull
  public final TextView outsiderSharingTime;

  @NonNull
  public final TextView outsiderSharingTimeTitle;

  @NonNull
  public final ConstraintLayout outsiderSharingTimeView;

  @NonNull
  public final ImageView visualCueIcon;

  private ActivityOutsiderShareBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText commentEditText, @NonNull TextInputEditText emailIdEditText,
      @NonNull CommonActionBarBinding includeToolbar, @NonNull ConstraintLayout linearLayout6,
      @NonNull TextInputLayout outsiderCommentTextLayout,
      @NonNull TextInputLayout outsiderMailTextLayout, @NonNull TextView outsiderSharingInfo,
      @NonNull TextView outsiderSharingTime, @NonNull TextView outsiderSharingTimeTitle,
      @NonNull ConstraintLayout outsiderSharingTimeView, @NonNull ImageView visualCueIcon) {
    this.rootView = rootView;
    this.commentEditText = commentEditText;
    this.emailIdEditText = emailIdEditText;
    this.includeToolbar = includeToolbar;
    this.linearLayout6 = linearLayout6;
    this.outsiderCommentTextLayout = outsiderCommentTextLayout;
    this.outsiderMailTextLayout = outsiderMailTextLayout;
    this.outsiderSharingInfo = outsiderSharingInfo;
    this.outsiderSharingTime = outsiderSharingTime;
    this.outsiderSharingTimeTitle = outsiderSharingTimeTitle;
    this.outsiderSharingTimeView = outsiderSharingTimeView;
    this.visualCueIcon = visualCueIcon;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOutsiderShareBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout params and stays detached; this
    // is the same as calling inflate(inflater, null, false).
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOutsiderShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent is used only to derive layout params.
    // Attaching is done by addView below, which throws NullPointerException when attachToParent is
    // true and parent is null.
    View root = inflater.inflate(R.layout.activity_outsider_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOutsiderShareBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its resource ID in id before searching, so when a lookup returns null the
    // break leaves id naming that view. Checks run in this order, and only the first missing view
    // is reported.
    missingId: {
      id = R.id.commentEditText;
      TextInputEditText commentEditText = ViewBindings.findChildViewById(rootView, id);
      if (commentEditText == null) {
        break missingId;
      }

      id = R.id.emailIdEditText;
      TextInputEditText emailIdEditText = ViewBindings.findChildViewById(rootView, id);
      if (emailIdEditText == null) {
        break missingId;
      }

      id = R.id.include_toolbar;
      View includeToolbar = ViewBindings.findChildViewById(rootView, id);
      if (includeToolbar == null) {
        break missingId;
      }
      // The nested binding is built only after the include view is found; its own bind resolves
      // the toolbar's children and can fail on its own terms.
      CommonActionBarBinding binding_includeToolbar = CommonActionBarBinding.bind(includeToolbar);

      id = R.id.linearLayout6;
      ConstraintLayout linearLayout6 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout6 == null) {
        break missingId;
      }

      id = R.id.outsiderCommentTextLayout;
      TextInputLayout outsiderCommentTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (outsiderCommentTextLayout == null) {
        break missingId;
      }

      id = R.id.outsiderMailTextLayout;
      TextInputLayout outsiderMailTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (outsiderMailTextLayout == null) {
        break missingId;
      }

      id = R.id.outsiderSharingInfo;
      TextView outsiderSharingInfo = ViewBindings.findChildViewById(rootView, id);
      if (outsiderSharingInfo == null) {
        break missingId;
      }

      id = R.id.outsiderSharingTime;
      TextView outsiderSharingTime = ViewBindings.findChildViewById(rootView, id);
      if (outsiderSharingTime == null) {
        break missingId;
      }

      id = R.id.outsiderSharingTimeTitle;
      TextView outsiderSharingTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (outsiderSharingTimeTitle == null) {
        break missingId;
      }

      id = R.id.outsiderSharingTimeView;
      ConstraintLayout outsiderSharingTimeView = ViewBindings.findChildViewById(rootView, id);
      if (outsiderSharingTimeView == null) {
        break missingId;
      }

      id = R.id.visualCueIcon;
      ImageView visualCueIcon = ViewBindings.findChildViewById(rootView, id);
      if (visualCueIcon == null) {
        break missingId;
      }

      return new ActivityOutsiderShareBinding((ConstraintLayout) rootView, commentEditText,
          emailIdEditText, binding_includeToolbar, linearLayout6, outsiderCommentTextLayout,
          outsiderMailTextLayout, outsiderSharingInfo, outsiderSharingTime, outsiderSharingTimeTitle,
          outsiderSharingTimeView, visualCueIcon);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/name form for the message, so a missing email field reports a name ending in
    // id/emailIdEditText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
