/*
 * Holds typed references to the eleven views of the scene-capturing layout and inflates that
 * layout through the data-binding library. The three-argument inflate supplies the library's
 * default component and delegates to the deprecated four-argument form. That form asks the library
 * to inflate R.layout.fragment_scene_capturing and return its binding. Every view field is final
 * and set once in the constructor, and the class declares no bindable variables, so callers only
 * read the fields.
 */
package com.zoho.vault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.vault.R;

public abstract class FragmentSceneCapturingBinding extends ViewDataBinding {
  @NonNull
  public final ImageView cameraSwitchButton;

  @NonNull
  public final FrameLayout cameraSwitchButtonContainer;

  @NonNull
  public final FrameLayout cameraViewContainer;

  @NonNull
  public final ImageButton captureButton;

  @NonNull
  public final FrameLayout captureButtonContainer;

  @NonNull
  public final ProgressBar captureProgress;

  @NonNull
  public final ImageView flashButton;

  @NonNull
  public final FrameLayout flashButtonContainer;

  @NonNull
  public final ImageView imageForPreview;

  @NonNull
  public final FrameLayout imagePreviewContainer;

  @NonNull
  public final FrameLayout progressBarContainer;

  /**
   * Subclasses pass the binding component, the root view and the number of observed local fields
   * straight to ViewDataBinding, then each view they have already located in the layout. The
   * parameter order, not the view ids, decides which field receives which view.
   */
  protected FragmentSceneCapturingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView cameraSwitchButton, FrameLayout cameraSwitchButtonContainer,
      FrameLayout cameraViewContainer, ImageButton captureButton,
      FrameLayout captureButtonContainer, ProgressBar captureProgress, ImageView flashButton,
      FrameLayout flashButtonContainer, ImageView imageForPreview,
      FrameLayout imagePreviewContainer, FrameLayout progressBarContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cameraSwitchButton = cameraSwitchButton;
    this.cameraSwitchButtonContainer = cameraSwitchButtonContainer;
    this.cameraViewContainer = cameraViewContainer;
    this.captureButton = captureButton;
    this.captureButtonContainer = captureButtonContainer;
    this.captureProgress = captureProgress;
    this.flashButton = flashButton;
    this.flashButtonContainer = flashButtonContainer;
    this.imageForPreview = imageForPreview;
    this.imagePreviewContainer = imagePreviewContainer;
    this.progressBarContainer = progressBarContainer;
  }

  @NonNull
  public static FragmentSceneCapturingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component comes from DataBindingUtil and is null unless one has been set there.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSceneCapturingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot keeps the usual LayoutInflater meaning: when it is true the inflated tree is
    // added to root, so root must then be non-null.
    return ViewDataBinding.<FragmentSceneCapturingBinding>inflateInternal(inflater, R.layout.fragment_scene_capturing, root, attachToRoot, component);
  }
}
