/*
 * Links the SDK to its host app: initialize stores the host's ParentCallback in Util and creates
 * the executor and location flow source there, where the rest of the SDK reads them.
 * clearAllSecretData only forwards to that stored callback, so initialize must run before it.
 */
package com.zoho.sdk.vault

import android.app.Application
import androidx.core.app.NotificationCompat
import androidx.lifecycle.LiveData
import com.zoho.sdk.vault.exceptions.IAMResponseException
import com.zoho.sdk.vault.interfaces.AnalyticsInterface
import com.zoho.sdk.vault.model.OnlineState
import com.zoho.sdk.vault.util.AppExecutor
import com.zoho.sdk.vault.util.LocationFlowManager
import com.zoho.sdk.vault.util.Util
import com.zoho.sdk.vault.util.ZohoAccount

/**
 * Entry point of the SDK: the app hands over its callbacks once, at process start, before any
 * other SDK class is used.
 */
object ZVaultSdk {

    /**
     * What the SDK needs from the app that hosts it: the application, its accounts, tokens,
     * notifications and online state.
     */
    internal interface ParentCallback {
        fun isZohoAccountLoggedIn(zuid: Long): Boolean

        /**
         * Called when a user's secrets are wiped, so the app can drop what it keeps for that user.
         */
        fun clearAllSecretData(zuid: Long)

        fun getBackgroundOperationNotificationBuilder(zuid: Long): NotificationCompat.Builder

        fun getZohoAccount(zuid: Long): ZohoAccount?

        fun getCurrentZohoAccountZuid(): Long?

        fun getAppOnlineState(): LiveData<OnlineState>

        fun getApplicationContext(): Application

        /**
         * A token lookup may return null or throw IAMResponseException; callers must handle both.
         */
        @Throws(IAMResponseException::class)
        fun getOAuthToken(zuid: Long): String?

        fun getAnalytics(): AnalyticsInterface?
    }

    @JvmStatic
    internal fun initialize(parentCallback: ParentCallback) {
        // A second call replaces the callback and creates a fresh executor and location source;
        // the earlier ones are not reused.
        Util.parentCallback = parentCallback
        Util.executor = AppExecutor()
        Util.locationFlowSource = LocationFlowManager()
    }

    @JvmStatic
    fun clearAllSecretData(zuid: Long) {
        Util.parentCallback.clearAllSecretData(zuid)
    }
}
