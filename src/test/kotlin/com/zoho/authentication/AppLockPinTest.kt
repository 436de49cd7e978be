/*
 * Exercises the PIN app lock end to end. Each scenario asks AppAuthenticator.dINSTANCE to start
 * AuthenticationActivity from a throwaway FragmentActivity host, captures the intent started for a
 * result, and relaunches that intent as a real activity. It then types into the hosted dialog and
 * reads the result code and intent back through Robolectric shadows. PIN state is kept by
 * PersistenceUtil under keyTag, so setUpPin must run before any unlock, and the failure count and
 * lockout time carry from one unlock to the next within a test.
 */
package com.zoho.authentication

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.zoho.authentication.activities.AuthenticationActivity
import com.zoho.authentication.util.AppAuthenticator
import com.zoho.authentication.util.AuthenticationMode
import com.zoho.authentication.util.ErrorCode
import com.zoho.authentication.util.PersistenceUtil
import com.zoho.vault.ui.login.SwiftLoginPinDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * App lock with a PIN: the app (SwiftLoginUtil) asks AppAuthenticator to set up a PIN with its
 * SwiftLoginPinDialog; AuthenticationActivity hosts the dialog; the next unlock checks the PIN.
 * The app's Application (VaultDelegate) is not in this slice: AppAuthenticator.initialize is called as it does.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppLockPinTest {

    private val app: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * All stored PIN state is keyed by this tag; PersistenceUtil is opened with the same tag to
     * inspect it.
     */
    private val keyTag = "swift_login_1234"
    /**
     * The value setupPin stores and a correct unlock hands back as the result's data.
     */
    private val secret = "master passphrase"

    @Before
    fun setUp() {
        AppAuthenticator.initialize(app)
    }

    /** Starts AuthenticationActivity from the intent AppAuthenticator sent and returns it. */
    private fun openAuthentication(start: (FragmentActivity) -> Unit): AuthenticationActivity {
        // The host only exists so the call under test has an activity to start from.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        start(host)
        // Reads the last intent started for a result from the host's shadow; if nothing was
        // started, sent is null and the next line throws.
        val sent = shadowOf(host).nextStartedActivityForResult
        assertEquals(AuthenticationActivity::class.java.name, sent.intent.component!!.className)
        // Relaunching with the captured intent passes on whatever extras AppAuthenticator put in
        // it.
        return Robolectric.buildActivity(AuthenticationActivity::class.java, sent.intent).setup().get()
    }

    @Suppress("DEPRECATION")
    private fun AuthenticationActivity.enterPin(pin: String) {
        // Looks in the framework android.app fragment manager, not the support one; a missing
        // fragment makes the next line throw.
        val dialog = fragmentManager.findFragmentByTag("com.zoho.authentication.dialog")
        // When the fragment has no view of its own, the fields are looked up in its dialog's
        // window instead.
        val root = dialog.view ?: dialog.let { (it as android.app.DialogFragment).dialog!!.window!!.decorView }
        root.findViewById<EditText>(R.id.password).setText(pin)
        root.findViewById<TextView>(R.id.second_dialog_button).performClick()
        // The dialog shows "PIN set up" / "verified" for 1.3 s before it answers.
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS)
    }

    private fun AuthenticationActivity.result(): Pair<Int, com.zoho.authentication.model.AppAuthenticatorResult?> {
        val shadow = shadowOf(this)
        // Null until a result with data is set; the pair's second element is then null too.
        val data: Intent? = shadow.resultIntent
        return shadow.resultCode to data?.let { AppAuthenticator.getAppAuthenticatorResult(it) }
    }

    private fun setUpPin(pin: String) {
        val activity = openAuthentication {
            AppAuthenticator.dINSTANCE.setupPin(it, null, 7, keyTag, secret, SwiftLoginPinDialog::class.java)
        }
        activity.enterPin(pin)          // choose
        activity.enterPin(pin)          // confirm
        // Finishing with RESULT_OK after the confirm step shows both entries matched and the PIN
        // was stored.
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, activity.result().first)
    }

    private fun unlock(vararg pins: String): AuthenticationActivity {
        val activity = openAuthentication {
            AppAuthenticator.dINSTANCE.loginWithPin(it, null, 8, keyTag, SwiftLoginPinDialog::class.java)
        }
        // Every PIN goes into the same activity in turn, so each later entry sees the failure
        // count left by the earlier ones.
        pins.forEach { activity.enterPin(it) }
        return activity
    }

    @Test
    fun pinSetThereUnlocksTheNextTimeAndAWrongPinIsRefused() {
        setUpPin("2468")
        assertEquals(AuthenticationMode.PIN_CODE, AppAuthenticator.dINSTANCE.getCurrentAuthModePreference(keyTag))

        val wrong = unlock("1111")
        // A wrong PIN keeps the screen open for another try; the result code stays at
        // Robolectric's default RESULT_CANCELED because nothing was set.
        assertFalse(wrong.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, wrong.result().first)

        val right = unlock("2468")
        assertTrue(right.isFinishing)
        val (code, result) = right.result()
        assertEquals(Activity.RESULT_OK, code)
        // The secret given at setup comes back only after the right PIN.
        assertEquals(secret, result!!.data)
    }

    @Test
    fun tooManyWrongPinsLockOutThenDropTheAppLock() {
        setUpPin("2468")
        val persistence = PersistenceUtil(app, keyTag)
        // SwiftLoginPinDialog allows 0 + 3 warned attempts, then a timed lockout, then one more.
        val first = unlock("1111", "2222", "3333", "4444")
        // The count is stored as a string; four wrong entries leave "4".
        assertEquals("4", persistence.getString("failurePinCountSaveTag", null))
        // The stored lockout end lies in the future, so the lockout is in force.
        assertTrue(persistence.getString("pinLockoutTimeStampSaveTag", "0")!!.toLong() > System.currentTimeMillis())
        // Finished so the next unlock starts a new activity.
        first.finish()

        // While locked out, even the right PIN can't be submitted.
        val locked = unlock("2468")
        assertFalse(locked.isFinishing)
        locked.finish()

        // The lockout has run out; one more wrong PIN invalidates the PIN and removes the secret.
        persistence.putString("pinLockoutTimeStampSaveTag", "1")
        val last = unlock("5555")
        // Invalidation still answers with a result intent, which carries the PIN_INVALIDATED code.
        assertEquals(ErrorCode.PIN_INVALIDATED.code, last.result().second!!.resultCode)
        assertEquals(AuthenticationMode.NO_SECONDARY_AUTH_MODE_SELECTED, AppAuthenticator.dINSTANCE.getCurrentAuthModePreference(keyTag))
        // The encrypted secret is deleted, so no PIN can bring it back.
        assertEquals(null, persistence.getString("encryptedSecretSaveTag", null))
    }

    @Test
    fun primarySignInClearsTheWrongPinCount() {
        setUpPin("2468")
        unlock("1111").finish()
        // One wrong entry leaves a count of "1".
        assertEquals("1", PersistenceUtil(app, keyTag).getString("failurePinCountSaveTag", null))
        AppAuthenticator.dINSTANCE.callOnSuccessfulPrimaryAuthentication(keyTag)
        // Clearing leaves an empty string stored rather than removing the entry, which is why the
        // null default isn't returned.
        assertEquals("", PersistenceUtil(app, keyTag).getString("failurePinCountSaveTag", null))
    }

    @Test
    fun setupWithoutASecretIsRefused() {
        val activity = openAuthentication {
            AppAuthenticator.dINSTANCE.setupPin(it, null, 7, keyTag, "", SwiftLoginPinDialog::class.java)
        }
        assertTrue(activity.isFinishing)
        assertEquals(ErrorCode.USER_INPUT_INVALID.code, activity.result().second!!.resultCode)
    }
}
