/*
 * Adds a nullable encrypted secret name to the IMetaData contract.
 */
package com.zoho.sdk.vault.db

import com.zoho.sdk.vault.model.SecureData

interface IEncryptedSecretName : IMetaData {
    val encryptedSecretName: SecureData?
}
