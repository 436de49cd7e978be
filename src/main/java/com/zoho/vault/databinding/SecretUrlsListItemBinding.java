/*
 * Holds typed references to the five children of the secret_urls_list_item layout, whose root must
 * be a ConstraintLayout. inflate creates the tree and hands its root to bind. bind finds each
 * child by id and builds the holder when all are present; otherwise it throws, naming the first
 * one that is absent.
 */
package com.zoho.vault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.zoho.vault.R;

public final class SecretUrlsListItemBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout urlActions;

    @NonNull
    public final TextView urlContent;

    @NonNull
    public final ImageView urlCopy;

    @NonNull
    public final TextView urlLabel;

    @NonNull
    public final ImageView urlOpen;

    private SecretUrlsListItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull LinearLayout urlActions, @NonNull TextView urlContent,
            @NonNull ImageView urlCopy, @NonNull TextView urlLabel, @NonNull ImageView urlOpen) {
        this.rootView = rootView;
        this.urlActions = urlActions;
        this.urlContent = urlContent;
        this.urlCopy = urlCopy;
        this.urlLabel = urlLabel;
        this.urlOpen = urlOpen;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Uses parent only for layout params and adds the root itself when attachToParent is true;
     * passing true with a null parent fails at addView.
     */
    @NonNull
    public static SecretUrlsListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.secret_urls_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SecretUrlsListItemBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        // Each failed lookup breaks out of this block with id still set to the view being
        // searched, so the constructor is skipped. The order urlActions, urlContent, urlCopy,
        // urlLabel, urlOpen decides which id is reported: if urlCopy and urlOpen are both missing,
        // urlCopy is named.
        missingId: {
            id = R.id.urlActions;
            LinearLayout urlActions = ViewBindings.findChildViewById(rootView, id);
            if (urlActions == null) {
                break missingId;
            }

            id = R.id.urlContent;
            TextView urlContent = ViewBindings.findChildViewById(rootView, id);
            if (urlContent == null) {
                break missingId;
            }

            id = R.id.urlCopy;
            ImageView urlCopy = ViewBindings.findChildViewById(rootView, id);
            if (urlCopy == null) {
                break missingId;
            }

            id = R.id.urlLabel;
            TextView urlLabel = ViewBindings.findChildViewById(rootView, id);
            if (urlLabel == null) {
                break missingId;
            }

            id = R.id.urlOpen;
            ImageView urlOpen = ViewBindings.findChildViewById(rootView, id);
            if (urlOpen == null) {
                break missingId;
            }

            // The lookups search only below rootView; the root itself must be a ConstraintLayout
            // for this cast.
            return new SecretUrlsListItemBinding((ConstraintLayout) rootView, urlActions,
                    urlContent, urlCopy, urlLabel, urlOpen);
        }
        // getResourceName converts the id to its package:type/entry name, so the message ends in,
        // for example, id/urlLabel.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
