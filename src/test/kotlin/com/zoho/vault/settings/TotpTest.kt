package com.zoho.vault.settings

import android.app.Activity
import android.widget.EditText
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
}
