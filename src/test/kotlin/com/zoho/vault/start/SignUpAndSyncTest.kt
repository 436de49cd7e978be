/*
 * Drives two app flows under Robolectric, each for a freshly numbered local user. The first is
 * enterprise sign-up through the sign-up pages into an opened, empty vault. The second deletes a
 * password on the server and checks that a later screen start removes it from the local store.
 * @Before swaps the users system property and the current thread's uncaught-exception handler, and
 * @After puts both back. Screens advance through next(), which waits for the next started intent
 * and builds that activity, while web() calls the server over HTTP as a second client using this
 * user's token.
 */
package com.zoho.vault.start

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ViewFlipper
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.LiveData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zoho.sdk.vault.db.SecretInfo
import com.zoho.sdk.vault.rest.ApiResponse
import com.zoho.sdk.vault.rest.ApiSuccessResponse
import com.zoho.sdk.vault.ui.AddSecretViewModel
import com.zoho.sdk.vault.util.Vault
import com.zoho.vault.AppTestSupport
import com.zoho.vault.AppTestSupport.app
import com.zoho.vault.AppTestSupport.await
import com.zoho.vault.AppTestSupport.onWorker
import com.zoho.vault.AppTestSupport.waitUntil
import com.zoho.vault.R
import com.zoho.vault.stubs.StandInConfig
import com.zoho.vault.ui.common.VaultActivity
import com.zoho.vault.ui.login.PassphraseValidationActivity
import com.zoho.vault.ui.settings.SettingsActivity
import com.zoho.vault.ui.settings.SettingsItem
import com.zoho.vault.ui.signup.SignUpNative
import com.zoho.vault.ui.signup.SignUpPages
import com.zoho.vault.util.VaultUtil
import java.time.Duration
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Sign-up of an enterprise vault (organisation and passphrase) and background sync, each with a new local user. */
@RunWith(RobolectricTestRunner::class)
class SignUpAndSyncTest {

    /**
     * A Long from 2,100,000,000 to 3,099,999,999 taken from the clock; a time ending in
     * 123,456,789 ms gives 2,223,456,789, and the same id comes back only after 1,000,000,000 ms
     * (about 11.6 days).
     */
    private val zuid = 2_100_000_000L + System.currentTimeMillis() % 1_000_000_000L
    private var usersSetting: String? = null
    /** What reaches the main thread's last resort (e.g. a coroutine on Main), kept here instead of only printed. */
    private val uncaught = ArrayList<Throwable>()
    private var mainHandler: Thread.UncaughtExceptionHandler? = null

    @Before
    fun newLocalUser() {
        usersSetting = System.getProperty("vault.standin.users")
        // One user, written as id:email; the address embeds the id, so it changes with every run.
        System.setProperty("vault.standin.users", "$zuid:signup$zuid@example.test")
        mainHandler = Thread.currentThread().uncaughtExceptionHandler
        // Robolectric runs the main looper on this test thread, so this replaces the main thread's
        // handler; the old one is saved for @After.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> uncaught.add(e) }
    }

    @After
    fun restoreLocalUsers() {
        // setProperty returns the previous value, here the test's own non-null one, so the clear
        // branch runs only when nothing was saved.
        usersSetting?.let { System.setProperty("vault.standin.users", it) } ?: System.clearProperty("vault.standin.users")
        Thread.currentThread().uncaughtExceptionHandler = mainHandler
    }

