/*
 * Binding for a layout consisting of one separator view. bind checks for null and stores that view
 * as both rootView and separatorLine.
 */
package com.zoho.vault.databinding;

import android.view.View;

import androidx.annotation.NonNull;

public final class CommonSeparatorBinding {

  @NonNull
  private final View rootView;

  @NonNull
  public final View separatorLine;

  private CommonSeparatorBinding(@NonNull View rootView, @NonNull View separatorLine) {
    this.rootView = rootView;
    this.separatorLine = separatorLine;
  }

  @NonNull
  public static CommonSeparatorBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast to View never fails; no lookup happens.
    View separatorLine = (View) rootView;

    return new CommonSeparatorBinding(rootView, separatorLine);
  }
}
