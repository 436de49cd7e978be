/*
 * Handles the download of one file of a secret. It decrypts the download with the vault key,
 * re-encrypts it with the supplied secure key and stores the result on the file info. Every
 * callback for the same secret shares one BooleanRef, which both marks whether any download failed
 * and keys a shared completion counter.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.db.FileInfo
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.exceptions.VaultResponseException
import com.zoho.sdk.vault.interfaces.OnCompleteListener
import com.zoho.sdk.vault.interfaces.OnErrorListener
import com.zoho.sdk.vault.model.FileDetails
import com.zoho.sdk.vault.model.VaultCallback
import java.util.WeakHashMap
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

    companion object {
        /**
         * Keyed by the shared BooleanRef, so each secret's batch has its own count, and an entry
         * can be dropped once its ref is no longer reachable.
         */
        private val completedCounts = WeakHashMap<Ref.BooleanRef, Int>()
    }

    override fun onError(vaultResponseException: VaultResponseException) {
        // Only the first failure in a batch reaches the error listener, because the shared flag
        // stays set afterwards.
        if(!hasErrorOccurred.element){
            onErrorListener.onError(vaultResponseException)
            hasErrorOccurred.element = true
        }
    }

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
                // Completion fires only once every file has been re-encrypted and only if no
                // download has failed.
                val completed = synchronized(completedCounts) {
                    val count = (completedCounts[hasErrorOccurred] ?: 0) + 1
                    // For example, with 3 files the counts go 1, 2, then 3, which removes the
                    // entry so a reused ref would start again from zero.
                    if (count >= secret.filesInfo!!.size) completedCounts.remove(hasErrorOccurred)
                    else completedCounts[hasErrorOccurred] = count
                    count
                }
                // The count is read inside the lock but the error flag is read outside it, so a
                // failure recorded after the last file finishes still stops completion.
                if (completed == secret.filesInfo!!.size && !hasErrorOccurred.element) {
                    callback.onComplete()
                }
            }
        }
    }

}
