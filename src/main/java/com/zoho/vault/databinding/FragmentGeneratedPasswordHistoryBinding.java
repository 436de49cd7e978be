/*
 * Base of the password history screen's binding. It holds the included empty-view and toolbar
 * bindings and the list view, which subclasses supply along with a local field count that is
 * passed straight to ViewDataBinding.
 */
package com.zoho.vault.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FragmentGeneratedPasswordHistoryBinding extends ViewDataBinding {
  @NonNull
  public final EmptyViewBinding emptyView;

  @NonNull
  public final CommonActionBarBinding includeToolbar;

  @NonNull
  public final RecyclerView recyclerView;

  protected FragmentGeneratedPasswordHistoryBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EmptyViewBinding emptyView, CommonActionBarBinding includeToolbar,
      RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyView = emptyView;
    this.includeToolbar = includeToolbar;
    this.recyclerView = recyclerView;
  }
}
