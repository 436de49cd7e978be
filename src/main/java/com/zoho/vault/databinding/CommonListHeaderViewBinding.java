/*
 * Binding for a layout whose root is itself the header TextView, so rootView and headerTextView
 * are the same object. inflate always inflates with attachToRoot false, adds the view itself when
 * asked, and then hands the view to bind.
 */
package com.zoho.vault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zoho.vault.R;

public final class CommonListHeaderViewBinding {

  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView headerTextView;

  private CommonListHeaderViewBinding(@NonNull TextView rootView,
      @NonNull TextView headerTextView) {
    this.rootView = rootView;
    this.headerTextView = headerTextView;
  }

  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonListHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.common_list_header_view, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonListHeaderViewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView throws ClassCastException here.
    TextView headerTextView = (TextView) rootView;

    return new CommonListHeaderViewBinding((TextView) rootView, headerTextView);
  }
}
