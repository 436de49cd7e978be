/*
 * Foreground service that creates a new folder as a chamber. It feeds the start intent's
 * NewFolderInfo through reEncryptIfNecessaryAndAddChamber on a background thread. It then reports
 * the result on the UI thread by notifying, showing a toast and stopping itself.
 */
package com.zoho.sdk.vault.services

import android.content.Context
import android.content.Intent
import android.widget.Toast

import com.zoho.sdk.vault.extensions.observerForEverOnUiThread
import com.zoho.sdk.vault.model.NewFolderInfo
import com.zoho.sdk.vault.providers.ChamberProvider
import com.zoho.sdk.vault.util.Util

internal class FolderAddService : FolderManagementOperationService(), ChamberAddHandler {

    companion object {
        fun startServiceForeground(context: Context, newFolderInfo: NewFolderInfo, zuid: Long) = FolderManagementOperationService.startServiceForeground(FolderAddService::class.java, context, newFolderInfo, zuid)
    }

    override val chamberProvider: ChamberProvider
        get() = vault.chamberProvider

    override fun performChamberOperation(newFolderInfo: NewFolderInfo, intent: Intent) {
        // Re-encryption can call the server, so the call runs off the main thread.
        Util.bgThread {
            // The second argument, true, tells addChamber that the chamber is new.
            reEncryptIfNecessaryAndAddChamber(newFolderInfo, true).apply {
                observerForEverOnUiThread(
                        {
                            // The success path expects a message, so a null message here throws.
                            val message = it.message!!
                            notifyServiceResult(message, true)
                            Toast.makeText(baseContext, message, Toast.LENGTH_LONG).show()
                            // Success and failure both stop the service, so it ends after one
                            // operation.
                            stopSelf()
                        },
                        {
                            notifyServiceResult(it.errorMessage, false)
                            Toast.makeText(baseContext, it.errorMessage, Toast.LENGTH_LONG).show()
                            stopSelf()
                        })
            }
        }
    }

    override fun getCurrentServiceClass(): Class<*> = FolderAddService::class.java

}
