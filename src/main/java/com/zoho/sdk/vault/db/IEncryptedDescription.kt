/*
 * Adds a nullable encrypted description to the IMetaData contract.
 */
package com.zoho.sdk.vault.db

import com.zoho.sdk.vault.model.SecureData

interface IEncryptedDescription : IMetaData {
    val encryptedDescription: SecureData?
}
