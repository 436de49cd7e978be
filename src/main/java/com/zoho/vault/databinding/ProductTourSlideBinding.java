/*
 * Holds typed references to the views of the product_tour_slide layout, so callers need no lookups
 * by id. inflate builds the view tree from that layout and hands its root to bind. bind finds each
 * child by id and fails on the first required one that is absent; otherwise it wraps them all,
 * with the root, in one holder whose fields cannot be reassigned.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.zoho.vault.R;

public final class ProductTourSlideBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView caption;

    /**
     * Null when the layout has no view with this id, so callers must check it before use; bind
     * never fails because it is absent.
     */
    @Nullable
    public final Guideline guideline2;

    @NonNull
    public final TextView preText;

    @NonNull
    public final ImageView slideImage;

    private ProductTourSlideBinding(@NonNull ConstraintLayout rootView, @NonNull TextView caption,
            @Nullable Guideline guideline2, @NonNull TextView preText,
            @NonNull ImageView slideImage) {
        this.rootView = rootView;
        this.caption = caption;
        this.guideline2 = guideline2;
        this.preText = preText;
        this.slideImage = slideImage;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * The view is inflated against parent without attaching, so it takes parent's layout params,
     * and it is attached later by addView; passing attachToParent true needs a non-null parent.
     */
    @NonNull
    public static ProductTourSlideBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.product_tour_slide, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProductTourSlideBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        // Each required lookup that returns null breaks out of this block with id still holding
        // that view's id, so the constructor call is skipped. Example: if preText is missing, id
        // is R.id.preText and the exception text ends in id/preText.
        missingId: {
            id = R.id.caption;
            TextView caption = ViewBindings.findChildViewById(rootView, id);
            if (caption == null) {
                break missingId;
            }

            // The guideline is optional and may be absent.
            id = R.id.guideline2;
            Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);

            id = R.id.preText;
            TextView preText = ViewBindings.findChildViewById(rootView, id);
            if (preText == null) {
                break missingId;
            }

            id = R.id.slideImage;
            ImageView slideImage = ViewBindings.findChildViewById(rootView, id);
            if (slideImage == null) {
                break missingId;
            }

            // The lookups above search only below rootView; this cast needs rootView itself to be
            // a ConstraintLayout.
            return new ProductTourSlideBinding((ConstraintLayout) rootView, caption, guideline2,
                    preText, slideImage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
