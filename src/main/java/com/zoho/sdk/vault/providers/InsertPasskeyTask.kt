/*
 * Runnable that inserts one passkey into the vault database; PasskeyDecryptCallback hands it to
 * Util.bgThread.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.db.Passkey

internal class InsertPasskeyTask(
    private val provider: SecretProvider,
    private val passkey: Passkey
) : () -> Unit {
    override fun invoke() {
        provider.vaultDb.passkeys().insert(passkey)
    }
}
