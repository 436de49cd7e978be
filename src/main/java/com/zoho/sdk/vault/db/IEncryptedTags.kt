/*
 * Adds nullable encrypted tags to the IMetaData contract.
 */
package com.zoho.sdk.vault.db

import com.zoho.sdk.vault.model.SecureData

interface IEncryptedTags: IMetaData  {
    val encryptedTags: SecureData?
}
