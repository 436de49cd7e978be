package com.zoho.vault.settings

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import com.zoho.vault.util.VaultNotificationChannel
import android.widget.EditText
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.app.AlertDialog
import android.content.Intent
import com.zoho.vault.ui.common.VaultActivity
import com.zoho.vault.ui.common.VaultAppScreen.Companion.addZuid
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.google.android.material.textfield.TextInputLayout
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.db.SecretInfo
import com.zoho.sdk.vault.model.OnlineState
import com.zoho.sdk.vault.rest.ApiResponse
import com.zoho.sdk.vault.rest.ApiSuccessResponse
import com.zoho.sdk.vault.ui.AddSecretViewModel
import com.zoho.sdk.vault.util.Util
import com.zoho.sdk.vault.model.VaultState
import com.zoho.vault.R
import com.zoho.vault.service.VaultUnlockedForegroundService
import com.zoho.vault.ui.login.PassphraseReValidationActivity
import com.zoho.vault.ui.login.PassphraseValidationActivity
import com.zoho.vault.ui.login.VaultAddAccountFragment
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import java.time.Duration

/** Auto-lock and re-authentication, several accounts and switching, log out, offline unlock. */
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
        // "vault is open" off: neither the lock nor the unlock starts the notification's service
        assertTrue(generateSequence { shadowOf(AppTestSupport.app).nextStartedService }.none { it.component?.className == VaultUnlockedForegroundService::class.java.name })
    }

    /** The "Closing Vault…" requests the screens sent while [vault] locked, each to [service]; returns once it is locked. */
    private fun deliverLockingRequests(vault: com.zoho.sdk.vault.util.Vault, service: () -> org.robolectric.android.controller.ServiceController<VaultUnlockedForegroundService>) {
        generateSequence { shadowOf(AppTestSupport.app).nextStartedService }.filter { it.action?.endsWith("SHOW_LOCKING") == true }
            .forEach { service().withIntent(it).startCommand(0, 3) }
        AppTestSupport.waitUntil { vault.sessionManager.vaultStateFlow.value is VaultState.Locked }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun vaultOpenNotificationClosesTheVault() {
        val vault = signInAndUnlockOwnUser(1000402)
        val app = VaultDelegate.INSTANCE
        VaultUtil.getUserPreference(vault.zuid).isShowVaultActiveNotification = true
        Robolectric.buildActivity(VaultActivity::class.java, Intent(app, VaultActivity::class.java).addZuid(vault.zuid)).setup()   // the main screen in front
        while (shadowOf(app).nextStartedService != null) Unit
        VaultUnlockedForegroundService.start(app, vault.zuid)
        val startIntent = shadowOf(app).nextStartedService
        val running = Robolectric.buildService(VaultUnlockedForegroundService::class.java, startIntent).create().startCommand(0, 1)
        val service = running.get()
        val notification = shadowOf(service).lastForegroundNotification!!
        assertEquals(690 + (vault.zuid % 1000).toInt(), shadowOf(service).lastForegroundNotificationId)

        val closeIntent = shadowOf(notification.actions.single().actionIntent).savedIntent
        running.withIntent(closeIntent).startCommand(0, 2)
        AppTestSupport.waitUntil { vault.sessionManager.vaultStateFlow.value != VaultState.OpenState }
        assertFalse(vault.sessionManager.isVaultOpenForAccess())
        // The main screen's "Closing Vault…" request reaches the stopped service anew: no notification comes back
        assertTrue(shadowOf(service).isStoppedBySelf)
        deliverLockingRequests(vault) { Robolectric.buildService(VaultUnlockedForegroundService::class.java).create() }
        assertTrue(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.isEmpty())
    }

    @Test
    fun addSecondAccountAndSwitch() {
        // users of this test alone: the sign-in stand-in and the Vault instances outlive the test's Application
        System.setProperty("vault.standin.users", "1000404:user1000404@example.test,1000405:second1000405@example.test")
        val first = AppTestSupport.signIn()
        val app = VaultDelegate.INSTANCE
        val started = mutableListOf<Intent>()
        fun passphraseScreenStartedFor(zuid: Long) = AppTestSupport.waitUntil {
            generateSequence { shadowOf(app).nextStartedActivity }.toCollection(started)
            started.any { it.component?.className == PassphraseValidationActivity::class.java.name && it.getLongExtra("zuid", 0) == zuid }
        }

        // The passphrase screen's account switcher, "Add account", "Sign up": the new account signs in and becomes current.
        val screen = Robolectric.buildActivity(PassphraseValidationActivity::class.java, PassphraseValidationActivity.getIntent(app, first)).setup().get()
        VaultAddAccountFragment.newInstance(first).showOnlyLoginAndSignUpButtons(screen.supportFragmentManager)
        shadowOf(Looper.getMainLooper()).idle()
        screen.supportFragmentManager.findFragmentByTag("VaultAddAccountFragment")!!.requireView().findViewById<View>(R.id.signUpButton).performClick()
        AppTestSupport.waitUntil { app.iamSdk.getCurrentUser()?.zuid != first.toString() }
        val second = app.iamSdk.getCurrentUser()!!.zuid.toLong()
        passphraseScreenStartedFor(second)
        assertEquals(second, VaultUtil.getCurrentUserZuid())

        // Back to the first account as the app switches users: the passphrase screen restarts for it.
        assertFalse(VaultUtil.switchUser(app, second, second, true))
        assertTrue(VaultUtil.switchUser(app, second, first, true))
        passphraseScreenStartedFor(first)
        assertEquals(first, VaultUtil.getCurrentUserZuid())
        assertEquals(first.toString(), app.iamSdk.getCurrentUser()!!.zuid)
    }

    @Test
    fun unlockOfflineListsPasswordsFromDb() {
        val vault = signInAndUnlockOwnUser(1000406)
        assertTrue(vault.passwordPolicyProvider.fetchPasswordPolicy().let { p -> AppTestSupport.await<Any> { done -> p.observeForever { if (it != null) done(it) } } } is ApiSuccessResponse<*>)
        val add = AddSecretViewModel(vault, null, true)
        val owner = object : LifecycleOwner { override val lifecycle = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED } }
        val secret = AppTestSupport.await<Secret> { done -> add.getFreshSecret("Offline mail", null, "https://mail.example.test").observeForever { if (it != null) done(it) } }
        secret.secretFields!!.forEach { if (it.fieldName == "password") it.secureData?.newValue = "s3cret-Pa55" }
        add.addSecret(null)
        val added = AppTestSupport.await<ApiResponse<SecretInfo>> { done -> add.addSecretResult.observe(owner) { if (it != null) done(it) } }
        assertTrue(added.toString(), added is ApiSuccessResponse)
        // The app's screen after an unlock: its password list loads the passwords into the DB.
        Robolectric.buildActivity(VaultActivity::class.java, Intent(AppTestSupport.app, VaultActivity::class.java).addZuid(vault.zuid)).setup()
        AppTestSupport.waitUntil { vault.loginProvider.isOfflineLoginFeasible() }

        // The device goes offline; the app's start-up rule sets the mode from connectivity.
        val connectivity = AppTestSupport.app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).clearAllNetworks()
        shadowOf(connectivity).setActiveNetworkInfo(null)
        VaultUtil.setAppMode(if (VaultUtil.isDeviceOnline()) OnlineState.ONLINE else OnlineState.OFFLINE)
        vault.sessionManager.lockVaultIfOpen("test: lock before going offline")
        AppTestSupport.waitUntil { !vault.sessionManager.isVaultOpenForAccess() && !Util.isAppOnline() }

        val intent = PassphraseValidationActivity.getIntent(VaultDelegate.INSTANCE, vault.zuid)
        val activity = Robolectric.buildActivity(PassphraseValidationActivity::class.java, intent).setup().get()
        activity.findViewById<EditText>(R.id.passphraseEditText).setText(AppTestSupport.PASSPHRASE)
        activity.findViewById<android.view.View>(R.id.openVaultButton).performClick()
        val error = activity.findViewById<TextInputLayout>(R.id.passphraseTextInputLayout)
        AppTestSupport.waitUntil(240) { vault.sessionManager.isVaultOpenForAccess() || error.error != null }
        assertNull(error.error)
        assertTrue(vault.sessionManager.isVaultOpenForAccess())

        // The vault screen, opened offline, lists the password kept in the DB.
        val screen = Robolectric.buildActivity(VaultActivity::class.java, Intent(AppTestSupport.app, VaultActivity::class.java).addZuid(vault.zuid)).setup().get()
        fun texts(v: View): List<String> = (v as? TextView)?.let { listOf(it.text.toString()) }
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: emptyList()
        val list = screen.findViewById<RecyclerView>(R.id.secretList)
        val size = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY)
        AppTestSupport.waitUntil { list.measure(size, size); list.layout(0, 0, 2000, 2000); "Offline mail" in texts(list) }
    }

    /** An audit kept offline while the kept audits are being sent stays kept for the next send. */
    @Test
    fun auditKeptWhileKeptAuditsAreSentStaysKept() {
        val vault = signInAndUnlockOwnUser(1000461)
        val audits = vault.auditManager
        val pool = Util.executor.networkIO() as java.util.concurrent.ThreadPoolExecutor
        // The unlock's own audit and its send of kept audits are done.
        AppTestSupport.waitUntil { Thread.getAllStackTraces().keys.none { it.name.startsWith("OkHttp http") } && pool.activeCount == 0 && pool.queue.isEmpty() }
        // One background thread, so that the app's background work runs in the order it is queued.
        val serial = java.util.concurrent.Executors.newSingleThreadExecutor()
        Util.executor = com.zoho.sdk.vault.util.AppExecutor::class.java.getDeclaredConstructor(java.util.concurrent.Executor::class.java,
            java.util.concurrent.Executor::class.java, com.zoho.sdk.vault.util.MainThreadExecutor::class.java)
            .apply { isAccessible = true }.newInstance(serial, serial, com.zoho.sdk.vault.util.MainThreadExecutor())
        VaultUtil.setAppMode(OnlineState.OFFLINE)
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        audits.auditPasskeyAccess(1, "Mail")
        val gate = java.util.concurrent.CountDownLatch(1)
        Util.bgThread { gate.await() }
        audits.submitAllOfflineAudits()
        audits.auditPasskeyAccess(2, "Bank")    // kept while the send of "Mail" is in flight
        gate.countDown()
        val kept = { AppTestSupport.onWorker { vault.vaultDb.offlineAudits().getAllPendingAudits() }.map { it.operatedOnName } }
        AppTestSupport.waitUntil { "Mail" !in kept() }
        assertEquals(listOf("Bank"), kept())
    }

    /**
     * As a user: the main screen's Settings tab, a tap on its user header's dropdown (the account sheet), a tap on the
     * more-options of [zuid]'s row there, and in its menu the item [title].
     */
    private fun chooseOnAccountSheet(zuid: Long, title: Int) {
        val main = Robolectric.buildActivity(VaultActivity::class.java, Intent(AppTestSupport.app, VaultActivity::class.java).addZuid(zuid)).setup().get()
        AppTestSupport.tap(AppTestSupport.layOut(main.window.decorView).findViewById(R.id.navigationSettings))
        AppTestSupport.tap(AppTestSupport.layOut(main.window.decorView).findViewById(R.id.dropdown_button))
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        val row = { AppTestSupport.layOut(sheet).findViewById<RecyclerView>(R.id.signed_in_user_list).findViewHolderForItemId(zuid)?.itemView }
        AppTestSupport.waitUntil { row() != null }
        AppTestSupport.tap(row()!!.findViewById(R.id.more_options))
        val menu = ShadowPopupMenu.getLatestPopupMenu().menu
        while (shadowOf(AppTestSupport.app).nextStartedActivity != null) Unit
        menu.performIdentifierAction((0 until menu.size()).map { menu.getItem(it) }.single { it.title == main.getString(title) }.itemId, 0)
    }

    @Test
    fun logoutRemovesUserAndShowsWelcome() {
        val zuid = signInAndUnlockOwnUser(1000403).zuid
        val app = VaultDelegate.INSTANCE
        chooseOnAccountSheet(zuid, R.string.common_logout)
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))   // its window's first frame attaches its views
        AppTestSupport.layOut(confirm.window!!.decorView, 1080, 2000)
        AppTestSupport.tap(confirm.getButton(AlertDialog.BUTTON_POSITIVE))
        AppTestSupport.waitUntil { !app.iamSdk.isUserSignedIn(zuid.toString()) && shadowOf(app).peekNextStartedActivity() != null }
        assertFalse(app.iamSdk.isUserSignedIn(zuid.toString()))
        assertNull(VaultUtil.getCurrentUserZuid())
        assertEquals(WelcomeActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    /** With "vault is open" on, the notification comes back when the unlock screen opens the vault again. */
    @Test
    fun vaultOpenNotificationBackAfterLockAndUnlock() {
        val vault = signInAndUnlockOwnUser(1000407)
        val app = VaultDelegate.INSTANCE
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        VaultUtil.getUserPreference(vault.zuid).isShowVaultActiveNotification = true
        VaultUnlockedForegroundService.start(app, vault.zuid)   // as the unlock screen does: "Vault is open"
        val running = Robolectric.buildService(VaultUnlockedForegroundService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        // "Lock" from the account sheet locks the vault, and the unlock screen starts
        chooseOnAccountSheet(vault.zuid, R.string.common_lock)
        var unlockScreen: Intent? = null
        AppTestSupport.waitUntil {
            unlockScreen = unlockScreen ?: generateSequence { shadowOf(app).nextStartedActivity }
                .firstOrNull { it.component?.className == PassphraseValidationActivity::class.java.name }
            unlockScreen != null
        }
        assertFalse(vault.vaultState.isVaultOpen)
        // The "Closing Vault…" request reaches the running service; once locked no notification of the app remains
        deliverLockingRequests(vault) { running }
        assertEquals(listOf<String>(), notifications.allNotifications.map { it.extras.getString(Notification.EXTRA_TITLE) })
        assertTrue(shadowOf(running.get()).isStoppedBySelf)

        val activity = Robolectric.buildActivity(PassphraseValidationActivity::class.java, unlockScreen).setup().get()
        AppTestSupport.layOut(activity.window.decorView)
        activity.findViewById<EditText>(R.id.passphraseEditText).setText(AppTestSupport.PASSPHRASE)
        while (shadowOf(app).nextStartedService != null) Unit
        AppTestSupport.tap(activity.findViewById(R.id.openVaultButton))
        // a start of the service (not its stop or "closing" updates), once the unlock screen has opened the vault
        var started: Intent? = null
        AppTestSupport.waitUntil(240) {
            started = started ?: generateSequence { shadowOf(app).nextStartedService }
                .firstOrNull { it.component?.className == VaultUnlockedForegroundService::class.java.name && it.action == null }
            started != null
        }
        assertTrue(vault.sessionManager.isVaultOpenForAccess())
        val service = Robolectric.buildService(VaultUnlockedForegroundService::class.java, started).create().startCommand(0, 1).get()
        assertEquals(690 + (vault.zuid % 1000).toInt(), shadowOf(service).lastForegroundNotificationId)
        assertEquals(listOf(app.getString(R.string.notification_vault_open_title)), notifications.allNotifications.map { it.extras.getString(Notification.EXTRA_TITLE) })
    }
}
