package com.zoho.vault.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.os.Build.VERSION.SDK_INT

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.zoho.sdk.vault.util.Vault
import com.zoho.vault.R
import com.zoho.vault.extension.getColorAccent
import com.zoho.vault.ui.login.WelcomeActivityRedirectionActivity

import java.lang.System.currentTimeMillis

/**
 * Helper class for displaying Notifications.
 * Supports all API versions using [NotificationCompat] and automatically registers [NotificationChannel].
 * All notifications to be shown in a similar fashion should use the respective [NotificationCompat.Builder]
 * provided by this class.
 */
object NotificationUtil {

  private const val SERVICE_ID = 9116

  /**
   * App Context
   */
  private var delegate: VaultDelegate = VaultDelegate.INSTANCE

  private var notificationVibrationStatus = true
  private var notificationSoundStatus = true
  private var _notificationStatus = true

  /**
   * Check for API version and register the app's [NotificationChannel]s.
   */
  init {
    // Channels exist only on API 26 and above; creating them again with the same ids just updates
    // names and descriptions, so running this on every process start is harmless.
    if (SDK_INT >= Build.VERSION_CODES.O) {
      val notificationChannelList = arrayListOf<NotificationChannel>()
      notificationChannelList.run {
        add(VaultNotificationChannel.AutofillChannel.notificationChannel)
        add(VaultNotificationChannel.InAppPurchaseChannel.notificationChannel)
        add(VaultNotificationChannel.VaultOpenStatusChannel.notificationChannel)
        add(VaultNotificationChannel.BackgroundOperationsChannel.notificationChannel)
      }

      // The delegate is used as a Context here; if the service comes back null, no channels are
      // registered and posts to these channel ids may not show.
      val notificationManager = delegate.getSystemService(NotificationManager::class.java)
      notificationManager?.createNotificationChannels(notificationChannelList)
    }
  }

  /**
   * Check for Notifications are enabled or not.
   */
  fun getNotificationStatus() = _notificationStatus

  /**
   * Get [NotificationCompat.Builder] from a [VaultNotificationChannel]
   * with all [NotificationChannel]'s respective id as the channel id.
   */
  private fun getVaultNotificationBuilder(
    notificationChannel: VaultNotificationChannel
  ): NotificationCompat.Builder =
    NotificationCompat.Builder(delegate, notificationChannel.id)
      .setSmallIcon(R.drawable.ic_vault_logo_monochromatic)
      .setLights(delegate.getColorAccent(), 500, 1000)

  /**
   * Notify IAP purchase
   * @param intent intent opened when the notification is tapped
   * @param contentText text shown in the notification
   */
  fun notifyIapPurchase(intent: Intent, contentText: String) {
    // The earlier purchase notification is cleared first, so only one is on screen at a time under
    // SERVICE_ID.
    cancelNotification(SERVICE_ID)
    // Truncating the millisecond clock to Int wraps freely, so the code can come out negative; it
    // only needs to differ between calls so each PendingIntent stays distinct.
    val uniqueRequestCode = currentTimeMillis().toInt()

    val detailsPendingIntent = PendingIntent.getActivity(
      delegate, uniqueRequestCode, intent,
      PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    )

    val notification =
      getVaultNotificationBuilder(VaultNotificationChannel.InAppPurchaseChannel)
        .setContentIntent(detailsPendingIntent)
        .setContentTitle(delegate.getString(R.string.app_name))
        .setContentText(contentText)
        .setAutoCancel(true)
        .apply {
          // These flags are only honoured below API 26; from then on the channel's own settings
          // govern sound and vibration.
          if (notificationVibrationStatus)
            // The pattern waits 1 ms and then vibrates for 200 ms.
            setVibrate(longArrayOf(1L, 200L))
          if (notificationSoundStatus)
            setDefaults(NotificationCompat.DEFAULT_SOUND)
        }.build()

    notify(notification, SERVICE_ID)
  }

  /**
   * The request code is zuid.toInt(), so each account gets its own PendingIntent. Two zuids with
   * the same low 32 bits would share one, and FLAG_UPDATE_CURRENT would overwrite the intent's
   * extras.
   */
  fun getVaultUnlockedNotificationBuilder(zuid: Long): NotificationCompat.Builder {
    // Set up an intent so that tapping the notifications returns to this app:
    val notifyIntent = WelcomeActivityRedirectionActivity.getIntent(zuid)

    // Create a PendingIntent to start WelcomeActivityRedirectionActivity
    val detailsPendingIntent = PendingIntent.getActivity(
      /* context = */ VaultDelegate.INSTANCE,
      /* requestCode = */ zuid.toInt(),
      /* intent = */ notifyIntent,
      /* flags = */ PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    )

    // The builder is returned and not posted, so the caller chooses the id. Auto-cancel is off so
    // tapping it does not dismiss the vault-open state.
    return getVaultNotificationBuilder(VaultNotificationChannel.VaultOpenStatusChannel)
      .setContentIntent(detailsPendingIntent)
      .setContentTitle(delegate.getString(R.string.notification_vault_open_title))
      .setSubText(Vault.getVault(zuid).currentUser.userName)
      .setContentText(delegate.getString(R.string.notification_vault_open_text))
      .setPriority(NotificationCompat.PRIORITY_LOW)
      .setSilent(true)
      .setAutoCancel(false)
  }

  /**
   * The indeterminate progress bar and ongoing flag keep this notification undismissable while
   * locking is in progress.
   */
  fun getVaultLockingNotificationBuilder(): NotificationCompat.Builder {
    return getVaultNotificationBuilder(VaultNotificationChannel.VaultOpenStatusChannel)
      .setContentTitle(delegate.getString(R.string.notification_vault_closing_title))
      .setPriority(NotificationCompat.PRIORITY_LOW)
      .setNotificationSilent()
      .setOngoing(true)
      .setProgress(0, 0, true)
      .setWhen(currentTimeMillis())
      .setAutoCancel(false)
  }

  /**
   * Post notification using the above builder.
   * @param notification Notification to be posted.
   * @param serviceId Service ID for notification.
   */
  private fun notify(notification: Notification, serviceId: Int) {
    // On API 33 and above, posting is silently dropped unless the notification permission has been
    // granted.
    NotificationManagerCompat.from(delegate)
      .notify(serviceId, notification)
  }

  /**
   * Cancel previous notification, by using [serviceId].
   */
  fun cancelNotification(serviceId: Int) =
    NotificationManagerCompat.from(delegate).cancel(serviceId)

  /**
   * No title or text is set here; callers must add content before posting.
   */
  fun getBackgroundOperationNotificationBuilder(): NotificationCompat.Builder =
    getVaultNotificationBuilder(VaultNotificationChannel.BackgroundOperationsChannel)
      .setPriority(NotificationCompat.PRIORITY_HIGH)
      .setNotificationSilent()
      .setAutoCancel(false)
}
