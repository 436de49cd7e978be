/*
 * Takes one picture through ZCameraViewManager, writes it out as a JPEG, and then runs
 * EdgeDetector's automatic and manual crops on that file, checking the corners found and the image
 * written. Robolectric's native graphics mode provides real bitmap decoding and pixel reads. The
 * crop listeners answer asynchronously, so await polls the main looper until a callback arrives.
 * Each test gets a fresh TemporaryFolder for its files, and the camera feature and
 * CameraStandInView.nextImage are reset before every test.
 */
package com.zoho.scanner

import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import androidx.test.core.app.ApplicationProvider
import com.zoho.scanner.camera.CameraStandInView
import com.zoho.scanner.edgev2.crop.CroppedImageInfo
import com.zoho.scanner.edgev2.crop.ZImageCropProgressListener
import com.zoho.scanner.edgev2.detector.EdgeDetector
import com.zoho.scanner.listeners.ZCameraCallback
import com.zoho.scanner.model.ImageBitmapModel
import georegression.struct.point.Point2D_F64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * Document scanner: the camera view the app's DocScannerFragment sets up (ZCameraViewManager, camera stand-in)
 * hands over a picture; the app caches it as a JPEG (VaultScannerViewModel) and the scanner's BoofCV edge and
 * perspective code crops the page out of it.
 * ZCropper (the crop screen's view) and its filters run in AttachmentsJobTest's photo and scan tests, with OpenCV's desktop
 * native library (stubs/ ShadowOpenCVLoader).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DocumentScanTest {

    @get:Rule val folder = TemporaryFolder()

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    // The stand-in camera's page: a white sheet on a dark desk, 900 x 1200.
    private val sheetCorners = listOf(135.0 to 144.0, 774.0 to 120.0, 792.0 to 1080.0, 108.0 to 1056.0)

    @Before
    fun camera() {
        // Makes the package manager report a camera to any code that asks for one.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        // nextImage lives on the class, not on an instance, so it is cleared to keep one test's
        // image from reaching the next.
        CameraStandInView.nextImage = null
    }

    /** Sets up the camera view as DocScannerFragment does and takes one picture. */
    private fun capture(): ImageBitmapModel {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val manager = ZCameraViewManager(activity)
        // The manager is itself a view and is attached as the content view before it is started.
        activity.setContentView(manager)
        // Filled in by the callback; both stay null if nothing calls back.
        var captured: ImageBitmapModel? = null
        var failed: String? = null
        manager.setImageCaptureCallback(object : ZCameraCallback.CameraImageCallback {
            override fun onImageCaptured(model: ImageBitmapModel) { captured = model }
            override fun onImageFailed(errorMessage: String?) { failed = errorMessage }
            override fun onPreviewImageCaptured(model: ImageBitmapModel) {}
        })
        manager.setAutoCapture(true)
        manager.setCameraMode(2)
        manager.setAutoFrameListener { }
        manager.setImagePreviewAnimate(false, arrayListOf(2, 1))
        manager.start()
        manager.captureImage()
        // Runs the posted capture work so the callback fires before stop.
        ShadowLooper.idleMainLooper()
        manager.stop()
        assertEquals(null, failed)
        // Throws if no image arrived even though no failure was reported.
        return captured!!
    }

    /** What VaultScannerViewModel.saveTheCapturedImageToCache does with the capture. */
    private fun Bitmap.cacheTo(file: File) = file.also { f -> f.outputStream().use { compress(Bitmap.CompressFormat.JPEG, 100, it) } }

    /**
     * Turns the callback into a return value: success gives the CroppedImageInfo, failure gives
     * null, and 30 s without either fails the test.
     */
    private fun await(start: (ZImageCropProgressListener.ImageCroppedListener) -> Unit): CroppedImageInfo? {
        var result: CroppedImageInfo? = null
        var done = false
        start(object : ZImageCropProgressListener.ImageCroppedListener {
            override fun imageCroppedSuccess(info: CroppedImageInfo) { result = info; done = true }
            override fun imageCroppedFailed() { done = true }
        })
        val until = System.currentTimeMillis() + 30_000
        // Polls the main looper every 10 ms so callbacks posted there can run.
        while (!done && System.currentTimeMillis() < until) { ShadowLooper.idleMainLooper(); Thread.sleep(10) }
        assertTrue("crop did not answer", done)
        return result
    }

    /**
     * Average of red, green and blue on a 0 to 255 scale; for example, pure white gives
     * (255+255+255)/3 = 255.
     */
    private fun brightness(bitmap: Bitmap, x: Int, y: Int) = bitmap.getPixel(x, y).let { (Color.red(it) + Color.green(it) + Color.blue(it)) / 3 }

    @Test
    fun capturedPageIsFoundAndCroppedOut() {
        val model = capture()
        val photo = model.unCroppedBitmap
        // The captured picture keeps the page's full 900 px width.
        assertEquals(900, photo.width)
        assertFalse(model.isCropped)
        val source = photo.cacheTo(File(folder.root, "source.jpg"))
        val dest = File(folder.root, "cropped.jpg")

        // The automatic crop finds the corners itself; the result reports where it saved the image
        // and which points it used.
        val info = await { EdgeDetector().startCropFromFilePath(app, source.path, dest.path, it) }!!
        assertTrue(info.isCropped)
        assertEquals(dest.path, info.savedPath)
        // Each detected corner lies near a corner of the sheet.
        val points = info.cropPoints
        assertEquals(4, points.size)
        for ((x, y) in sheetCorners) {
            // Distance uses Math.hypot; for example, a point at (150, 160) is about 21.9 px from
            // (135, 144), inside the 40 px allowance.
            assertTrue("no corner near ($x,$y) in $points", points.any { Math.hypot(it.x - x, it.y - y) < 40 })
        }
        // The crop holds the sheet only: about its size, white at the edges where the desk was.
        val cropped = BitmapFactory.decodeFile(dest.path)
        // The sheet's edges measure 639 to 684 px across and 912 to 960 px down, which is within
        // these ranges.
        assertTrue("${cropped.width}x${cropped.height}", cropped.width in 560..760 && cropped.height in 820..1020)
        // Points 10 px in from opposite corners would be desk if any background were left;
        // readings above 200 mean they are sheet.
        assertTrue(brightness(cropped, 10, 10) > 200 && brightness(cropped, cropped.width - 10, cropped.height - 10) > 200)
        // The same spot in the uncropped photo is dark desk, so the check above is not passing
        // just because the whole picture is bright.
        assertTrue(brightness(photo, 10, 10) < 80)
    }

    @Test
    fun manualCropUsesTheGivenCornersAndRotation() {
        val source = capture().unCroppedBitmap.cacheTo(File(folder.root, "page.jpg"))
        val dest = File(folder.root, "manual.jpg")
        // The corners run clockwise from the top left and mark a 400 x 200 rectangle.
        val corners = listOf(Point2D_F64(100.0, 100.0), Point2D_F64(500.0, 100.0), Point2D_F64(500.0, 300.0), Point2D_F64(100.0, 300.0))
        val info = await { EdgeDetector().startManualCropFromPath(app, 1, source.path, dest.path, 90, corners, it) }!!
        // The 90 passed in comes back as rotatedDegree.
        assertEquals(90, info.rotatedDegree)
        val cropped = BitmapFactory.decodeFile(dest.path)
        // A 400 x 200 region, turned a quarter.
        assertTrue("${cropped.width}x${cropped.height}", cropped.height > cropped.width)
    }

    @Test
    fun aMissingPictureIsReportedAsAFailedCrop() {
        // A path that doesn't exist, with no destination and no corners, ends in
        // imageCroppedFailed, so await returns null instead of timing out.
        assertEquals(null, await { EdgeDetector().startManualCropFromPath(app, 1, File(folder.root, "none.jpg").path, null, 0, null, it) })
        val notAnImage = File(folder.root, "text.jpg").apply { writeText("not a picture") }
        // Text saved under a .jpg name cannot be decoded and also ends in the failure callback;
        // this overload takes no destination path.
        assertEquals(null, await { EdgeDetector().startCropFromFilePath(app, notAnImage.path, it) })
    }
}
