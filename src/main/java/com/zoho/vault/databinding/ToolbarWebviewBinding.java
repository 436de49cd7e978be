/*
 * Gives typed references to the views of a web view toolbar: a lock image, site title, shadow
 * view, url text and the toolbar itself. bind is the only way to build an instance, since the
 * constructor is private. It looks up each child by id in that order and throws naming the first
 * one that is absent. The root must be a ConstraintLayout.
 */
package com.zoho.vault.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.zoho.vault.R;

public final class ToolbarWebviewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView lockImage;

  @NonNull
  public final TextView siteTitle;

  @NonNull
  public final View toolbarShadow;

  @NonNull
  public final TextView url;

  @NonNull
  public final Toolbar webViewToolbar;

  private ToolbarWebviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView lockImage, @NonNull TextView siteTitle,
      @NonNull View toolbarShadow, @NonNull TextView url, @NonNull Toolbar webViewToolbar) {
    this.rootView = rootView;
    this.lockImage = lockImage;
    this.siteTitle = siteTitle;
    this.toolbarShadow = toolbarShadow;
    this.url = url;
    this.webViewToolbar = webViewToolbar;
  }

  @NonNull
  public static ToolbarWebviewBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be reported by its resource name.
    int id;
    // If url and webViewToolbar were both missing, the message would name url, because the lookup
    // for url runs first and breaks out at once.
    missingId: {
      id = R.id.lockImage;
      AppCompatImageView lockImage = ViewBindings.findChildViewById(rootView, id);
      if (lockImage == null) {
        break missingId;
      }

      id = R.id.siteTitle;
      TextView siteTitle = ViewBindings.findChildViewById(rootView, id);
      if (siteTitle == null) {
        break missingId;
      }

      id = R.id.toolbarShadow;
      View toolbarShadow = ViewBindings.findChildViewById(rootView, id);
      if (toolbarShadow == null) {
        break missingId;
      }

      id = R.id.url;
      TextView url = ViewBindings.findChildViewById(rootView, id);
      if (url == null) {
        break missingId;
      }

      id = R.id.webViewToolbar;
      Toolbar webViewToolbar = ViewBindings.findChildViewById(rootView, id);
      if (webViewToolbar == null) {
        break missingId;
      }

      // The root cast happens only after every lookup has succeeded, so a missing child is
      // reported before a wrong root type can cause a ClassCastException.
      return new ToolbarWebviewBinding((ConstraintLayout) rootView, lockImage, siteTitle,
          toolbarShadow, url, webViewToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
