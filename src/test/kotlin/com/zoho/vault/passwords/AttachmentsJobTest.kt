/*
 * Drives attachment tasks through the app's screens under Robolectric with native graphics. An
 * attached file must be stored as ciphertext on the server and shown as plain text in the preview.
 * A photo or a scanned document must pass through the scanner's crop, filter and rotate steps and
 * come out as an image or a two-page PDF. Helpers open screens from the intents that earlier
 * screens started, lay out windows at a fixed size, and find and tap views by their text.
 * startScanner, process and attachAndOpen must be called in that order, and the Scan object
 * carries the password id, edit screen, scanner and request intent between them.
 */
package com.zoho.vault.passwords

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.menu.ActionMenuItemView
import androidx.core.content.FileProvider
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.textfield.TextInputLayout
import com.zoho.scanner.edgev2.crop.ZCropper
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.rest.VaultApi
import com.zoho.sdk.vault.util.Vault
import com.zoho.vault.AppTestSupport
import com.zoho.vault.AppTestSupport.await
import com.zoho.vault.AppTestSupport.onWorker
import com.zoho.vault.AppTestSupport.waitUntil
import com.zoho.stubs.opencv.ShadowOpenCVLoader
import com.zoho.stubs.opencv.ShadowOpenCVUtils
import com.zoho.stubs.pdf.ShadowPdfDocument
import com.zoho.stubs.pdf.ShadowPdfRenderer
import com.zoho.vault.R
import com.zoho.vault.databinding.FragmentSceneProcessingBinding
import com.zoho.vault.ui.common.VaultActivity
import com.zoho.vault.ui.details.FilePreviewActivity
import com.zoho.vault.ui.details.SecretDetailsActivity
import com.zoho.vault.ui.scanner.activity.VaultSceneScannerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit

