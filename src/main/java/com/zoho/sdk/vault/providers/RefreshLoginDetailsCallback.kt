/*
 * Handles a login-details fetch result: errors go to the optional error listener; success saves
 * the details on a background thread, then notifies the optional success listener on the UI
 * thread.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.exceptions.VaultResponseException
import com.zoho.sdk.vault.interfaces.OnErrorListener
import com.zoho.sdk.vault.interfaces.OnSuccessListener
import com.zoho.sdk.vault.model.LoginDetail
import com.zoho.sdk.vault.model.VaultCallback
import com.zoho.sdk.vault.util.Util

internal class RefreshLoginDetailsCallback(
    private val onErrorListener: OnErrorListener?,
    private val provider: LoginProvider,
    private val onSuccessListener: OnSuccessListener?,
    handler: VaultErrorHandler
) : VaultCallback<LoginDetail>(handler) {
    override fun onError(vaultResponseException: VaultResponseException) {
        onErrorListener?.onError(vaultResponseException)
    }

    override fun onSuccess(data: LoginDetail) {
        // The success listener fires only after saveLoginDetails returns.
        Util.bgThread {
            provider.saveLoginDetails(data!!)

            onSuccessListener?.let {
                // The listener runs on the UI thread, not on the background thread that saved.
                Util.uiThread {
                    it.onSuccess()
                }
            }
        }
    }
}
