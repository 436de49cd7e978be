package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.db.EncryptedPasskeyData
import com.zoho.sdk.vault.db.HistoricSecretDatum
import com.zoho.sdk.vault.db.HistoricValue
import com.zoho.sdk.vault.db.IPasskeyData
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.db.SecretFieldHistoricValues
import com.zoho.sdk.vault.db.SecretValues
import com.zoho.sdk.vault.extensions.decrypt
import com.zoho.sdk.vault.extensions.forEachSecureData
import com.zoho.sdk.vault.extensions.nullIfEmpty
import com.zoho.sdk.vault.extensions.removeEmptyUrls
import com.zoho.sdk.vault.model.CipherKeyType

internal fun Iterable<HistoricSecretDatum>.toSecretFieldsHistoricValues(
    historicSecretData: ArrayList<SecretFieldHistoricValues> = arrayListOf()
): ArrayList<SecretFieldHistoricValues>? {
    // Records are grouped by field name; each group takes its history id and secret id from its
    // first record, so records sharing a field name are assumed to share those ids. Value order
    // within a group follows input order.
    groupBy { it.fieldName }
        .forEach { (_, values) ->
            val value = values.first()
            historicSecretData.add(
                SecretFieldHistoricValues(
                    value.fieldHistoryId,
                    value.secretId,
                    value.fieldName,
                    ArrayList(values.map { HistoricValue(it.timeStamp, it.secureData) })
                )
            )
        }
    // An empty input yields null rather than an empty list, even when a caller passes its own
    // list.
    return historicSecretData.nullIfEmpty()
}

private fun Collection<Secret>.setRedundantEmptyPlainTextsInApiResponseToNull() = forEach { it.setRedundantEmptyPlainTextsInApiResponseToNull() }

internal fun List<SecretValues<*>>.setSecureDataCipherKeyType() = forEach { it.setSecureDataCipherKeyType(it.isShareable) }

internal fun Iterable<SecretFieldHistoricValues>.toHistoricSecretData(
    lastModifiedTime: Long,
    historicSecretData: ArrayList<HistoricSecretDatum>
): ArrayList<HistoricSecretDatum> {
    // Flattens each field's history into one row per historic value, all stamped with the same
    // lastModifiedTime; rows are appended to the caller's list, which is also returned.
    forEach { fieldValues ->
        fieldValues.historicValues.forEach { historicValue ->
            historicSecretData.add(
                HistoricSecretDatum(
                    fieldValues.fieldHistoryId,
                    fieldValues.fieldName,
                    fieldValues.secretId,
                    historicValue.timeStamp,
                    historicValue.secureData,
                    lastModifiedTime
                )
            )
        }
    }
    return historicSecretData
}

internal fun Secret.setRedundantEmptyPlainTextsInApiResponseToNull() {
    // Only one of plain and encrypted description is kept: a non-empty encrypted description
    // clears the plain one, otherwise a null plain description becomes empty.
    secretDescription =
        if (encryptedDescription?.encryptedData?.isNotEmpty() == true)
            null
        else
            secretDescription.orEmpty()

    // An encrypted description with null or empty data is dropped so it is not taken as present.
    if (encryptedDescription?.encryptedData?.isNotEmpty() != true)
        encryptedDescription = null

    urls?.removeEmptyUrls()
    // Empty url lists are stored as null so that null is the only "no urls" state.
    if (urls.isNullOrEmpty()) urls = null

    encryptedUrls?.removeAll { it.encryptedData.isEmpty() }
    if (encryptedUrls.isNullOrEmpty()) encryptedUrls = null
}

private fun EncryptedPasskeyData.decryptMetadata(keyHandle: KeyHandle, isShareable: Boolean, onComplete: EncryptedPasskeyData.() -> Unit) {
    // The cipher key type must be set before decrypting, since each secure datum is decrypted with
    // the key this selects.
    setSecureDataCipherKeyType(isShareable)
    // the private key is left encrypted
    this.forEachSecureData({ it != this.privateKey }) {
        it.decrypt(keyHandle)
    }
    // Decryption may be queued on the key handle; onComplete runs only after those queued
    // operations finish, not when this function returns.
    keyHandle.onPendingQueuedCipherOperationsComplete { this.onComplete() }
}

internal fun SecretValues<*>.setSecureDataCipherKeyType(isShareable: Boolean) {
    forEachSecureData { it.cipherKeyType = CipherKeyType.fromIsSharable(isShareable) }
}

internal fun IPasskeyData.setSecureDataCipherKeyType(isShareable: Boolean) {
    forEachSecureData { it.cipherKeyType = CipherKeyType.fromIsSharable(isShareable) }
}

private fun Collection<Secret>.setUserAddedLogos(fileDataProvider: FileDataProvider) = fileDataProvider.insertSecretIconsAndSetLogoIdentifier(this)