/**
 * A file attached to a password on the edit screen, stored encrypted, opened decrypted from the details screen.
 * A photo or a scanned document attached from the camera (stand-in), through the scanner's processing screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowOpenCVLoader::class, ShadowOpenCVUtils::class, ShadowPdfDocument::class, ShadowPdfRenderer::class, ShadowPdfRenderer.ShadowPage::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AttachmentsJobTest {

    /**
     * Gives a measure spec of exactly this many pixels, so views can be laid out at set sizes
     * without a real display.
     */
    private fun exactly(px: Int) = View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY)

    /**
     * The window is made 6000 px tall so long screens get room for all their rows, since a
     * RecyclerView creates views only for rows that fit.
     */
    private fun laidOut(activity: Activity): View = activity.window.decorView.apply { measure(exactly(1080), exactly(6000)); layout(0, 0, 1080, 6000) }

    /**
     * Collects the text of every TextView depth-first and in child order; other leaf views add
     * nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Removes the next started intent from the queue and builds the activity named by its
     * component; it fails if nothing was started.
     */
    private fun startedActivity(from: Activity): Activity {
        val intent = shadowOf(from).nextStartedActivity!!
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    /**
     * A main screen for the vault's user is built first, because the details screen is started
     * from an existing activity and records its intent there.
     */
    private fun openDetails(vault: Vault, id: Long): Activity {
        val list = Robolectric.buildActivity(VaultActivity::class.java,
            Intent(AppTestSupport.app, VaultActivity::class.java).putExtra("zuid", vault.zuid)).setup().get()
        SecretDetailsActivity.start(vault.zuid, list, id, null, null)
        return startedActivity(list)
    }

    /** Taps the row labelled [label] on a screen. */
    private fun tap(activity: Activity, label: String) {
        // Finds the first TextView whose text equals the label, searching depth-first.
        fun find(v: View): View? = if (v is TextView && v.text.toString() == label) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        waitUntil { find(laidOut(activity)) != null }
        var row: View = find(activity.window.decorView)!!
        // Climbs from the text to the nearest ancestor with a click listener, since rows take taps
        // on their container and not on the label.
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
    }

    @Test
    fun attachFileThenOpenItDecrypted() {
        val vault = AppTestSupport.signInAndUnlock()
        val id = AppTestSupport.addPassword(vault, "Iota file", "https://iota.example.com", password = "Iota-Pa55word")

        // Edit screen: a new custom field of type File, named, then the "any file" entry of its file-type sheet.
        val details = openDetails(vault, id)
        shadowOf(details).clickMenuItem(R.id.actionEdit)
        val edit = startedActivity(details)
        waitUntil { "Iota file" in texts(laidOut(edit)) }
        edit.findViewById<View>(R.id.addCustomFieldsButtonEmptyState).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 2, 2L) // "File"
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        val naming = ShadowDialog.getLatestDialog() as AlertDialog
        naming.findViewById<TextInputLayout>(R.id.customFieldNameTextLayout)!!.editText!!.setText("Contract")
        naming.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Each call lays out the edit screen first, so the bottom sheet's view exists once its
        // fragment has been added.
        val sheet = { laidOut(edit); (edit as FragmentActivity).supportFragmentManager.findFragmentByTag("tag_file_request_type_bottom_sheet")?.view }
        waitUntil { sheet() != null }
        val types = sheet()!!.findViewById<RecyclerView>(R.id.fileRequestTypeList)
        // The list is measured and laid out on every poll until its adapter has bound rows; the
        // first row is the any-file entry.
        waitUntil { types.measure(exactly(1080), exactly(2000)); types.layout(0, 0, 1080, 2000); types.childCount > 0 }
        types.getChildAt(0).performClick()

        // The system picker hands back a content Uri of the chosen file.
        val picker = shadowOf(edit).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        // The file is written under the app's cache directory, in a path that the named
        // FileProvider authority can share as a content Uri.
        val picked = File(AppTestSupport.app.cacheDir, "zv_sdk_files/common_exported_files/to_be_shared_files/contract.txt")
            .apply { parentFile!!.mkdirs(); writeText("signed copy") }
        val uri = FileProvider.getUriForFile(AppTestSupport.app, "com.zoho.vault.openwithfileproviderfromzohovaultsdk", picked)
        // The Uri goes back as the picker's result, as the system picker would return a chosen
        // file.
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, Intent().setData(uri))
        waitUntil { "contract.txt" in texts(laidOut(edit)) }
        // The edit screen saves with the same menu id that opened it, then finishes once the save
        // is done.
        shadowOf(edit).clickMenuItem(R.id.actionEdit)
        waitUntil { edit.isFinishing }

        // On the server the file is ciphertext, not the picked bytes.
        val fileId = await<Secret> { done -> vault.secretProvider.getSecret(id) { done(it) } }.filesInfo!!.single().fileId
        // The vault's API client is reached by reflection so the test can read the stored file
        // bytes directly from the server.
        val api = ReflectionHelpers.getField<VaultApi>(vault, "vaultApi")
        val stored = onWorker { api.getFile(id, fileId).execute().body()!!.operation!!.details!!.files.single().encryptedFile }
        assertTrue(stored.isNotEmpty())
        // The stored field must contain neither the plain text nor the other literal given here.
        assertFalse(stored, "signed copy" in stored || "c2lnbmVkIGNvcHk" in stored)

        // The details screen's file row opens the preview, which shows the decrypted text.
        val preview = openDetails(vault, id).let { tap(it, "contract.txt"); startedActivity(it) }
        assertTrue(preview is FilePreviewActivity)
        waitUntil { preview.findViewById<TextView>(R.id.textFileContent).text.toString() == "signed copy" }
    }

    /**
     * Returns the first view in a depth-first, pre-order walk that passes the test, starting with
     * the root.
     */
    private fun find(root: View, test: (View) -> Boolean): View? = if (test(root)) root
        else (root as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), test) } }

    /** Lays out a window and taps the text [label] on it (a touch at its middle). */
    private fun tapText(root: View, label: String) {
        // Only shown TextViews match, so a hidden view with the same text is never the one tapped.
        waitUntil { find(AppTestSupport.layOut(root, 1080, 1920)) { it is TextView && it.text.toString() == label && it.isShown } != null }
        AppTestSupport.tap(find(root) { it is TextView && it.text.toString() == label && it.isShown }!!)
    }

    /** A finger's drag from ([x], [y]) of a window by ([dx], [dy]), as touch events. */
    private fun drag(root: View, x: Float, y: Float, dx: Float, dy: Float) {
        // Sends a down event, then four moves 20 ms apart, each a quarter further along, then an
        // up event at 100 ms. For x = 100 and dx = 30 the moves fall at 107.5, 115, 122.5 and 130.
        val down = SystemClock.uptimeMillis()
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        for (step in 1..4) root.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE, x + dx * step / 4, y + dy * step / 4, 0))
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0))
        // The looper is idled so that whatever the gesture posted runs before the caller checks
        // the outcome.
        ShadowLooper.idleMainLooper()
    }

    /**
     * Passes what startScanner opened on to attachAndOpen: the password id, both screens and the
     * intent whose result the edit screen waits for.
     */
    private class Scan(val id: Long, val edit: Activity, val scanner: Activity, val request: Intent)

    /**
     * Edit screen of a new password: a new File field, then [choice] ("Take photo" or "Scan document") in its
     * file-type sheet; the edit screen and the scanner it starts, with the camera allowed.
     */
    private fun startScanner(vault: Vault, name: String, choice: String): Scan {
        // Native graphics sets up its NIO buffer classes at first use: here on the test thread, not racing on the
        // scanner's workers (which may abort the JVM: "JniConstants: Class not found: java/nio/FloatBuffer").
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4))
        /**
         * The camera permission and a camera feature let the file-type sheet go straight to the
         * scanner.
         */
        shadowOf(AppTestSupport.app).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(AppTestSupport.app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        val id = AppTestSupport.addPassword(vault, name, "https://${name.lowercase()}.example.com")
        val details = openDetails(vault, id)
        shadowOf(details).clickMenuItem(R.id.actionEdit)
        val edit = startedActivity(details)
        waitUntil { name in texts(laidOut(edit)) }
        AppTestSupport.tap(edit.findViewById(R.id.addCustomFieldsButtonEmptyState))
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 2, 2L) // "File", as when a file is attached
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        val naming = ShadowDialog.getLatestDialog() as AlertDialog
        naming.findViewById<TextInputLayout>(R.id.customFieldNameTextLayout)!!.editText!!.setText("Scan")
        AppTestSupport.tap(naming.getButton(AlertDialog.BUTTON_POSITIVE))
        /**
         * The sheet is a DialogFragment, so its choices live in the dialog's own window; the wait
         * lays out the edit screen until that dialog exists.
         */
        val sheet = { (edit as FragmentActivity).supportFragmentManager.findFragmentByTag("tag_file_request_type_bottom_sheet") as DialogFragment? }
        waitUntil { laidOut(edit); sheet()?.dialog != null }
        tapText(sheet()!!.dialog!!.window!!.decorView, choice)
        val request = shadowOf(edit).nextStartedActivityForResult.intent
        assertEquals(request, shadowOf(edit).nextStartedActivity) // off the list of started activities too
        /**
         * The scanner is built from the request intent, so later its result can be delivered
         * against that same request.
         */
        val scanner = Robolectric.buildActivity(VaultSceneScannerActivity::class.java, request).setup().get()
        return Scan(id, edit, scanner, request)
    }

    /**
     * The scanner's processing screen: moves a crop corner, picks the B&W filter, rotates, names the file, done;
     * the width : height the processed page is to have.
     */
    private fun process(scanner: Activity, fileName: String): Double {
        val root = scanner.window.decorView
        val fragment = { (scanner as FragmentActivity).supportFragmentManager.findFragmentByTag("tag_processing_fragment") }
        var cropper: ZCropper? = null
        // Each poll lays out the scanner window and searches for the cropper until its highlight
        // has been set up, which shows that a captured image is loaded for cropping.
        waitUntil {
            AppTestSupport.layOut(root, 1080, 1920)
            cropper = find(root) { it is ZCropper } as ZCropper?
            cropper?.let { ReflectionHelpers.getField<Any?>(it, "mHighlightView") } != null
        }
        val shown = fragment()!!
        val binding = DataBindingUtil.getBinding<FragmentSceneProcessingBinding>(shown.requireView())!!
        // The first crop corner, from image to window coordinates, dragged inwards.
        val corner = cropper!!.cropAttr.cropPoints[0]
        val ratio = ReflectionHelpers.getField<Float>(cropper, "scaleRatio")
        val at = floatArrayOf((corner.x / ratio).toFloat(), (corner.y / ratio).toFloat()).also { cropper!!.imageMatrix.mapPoints(it) }
        val origin = IntArray(2).also { cropper!!.getLocationInWindow(it) }
        drag(root, origin[0] + cropper!!.paddingLeft + at[0], origin[1] + cropper!!.paddingTop + at[1], 30f, 40f)
        // The corner must move more than 10 image pixels to the right, so the drag has to have
        // reached the cropper.
        assertTrue("corner not moved", cropper!!.cropAttr.cropPoints[0].x > corner.x + 10)
        AppTestSupport.tap(binding.filtersButton)
        AppTestSupport.tap(binding.bwPreview)
        // The filter strip hides once a filter has been picked.
        waitUntil { !binding.filterStripOutsideArea.isVisible }
        AppTestSupport.tap(binding.rotateButton)
        // After one rotate the crop reports -90 degrees. The top-left, top-right and bottom-left
        // points are kept, and the third point is not used.
        val (topLeft, topRight, _, bottomLeft) = cropper!!.cropAttr.let { assertEquals(-90, it.rotatedDegree); it.cropPoints }
        binding.toolbarLayout.titleEditText.setText(fileName)
        // The first action item in the toolbar is the done action.
        AppTestSupport.tap(find(binding.toolbarLayout.toolbar) { it is ActionMenuItemView }!!)
        // With more pages to process the scanner stays open but shows a new processing fragment,
        // so either change ends the wait.
        waitUntil { scanner.isFinishing || fragment() !== shown }
        // The crop's height over its width becomes the page's width over its height after a
        // quarter turn. For example, a crop 800 wide and 1200 tall returns 1.5, for a page 1200 by
        // 800.
        return (bottomLeft.y - topLeft.y) / (topRight.x - topLeft.x)
    }

    /** Hands the scanner's result to the edit screen, saves the password, opens the file from the details screen. */
    private fun attachAndOpen(vault: Vault, scan: Scan, fileName: String): Activity {
        waitUntil { scan.scanner.isFinishing }
        // The scanner's own result code and intent are delivered to the edit screen against the
        // original request.
        shadowOf(scan.edit).receiveResult(scan.request, shadowOf(scan.scanner).resultCode, shadowOf(scan.scanner).resultIntent)
        waitUntil { fileName in texts(laidOut(scan.edit)) }
        shadowOf(scan.edit).clickMenuItem(R.id.actionEdit)
        waitUntil { scan.edit.isFinishing }
        // After the save, the password's single stored file must have the scanner's file name.
        assertEquals(fileName, await<Secret> { done -> vault.secretProvider.getSecret(scan.id) { done(it) } }.filesInfo!!.single().fileName)
        val details = openDetails(vault, scan.id)
        tap(details, fileName) // as an attached file is opened
        // the preview, past what the screens started before (the tour)
        val preview = generateSequence { shadowOf(details).nextStartedActivity }.first { it.component?.className == FilePreviewActivity::class.java.name }
        return Robolectric.buildActivity(FilePreviewActivity::class.java, preview).setup().get()
    }

    @Test
    fun takePhotoCropFilterRotateAndAttach() {
        val vault = AppTestSupport.signInAndUnlock()
        val scan = startScanner(vault, "Kappa photo", "Take photo")
        // A single capture in photo mode takes the scanner straight to its processing screen.
        AppTestSupport.tap(AppTestSupport.layOut(scan.scanner.window.decorView, 1080, 1920).findViewById(R.id.captureButton))
        val aspect = process(scan.scanner, "Receipt")
        val preview = attachAndOpen(vault, scan, "Receipt.jpg")
        val image = preview.findViewById<android.widget.ImageView>(R.id.imageFileContent)
        waitUntil { image.drawable is BitmapDrawable }
        val bitmap = (image.drawable as BitmapDrawable).bitmap
        // The crop, turned a quarter, in black and white.
        assertEquals("${bitmap.width}x${bitmap.height}", aspect, bitmap.width.toDouble() / bitmap.height, 0.05)
        val middle = bitmap.getPixel(bitmap.width / 2, bitmap.height / 2)
        // In a black-and-white image red and blue are about equal, so the middle pixel's red and
        // blue may differ by at most 10.
        assertEquals(Color.red(middle).toFloat(), Color.blue(middle).toFloat(), 10f)
    }

    @Test
    fun scanTwoPagesIntoAPdfAndAttach() {
        val vault = AppTestSupport.signInAndUnlock()
        val scan = startScanner(vault, "Lambda scan", "Scan document")
        val root = AppTestSupport.layOut(scan.scanner.window.decorView, 1080, 1920)
        val capture = root.findViewById<View>(R.id.captureButton)
        val pages = root.findViewById<View>(R.id.imagePreviewContainer)
        AppTestSupport.tap(capture)
        // After the first capture, the page previews appear and capture is enabled again before
        // the second shot.
        waitUntil { pages.isVisible && capture.isEnabled }
        AppTestSupport.tap(capture)
        waitUntil { capture.isEnabled }
        AppTestSupport.layOut(root, 1080, 1920)
        // The tree is laid out again so the page preview container has bounds; tapping it opens
        // processing for the captured pages.
        AppTestSupport.tap(pages)
        // process runs once per page; the first call ends when the second page's fragment replaces
        // the first.
        process(scan.scanner, "Contract")
        process(scan.scanner, "Contract")
        val preview = attachAndOpen(vault, scan, "Contract.pdf")
        // The PDF holds both pages.
        waitUntil { preview.findViewById<ViewPager>(R.id.pdfViewPager).adapter?.count == 2 }
    }
}
