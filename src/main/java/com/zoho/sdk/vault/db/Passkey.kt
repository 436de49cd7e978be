/*
 * Holds one stored passkey whose private key is kept as SecureData, and exposes it through
 * IPasskey. Reading credPrivateKey returns the decrypted key text and starts a background audit of
 * that access on the Default dispatcher.
 */
package com.zoho.sdk.vault.db

import androidx.annotation.Keep
import com.zoho.credentialprovider.core.data.IPasskey
import com.zoho.sdk.vault.model.SecureData
import com.zoho.sdk.vault.util.Vault
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Keep
data class Passkey(
    var displayName: String = "",
    var secretId: Long = -1,
    var lastModifiedTime: Long = -1,
    override var credId: String,
    var algorithm: Long = -7,
    override var uid: String,
    override var rpId: String,
    override var username: String,
    var secureCredPrivateKey: SecureData?,
    var passkeyCreationTime: Long,
    override var lastUsedTimeMs: Long
) : IPasskey {

    /**
     * This no-argument constructor uses empty strings, -1 id and times, algorithm -7, an empty
     * SecureData and zero creation and last-used times.
     */
    constructor() : this("", -1, -1, "", -7, "", "", "", SecureData(), 0, 0)

    override val credPrivateKey: String
        get() {
            val privateKey = secureCredPrivateKey
                ?: throw RuntimeException("secureCredPrivateKey should not be NULL while accessing credPrivateKey")
            val decrpytedData = privateKey.decryptedData
            // Record the access in the audit log without blocking the caller
            CoroutineScope(Dispatchers.Default).launch {
                // The audit is launched before the decryption check below, so an access is logged
                // even when the getter then throws.
                val vault = Vault.getVaultSuspended(privateKey.requireSecretProps().zuid)
                vault.auditManager.auditPasskeyAccess(
                    privateKey.requireSecretProps().secretId,
                    privateKey.requireSecretProps().secretName
                )
            }

            // The key must already be decrypted; this property never decrypts it itself.
            if (decrpytedData == null) {
                throw RuntimeException("secureCredPrivateKey should be decrypted before accessing credPrivateKey")
            }
            return decrpytedData
        }

}
