/*
 * Screen contract for an error alert that ends by exiting, titled by text or resource id.
 */
package com.zoho.vault.interfaces

import com.zoho.sdk.vault.interfaces.ZohoAppScreen

interface ScreenWithBlockingAlert : BaseScreenLite, ZohoAppScreen {
    fun showErrorAlertAndExit(
        message: CharSequence,
        isLinkify: Boolean = false,
        title: CharSequence? = null,
        titleRes: Int? = null
    )
}
