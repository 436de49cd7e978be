package com.zoho.vault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.vault.R;

/**
 * View binding for activity_totp_key_manual_add: the app bar above the manual TOTP key form.
 */
public final class ActivityTotpKeyManualAddBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ContentTotpKeyManualAddBinding fieldsLayout;

  @NonNull
  public final CommonActionBarBinding includedToolbar;

  private ActivityTotpKeyManualAddBinding(@NonNull LinearLayout rootView,
      @NonNull ContentTotpKeyManualAddBinding fieldsLayout,
      @NonNull CommonActionBarBinding includedToolbar) {
    this.rootView = rootView;
    this.fieldsLayout = fieldsLayout;
    this.includedToolbar = includedToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTotpKeyManualAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTotpKeyManualAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_totp_key_manual_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTotpKeyManualAddBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fieldsLayout;
      View fieldsLayout = ViewBindings.findChildViewById(rootView, id);
      if (fieldsLayout == null) {
        break missingId;
      }
      ContentTotpKeyManualAddBinding binding_fieldsLayout = ContentTotpKeyManualAddBinding.bind(fieldsLayout);

      id = R.id.includedToolbar;
      View includedToolbar = ViewBindings.findChildViewById(rootView, id);
      if (includedToolbar == null) {
        break missingId;
      }
      CommonActionBarBinding binding_includedToolbar = CommonActionBarBinding.bind(includedToolbar);

      return new ActivityTotpKeyManualAddBinding((LinearLayout) rootView, binding_fieldsLayout,
          binding_includedToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
