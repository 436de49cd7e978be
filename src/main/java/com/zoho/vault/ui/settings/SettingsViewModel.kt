/*
 * Forwards feedback submissions to the active vault's user provider and exposes their progress.
 * sendFeedback starts the remote call and feeds its ApiResponse updates into sendFeedbackLiveData,
 * which observers watch for the outcome.
 */
package com.zoho.vault.ui.settings

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.zoho.sdk.vault.extensions.event
import com.zoho.sdk.vault.extensions.supplyTo
import com.zoho.sdk.vault.rest.ApiResponse
import com.zoho.sdk.vault.util.Vault
import com.zoho.vault.util.VaultUtil

class SettingsViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Typed as read-only LiveData but built as MediatorLiveData, so sendFeedback can cast it back
     * and attach the call's progress as a source.
     */
    val sendFeedbackLiveData: LiveData<ApiResponse<String>?> = MediatorLiveData()

    /**
     * Resolved on every access, so each call uses whichever vault is active at that moment.
     */
    val vault: Vault
        get() = VaultUtil.activeVault

    fun sendFeedback(
            subject: String,
            feedback: String,
            screenshot: Uri?,
            fileName: String?
    ) {
        val remoteApiProgress = vault.userProvider.sendFeedback(
                subject,
                feedback,
                screenshot,
                fileName
        ).event

        remoteApiProgress.supplyTo(sendFeedbackLiveData as MediatorLiveData<ApiResponse<String>?>)
    }

}
