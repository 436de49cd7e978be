/*
 * Picks the single encrypted value of a description that needs decrypting and returns it as a
 * one-element list.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.db.EncryptedPasswordDescription

internal class SecretProviderDescriptionValues : (EncryptedPasswordDescription) -> List<String> {
    override fun invoke(it: EncryptedPasswordDescription): List<String> {
        // A null encryptedDescription throws NullPointerException.
        return listOf(it.encryptedDescription!!.encryptedData)
    }
}
