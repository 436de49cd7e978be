/*
 * Wraps the secret_details_list_item layout in a holder of typed view references, which can be
 * built only through inflate or bind. inflate creates the tree from the layout resource and passes
 * its root to bind. bind looks up eleven required children by id in a fixed order and stops at the
 * first one missing, throwing with that id's resource name. On success the root also serves as
 * parentLayout, so both fields point at one ConstraintLayout and every field is non-null.
 */
package com.zoho.vault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.zoho.vault.R;

public final class SecretDetailsListItemBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView copyToClipboardButton;

    @NonNull
    public final TextView fieldLabel;

    @NonNull
    public final TextView fieldValue;

    @NonNull
    public final ImageView fileDetachButton;

    @NonNull
    public final ImageView moreOptions;

    @NonNull
    public final LinearLayout multiActionsButtonLayout;

    @NonNull
    public final ImageView openAttachmentButton;

    /**
     * Not a separate child: bind fills it with the root view, so it is the same object that
     * getRoot returns.
     */
    @NonNull
    public final ConstraintLayout parentLayout;

    @NonNull
    public final ImageView passwordGeneratorButton;

    @NonNull
    public final ImageView piiImageView;

    @NonNull
    public final ImageView togglePasswordButton;

    @NonNull
    public final ProgressBar totpProgress;

    /**
     * Private, so instances come only from bind, which has already checked every view argument for
     * null.
     */
    private SecretDetailsListItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView copyToClipboardButton, @NonNull TextView fieldLabel,
            @NonNull TextView fieldValue, @NonNull ImageView fileDetachButton,
            @NonNull ImageView moreOptions, @NonNull LinearLayout multiActionsButtonLayout,
            @NonNull ImageView openAttachmentButton, @NonNull ConstraintLayout parentLayout,
            @NonNull ImageView passwordGeneratorButton, @NonNull ImageView piiImageView,
            @NonNull ImageView togglePasswordButton, @NonNull ProgressBar totpProgress) {
        this.rootView = rootView;
        this.copyToClipboardButton = copyToClipboardButton;
        this.fieldLabel = fieldLabel;
        this.fieldValue = fieldValue;
        this.fileDetachButton = fileDetachButton;
        this.moreOptions = moreOptions;
        this.multiActionsButtonLayout = multiActionsButtonLayout;
        this.openAttachmentButton = openAttachmentButton;
        this.parentLayout = parentLayout;
        this.passwordGeneratorButton = passwordGeneratorButton;
        this.piiImageView = piiImageView;
        this.togglePasswordButton = togglePasswordButton;
        this.totpProgress = totpProgress;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * The view is inflated against parent without attaching, so it gets parent's layout params,
     * and addView adds it only when attachToParent is true; that case needs a non-null parent. The
     * binding is built from the root in both cases.
     */
    @NonNull
    public static SecretDetailsListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.secret_details_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SecretDetailsListItemBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        // Each lookup sets id before searching, so after a break id names the view that was not
        // found. Checks run in field order, so if both fieldValue and moreOptions are absent the
        // error reports fieldValue, the earlier one.
        missingId: {
            id = R.id.copyToClipboardButton;
            ImageView copyToClipboardButton = ViewBindings.findChildViewById(rootView, id);
            if (copyToClipboardButton == null) {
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

            id = R.id.fileDetachButton;
            ImageView fileDetachButton = ViewBindings.findChildViewById(rootView, id);
            if (fileDetachButton == null) {
                break missingId;
            }

            id = R.id.moreOptions;
            ImageView moreOptions = ViewBindings.findChildViewById(rootView, id);
            if (moreOptions == null) {
                break missingId;
            }

            id = R.id.multiActionsButtonLayout;
            LinearLayout multiActionsButtonLayout = ViewBindings.findChildViewById(rootView, id);
            if (multiActionsButtonLayout == null) {
                break missingId;
            }

            id = R.id.openAttachmentButton;
            ImageView openAttachmentButton = ViewBindings.findChildViewById(rootView, id);
            if (openAttachmentButton == null) {
                break missingId;
            }

            // Taken from the root rather than searched for, so it can never be the missing view;
            // the cast throws ClassCastException if the root is not a ConstraintLayout.
            ConstraintLayout parentLayout = (ConstraintLayout) rootView;

            id = R.id.passwordGeneratorButton;
            ImageView passwordGeneratorButton = ViewBindings.findChildViewById(rootView, id);
            if (passwordGeneratorButton == null) {
                break missingId;
            }

            id = R.id.piiImageView;
            ImageView piiImageView = ViewBindings.findChildViewById(rootView, id);
            if (piiImageView == null) {
                break missingId;
            }

            id = R.id.togglePasswordButton;
            ImageView togglePasswordButton = ViewBindings.findChildViewById(rootView, id);
            if (togglePasswordButton == null) {
                break missingId;
            }

            id = R.id.totpProgress;
            ProgressBar totpProgress = ViewBindings.findChildViewById(rootView, id);
            if (totpProgress == null) {
                break missingId;
            }

            return new SecretDetailsListItemBinding((ConstraintLayout) rootView,
                    copyToClipboardButton, fieldLabel, fieldValue, fileDetachButton, moreOptions,
                    multiActionsButtonLayout, openAttachmentButton, parentLayout,
                    passwordGeneratorButton, piiImageView, togglePasswordButton, totpProgress);
        }
        // Reached only through a break. getResourceName turns the numeric id into a readable
        // package:type/entry name, so the message ends in, for example, id/totpProgress.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
