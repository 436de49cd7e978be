package com.zoho.sdk.vault.preference

import com.zoho.sdk.vault.providers.KeyHandle

/**
 * Base preference whose master key name is taken from [getMasterKeyAlias].
 */
abstract class OpenVaultBasePreference(
    preferenceName: String,
    keyHandle: KeyHandle?
) : VaultBasePreference(preferenceName, keyHandle) {
    /**
     * Resolved lazily on first use, so subclasses can return the alias from state set up after
     * base construction.
     */
    override val masterKeyName: String by lazy { getMasterKeyAlias() }

    abstract fun getMasterKeyAlias(): String

    /**
     * Removes every entry in this preference file.
     */
    fun clearAllData() {
        clearAll()
    }
}
