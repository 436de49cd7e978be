/*
 * Walks the app from its launcher intent to the empty password list for a personal vault, checking
 * each screen's type and key texts. Every activity is built through Robolectric and kept with its
 * controller in controllers, so follow() can drive the one left behind the way Android would.
 * Waiting is done by polling with this class's waitUntil, which advances the main looper's clock
 * along with real time so that delayed posts and background work both finish. The users property
 * and the thread's uncaught handler are swapped in @Before and restored in @After, and the
 * collected throwables must be empty at the end.
 */
package com.zoho.vault.start

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.zoho.sdk.vault.util.Vault
import com.zoho.vault.R
import com.zoho.vault.ui.common.VaultActivity
import com.zoho.vault.ui.login.PassphraseValidationActivity
import com.zoho.vault.ui.login.WelcomeActivity
import com.zoho.vault.ui.signup.SignUpNative
import com.zoho.vault.ui.signup.SignUpPages
import com.zoho.vault.util.VaultDelegate
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The start path as a new user walks it, on the app's own screens (the Application is TestVaultDelegate: keystore
 * stand-in, the replacement server, the manifest's startup provider): WelcomeActivity → Sign in (sign-in stand-in) →
 * PassphraseValidationActivity finds no vault yet → SignUpNative (a personal vault: create the master passphrase) →
 * PassphraseValidationActivity (finds the vault opened with the new passphrase) → VaultActivity with its empty password list.
 * The user is a new local user of its own (the server lives as long as the JVM, which other tests share).
 */
@RunWith(RobolectricTestRunner::class)
class StartPathTest {

    private companion object {
        const val PASSPHRASE = "Start-path passphrase 42!"
        const val USERS = "vault.standin.users"
    }

    /**
     * The generic getter casts to VaultDelegate, so the test needs the app's Application class to
     * be that type or it throws on first use.
     */
    private val app: VaultDelegate get() = ApplicationProvider.getApplicationContext()
    /**
     * The same clock rule with a base of 2,000,000,000: values run to 2,999,999,999, and a time
     * ending in 123,456,789 ms gives 2,123,456,789.
     */
    private val zuid = 2_000_000_000L + System.currentTimeMillis() % 1_000_000_000L
    /**
     * Built from the id, so the address check on the unlock screen proves that this test's user
     * was the one signed in.
     */
    private val email = "starter$zuid@example.test"
    private var usersSetting: String? = null
    /**
     * Maps each built activity to its controller. follow() looks up the previous activity here to
     * pause, stop and destroy it.
     */
    private val controllers = HashMap<Activity, ActivityController<out Activity>>()
    /** What reaches the main thread's last resort (e.g. a coroutine on Main), kept here instead of only printed. */
    private val uncaught = ArrayList<Throwable>()
    private var mainHandler: Thread.UncaughtExceptionHandler? = null

