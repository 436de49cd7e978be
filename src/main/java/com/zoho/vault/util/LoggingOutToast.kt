/*
 * Shows a long toast telling the user they are being logged out after their session expired.
 */
package com.zoho.vault.util

import com.zoho.vault.R
import com.zoho.vault.extension.longToast

internal object LoggingOutToast : () -> Unit {
    override fun invoke() {
        VaultDelegate.INSTANCE.getString(R.string.logging_out_message_after_session_expiry)
            .longToast()
    }
}
