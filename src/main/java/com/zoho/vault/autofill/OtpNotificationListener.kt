package com.zoho.vault.autofill

import android.app.Notification
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Reads one-time passwords from incoming notifications (SMS and authenticator messages) for
 * [AutofillOtpActivity]; runs only once the user has granted Vault notification access.
 */
class OtpNotificationListener : NotificationListenerService() {

    override fun onListenerConnected() {
        super.onListenerConnected()
        activeNotifications?.sortedBy { it.postTime }?.forEach { onNotificationPosted(it) }
    }

    override fun onNotificationPosted(sbn: StatusBarNotification) {
        if (sbn.packageName == packageName) return
        val extras = sbn.notification?.extras ?: return
        val text = listOfNotNull(
            extras.getCharSequence(Notification.EXTRA_TITLE),
            extras.getCharSequence(Notification.EXTRA_BIG_TEXT) ?: extras.getCharSequence(Notification.EXTRA_TEXT)
        ).joinToString(" ")
        val otp = findOtp(text) ?: return
        latestOtp = otp
        latestOtpTime = sbn.postTime
        listeners.forEach { it(otp) }
    }

    companion object {
        private const val OTP_VALIDITY = 10 * 60 * 1000L
        private val OTP_KEYWORDS = Regex("(?i)\\b(otp|code|passcode|password|pin|verification|verify|one[- ]time)\\b")
        private val OTP_PATTERN = Regex("(?<![\\d-])(\\d{4,8})(?![\\d-])")

        private val listeners = CopyOnWriteArrayList<(String) -> Unit>()
        @Volatile
        private var latestOtp: String? = null
        @Volatile
        private var latestOtpTime = 0L

        /** The code in a message that speaks of a code, e.g. "123456 is your verification code". */
        internal fun findOtp(text: CharSequence): String? =
            if (OTP_KEYWORDS.containsMatchIn(text)) OTP_PATTERN.find(text)?.groupValues?.get(1) else null

        /** The last code seen, while it is recent enough to still be valid. */
        internal fun recentOtp(): String? =
            latestOtp?.takeIf { System.currentTimeMillis() - latestOtpTime < OTP_VALIDITY }

        internal fun addOtpListener(listener: (String) -> Unit) {
            listeners.add(listener)
        }

        internal fun removeOtpListener(listener: (String) -> Unit) {
            listeners.remove(listener)
        }
    }
}
