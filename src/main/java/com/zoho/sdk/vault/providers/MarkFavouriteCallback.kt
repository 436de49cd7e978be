/*
 * Adapts a VaultCallback that carries a JSON response to two plain listeners. Errors pass the
 * VaultResponseException through unchanged, while success ignores the response body and only
 * signals completion.
 */
package com.zoho.sdk.vault.providers

import com.google.gson.JsonElement
import com.zoho.sdk.vault.exceptions.VaultResponseException
import com.zoho.sdk.vault.interfaces.OnErrorListener
import com.zoho.sdk.vault.interfaces.OnSuccessListener
import com.zoho.sdk.vault.model.VaultCallback

class  MarkFavouriteCallback internal constructor(
    private val onErrorListener: OnErrorListener,
    private val onSuccessListener: OnSuccessListener,
    handler: VaultErrorHandler
) : VaultCallback<JsonElement>(handler) {
    override fun onError(vaultResponseException: VaultResponseException) {
        onErrorListener.onError(vaultResponseException)
    }

    /**
     * The JSON detail is dropped, so callers learn only that the request succeeded.
     */
    override fun onSuccess(detail: JsonElement) {
        onSuccessListener.onSuccess()
    }
}