    @Before
    fun newLocalUser() {
        usersSetting = System.getProperty(USERS)
        System.setProperty(USERS, "$zuid:$email")
        mainHandler = Thread.currentThread().uncaughtExceptionHandler
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> uncaught.add(e) }
    }

    @After
    fun restoreLocalUsers() {
        // As in @Before's counterpart: setProperty returns the test's own non-null value, so the
        // property is cleared only when there was nothing to restore.
        usersSetting?.let { System.setProperty(USERS, it) } ?: System.clearProperty(USERS)
        Thread.currentThread().uncaughtExceptionHandler = mainHandler
    }

    @Test
    fun newUserSignsInCreatesPassphraseAndSeesEmptyPasswordList() {
        // The launcher intent from the manifest; !! fails the test when the package has none.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(WelcomeActivity::class.java.name, launch.component!!.className)
        // Built with the launcher intent, as the system would build it, and registered in
        // controllers so that follow() can drive it later.
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java, launch).setup().visible()
            .also { controllers[it.get()] = it }.get()

        // Sign in: the sign-in stand-in signs the local user in, and the app opens its unlock screen
        welcome.findViewById<View>(R.id.signInButton).performClick()
        // Allows 30 s for the sign-in and the unlock screen to start.
        val unlockFirst = follow(welcome, 30)
        assertEquals(PassphraseValidationActivity::class.java, unlockFirst.javaClass)
        assertEquals(email, unlockFirst.findViewById<TextView>(R.id.userMailIdTextView).text.toString())

        // the server has no vault organisation for this user yet: the app goes to sign-up, on its account type chooser;
        // a personal vault goes straight on to the passphrase page (with the captcha of a new account)
        val signUp = follow(unlockFirst)
        assertEquals(SignUpNative::class.java, signUp.javaClass)
        val pages = signUp.findViewById<ViewFlipper>(R.id.signUpViewFlipper)
        assertEquals(SignUpPages.INITIAL_SELECTION_PAGE.ordinal, pages.displayedChild)
        signUp.findViewById<View>(R.id.personalButton).performClick()
        // Personal skips the organisation page that the enterprise choice shows.
        assertEquals(SignUpPages.CREATE_PASSPHRASE_PAGE.ordinal, pages.displayedChild)
        signUp.findViewById<EditText>(R.id.passphraseEditTextField).setText(PASSPHRASE)
        signUp.findViewById<EditText>(R.id.passphraseConfirmationEditTextField).setText(PASSPHRASE)
        signUp.findViewById<EditText>(R.id.captchaInputField).setText("xk4bt")
        // Next is enabled for a valid, confirmed passphrase once the captcha has come from the server
        val next = signUp.findViewById<View>(R.id.passphraseCreationNextButton)
        waitUntil(30) { next.isEnabled }
        next.performClick()
        // Runs the posted work so the dialog is showing before it is read.
        idle()
        // "your passphrase cannot be recovered": agreed with OK, which submits
        val importance = ShadowDialog.getLatestDialog() as AlertDialog
        // The dialog is matched by its message, so a different alert fails here rather than being
        // confirmed by mistake.
        assertEquals(app.getString(R.string.vault_sign_up_message_for_passphrase_importance_alert),
            importance.findViewById<TextView>(android.R.id.message)!!.text.toString())
        importance.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // the vault and its passphrase are created on the server (one PBKDF2 in the page's crypto) and the vault opens
        // with it (another), then the unlock screen opens, finds the vault open and goes on without asking again
        val unlock = follow(signUp, 480)
        assertEquals(PassphraseValidationActivity::class.java, unlock.javaClass)
        assertTrue("the vault is open before the unlock screen", Vault.getVault(zuid).vaultState.isVaultOpen)

        // the vault opens on its password list, empty for a new vault
        val main = follow(unlock, 60)
        assertEquals(VaultActivity::class.java, main.javaClass)
        assertTrue(Vault.getVault(zuid).vaultState.isVaultOpen)
        // waitUntil advances the main looper on each round, so the list's loading posts run while
        // it polls.
        waitUntil(60) { main.findViewById<View>(R.id.emptinessMessage)?.isShown == true }
        // Compared as literal English text, which holds under Robolectric's default locale.
        assertEquals("All passwords", main.findViewById<TextView>(R.id.toolbarTitle).text.toString())
        assertEquals("No passwords yet", main.findViewById<TextView>(R.id.emptinessMessage).text.toString())
        // !! requires the list's adapter to be set, and zero items matches the empty message.
        assertEquals(0, main.findViewById<RecyclerView>(R.id.secretList).adapter!!.itemCount)
        assertEquals("uncaught on the main thread", emptyList<Throwable>(), uncaught)
    }

    /**
     * Waits (idling the main looper) for the next started activity and starts it as Android would: the new one is
     * created, started and resumed, the previous one paused and stopped, and destroyed when it finished itself.
     */
    private fun follow(from: Activity, timeoutSeconds: Int = 120): Activity {
        var intent: Intent? = null
        // Polls only from's own started intents, not those started on the application context.
        waitUntil(timeoutSeconds) { intent = shadowOf(from).nextStartedActivity; intent != null }
        // Only explicit intents work here, because the class is loaded from the component name.
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent!!.component!!.className) as Class<Activity>
        // getValue throws when from was not registered, so every activity passed in must come from
        // the launch or from an earlier follow().
        val previous = controllers.getValue(from)
        // Follows the device order. The old activity pauses, the new one is created, started,
        // resumed and made visible, and then the old one stops. The old one is destroyed only if
        // it called finish().
        previous.pause()
        val next = Robolectric.buildActivity(cls, intent).setup().visible()
        // Registered so that the next follow() can drive this activity.
        controllers[next.get()] = next
        previous.stop()
        if (from.isFinishing) previous.destroy()
        return next.get()
    }

    private fun waitUntil(timeoutSeconds: Int, condition: () -> Boolean) {
        // Deadline in wall-clock ms: 30 s gives now + 30,000.
        val end = System.currentTimeMillis() + timeoutSeconds * 1000L
        while (!condition()) {
            // The condition is tried before the deadline check, so a last pass after time is up
            // can still succeed. On failure the latest toast's text (null if none) is reported as
            // a hint of what the app showed.
            if (System.currentTimeMillis() > end) fail("not done within $timeoutSeconds s; last toast: ${ShadowToast.getTextOfLatestToast()}")
            // the main looper's clock moves on as real time does, so that the app's delayed posts run
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // Real time passes too, so background threads can progress; at most about 1,500 rounds
            // fit in 30 s.
            Thread.sleep(20)
        }
    }

    /**
     * Runs what is due now on the main looper without moving its clock, so delayed posts stay
     * queued.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
