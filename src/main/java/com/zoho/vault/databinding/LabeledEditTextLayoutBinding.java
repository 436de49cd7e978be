/*
 * Abstract base holding a labeled field layout's label, value and status text views. Subclasses
 * pass these views and the count of observed local fields up through the protected constructor to
 * ViewDataBinding.
 */
package com.zoho.vault.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class LabeledEditTextLayoutBinding extends ViewDataBinding {

  @NonNull
  public final TextView fieldValue;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView status;

  protected LabeledEditTextLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView fieldValue, TextView label, TextView status) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fieldValue = fieldValue;
    this.label = label;
    this.status = status;
  }
}
