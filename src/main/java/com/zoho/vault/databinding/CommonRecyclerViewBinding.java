/*
 * Binding for a layout whose root is a RecyclerView. bind casts the view once and stores it as
 * both rootView and commonRecyclerView, and getRoot returns that same instance.
 */
package com.zoho.vault.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class CommonRecyclerViewBinding {

  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView commonRecyclerView;

  private CommonRecyclerViewBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView commonRecyclerView) {
    this.rootView = rootView;
    this.commonRecyclerView = commonRecyclerView;
  }

  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonRecyclerViewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a RecyclerView throws ClassCastException.
    RecyclerView commonRecyclerView = (RecyclerView) rootView;

    return new CommonRecyclerViewBinding((RecyclerView) rootView, commonRecyclerView);
  }
}
