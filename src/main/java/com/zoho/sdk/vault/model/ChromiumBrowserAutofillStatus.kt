package com.zoho.sdk.vault.model

import androidx.annotation.Keep

/**
 * Whether a Chromium browser is installed and enabled, and whether its autofill is handed to a
 * third-party autofill service.
 */
@Keep
data class ChromiumBrowserAutofillStatus(
    val packageName: String,
    val isInstalled: Boolean,
    val isThirdPartyAutofillEnabled: Boolean
)
