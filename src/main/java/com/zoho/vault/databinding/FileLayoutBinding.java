/*
 * Holds direct references to the child views of the file_layout resource, so callers reach each
 * view without searching the tree again. Callers either use inflate, which inflates the layout and
 * passes its root to bind, or call bind on a root they already inflated. bind looks up every
 * required id in a fixed order, wraps the included toolbar in a CommonActionBarBinding, and throws
 * a NullPointerException naming the first id it cannot find. The root view must be a
 * ConstraintLayout, because bind casts it to that type.
 */
package com.zoho.vault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.zoho.vault.R;
import com.zoho.vault.views.ZoomView;

public final class FileLayoutBinding {
  /**
   * Kept private and exposed only through getRoot. It is the same view object that was passed to
   * bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final ProgressBar fileDownloadProgressBar;

  @NonNull
  public final TextView headerTextView;

  @NonNull
  public final ImageView imageFileContent;

  @NonNull
  public final ZoomView imageZoomView;

  /**
   * This is a nested binding rather than a plain View: bind wraps the included layout's root view
   * with CommonActionBarBinding.bind.
   */
  @NonNull
  public final CommonActionBarBinding includeToolbar;

  @NonNull
  public final Button openWithButton;

  @NonNull
  public final ConstraintLayout openWithParentLayout;

  @NonNull
  public final ViewPager pdfViewPager;

  @NonNull
  public final TextView textFileContent;

  @NonNull
  public final ScrollView textFileContentContainer;

  private FileLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull TextView emptyView,
      @NonNull ProgressBar fileDownloadProgressBar, @NonNull TextView headerTextView,
      @NonNull ImageView imageFileContent, @NonNull ZoomView imageZoomView,
      @NonNull CommonActionBarBinding includeToolbar, @NonNull Button openWithButton,
      @NonNull ConstraintLayout openWithParentLayout, @NonNull ViewPager pdfViewPager,
      @NonNull TextView textFileContent, @NonNull ScrollView textFileContentContainer) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.fileDownloadProgressBar = fileDownloadProgressBar;
    this.headerTextView = headerTextView;
    this.imageFileContent = imageFileContent;
    this.imageZoomView = imageZoomView;
    this.includeToolbar = includeToolbar;
    this.openWithButton = openWithButton;
    this.openWithParentLayout = openWithParentLayout;
    this.pdfViewPager = pdfViewPager;
    this.textFileContent = textFileContent;
    this.textFileContentContainer = textFileContentContainer;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and does not attach, so the layout's root layout params are not resolved
   * against any parent.
   */
  @NonNull
  public static FileLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot set to false even when the caller asks to attach. With true,
    // inflate would return the parent instead of the layout root, and bind needs the layout root.
    View root = inflater.inflate(R.layout.file_layout, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileLayoutBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so the code after the block can report which view
    // was missing.
    int id;
    // Each break leaves this labelled block, skips the return and falls through to the throw
    // below. Only a run in which every lookup succeeds reaches the constructor.
    missingId: {
      id = R.id.emptyView;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.fileDownloadProgressBar;
      ProgressBar fileDownloadProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (fileDownloadProgressBar == null) {
        break missingId;
      }

      id = R.id.headerTextView;
      TextView headerTextView = ViewBindings.findChildViewById(rootView, id);
      if (headerTextView == null) {
        break missingId;
      }

      id = R.id.imageFileContent;
      ImageView imageFileContent = ViewBindings.findChildViewById(rootView, id);
      if (imageFileContent == null) {
        break missingId;
      }

      id = R.id.imageZoomView;
      ZoomView imageZoomView = ViewBindings.findChildViewById(rootView, id);
      if (imageZoomView == null) {
        break missingId;
      }

      id = R.id.includeToolbar;
      View includeToolbar = ViewBindings.findChildViewById(rootView, id);
      if (includeToolbar == null) {
        break missingId;
      }
      // This runs only after the null check above, so the included view is known to exist before
      // it is wrapped in its own binding.
      CommonActionBarBinding binding_includeToolbar = CommonActionBarBinding.bind(includeToolbar);

      id = R.id.openWithButton;
      Button openWithButton = ViewBindings.findChildViewById(rootView, id);
      if (openWithButton == null) {
        break missingId;
      }

      id = R.id.openWithParentLayout;
      ConstraintLayout openWithParentLayout = ViewBindings.findChildViewById(rootView, id);
      if (openWithParentLayout == null) {
        break missingId;
      }

      id = R.id.pdfViewPager;
      ViewPager pdfViewPager = ViewBindings.findChildViewById(rootView, id);
      if (pdfViewPager == null) {
        break missingId;
      }

      id = R.id.textFileContent;
      TextView textFileContent = ViewBindings.findChildViewById(rootView, id);
      if (textFileContent == null) {
        break missingId;
      }

      id = R.id.textFileContentContainer;
      ScrollView textFileContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (textFileContentContainer == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a ConstraintLayout. A root of any other type
      // throws ClassCastException here.
      return new FileLayoutBinding((ConstraintLayout) rootView, emptyView,
          fileDownloadProgressBar, headerTextView, imageFileContent, imageZoomView,
          binding_includeToolbar, openWithButton, openWithParentLayout, pdfViewPager,
          textFileContent, textFileContentContainer);
    }
    // Turns the numeric id into its package-qualified resource name. For example, a missing
    // emptyView produces a message ending in ":id/emptyView" rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
