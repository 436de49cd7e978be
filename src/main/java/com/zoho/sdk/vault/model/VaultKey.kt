/*
 * Holds one user's passphrase and the two encryption keys, and works out from them whether the
 * vault counts as open. It is open only while the passphrase is non-empty and no close has been
 * flagged through isVaultClosing. Cipher code must call getSecureKey after the keys are filled,
 * and reset clears all three secrets.
 */
package com.zoho.sdk.vault.model

import android.text.TextUtils
import com.zoho.sdk.vault.extensions.e
import java.util.concurrent.atomic.AtomicBoolean

@Suppress("unused")
class VaultKey(val zuid: Long, internal var passphrase: String) : IVaultState {
    var userEncryptionKey: String = ""
    var enterpriseEncryptionKey: String = ""

    /**
     * Not serialized, and shared between threads so a close can be flagged atomically.
     */
    @Transient
    internal val isVaultClosing = AtomicBoolean(false)

    fun reset() {
        passphrase = ""
        userEncryptionKey = ""
        enterpriseEncryptionKey = ""
    }

    /**
     * The debug text is a lambda, so it is built only when the exception is about to be thrown.
     */
    @Throws(SecurityException::class)
    internal fun getSecureKey(
        isShared: Boolean,
        debugMessage: () -> String = {
            "isVaultOpen: $isVaultOpen, isPassphraseSet: $isPassphraseSet, " +
                    "isVaultCloseInProgress:$isVaultCloseInProgress, isVaultClosing:$isVaultClosing, " +
                    "isShared: $isShared"
        }
    ): String {
        // Shared items use the enterprise key, and personal items use the user key.
        val key = if (isShared) enterpriseEncryptionKey else userEncryptionKey
        // isBlank also rejects a key made only of whitespace.
        if (key.isBlank()) {
            key.e { "crash zuid: $zuid" }
            throw SecurityException("secure key should not be empty to performing cipher operation, ${debugMessage()}")
        }
        return key
    }

    /**
     * TextUtils.isEmpty checks only the length, so a passphrase of spaces still counts as set.
     */
    internal val isPassphraseSet get() = !TextUtils.isEmpty(passphrase)

    val isVaultCloseInProgress get() = isVaultClosing.get()

    override val isVaultOpen
        get() = isPassphraseSet && !isVaultCloseInProgress

    /**
     * Equality uses only zuid and passphrase, so changing the passphrase or calling reset also
     * changes hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VaultKey) return false

        if (zuid != other.zuid) return false
        if (passphrase != other.passphrase) return false

        return true
    }

    override fun hashCode(): Int {
        var result = zuid.hashCode()
        result = 31 * result + passphrase.hashCode()
        return result
    }

    override fun toString(): String {
        // Leaves out the passphrase and keys and shows only whether a passphrase is set.
        return "VaultKey(zuid=$zuid, isPassphraseSet=$isPassphraseSet)"
    }


}
