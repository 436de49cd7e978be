/*
 * Exposes a secret's encrypted name as a single-item list.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.db.EncryptedPasswordName

internal fun EncryptedPasswordName.encryptedNameList(): List<String> {
    return listOf(this.encryptedSecretName!!.encryptedData)
}
