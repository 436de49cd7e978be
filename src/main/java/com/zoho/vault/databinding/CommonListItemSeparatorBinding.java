/*
 * Binding for a layout whose root is the separator line. bind checks for null and stores the same
 * view as both rootView and separatorLine, with no child lookup.
 */
package com.zoho.vault.databinding;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * No getRoot is declared here, so separatorLine is the public handle.
 */
public final class CommonListItemSeparatorBinding {

  @NonNull
  private final View rootView;

  @NonNull
  public final View separatorLine;

  private CommonListItemSeparatorBinding(@NonNull View rootView, @NonNull View separatorLine) {
    this.rootView = rootView;
    this.separatorLine = separatorLine;
  }

  @NonNull
  public static CommonListItemSeparatorBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    View separatorLine = (View) rootView;

    return new CommonListItemSeparatorBinding(rootView, separatorLine);
  }
}
