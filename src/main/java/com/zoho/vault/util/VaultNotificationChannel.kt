/*
 * Declares each notification channel as a sealed-class object with a fixed id, visible name and
 * importance. Android keeps a channel's user settings under its id, so changing an id makes a new
 * channel. The notificationChannel property builds a new NotificationChannel on every read.
 */
package com.zoho.vault.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import androidx.annotation.RequiresApi

/**
 * The app's notification channels. NotificationUtil registers each one at start and builds every
 * notification with its channel id.
 */
sealed class VaultNotificationChannel(
    val id: String,
    private val channelName: String,
    private val importance: Int
) {
    object AutofillChannel : VaultNotificationChannel(
        "vault_autofill_channel", "Autofill", NotificationManager.IMPORTANCE_HIGH
    )

    object InAppPurchaseChannel : VaultNotificationChannel(
        "vault_in_app_purchase_channel", "In-app purchase", NotificationManager.IMPORTANCE_DEFAULT
    )

    object VaultOpenStatusChannel : VaultNotificationChannel(
        "vault_open_status_channel", "Vault open status", NotificationManager.IMPORTANCE_LOW
    )

    object BackgroundOperationsChannel : VaultNotificationChannel(
        "vault_background_operations_channel", "Background operations", NotificationManager.IMPORTANCE_HIGH
    )

    val notificationChannel: NotificationChannel
        /**
         * The annotation is on the getter, so callers must check for API 26 or higher before
         * reading this property.
         */
        @RequiresApi(Build.VERSION_CODES.O)
        get() = NotificationChannel(id, channelName, importance)
}
