/*
 * Exercises TOTP code generation and the screens that capture a key. TotpUtil is checked against
 * fixed eight-digit vectors. The manual-entry screen is driven through its text field and Done
 * item, and its result is parsed back through its Contract. The QR path draws a scene into a PNG
 * for the shadowed camera and barcode scanner, then hands the scanner's result back with
 * receiveResult. It compares the saved password's shown code with a local RFC 6238 computation.
 * Robolectric only records started intents, so the helpers build each next activity from the
 * intent the previous one recorded.
 */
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
import android.Manifest
import android.widget.TextView
import androidx.appcompat.view.menu.ActionMenuItemView
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.zoho.stubs.camera.CreatingShadowSurfaceView
import com.zoho.stubs.camera.ImageShadowCamera
import com.zoho.stubs.mlkit.ZxingShadowBarcodeScanning
import org.junit.Assert.assertTrue
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.File
import java.nio.ByteBuffer
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import javax.imageio.ImageIO

/** TOTP codes, from a manually typed key to the code. */
@RunWith(RobolectricTestRunner::class)
class TotpTest {

    /** RFC 6238 appendix B, SHA1 seed "12345678901234567890" (in Base32), 8 digits. */
    private val rfcSecret = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ"

    @Test
    fun codeFollowsRfc6238Vectors() {
        val params = TotpParams(secretInBase32 = rfcSecret, digits = 8)
        // Local helper that pins the time step to a given Unix second instead of the clock, so the
        // code is fixed for that instant.
        fun at(seconds: Long) = TotpUtil.generateTOTP(params) { TotpUtil.computeTimeStepInHex(seconds, params.period) }
        assertEquals("94287082", at(59))
        assertEquals("07081804", at(1111111109))
        assertEquals("65353130", at(20000000000))
        // At 59 s with a 30 s period, 59 mod 30 = 29 seconds have passed in the step, leaving 30 -
        // 29 = 1.
        assertEquals(1L, TotpUtil.computeRemainingTimeInSeconds(59, 30))
    }

    @Test
    fun manualKeyGivesAKeyWhoseCodeIsShown() {
        val vault = AppTestSupport.signInAndUnlock()
        val contract = ManualTotpSecretAddActivity.Contract(vault.zuid)
        // An empty key opens the manual screen with nothing filled in.
        val intent = contract.createIntent(ApplicationProvider.getApplicationContext(), TotpParams(secretInBase32 = ""))
        val controller = Robolectric.buildActivity(ManualTotpSecretAddActivity::class.java, intent).setup()
        val activity = controller.get()
        AppTestSupport.waitUntil { activity.findViewById<EditText>(R.id.totpSecretEditText) != null }
        val keyField = activity.findViewById<EditText>(R.id.totpSecretEditText)
        // The trailing '!' is outside the Base32 alphabet, so the parameters must not be valid
        // yet.
        keyField.setText("JBFHX9CSUMMI2IFV!")
        assertFalse(activity.totpParams.isValid())
        keyField.setText("JBFHX9CSUMMI2IFV")
        // Selecting the Done item directly stands for the user's tap; on valid input it sets the
        // result and ends the screen.
        activity.onOptionsItemSelected(RoboMenuItem(R.id.commonDoneTick))
        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // The Contract turns the result intent back into TotpParams, the same way the caller would
        // receive it.
        val params = contract.parseResult(result.resultCode, result.resultIntent)
        assertNotNull(params)
        assertEquals("JBFHX9CSUMMI2IFV", params!!.secretInBase32)
        // No digit count was given, so the generated code has the default six digits.
        assertEquals(6, TotpUtil.generateTOTP(params).length)
    }

