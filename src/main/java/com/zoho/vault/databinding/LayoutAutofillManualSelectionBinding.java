/*
 * Holds typed references to the views of the autofill manual-selection screen, rooted at a
 * ConstraintLayout. One child is an included toolbar, wrapped in its own CommonActionBarBinding.
 * inflate creates the layout unattached, optionally adds it to a parent, then calls bind, which
 * resolves each required child by id in order. A missing child ends the lookups with a
 * NullPointerException naming the first absent resource.
 */
package com.zoho.vault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zoho.vault.R;

@SuppressWarnings("unused")
public final class LayoutAutofillManualSelectionBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton addSecretToAutofill;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final CommonActionBarBinding includeToolbar;

  @NonNull
  public final ConstraintLayout touchCaptureView;

  @NonNull
  public final ConstraintLayout uiContainer;

  private LayoutAutofillManualSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton addSecretToAutofill, @NonNull FrameLayout container,
      @NonNull CommonActionBarBinding includeToolbar, @NonNull ConstraintLayout touchCaptureView,
      @NonNull ConstraintLayout uiContainer) {
    this.rootView = rootView;
    this.addSecretToAutofill = addSecretToAutofill;
    this.container = container;
    this.includeToolbar = includeToolbar;
    this.touchCaptureView = touchCaptureView;
    this.uiContainer = uiContainer;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the layout is inflated without a parent and never attached.
   */
  @NonNull
  public static LayoutAutofillManualSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAutofillManualSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_autofill_manual_selection, parent, false);
    // parent is used without a null check, so attaching requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAutofillManualSelectionBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labelled block, leaving id set to the view that was not
    // found.
    missingId: {
      id = R.id.addSecretToAutofill;
      FloatingActionButton addSecretToAutofill = ViewBindings.findChildViewById(rootView, id);
      if (addSecretToAutofill == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.includeToolbar;
      // The included layout is first found as a plain View by the id of its include tag.
      View includeToolbar = ViewBindings.findChildViewById(rootView, id);
      if (includeToolbar == null) {
        break missingId;
      }
      // CommonActionBarBinding's own bind then builds the nested holder from that view.
      CommonActionBarBinding binding_includeToolbar = CommonActionBarBinding.bind(includeToolbar);

      id = R.id.touchCaptureView;
      ConstraintLayout touchCaptureView = ViewBindings.findChildViewById(rootView, id);
      if (touchCaptureView == null) {
        break missingId;
      }

      // The root view itself is the UI container.
      ConstraintLayout uiContainer = (ConstraintLayout) rootView;

      // rootView and uiContainer are the same object, passed once as the root and once as a public
      // field.
      return new LayoutAutofillManualSelectionBinding((ConstraintLayout) rootView,
          addSecretToAutofill, container, binding_includeToolbar, touchCaptureView, uiContainer);
    }
    // The numeric id left by the failed step is turned into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
