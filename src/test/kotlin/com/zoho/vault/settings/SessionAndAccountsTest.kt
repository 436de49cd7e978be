package com.zoho.vault.settings

import android.app.Activity
import android.app.NotificationManager
import android.os.Looper
import com.zoho.vault.util.VaultNotificationChannel
import android.widget.EditText
import com.zoho.sdk.vault.model.LogoutReason
import com.zoho.sdk.vault.model.VaultState
import com.zoho.sdk.vault.interfaces.OnSuccessListener
import com.zoho.vault.R
import com.zoho.vault.service.VaultUnlockedForegroundService
import com.zoho.vault.ui.login.PassphraseReValidationActivity
import com.zoho.vault.ui.login.PassphraseValidationActivity
import com.zoho.vault.ui.login.WelcomeActivity
import com.zoho.vault.util.VaultDelegate
import com.zoho.vault.util.VaultUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import com.zoho.vault.AppTestSupport
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Jobs 4 (auto-lock, re-authenticate), 26 (several accounts, switch), 27 (log out). */
@RunWith(RobolectricTestRunner::class)
class SessionAndAccountsTest {

    @After
    fun clearUsers() = System.clearProperty("vault.standin.users").let { }

    /**
     * A user of this test alone: the app keeps each user's Vault (and its session) for the process, which under
     * Robolectric outlives the test's Application; a fresh user gets a vault bound to this test's Application.
     */
    private fun signInAndUnlockOwnUser(zuid: Long): com.zoho.sdk.vault.util.Vault {
        System.setProperty("vault.standin.users", "$zuid:user$zuid@example.test")
        // the app's notification channels, made at process start (NotificationUtil) in a device build
        AppTestSupport.app.getSystemService(NotificationManager::class.java)
            .createNotificationChannel(VaultNotificationChannel.VaultOpenStatusChannel.notificationChannel)
        return AppTestSupport.signInAndUnlock()
    }

    @Test
    fun autoLockThenReAuthenticate() {
        val vault = signInAndUnlockOwnUser(1000401)
        val session = vault.sessionManager
        assertTrue(session.isVaultOpenForAccess())

        // The user is idle past the auto-lock time: the session timer locks the vault.
        session.notifyUserActive("test: short auto-lock", isSkipRateLimiter = true, timeInMilliseconds = 500)
        AppTestSupport.waitUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            session.vaultStateFlow.value != VaultState.OpenState
        }
        assertFalse(session.isVaultOpenForAccess())

        val intent = PassphraseReValidationActivity.getIntent(VaultDelegate.INSTANCE, vault.zuid)
        val activity = Robolectric.buildActivity(PassphraseReValidationActivity::class.java, intent).setup().get()
        activity.findViewById<EditText>(R.id.passphraseEditText).setText(AppTestSupport.PASSPHRASE)
        activity.findViewById<android.view.View>(R.id.openVaultButton).performClick()
        AppTestSupport.waitUntil(240) { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(session.isVaultOpenForAccess())
    }

    @Test
    fun vaultOpenNotificationClosesTheVault() {
        val vault = signInAndUnlockOwnUser(1000402)
        val app = VaultDelegate.INSTANCE
        VaultUnlockedForegroundService.start(app, vault.zuid)
        val startIntent = shadowOf(app).nextStartedService
        val service = Robolectric.buildService(VaultUnlockedForegroundService::class.java, startIntent).create().startCommand(0, 1).get()
        val notification = shadowOf(service).lastForegroundNotification!!
        assertEquals(690 + (vault.zuid % 1000).toInt(), shadowOf(service).lastForegroundNotificationId)

        val closeIntent = shadowOf(notification.actions.single().actionIntent).savedIntent
        Robolectric.buildService(VaultUnlockedForegroundService::class.java, closeIntent).create().startCommand(0, 2)
        AppTestSupport.waitUntil { vault.sessionManager.vaultStateFlow.value != VaultState.OpenState }
        assertFalse(vault.sessionManager.isVaultOpenForAccess())
    }


    @Test
    fun logoutRemovesUserAndShowsWelcome() {
        System.setProperty("vault.standin.users", "1000403:user1000403@example.test")
        val zuid = AppTestSupport.signIn()
        val app = VaultDelegate.INSTANCE
        var loggedOut = false
        VaultUtil.logout(zuid, LogoutReason.USER_LOGGED_OUT, onSuccessListener = OnSuccessListener { loggedOut = true })
        AppTestSupport.waitUntil { loggedOut && shadowOf(app).peekNextStartedActivity() != null }
        assertFalse(app.iamSdk.isUserSignedIn(zuid.toString()))
        assertNull(VaultUtil.getCurrentUserZuid())
        assertEquals(WelcomeActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
