/*
 * Holds one user's key material: the master key alias and the SharedPreferences file holding the
 * keysets are derived from zuid, and CryptoUtil builds a Tink Aead for the database and a
 * StreamingAead for files from entries in that file. Both primitives are cached in memory. The
 * database one is dropped when its keyset is removed, and the file one is dropped whenever the
 * stored file key string changes or disappears.
 */
package com.zoho.sdk.vault.providers

import android.content.Context
import com.google.crypto.tink.Aead
import com.google.crypto.tink.StreamingAead
import com.zoho.sdk.vault.interfaces.OnCompleteListener
import com.zoho.sdk.vault.model.IVaultState
import com.zoho.sdk.vault.model.VaultKey
import com.zoho.sdk.vault.security.crypto.CryptoUtil
import com.zoho.sdk.vault.security.jscrypto.CipherOperator
import com.zoho.sdk.vault.security.jscrypto.StackedCipherOperator
import java.io.IOException
import java.security.GeneralSecurityException

class KeyHandle(context: Context, val zuid: Long, internal val cipherOperator: CipherOperator, private val stackedCipherOperator: StackedCipherOperator) : IVaultState{

    /**
     * Built on first read from the keyset stored under db_encryption_key and reused afterwards;
     * after resetDbAead sets it to null, the next read builds it again.
     */
    internal var dbAead: Aead? = null
        get() {
            if (field == null) {
                field = CryptoUtil.getAead(masterKeyAlias, keyMapPreferenceName, "db_encryption_key" )
            }
            return field
        }
        private set

    internal fun resetDbAead() {
        dbAead = null
    }

    internal val vaultKey: VaultKey = VaultKey(zuid, "")

    /**
     * For zuid 42 this is "42_vault_keys_map_pref"; the alias below uses the same zuid prefix.
     */
    internal val keyMapPreferenceName = getKeyMapPreferenceName(zuid)
    internal val masterKeyAlias = getMasterKeyAlias(zuid)
    internal val keyMapPreference by lazy {
        context.getSharedPreferences(keyMapPreferenceName, Context.MODE_PRIVATE)
    }

    private var previousFileKey: String? = null
    private var _streamingAead : StreamingAead? = null

    @Throws(IOException::class, GeneralSecurityException::class)
    private fun getStreamingAead(keyAlias: String): StreamingAead {
        return CryptoUtil.getStreamingAead(masterKeyAlias, keyMapPreferenceName, keyAlias)
    }

    @Throws(IOException::class, GeneralSecurityException::class)
    fun getFileStreamingAead(): StreamingAead {

        // The stored key string is compared with the last one seen. A change, say from A to B,
        // drops the cached StreamingAead and remembers B. A missing or empty value drops it on
        // every call, so a new one is built each time until a key is stored.
        val currentFileKey = keyMapPreference.getString("vault_file_encryption_key", null)
        if (currentFileKey.isNullOrEmpty().not()) {
            if (previousFileKey != currentFileKey) {
                _streamingAead = null
                previousFileKey = currentFileKey
            }
        } else {
            _streamingAead = null
            previousFileKey = null
        }

        val aead = _streamingAead
        return aead ?: getStreamingAead("vault_file_encryption_key").also {
            _streamingAead = it
        }
    }

    /**
     * The cached StreamingAead stays in memory until the next getFileStreamingAead call finds this
     * entry gone.
     */
    fun clearFileKeyInPreference() {
        keyMapPreference.edit().remove("vault_file_encryption_key").apply()
    }

    fun clearExportedPassphraseKeyInPreference() {
        keyMapPreference.edit().remove("export_passphrase_key").apply()
    }
    fun clearDBKeyInPreference() {
        keyMapPreference.edit().remove("db_encryption_key").apply()
        // Without this reset, dbAead would keep returning the instance built from the removed
        // keyset.
        resetDbAead()
    }

    /**
     * Notifies the listener once both the cipher operator and the stacked cipher operator have finished their pending work
     */
    internal fun onAllPendingCipherOperationComplete(onCompleteListener: OnCompleteListener) {
        cipherOperator.onPendingProcessComplete {
            stackedCipherOperator.onPendingProcessComplete {
                onCompleteListener.onComplete()
            }
        }
    }

    /**
     * Notifies the listener once the cipher operator has finished its pending work
     */
    internal fun onPendingQueuedCipherOperationsComplete(onCompleteListener: OnCompleteListener) {
        cipherOperator.onPendingProcessComplete(onCompleteListener)
    }

    override val isVaultOpen: Boolean get() {
        return vaultKey.isVaultOpen
    }

    companion object {
        internal fun getMasterKeyAlias(zuid: Long) = "${zuid}_zoho_vault_security_master_key"
        internal fun getKeyMapPreferenceName(zuid: Long) = "${zuid}_vault_keys_map_pref"

    }
}
