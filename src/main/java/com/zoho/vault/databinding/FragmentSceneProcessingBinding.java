/*
 * Holds typed references to thirteen views and one included toolbar binding of the
 * scene-processing layout, and inflates that layout through the data-binding library. The
 * three-argument inflate supplies the library's default component and delegates to the deprecated
 * four-argument form, which inflates R.layout.fragment_scene_processing. Every field is final and
 * filled once by the constructor from the views its subclass has located. The class declares no
 * bindable variables, so callers only read the fields.
 */
package com.zoho.vault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.zoho.vault.R;

public abstract class FragmentSceneProcessingBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout bottomToolBar;

  @NonNull
  public final ImageView bwPreview;

  @NonNull
  public final TextView bwPreviewTitle;

  @NonNull
  public final ConstraintLayout filterStrip;

  @NonNull
  public final FrameLayout filterStripOutsideArea;

  @NonNull
  public final ImageView filtersButton;

  @NonNull
  public final ImageView greyPreview;

  @NonNull
  public final TextView greyPreviewTitle;

  @NonNull
  public final FrameLayout imageCropViewContainer;

  @NonNull
  public final ImageView originalPreview;

  @NonNull
  public final TextView originalPreviewTitle;

  @NonNull
  public final MaterialButton resetButton;

  @NonNull
  public final ImageView rotateButton;

  /**
   * Unlike the other fields, this is a nested binding for an included layout, so the toolbar's own
   * views are reached through it rather than directly.
   */
  @NonNull
  public final CommonToolbarWithEditTextBinding toolbarLayout;

  /**
   * A subclass must pass the views in exactly this parameter order; the order, not the view ids,
   * decides which field receives which view.
   */
  protected FragmentSceneProcessingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout bottomToolBar, ImageView bwPreview,
      TextView bwPreviewTitle, ConstraintLayout filterStrip, FrameLayout filterStripOutsideArea,
      ImageView filtersButton, ImageView greyPreview, TextView greyPreviewTitle,
      FrameLayout imageCropViewContainer, ImageView originalPreview, TextView originalPreviewTitle,
      MaterialButton resetButton, ImageView rotateButton,
      CommonToolbarWithEditTextBinding toolbarLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomToolBar = bottomToolBar;
    this.bwPreview = bwPreview;
    this.bwPreviewTitle = bwPreviewTitle;
    this.filterStrip = filterStrip;
    this.filterStripOutsideArea = filterStripOutsideArea;
    this.filtersButton = filtersButton;
    this.greyPreview = greyPreview;
    this.greyPreviewTitle = greyPreviewTitle;
    this.imageCropViewContainer = imageCropViewContainer;
    this.originalPreview = originalPreview;
    this.originalPreviewTitle = originalPreviewTitle;
    this.resetButton = resetButton;
    this.rotateButton = rotateButton;
    this.toolbarLayout = toolbarLayout;
  }

  @NonNull
  public static FragmentSceneProcessingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component comes from DataBindingUtil and is null unless one has been set there.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSceneProcessingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated tree is added to root, so root must then be non-null.
    return ViewDataBinding.<FragmentSceneProcessingBinding>inflateInternal(inflater, R.layout.fragment_scene_processing, root, attachToRoot, component);
  }
}
