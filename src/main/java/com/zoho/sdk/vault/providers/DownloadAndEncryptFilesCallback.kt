package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.db.FileInfo
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.exceptions.VaultResponseException
import com.zoho.sdk.vault.interfaces.OnCompleteListener
import com.zoho.sdk.vault.interfaces.OnErrorListener
import com.zoho.sdk.vault.model.FileDetails
import com.zoho.sdk.vault.model.VaultCallback
import kotlin.jvm.internal.Ref

internal class DownloadAndEncryptFilesCallback(
    private val hasErrorOccurred : Ref.BooleanRef,
    private val onErrorListener : OnErrorListener,
    private val fileInfo : FileInfo,
    private val provider : SecretProvider,
    private val secret : Secret,
    private val secureKey : String,
    private val index : Int,
    private val callback : OnCompleteListener,
    vaultErrorHandler: VaultErrorHandler
) : VaultCallback<FileDetails>(vaultErrorHandler) {


    /**
     * Only the first failure across all file downloads is reported; the shared flag suppresses
     * later errors.
     */
    override fun onError(vaultResponseException: VaultResponseException) {
        if(!hasErrorOccurred.element){
            onErrorListener.onError(vaultResponseException)
            hasErrorOccurred.element = true
        }
    }

    /**
     * The downloaded file is decrypted with the vault key, then re-encrypted with the secure key
     * before being stored back on the file info.
     */
    override fun onSuccess(detail: FileDetails) {
        val byteArr = detail!!.files[0].encryptedFile
        fileInfo.encryptedFile = byteArr

        // Decrypting File
        provider.keyHandle.cipherOperator.decryptFile(
            byteArr,
            provider.keyHandle.vaultKey,
            secret.isShareable
        ) {

            // Encrypting File with secure key
            provider.keyHandle.cipherOperator.encryptFile(
                it!!,
                secureKey
            ) {
                fileInfo.encryptedFile = it
                // Completion fires only from the callback for the last index and only if no
                // download has failed, so earlier files finishing later are not waited for.
                if (index == secret.filesInfo!!.size - 1 && !hasErrorOccurred.element) {
                    callback.onComplete()
                }
            }
        }
    }

}