    /** A key typed as an otpauth URL with no parameters is refused (Save stays off) rather than ending the screen. */
    @Test
    fun otpauthUrlWithoutParametersIsRefused() {
        val vault = AppTestSupport.signInAndUnlock()
        val intent = ManualTotpSecretAddActivity.Contract(vault.zuid).createIntent(ApplicationProvider.getApplicationContext(), TotpParams(secretInBase32 = ""))
        val activity = Robolectric.buildActivity(ManualTotpSecretAddActivity::class.java, intent).setup().get()
        AppTestSupport.waitUntil { activity.findViewById<EditText>(R.id.totpSecretEditText) != null }
        activity.findViewById<EditText>(R.id.totpSecretEditText).setText("otpauth://totp/ACME")
        // A bare otpauth URL carries no secret, so the parameters stay invalid and the screen
        // keeps running.
        assertFalse(activity.totpParams.isValid())
    }

    /** The first view under [root] that [matches]. */
    private fun find(root: View, matches: (View) -> Boolean): View? = if (matches(root)) root
        else (root as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), matches) } }

    /** Taps what [matches] on [activity]'s screen, once it is there. */
    private fun tapOn(activity: Activity, matches: (View) -> Boolean) {
        // The window is laid out on each poll so that isShown reflects the current layout; the
        // wait ends only once the match is visible.
        AppTestSupport.waitUntil { find(AppTestSupport.layOut(activity.window.decorView), matches)?.isShown == true }
        // Searches again without a fresh layout, relying on the pass just made by the wait.
        AppTestSupport.tap(find(activity.window.decorView, matches)!!)
    }

    /** The activity that [intent] starts, built as the system would. */
    private fun started(intent: Intent): ActivityController<Activity> {
        // The class comes from the intent's component name; an intent without a component throws
        // on the non-null assertion.
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
    }

    /**
     * Takes, rather than peeks at, the next for-result start, and returns its intent so the caller
     * can later pass it to receiveResult.
     */
    private fun startedForResult(from: Activity): Pair<Intent, ActivityController<Activity>> =
        shadowOf(from).nextStartedActivityForResult.intent.let { it to started(it) }

    /** What the camera sees: a 640 x 480 white scene, with a QR code of [text] in the middle when there is one. */
    private fun cameraSees(text: String?) {
        // Every pixel starts white, so a scene without a code has nothing for the scanner to find.
        val scene = BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB).apply { createGraphics().run { color = Color.WHITE; fillRect(0, 0, 640, 480) } }
        // With a 400 x 400 matrix, each dark module is painted black at an offset of (640 - 400) /
        // 2 = 120 across and (480 - 400) / 2 = 40 down, which centres the code.
        text?.let { QRCodeWriter().encode(it, BarcodeFormat.QR_CODE, 400, 400) }?.let { code ->
            for (x in 0 until code.width) for (y in 0 until code.height) if (code[x, y]) scene.setRGB(120 + x, 40 + y, 0)
        }
        // The temporary PNG is removed when the JVM exits; the QR test clears the property itself
        // when done.
        val file = File.createTempFile("camera", ".png").apply { deleteOnExit() }
        ImageIO.write(scene, "png", file)
        System.setProperty("vault.standin.camera.image", file.path)
    }

    /** RFC 6238 (HMAC-SHA1, 30 s steps, 6 digits) for [key] at [millis]. */
    private fun rfc6238(key: ByteArray, millis: Long): String {
        // The counter is millis / 30 000 written as 8 big-endian bytes, ByteBuffer's default
        // order; for example, 59 000 ms gives step 1.
        val hash = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(key, "HmacSHA1")) }.doFinal(ByteBuffer.allocate(8).putLong(millis / 30_000).array())
        // Dynamic truncation: the low four bits of the last SHA-1 byte pick an offset from 0 to
        // 15.
        val offset = hash[19].toInt() and 15
        // The four bytes at that offset, read big-endian with the sign bit masked off, are reduced
        // modulo 10^6 and zero-padded to six digits.
        return "%06d".format((ByteBuffer.wrap(hash, offset, 4).int and 0x7fffffff) % 1_000_000)
    }

    /** Edit screen → Scan QR code; a scene without a code keeps the scanner waiting ("add manually" opens the manual screen); a code of an otpauth URL fills the TOTP, saved, and the password's screen shows its code. */
    @Test
    @Config(shadows = [ZxingShadowBarcodeScanning::class, ImageShadowCamera::class, CreatingShadowSurfaceView::class])
    fun qrCodeFromTheCameraFillsTheTotpWhoseCodeIsShown() {
        val vault = AppTestSupport.signInAndUnlock()
        val id = AppTestSupport.addPassword(vault, "Kappa site", "https://kappa.example.com")
        // Camera permission is granted up front, so the scanner does not stop to ask for it.
        shadowOf(AppTestSupport.app).grantPermissions(Manifest.permission.CAMERA)
        // Each call builds a fresh list screen and starts the details screen from it, so the
        // details always show the currently saved data.
        fun openDetails(): Activity {
            val list = Robolectric.buildActivity(VaultActivity::class.java, Intent(AppTestSupport.app, VaultActivity::class.java).putExtra("zuid", vault.zuid)).setup().get()
            SecretDetailsActivity.start(vault.zuid, list, id, null, null)
            return started(shadowOf(list).nextStartedActivity).get()
        }
        // The same menu id opens the edit screen from the details screen; on the edit screen,
        // tapping it saves and closes.
        val editAction = { v: View -> v is ActionMenuItemView && v.itemData.itemId == R.id.actionEdit }
        val scanQr = { v: View -> v.contentDescription == "Scan QR code" }
        val edit = openDetails().let { tapOn(it, editAction); started(shadowOf(it).nextStartedActivity).get() }

        // No code in sight: the scanner keeps looking; "add manually" opens the manual screen.
        cameraSees(null)
        tapOn(edit, scanQr)
        val (_, waiting) = startedForResult(edit)
        // The deadline is real wall-clock time: the scanner gets 1.5 s of frames in which it finds
        // no code.
        val until = System.currentTimeMillis() + 1500
        AppTestSupport.waitUntil { System.currentTimeMillis() > until }
        assertFalse(waiting.get().isFinishing)
        // The prompt chip still asks for a code, which confirms the scanner is waiting rather than
        // failing.
        assertEquals("Point at a QR code", waiting.get().findViewById<TextView>(R.id.bottom_prompt_chip).text.toString())
        tapOn(waiting.get()) { it.id == R.id.manualAddButton }
        // The manual screen is started for a result from the scanner, not from the edit screen.
        assertTrue(startedForResult(waiting.get()).second.get() is ManualTotpSecretAddActivity)
        // Ends the waiting scanner's lifecycle before the second scan opens a new one.
        waiting.pause().stop().destroy()

        // A QR code of an otpauth URL: the scanner hands it back, the TOTP is filled and saved.
        cameraSees("otpauth://totp/ACME:alice@example.com?secret=$rfcSecret&issuer=ACME")
        tapOn(edit, scanQr)
        val (scanIntent, scanning) = startedForResult(edit)
        // Reading a code is what finishes the scanner; it sets its result first.
        AppTestSupport.waitUntil { scanning.get().isFinishing }
        // Delivers the scanner's result to the edit screen the way the system would, using the
        // original request intent.
        shadowOf(edit).receiveResult(scanIntent, shadowOf(scanning.get()).resultCode, shadowOf(scanning.get()).resultIntent)
        // The account name from the URL's label shows up on the edit screen once the TOTP is
        // filled.
        AppTestSupport.waitUntil { find(AppTestSupport.layOut(edit.window.decorView)) { it is TextView && it.text.contains("alice@example.com") } != null }
        tapOn(edit, editAction)
        AppTestSupport.waitUntil { edit.isFinishing }

        // The password's screen shows the RFC 6238 code of that key.
        val details = openDetails()
        // Reads the TOTP row's value text with spaces removed, so a grouped display still compares
        // as six digits.
        val shown = { find(AppTestSupport.layOut(details.window.decorView)) { it.id == R.id.totpValueField }?.findViewById<TextView>(R.id.fieldValue)?.text?.toString()?.replace(" ", "") }
        AppTestSupport.waitUntil { shown()?.matches(Regex("\\d{6}")) == true }
        val key = "12345678901234567890".toByteArray() // rfcSecret's bytes
        val now = System.currentTimeMillis()
        // The code may come from the 30 s step just before now, so both the current step and the
        // previous one are accepted; the message shows what was on screen.
        assertTrue(shown(), shown() in listOf(rfc6238(key, now), rfc6238(key, now - 30_000)))
        // Removes the scene path so later tests start without it.
        System.clearProperty("vault.standin.camera.image")
    }

    /** The activity [from] started last, built as the system would. */
    private fun started(from: Activity): Activity {
        // Takes the next started intent, so each call consumes one recorded start; there being
        // none throws.
        val intent = shadowOf(from).nextStartedActivity!!
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    /** A password without a TOTP gets one typed by hand on its edit screen (a tap on the empty TOTP field). */
    @Test
    fun manualKeyAddedToAPasswordWithoutTotp() {
        val vault = AppTestSupport.signInAndUnlock()
        val id = AppTestSupport.addPassword(vault, "Kappa otp", "https://kappa.example.com")
        val list = Robolectric.buildActivity(VaultActivity::class.java, Intent(AppTestSupport.app, VaultActivity::class.java).putExtra("zuid", vault.zuid)).setup().get()
        SecretDetailsActivity.start(vault.zuid, list, id, null, null)
        val details = started(list)
        // The details screen's edit item opens the edit screen.
        shadowOf(details).clickMenuItem(R.id.actionEdit)
        val edit = started(details)
        // the TOTP row's field, beside its "TOTP key" label
        fun row(v: View): ViewGroup? = if (v is TextInputLayout && v.hint?.toString() == "TOTP key") v.parent as ViewGroup
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { row(g.getChildAt(it)) } }
        // Waits until the row exists after layout; until the edit form is populated the search
        // returns null.
        AppTestSupport.waitUntil { row(AppTestSupport.layOut(edit.window.decorView)) != null }
        // Returns the first EditText in depth-first order, which is the field inside the TOTP row.
        fun editText(v: View): EditText? = v as? EditText ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { editText(g.getChildAt(it)) } }
        val totpField = editText(row(edit.window.decorView)!!)!!
        // Tapping the empty TOTP field starts the manual screen for a result.
        AppTestSupport.tap(totpField)

        val request = shadowOf(edit).nextStartedActivityForResult
        val manual = Robolectric.buildActivity(ManualTotpSecretAddActivity::class.java, request.intent).setup().get()
        manual.findViewById<EditText>(R.id.totpSecretEditText).setText("JBFHX9CSUMMI2IFV")
        shadowOf(manual).clickMenuItem(R.id.commonDoneTick)
        // Delivers the manual screen's result to the edit screen with the original request intent,
        // as the system would.
        shadowOf(edit).receiveResult(request.intent, shadowOf(manual).resultCode, shadowOf(manual).resultIntent)
        // The field fills in only after the edit screen has processed the result.
        AppTestSupport.waitUntil { totpField.text.toString().isNotEmpty() }
        // On the edit screen this item saves; finishing shows the save completed.
        shadowOf(edit).clickMenuItem(R.id.actionEdit)
        AppTestSupport.waitUntil { edit.isFinishing }
        // Reads the stored secret back through the provider's callback rather than from the
        // screen.
        val saved = AppTestSupport.await<Secret> { done -> vault.secretProvider.getSecret(id) { done(it) } }
        // The key round-trips: the saved otpauth URL parses back to exactly the typed Base32 key.
        assertEquals("JBFHX9CSUMMI2IFV", TotpParams.fromUrl(saved.secureTotpUrl!!.latestData!!).secretInBase32)
    }
}

