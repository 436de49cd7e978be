/*
 * Configures the library PIN fragment for swift login. It fixes the PIN length bounds and error
 * thresholds for every mode, then chooses the login or setup title and prompt based on isLogin().
 */
package com.zoho.vault.ui.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zoho.authentication.fragments.PinBaseFragment
import com.zoho.authentication.model.PinParameters
import com.zoho.vault.R

class SwiftLoginPinDialog : PinBaseFragment() {

    override fun getPinParametersBuilder(builder: PinParameters.Builder): PinParameters.Builder? {
        builder
            .setPinLength(4, 17)
            .setMaxAllowedPinErrorWithoutWarning(0)
            .setMaxAllowedPinErrorWithWarning(3)
            .setMaxAllowedPinErrorWithTimeoutWarning(1)
            // Login shows an empty prompt; only the setup branch also sets a confirmation dialog
            // title.
            if(isLogin()) {
                builder.setDialogTitle(getString(R.string.swift_login_pin_app_login_title))
                    .setPinPromptText("")
            } else {
                builder.setDialogTitle(getString(R.string.swift_login_pin_setup_for_app_title))
                    .setPinPromptText(getString(R.string.swift_login_pin_setup_for_app_prompt))
                    .setPinSetupConfirmationDialogTitle(getString(R.string.swift_login_pin_setup_for_app_confirmation_title))
            }
        // The same builder instance is returned after mutation, so the nullable return is never
        // null here.
        return builder
    }

    /**
     * Returning null supplies no custom PIN view.
     */
    override fun getCustomPinView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = null

}
