/*
 * Declares the bindings of a bottom sheet holding an info text view and a RecyclerView list, with
 * two bindable values, a nullable show-toolbar flag and a title. The constructor stores both views
 * after passing root and field count to ViewDataBinding; subclasses implement the setters, and the
 * getters return the stored fields, null until set.
 */
package com.zoho.vault.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FragmentShareChooserBottomsheetBinding extends ViewDataBinding {

  @NonNull
  public final TextView infoView;

  @NonNull
  public final RecyclerView list;

  @Bindable
  protected Boolean mShowToolbar;

  @Bindable
  protected String mTitle;

  protected FragmentShareChooserBottomsheetBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView infoView, RecyclerView list) {
    super(_bindingComponent, _root, _localFieldCount);
    this.infoView = infoView;
    this.list = list;
  }

  public abstract void setShowToolbar(@Nullable Boolean showToolbar);

  @Nullable
  public Boolean getShowToolbar() {
    return mShowToolbar;
  }

  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }
}
