/*
 * Turns one decrypted passkey record into a Passkey row and schedules its insert on a background
 * thread. The shared counter from PasskeyCacheTask goes up before the row is built, so a record
 * that fails to parse is still counted, as the reported total shows.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.db.EncryptedPasskeyData
import com.zoho.sdk.vault.db.Passkey
import com.zoho.sdk.vault.db.SecretPasskeyData
import com.zoho.sdk.vault.extensions.showDebugToast
import com.zoho.sdk.vault.util.Util
import kotlin.jvm.internal.Ref

internal class PasskeyDecryptCallback(
    private val cachedCount: Ref.IntRef,
    private val toCache: SecretPasskeyData,
    private val provider: SecretProvider
) : (EncryptedPasskeyData) -> Unit {

    override fun invoke(encryptedPasskeyData: EncryptedPasskeyData) {
        cachedCount.element++
        val entity = try {
            // A missing algorithm defaults to -7, and a missing userHandle or username becomes an
            // empty string. A null decrypted rpId, or a null decrypted value in any field that is
            // present, throws inside the try, which leads to the catch. passkeyCreationTime fills
            // both of the last two fields.
            Passkey(
                "",
                toCache.secretId,
                toCache.lastModifiedTime,
                encryptedPasskeyData.credId,
                encryptedPasskeyData.algorithm?.let { it.decryptedData!!.toLong() } ?: -7L,
                encryptedPasskeyData.userHandle?.let { it.decryptedData!! } ?: "",
                encryptedPasskeyData.rpId.decryptedData!!,
                encryptedPasskeyData.username?.let { it.decryptedData!! } ?: "",
                encryptedPasskeyData.privateKey,
                encryptedPasskeyData.passkeyCreationTime,
                encryptedPasskeyData.passkeyCreationTime
            )
        } catch (e: Exception) {
            // Parse failure surfaces a debug toast with the secret id and the row is
            // skipped.
            toCache.secretId.toString().showDebugToast(true)
            return
        }
        Util.bgThread(InsertPasskeyTask(provider, entity))
    }

}
