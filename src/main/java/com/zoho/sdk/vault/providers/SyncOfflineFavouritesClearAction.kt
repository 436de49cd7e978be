package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.interfaces.OnSuccessListener

/**
 * Clear action for [SecretProvider.syncOfflineFavourites].
 *
 * Wipes all offline-favourites rows, then invokes [onSuccessListener] if non-null.
 */
private class SyncOfflineFavouritesClearAction(
    private val provider: SecretProvider,
    private val onSuccessListener: OnSuccessListener?,
) : () -> Unit {
    /**
     * Clearing comes first, so the listener only fires after the rows are gone. If clearAll
     * throws, the listener is not called.
     */
    override fun invoke() {
        provider.vaultDb.offlineFavourites().clearAll()
        onSuccessListener?.onSuccess()
    }
}
