package com.zoho.vault.settings

import android.app.Activity
import android.widget.EditText
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.google.android.material.textfield.TextInputLayout
import com.zoho.sdk.vault.db.Secret
import com.zoho.vault.ui.common.VaultActivity
import com.zoho.vault.ui.details.SecretDetailsActivity
import androidx.test.core.app.ApplicationProvider
import com.zoho.sdk.vault.model.TotpParams
import com.zoho.sdk.vault.util.TotpUtil
import com.zoho.vault.R
import com.zoho.vault.ui.edit.ManualTotpSecretAddActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import com.zoho.vault.AppTestSupport
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

/** Job 17: TOTP codes, from a manually typed key to the code. */
@RunWith(RobolectricTestRunner::class)
class TotpTest {

    /** RFC 6238 appendix B, SHA1 seed "12345678901234567890" (in Base32), 8 digits. */
    private val rfcSecret = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ"

    @Test
    fun codeFollowsRfc6238Vectors() {
        val params = TotpParams(secretInBase32 = rfcSecret, digits = 8)
        fun at(seconds: Long) = TotpUtil.generateTOTP(params) { TotpUtil.computeTimeStepInHex(seconds, params.period) }
        assertEquals("94287082", at(59))
        assertEquals("07081804", at(1111111109))
        assertEquals("65353130", at(20000000000))
        assertEquals(1L, TotpUtil.computeRemainingTimeInSeconds(59, 30))
    }

    @Test
    fun manualKeyGivesAKeyWhoseCodeIsShown() {
        val vault = AppTestSupport.signInAndUnlock()
        val contract = ManualTotpSecretAddActivity.Contract(vault.zuid)
        val intent = contract.createIntent(ApplicationProvider.getApplicationContext(), TotpParams(secretInBase32 = ""))
        val controller = Robolectric.buildActivity(ManualTotpSecretAddActivity::class.java, intent).setup()
        val activity = controller.get()
        AppTestSupport.waitUntil { activity.findViewById<EditText>(R.id.totpSecretEditText) != null }
        val keyField = activity.findViewById<EditText>(R.id.totpSecretEditText)
        keyField.setText("JBSWY3DPEHPK3PXP!")
        assertFalse(activity.totpParams.isValid())
        keyField.setText("JBSWY3DPEHPK3PXP")
        activity.onOptionsItemSelected(RoboMenuItem(R.id.commonDoneTick))
        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        val params = contract.parseResult(result.resultCode, result.resultIntent)
        assertNotNull(params)
        assertEquals("JBSWY3DPEHPK3PXP", params!!.secretInBase32)
        assertEquals(6, TotpUtil.generateTOTP(params).length)
    }

    /** The activity [from] started last, built as the system would. */
    private fun started(from: Activity): Activity {
        val intent = shadowOf(from).nextStartedActivity!!
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    /** Issue 18: a password without a TOTP gets one typed by hand on its edit screen (a tap on the empty TOTP field). */
    @Test
    fun manualKeyAddedToAPasswordWithoutTotp() {
        val vault = AppTestSupport.signInAndUnlock()
        val id = AppTestSupport.addPassword(vault, "Kappa otp", "https://kappa.example.com")
        val list = Robolectric.buildActivity(VaultActivity::class.java, Intent(AppTestSupport.app, VaultActivity::class.java).putExtra("zuid", vault.zuid)).setup().get()
        SecretDetailsActivity.start(vault.zuid, list, id, null, null)
        val details = started(list)
        shadowOf(details).clickMenuItem(R.id.actionEdit)
        val edit = started(details)
        // the TOTP row's field, beside its "TOTP key" label
        fun row(v: View): ViewGroup? = if (v is TextInputLayout && v.hint?.toString() == "TOTP key") v.parent as ViewGroup
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { row(g.getChildAt(it)) } }
        AppTestSupport.waitUntil { row(AppTestSupport.layOut(edit.window.decorView)) != null }
        fun editText(v: View): EditText? = v as? EditText ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { editText(g.getChildAt(it)) } }
        val totpField = editText(row(edit.window.decorView)!!)!!
        AppTestSupport.tap(totpField)

        val request = shadowOf(edit).nextStartedActivityForResult
        val manual = Robolectric.buildActivity(ManualTotpSecretAddActivity::class.java, request.intent).setup().get()
        manual.findViewById<EditText>(R.id.totpSecretEditText).setText("JBSWY3DPEHPK3PXP")
        shadowOf(manual).clickMenuItem(R.id.commonDoneTick)
        shadowOf(edit).receiveResult(request.intent, shadowOf(manual).resultCode, shadowOf(manual).resultIntent)
        AppTestSupport.waitUntil { totpField.text.toString().isNotEmpty() }
        shadowOf(edit).clickMenuItem(R.id.actionEdit)
        AppTestSupport.waitUntil { edit.isFinishing }
        val saved = AppTestSupport.await<Secret> { done -> vault.secretProvider.getSecret(id) { done(it) } }
        assertEquals("JBSWY3DPEHPK3PXP", TotpParams.fromUrl(saved.secureTotpUrl!!.latestData!!).secretInBase32)
    }
}
