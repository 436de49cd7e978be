/*
 * Binds the file requester bottom sheet: a constraint-layout root holding a header text and a list
 * of file request types. inflate creates the tree detached, adds it to parent if asked, and passes
 * it to bind. bind finds both children by id and returns a holder of final references, or throws
 * naming the first one missing.
 */
package com.zoho.vault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.zoho.vault.R;

public final class FragmentFileRequesterBottomSheetBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView fileRequestTypeList;

  @NonNull
  public final TextView fileRequesterHeader;

  private FragmentFileRequesterBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView fileRequestTypeList, @NonNull TextView fileRequesterHeader) {
    this.rootView = rootView;
    this.fileRequestTypeList = fileRequestTypeList;
    this.fileRequesterHeader = fileRequesterHeader;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFileRequesterBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout params only. Attachment follows separately and needs parent to be
    // non-null.
    View root = inflater.inflate(R.layout.fragment_file_requester_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFileRequesterBottomSheetBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.fileRequestTypeList;
      RecyclerView fileRequestTypeList = ViewBindings.findChildViewById(rootView, id);
      if (fileRequestTypeList == null) {
        break missingId;
      }

      // Reached only after the type list was found, so a failure here always names the header.
      id = R.id.fileRequesterHeader;
      TextView fileRequesterHeader = ViewBindings.findChildViewById(rootView, id);
      if (fileRequesterHeader == null) {
        break missingId;
      }

      // The cast requires the sheet's root to be a ConstraintLayout.
      return new FragmentFileRequesterBottomSheetBinding((ConstraintLayout) rootView,
          fileRequestTypeList, fileRequesterHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
