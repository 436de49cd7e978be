package com.zoho.authentication.interfaces;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zoho.authentication.fragments.FingerprintUiHelper;

/**
 * Supplies a custom view and fingerprint ui helper builder for a fingerprint dialog.
 */

public interface FingerprintUi {
    /**
     * Returns the custom view of the dialog.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate any views in the dialog.
     * @param container          If non-null, this is the parent view that the fragment's UI should be attached to. The fragment should not add the view itself, but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If a fragment is being re-created from a previous saved state, this is the state.
     * @return Return the custom view for the dialog.
     */
    public View onCreateCustomView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Return the fingerprint ui helper builder to customize the icons and colors to be shown when using the fingerprint authentication.
     *
     * @param builder Fingerprint ui helper builder with default parameters
     * @return Return the builder with custom parameters.
     */
    public FingerprintUiHelper.Builder getFingerprintUiHelperBuilder(FingerprintUiHelper.Builder builder);
}
