package com.zoho.sdk.vault.db

import com.zoho.sdk.vault.model.CustomData
import com.zoho.sdk.vault.model.NewFileInfo
import com.zoho.sdk.vault.model.SecureData

/**
 * The values of a password as they are sent to the server; T is the passkey data's form.
 */
interface EncryptedPasswordDataServerModel<T : IPasskeyData> {

    val filesInfo: HashSet<FileInfo>?

    val secretHash: HashMap<String, SecureData>

    val secretNote: SecureData?

    val customData: CustomData?

    val secureTotpUrl: SecureData?

    val newFilesInfo: ArrayList<NewFileInfo>?

    val secretHistory: ArrayList<SecretFieldHistoricValues>?

    val encryptedPasskeyData: T?

}
