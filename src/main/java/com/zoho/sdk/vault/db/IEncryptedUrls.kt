/*
 * Adds a nullable list of encrypted URLs to the IMetaData contract.
 */
package com.zoho.sdk.vault.db

import com.zoho.sdk.vault.model.SecureData
import java.util.ArrayList

interface IEncryptedUrls : IMetaData {
    val encryptedUrls: ArrayList<SecureData>?
}
