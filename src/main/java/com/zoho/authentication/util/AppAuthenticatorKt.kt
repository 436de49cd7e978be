package com.zoho.authentication.util

import com.zoho.authentication.R

/**
 * This function provides the particular login mode name untranslated string.
 */
internal val AuthenticationMode.loginNameUntranslated: String
    get() = when (this) {
        // NO_SECONDARY_AUTH_MODE_SELECTED has no branch of its own and falls to the else case, so
        // it gets the "app authenticator not set" message.
        AuthenticationMode.BIOMETRICS -> {
            AppAuthenticator.dINSTANCE.application.getString(R.string.error_unsupported_login_mode_biometric)
        }
        AuthenticationMode.FINGERPRINT -> {
            AppAuthenticator.dINSTANCE.application.getString(R.string.error_unsupported_login_mode_fingerprint)
        }
        AuthenticationMode.CONFIRM_CREDENTIALS -> {
            AppAuthenticator.dINSTANCE.application.getString(R.string.error_unsupported_login_mode_conform_credentials)
        }
        AuthenticationMode.PIN_CODE -> {
            AppAuthenticator.dINSTANCE.application.getString(R.string.error_unsupported_login_mode_pin)
        }
        else -> {
            // Every mode not listed above lands here, including any value added to the enum later.
            AppAuthenticator.dINSTANCE.application.getString(R.string.error_unsupported_login_mode_app_authenticator_not_set)
        }
    }
