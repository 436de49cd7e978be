/*
 * Declares the typed binding for an about screen. It keeps references to the image, text and
 * separator views and two bindable variables: the version text and an AboutClickHandler. The
 * setters are abstract and left to a subclass, while the getters only read the protected fields
 * that those setters are expected to assign.
 */
package com.zoho.vault.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.zoho.vault.ui.settings.clickhandlers.AboutClickHandler;

public abstract class FragmentAboutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageView5;

  @NonNull
  public final TextView moreAppsView;

  @NonNull
  public final TextView openSourceLibrariesView;

  @NonNull
  public final View separator1;

  @NonNull
  public final View separator2;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView versionTextView;

  @Bindable
  protected String mVersionViewText;

  /**
   * The handler object the layout's click expressions refer to. It stays null until
   * setClickHandler assigns it.
   */
  @Bindable
  protected AboutClickHandler mClickHandler;

  protected FragmentAboutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView5, TextView moreAppsView, TextView openSourceLibrariesView,
      View separator1, View separator2, TextView textView2, TextView versionTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView5 = imageView5;
    this.moreAppsView = moreAppsView;
    this.openSourceLibrariesView = openSourceLibrariesView;
    this.separator1 = separator1;
    this.separator2 = separator2;
    this.textView2 = textView2;
    this.versionTextView = versionTextView;
  }

  public abstract void setVersionViewText(@Nullable String versionViewText);

  /**
   * Returns mVersionViewText as last assigned, which is null before any call to
   * setVersionViewText.
   */
  @Nullable
  public String getVersionViewText() {
    return mVersionViewText;
  }

  public abstract void setClickHandler(@Nullable AboutClickHandler clickHandler);

  /**
   * Returns mClickHandler as last assigned, or null if setClickHandler has not run.
   */
  @Nullable
  public AboutClickHandler getClickHandler() {
    return mClickHandler;
  }
}
