/*
 * Client-side view of a password's encrypted fields and their historic values.
 */
package com.zoho.sdk.vault.db

import com.zoho.sdk.vault.model.SecureData

internal interface EncryptedPasswordDataClientModel  {

    val secretFields: ArrayList<SecretField>?

    val historicSecretData: Set<HistoricSecretDatum>?

    val secretFieldsAsSecretHash: HashMap<String, SecureData>
        get() {
            val secretFieldsHash = hashMapOf<String, SecureData>()
            secretFields?.forEach {
                // The map is rebuilt on each access. A repeated fieldName keeps the last entry,
                // and a null secureData throws.
                secretFieldsHash[it.fieldName] = it.secureData!!
            }
            return secretFieldsHash

        }
}
