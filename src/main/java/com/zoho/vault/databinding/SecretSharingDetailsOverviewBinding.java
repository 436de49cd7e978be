/*
 * Binds the secret_sharing_details_overview layout to typed fields. inflate builds the tree and
 * passes its root to bind, which looks up four required children by id and throws with the
 * resource name of the first one not found. The root is stored twice, as the private rootView and
 * as parentLayout, so callers can reach it through either.
 */
package com.zoho.vault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.zoho.vault.R;

public final class SecretSharingDetailsOverviewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView actionIcon;

    @NonNull
    public final TextView actionText;

    @NonNull
    public final TextView fieldLabel;

    @NonNull
    public final TextView fieldValue;

    /**
     * The same object as the root; bind never searches for it.
     */
    @NonNull
    public final ConstraintLayout parentLayout;

    private SecretSharingDetailsOverviewBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView actionIcon, @NonNull TextView actionText,
            @NonNull TextView fieldLabel, @NonNull TextView fieldValue,
            @NonNull ConstraintLayout parentLayout) {
        this.rootView = rootView;
        this.actionIcon = actionIcon;
        this.actionText = actionText;
        this.fieldLabel = fieldLabel;
        this.fieldValue = fieldValue;
        this.parentLayout = parentLayout;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates against parent for its layout params but attaches only through addView when
     * attachToParent is true, which then needs a non-null parent.
     */
    @NonNull
    public static SecretSharingDetailsOverviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.secret_sharing_details_overview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SecretSharingDetailsOverviewBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        // id is set before each lookup, so a break leaves it naming the missing view. The order
        // actionIcon, actionText, fieldLabel, fieldValue decides which one is reported when
        // several are absent.
        missingId: {
            id = R.id.actionIcon;
            ImageView actionIcon = ViewBindings.findChildViewById(rootView, id);
            if (actionIcon == null) {
                break missingId;
            }

            id = R.id.actionText;
            TextView actionText = ViewBindings.findChildViewById(rootView, id);
            if (actionText == null) {
                break missingId;
            }

            id = R.id.fieldLabel;
            TextView fieldLabel = ViewBindings.findChildViewById(rootView, id);
            if (fieldLabel == null) {
                break missingId;
            }

            id = R.id.fieldValue;
            TextView fieldValue = ViewBindings.findChildViewById(rootView, id);
            if (fieldValue == null) {
                break missingId;
            }

            // A cast rather than a lookup, so rootView must be a ConstraintLayout or this throws
            // ClassCastException.
            ConstraintLayout parentLayout = (ConstraintLayout) rootView;

            return new SecretSharingDetailsOverviewBinding((ConstraintLayout) rootView, actionIcon,
                    actionText, fieldLabel, fieldValue, parentLayout);
        }
        // Only a break reaches here. For a missing actionText the message ends in id/actionText,
        // because getResourceName gives the package:type/entry form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
