/*
 * Decrypts the strings taken from one entity and passes each plaintext to a caller-supplied filler
 * that appends to the shared result list.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.extensions.decryptAll
import com.zoho.sdk.vault.db.IMetaData

internal suspend fun <E: IMetaData, T>SecretProvider.decryptEntityForPreCache(
    getValuesToDecrypt: (E) -> List<String>,
    entity: E,
    transformAndAddToList: (ArrayList<T>, E, String, Int) -> Unit,
    resultList: ArrayList<T>
) {
    val valuesToDecrypt = getValuesToDecrypt(entity)
    // The entity's shareable flag goes to decryptAll together with keyHandle.
    val decryptedData = valuesToDecrypt.decryptAll(entity.isShareable,keyHandle)
    // idx is the position in decryptedData, so a filler can tell apart several values from one
    // entity.
    decryptedData.forEachIndexed { idx, decryptedString ->
        transformAndAddToList(resultList, entity, decryptedString, idx)
    }
}
