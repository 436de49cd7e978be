package com.zoho.sdk.vault.db

/**
 * T is unused by the shown members.
 */
internal interface EncryptedPasswordDataServerModel<T : IPasskeyData> {

    val filesInfo: HashSet<FileInfo>

}
