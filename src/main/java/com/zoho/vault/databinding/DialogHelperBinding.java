/*
 * Abstract data-binding holder exposing a helper ImageView and a ProgressBar; a subclass supplies
 * both views and the observed-field count through the constructor.
 */
package com.zoho.vault.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class DialogHelperBinding extends ViewDataBinding {
  @NonNull
  public final ImageView helperImage;

  @NonNull
  public final ProgressBar progressBar;

  protected DialogHelperBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView helperImage, ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.helperImage = helperImage;
    this.progressBar = progressBar;
  }
}
