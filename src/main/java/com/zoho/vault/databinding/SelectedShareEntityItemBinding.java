/*
 * Typed fields for the selected_share_entity_item data-binding layout, plus bind methods that wrap
 * a view that is already inflated. bind resolves the binding through ViewDataBinding for that
 * layout id and casts it to this type; the constructor only stores the three views.
 */
package com.zoho.vault.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.vault.R;
import com.zoho.vault.views.AvatarView;
import com.zoho.vault.views.CircularImageView;

public abstract class SelectedShareEntityItemBinding extends ViewDataBinding {
  @NonNull
  public final AvatarView entityIcon;

  @NonNull
  public final TextView entityName;

  @NonNull
  public final CircularImageView removeEntityButton;

  protected SelectedShareEntityItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AvatarView entityIcon, TextView entityName,
      CircularImageView removeEntityButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.entityIcon = entityIcon;
    this.entityName = entityName;
    this.removeEntityButton = removeEntityButton;
  }

  /**
   * Delegates with the default component from DataBindingUtil, which is null unless one was set.
   */
  public static SelectedShareEntityItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SelectedShareEntityItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Passes the layout id so that the data-binding mapper creates the binding for
    // selected_share_entity_item over view.
    return (SelectedShareEntityItemBinding)bind(component, view, R.layout.selected_share_entity_item);
  }
}
