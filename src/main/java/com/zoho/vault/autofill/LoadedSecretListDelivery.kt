/*
 * Binds a loaded SecretInfo list to its completion callback, so the delivery can run later as a
 * no-argument task that hands over exactly that list.
 */
package com.zoho.vault.autofill

import com.zoho.sdk.vault.db.SecretInfo

internal class LoadedSecretListDelivery(
    private val onComplete: (List<SecretInfo>) -> Unit,
    private val ordered: List<SecretInfo>
) : () -> Unit {
    override fun invoke() {
        onComplete(ordered)
    }
}