    @Test
    fun enterpriseSignUpCreatesTheOrganisationWithItsPassphrase() {
        AppTestSupport.signIn()
        // the unlock screen learns that the user has no vault organisation yet: sign-up opens on its account type chooser
        VaultUtil.startPassphraseActivity(zuid, app)
        // The inner call picks up the activity that startPassphraseActivity started on the
        // application context; the outer call picks up what that activity starts next, expected to
        // be sign-up.
        val signUp = next(next(null))
        assertEquals(SignUpNative::class.java, signUp.javaClass)
        val pages = signUp.findViewById<ViewFlipper>(R.id.signUpViewFlipper)
        // Page checks compare displayedChild with SignUpPages ordinals, so the flipper's children
        // must stay in the enum's order.
        assertEquals(SignUpPages.INITIAL_SELECTION_PAGE.ordinal, pages.displayedChild)
        signUp.findViewById<View>(R.id.enterpriseButton).performClick()
        // Enterprise goes through the organisation page before the passphrase page.
        assertEquals(SignUpPages.ORG_PAGE.ordinal, pages.displayedChild)
        signUp.findViewById<EditText>(R.id.orgNameEditTextField).setText("Acme Ops")
        signUp.findViewById<View>(R.id.orgCreationNextButton).performClick()
        assertEquals(SignUpPages.CREATE_PASSPHRASE_PAGE.ordinal, pages.displayedChild)
        signUp.findViewById<EditText>(R.id.passphraseEditTextField).setText(AppTestSupport.PASSPHRASE)
        signUp.findViewById<EditText>(R.id.passphraseConfirmationEditTextField).setText(AppTestSupport.PASSPHRASE)
        signUp.findViewById<EditText>(R.id.captchaInputField).setText("xk4bt")
        val finish = signUp.findViewById<View>(R.id.passphraseCreationNextButton)
        waitUntil(30) { finish.isEnabled }
        finish.performClick()
        // Runs the work the click posted, so the confirmation dialog exists before getLatestDialog
        // reads it and OK is pressed.
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // the organisation is created with the passphrase, the vault opens once and the unlock screen follows; it finds
        // the vault open and goes on to the empty password list without asking for the passphrase again
        val unlock = next(signUp, 480)
        // The 480 s and 60 s waits are upper bounds only; next() returns as soon as the intent
        // appears.
        assertEquals(PassphraseValidationActivity::class.java, unlock.javaClass)
        // Checked right after the unlock screen is built, so the vault must have been opened
        // during sign-up, not by that screen.
        assertTrue("the vault is open before the unlock screen", Vault.getVault(zuid).vaultState.isVaultOpen)
        val main = next(unlock, 60)
        assertEquals(VaultActivity::class.java, main.javaClass)
        // Each poll moves the main looper's clock 10 ms so delayed posts run; isShown needs the
        // view and every parent visible, which is why next() calls visible().
        waitUntil(60) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            main.findViewById<View>(R.id.emptinessMessage)?.isShown == true
        }
        // Checked once the screens have settled, so any error from posted main-thread work up to
        // here fails the test and lists the throwables.
        assertEquals("uncaught on the main thread", emptyList<Throwable>(), uncaught)
        // A GET, since no builder lambda is passed; the answer is read from its operation object.
        val openVault = web("/api/json/login?OPERATION_NAME=OPEN_VAULT").getAsJsonObject("operation")
        // Confirms that the name typed on the organisation page reached the server.
        assertEquals("Acme Ops", openVault.getAsJsonObject("details").get("ORGNAME").asString)
    }

    @Test
    fun syncOnScreenStartDropsPasswordsDeletedElsewhere() {
        val vault = AppTestSupport.signInAndUnlock()
        // first() blocks until the policy LiveData emits a non-null value, and only a success lets
        // the test go on.
        assertTrue(vault.passwordPolicyProvider.fetchPasswordPolicy().first() is ApiSuccessResponse)
        val add = AddSecretViewModel(vault, null, true)
        // Blocks until a fresh secret for this name and URL has been produced, before addSecret is
        // called.
        add.getFreshSecret("Intranet", null, "https://intranet.example.test").first()
        add.addSecret(null)
        // A hand-made owner held at RESUMED. LiveData delivers only to owners that are at least
        // STARTED, and this one never reaches DESTROYED, so the observer is never dropped.
        val owner = object : LifecycleOwner { override val lifecycle = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED } }
        // Waits for the first non-null result; null emissions are skipped.
        val added = await<ApiResponse<SecretInfo>> { done -> add.addSecretResult.observe(owner) { if (it != null) done(it) } }
        // The assertion message shows the failure response when the add did not succeed.
        assertTrue(added.toString(), added is ApiSuccessResponse)
        val id = (added as ApiSuccessResponse).data.id
        // The id must be in the local store first, so that its later absence can only come from
        // the sync.
        assertTrue(onWorker { vault.secretProvider.vaultDb.secrets().availableSecretIds() }.contains(id))

        // the password is deleted from the user's other client (the web app)
        web("/api/rest/json/v1/secrets") { delete(FormBody.Builder().add("secretIds", "[$id]").build()) }
        // a vault screen starts: the app syncs with the server, and the deleted password leaves the local store
        Robolectric.buildActivity(SettingsActivity::class.java, SettingsActivity.getIntentToStart(zuid, app, SettingsItem.GENERAL)).setup()
        // Polls for up to 60 s, reading the store through onWorker each time, until the deleted id
        // is gone.
        waitUntil(60) { !onWorker { vault.secretProvider.vaultDb.secrets().availableSecretIds() }.contains(id) }
    }

    /**
     * Waits through AppTestSupport.await for the first non-null value; observeForever needs no
     * lifecycle owner.
     */
    private fun <T> LiveData<T>.first(): T = await { done -> observeForever { if (it != null) done(it) } }

    /** The user's other client (the web app) calling the server. */
    private fun web(path: String, method: Request.Builder.() -> Unit = {}): JsonObject = onWorker {
        // The lambda runs after the URL and Authorization header are set, so a caller can change
        // the method, as the delete does. The default empty lambda leaves OkHttp's GET.
        val request = Request.Builder().url(StandInConfig.serverBaseUrl + path)
            .header("Authorization", "Zoho-oauthtoken " + StandInConfig.tokenFor(zuid.toString())).apply(method).build()
        // use closes the response. The body must be a JSON object, otherwise asJsonObject throws
        // and the call fails.
        OkHttpClient().newCall(request).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }
    }

    /** The next activity started (by [from], or by the app), started as the system would. */
    private fun next(from: Activity?, timeoutSeconds: Int = 120): Activity {
        var intent: Intent? = null
        waitUntil(timeoutSeconds) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            // nextStartedActivity removes the intent it returns, so each intent is handled once.
            // When from has started nothing yet, an activity started on the application context
            // also counts.
            intent = from?.let { shadowOf(it).nextStartedActivity } ?: shadowOf(app).nextStartedActivity
            intent != null
        }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent!!.component!!.className) as Class<Activity>
        // setup() runs create, start and resume, and visible() attaches the window. The activity
        // that started this one is neither paused nor stopped here.
        return Robolectric.buildActivity(type, intent).setup().visible().get()
    }
}
