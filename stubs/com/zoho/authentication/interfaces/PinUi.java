// Stand-in for com.zoho.authentication.interfaces.PinUi of the maker's app-lock SDK (not served anywhere):
// the two members PinBaseFragment and its subclasses (SwiftLoginPinDialog) implement.
package com.zoho.authentication.interfaces;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zoho.authentication.model.PinParameters;

/**
 * Supplies a custom view and the PIN parameters for a PIN dialog.
 */
public interface PinUi {
    /**
     * Returns the custom view of the dialog, or null to use the built-in PIN layout.
     */
    View getCustomPinView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Returns the builder with the PIN lengths, error thresholds and texts of this dialog.
     */
    PinParameters.Builder getPinParametersBuilder(PinParameters.Builder builder);
}
