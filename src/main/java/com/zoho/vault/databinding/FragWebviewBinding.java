/*
 * Declares the typed binding for the frag_webview layout: a WebView, two progress bars, and an
 * error image and message grouped under a constraint Group. The class is abstract and stores
 * whatever views its subclass passes to the protected constructor. Its inflate overloads resolve
 * the layout through ViewDataBinding.inflateInternal.
 */
package com.zoho.vault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.vault.R;

public abstract class FragWebviewBinding extends ViewDataBinding {
  @NonNull
  public final View background;

  @NonNull
  public final ProgressBar centerProgressBar;

  @NonNull
  public final ImageView connectionErrorImage;

  /**
   * A ConstraintLayout Group, so setting its visibility shows or hides all of its referenced views
   * together.
   */
  @NonNull
  public final Group connectionErrorLayout;

  @NonNull
  public final TextView errorText;

  /**
   * Exposed directly so callers can configure the WebView and load content into it themselves.
   */
  @NonNull
  public final WebView webViewMain;

  @NonNull
  public final ProgressBar webViewProgress;

  /**
   * _localFieldCount is passed on to ViewDataBinding; FragWebviewBindingImpl passes 0 because
   * nothing is observed.
   */
  protected FragWebviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View background, ProgressBar centerProgressBar, ImageView connectionErrorImage,
      Group connectionErrorLayout, TextView errorText, WebView webViewMain,
      ProgressBar webViewProgress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.background = background;
    this.centerProgressBar = centerProgressBar;
    this.connectionErrorImage = connectionErrorImage;
    this.connectionErrorLayout = connectionErrorLayout;
    this.errorText = errorText;
    this.webViewMain = webViewMain;
    this.webViewProgress = webViewProgress;
  }

  @NonNull
  public static FragWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Fills in the default data binding component, which may be null.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // The component is forwarded as given together with R.layout.frag_webview and the caller's
    // parent and attach flag.
    return ViewDataBinding.<FragWebviewBinding>inflateInternal(inflater, R.layout.frag_webview, parent, attachToParent, component);
  }
}
