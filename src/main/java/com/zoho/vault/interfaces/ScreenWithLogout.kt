/*
 * Logs out for a given reason and message, optionally reporting success through a callback.
 */
package com.zoho.vault.interfaces

import com.zoho.sdk.vault.model.LogoutReason

interface ScreenWithLogout {

    fun logout(
        logoutReason: LogoutReason,
        errorMessage: String?,
        onComplete: ((success: Boolean) -> Unit)? = null
    )
}
