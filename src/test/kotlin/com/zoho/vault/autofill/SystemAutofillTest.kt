/*
 * Tests the platform autofill service end to end. The service is created and connected through
 * Robolectric, then given fill and save requests that AutofillTestSupport builds from a LoginForm
 * shown as a given client package. Fill answers are read back as dataset texts, and save answers
 * through the activity the service starts. Failures are read from the message passed to the
 * callback. The tests cover site matching for a browser page, prefilling the add screen from typed
 * values, and refusal once an app's signing certificate differs from the one seen first.
 */
package com.zoho.vault.autofill

import android.os.CancellationSignal
import android.service.autofill.FillRequest
import com.zoho.vault.AppTestSupport
import com.zoho.vault.R
import com.zoho.vault.autofill.AutofillTestSupport.Answer
import com.zoho.vault.autofill.AutofillTestSupport.CHROME
import com.zoho.vault.autofill.AutofillTestSupport.LoginForm
import com.zoho.vault.autofill.AutofillTestSupport.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.zoho.sdk.vault.autofill.model.BasicSecretDetailsParcelable
import com.zoho.vault.ui.edit.EditSecretActivity

/** The system autofill service answering a browser's login page, and saving what was typed. */
@RunWith(RobolectricTestRunner::class)
class SystemAutofillTest {

    /** The service as the system binds it; its field-type table is filled in the background when first made. */
    private fun service() = Robolectric.buildService(VaultAutofillService::class.java).create().get().also { service ->
        service.onConnected()
        // The service is returned only after the field-type table reads back non-empty on a worker
        // thread, so no request in these tests meets an empty table.
        AppTestSupport.waitUntil { !AppTestSupport.onWorker { service.autofillDao.getFieldTypesWithHints() }.isNullOrEmpty() }
    }

    @Test
    fun fillRequestOffersOnlyThePasswordsOfThePagesSite() {
        val vault = AppTestSupport.signInAndUnlock()
        // Adds one password on a sibling subdomain of the page's site, one on an unrelated site,
        // and one whose domain only ends like the page's.
        AutofillTestSupport.addWebPassword(vault, "Example login", "https://login.example.com", "alice@example.com", "s3cret-Pa55")
        AutofillTestSupport.addWebPassword(vault, "Other site", "https://www.other.org", "bob@other.org", "0ther-Pa55")
        AutofillTestSupport.addWebPassword(vault, "Shop login", "https://www.myexample.com", "bob@shop.org", "Sh0p-Pa55")
        AutofillTestSupport.install(AppTestSupport.app, CHROME)
        // The page is accounts.example.com shown in Chrome. The login.example.com password is
        // expected to match it through their shared example.com.
        val (structure, _) = AutofillTestSupport.structureOf(CHROME) { LoginForm(it, "accounts.example.com") }

        val answer = Answer()
        // Sends an automatic request (flags 0).
        service().onFillRequest(AutofillTestSupport.fillRequest(structure), CancellationSignal(), AutofillTestSupport.fillCallback(answer))
        answer.await()

        // Each offered password is a dataset showing its name; its values come after the user picks it
        // (the dataset authenticates through AuditAutofillActivity)
        val shown = AutofillTestSupport.datasetTexts(AppTestSupport.app, answer.response)
        // shown goes into the failure message, so a mismatch prints every dataset's texts.
        assertTrue(shown.toString(), shown.any { it.contains("Example login") })
        assertTrue(shown.toString(), shown.none { texts -> texts.any { "Other site" in it || "other.org" in it } })
        // a site whose domain only ends the same (myexample.com) is another site
        assertTrue(shown.toString(), shown.none { texts -> texts.any { "Shop login" in it || "myexample.com" in it } })
    }

    @Test
    fun savingATypedLoginOpensTheAddScreenPrefilled() {
        AppTestSupport.signInAndUnlock()
        AutofillTestSupport.install(AppTestSupport.app, CHROME)
        // Typed values are set before the snapshot, so the structure carries them as the user's
        // input.
        val (structure, _) = AutofillTestSupport.structureOf(CHROME) { activity ->
            LoginForm(activity, "shop.example.net").apply { username.setText("carol@example.net"); password.setText("N3w-Pa55word") }
        }

        val answer = Answer()
        // The save request wraps the same structure, with its typed text.
        service().onSaveRequest(AutofillTestSupport.saveRequest(structure), AutofillTestSupport.saveCallback(answer))
        answer.await()
        // A null failure means the service reported success.
        assertEquals(null, answer.failure)

        // The service starts the edit screen on the application context, and Robolectric records
        // it.
        val started = shadowOf(AppTestSupport.app).nextStartedActivity
        assertEquals(EditSecretActivity::class.java.name, started.component?.className)
        // The extras are searched for whichever key holds the details parcelable; single()
        // requires exactly one.
        val details = started.extras!!.keySet().map { started.extras!!.get(it) }.filterIsInstance<BasicSecretDetailsParcelable>().single()
        assertEquals("carol@example.net", details.username)
        assertEquals("N3w-Pa55word", details.password)
        // The URL is checked only for containing example.net, not for an exact value.
        assertTrue(details.url, details.url!!.contains("example.net"))
    }

    @Test
    fun anAppWhoseSigningCertificateChangedGetsNothing() {
        val bank = "com.example.bank"
        AutofillTestSupport.install(AppTestSupport.app, bank, "3082bb")
        // A native form with no web domain.
        val (first, _) = AutofillTestSupport.structureOf(bank) { LoginForm(it, null) }
        // No one is signed in here. Manual requests make the service answer with a failure message
        // that the test can compare.
        val manual = FillRequest.FLAG_MANUAL_REQUEST
        val signedOut = Answer()
        service().onFillRequest(AutofillTestSupport.fillRequest(first, manual), CancellationSignal(), AutofillTestSupport.fillCallback(signedOut))
        // The first request remembers the app's certificate; with nobody signed in a manual request is told to sign in
        assertEquals(AppTestSupport.app.getString(R.string.oreo_autofill_error_toast_please_login_first), signedOut.await().failure?.toString())

        // Reinstalling under the same name replaces the package's certificate.
        AutofillTestSupport.install(AppTestSupport.app, bank, "3082cc")
        val (second, _) = AutofillTestSupport.structureOf(bank) { LoginForm(it, null) }
        val refused = Answer()
        // A new service instance still refuses, so the remembered certificate outlives the earlier
        // service object.
        service().onFillRequest(AutofillTestSupport.fillRequest(second, manual), CancellationSignal(), AutofillTestSupport.fillCallback(refused))
        // The signature check comes before the sign-in check: the message is the signature error,
        // not the sign-in prompt.
        assertEquals(AppTestSupport.app.getString(R.string.invalid_package_signature), refused.await().failure?.toString())
    }
}
