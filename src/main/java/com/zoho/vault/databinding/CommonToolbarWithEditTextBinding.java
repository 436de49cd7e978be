/*
 * Binding for a ConstraintLayout holding a title edit text, a toolbar and a shadow view. bind
 * looks each child up by id in a fixed order. Once all three are found it builds the binding;
 * otherwise it throws with the first id that was missing.
 */
package com.zoho.vault.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.zoho.vault.R;
import com.zoho.vault.views.ZVTextInputEditText;

public final class CommonToolbarWithEditTextBinding {

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ZVTextInputEditText titleEditText;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final View toolbarShadow;

  private CommonToolbarWithEditTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull ZVTextInputEditText titleEditText, @NonNull Toolbar toolbar,
      @NonNull View toolbarShadow) {
    this.rootView = rootView;
    this.titleEditText = titleEditText;
    this.toolbar = toolbar;
    this.toolbarShadow = toolbarShadow;
  }

  @NonNull
  public static CommonToolbarWithEditTextBinding bind(@NonNull View rootView) {
    // id holds the view currently being looked up, for the error message
    int id;
    // A break out of this labeled block skips the return, so only a failed lookup reaches the
    // throw below.
    missingId: {
      id = R.id.titleEditText;
      ZVTextInputEditText titleEditText = ViewBindings.findChildViewById(rootView, id);
      if (titleEditText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarShadow;
      View toolbarShadow = ViewBindings.findChildViewById(rootView, id);
      if (toolbarShadow == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded. A root that is not a ConstraintLayout
      // throws ClassCastException.
      return new CommonToolbarWithEditTextBinding((ConstraintLayout) rootView, titleEditText,
          toolbar, toolbarShadow);
    }
    // id still holds the lookup that failed; getResourceName turns it into a readable
    // package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
