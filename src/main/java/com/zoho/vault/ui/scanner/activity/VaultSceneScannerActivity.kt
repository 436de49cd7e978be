/*
 * Runs the scanner as a chain of fragments in the content view: a permission check, the scanner
 * fragment, then one processing fragment per capture, each replacing the last. The fragments call
 * back through VaultScannerFragmentActionListener and share this activity's VaultScannerViewModel,
 * which holds the cached captures, the file name and the space left. After the last capture is
 * processed, the view model writes the output file, and its path and name go back in the result
 * intent that Contract reads.
 */
package com.zoho.vault.ui.scanner.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zoho.vault.ui.common.VaultAppScreen
import com.zoho.vault.ui.common.VaultBaseActivity
import com.zoho.vault.ui.scanner.fragment.DocScannerFragment
import com.zoho.vault.ui.scanner.fragment.SceneProcessingFragment
import com.zoho.vault.ui.scanner.model.PermissionState
import com.zoho.vault.ui.scanner.model.PreCaptureInfo
import com.zoho.vault.ui.scanner.model.ScannedImage
import com.zoho.vault.ui.scanner.model.VaultScannerFragmentActionListener
import com.zoho.vault.ui.scanner.util.VaultScannerUtil
import com.zoho.vault.ui.scanner.viewmodel.VaultScannerViewModel
import java.io.File

/**
 * Captures a photo or scans a document for a file field. Asks for the camera permission, hosts
 * the [DocScannerFragment] and then the [SceneProcessingFragment] for each capture, and returns the
 * processed image (or the PDF of a document scan) through [Contract].
 */
internal class VaultSceneScannerActivity : VaultBaseActivity(), CameraRequiringScreen, VaultScannerFragmentActionListener {

    /**
     * Read from the launching intent on each access; false when the extra is missing.
     */
    private val isDocumentScan: Boolean
        get() = intent.getBooleanExtra(EXTRA_IS_DOCUMENT_SCAN, false)

    /**
     * Only this lookup supplies a factory. The fragments look the model up on the activity without
     * one, so onCreate touches it first to make sure the instance exists before any fragment asks.
     */
    private val scannerViewModel: VaultScannerViewModel by lazy {
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return VaultScannerViewModel(isDocumentScan, vault.offlineFilesHandler) as T
            }
        }).get(VaultScannerViewModel::class.java)
    }

    /**
     * Built while the activity is constructed, ahead of onCreate.
     */
    override val requestCameraPermissionContract: ActivityResultLauncher<String> = getRequestCameraPermissionContractInstance()

    override val messageExplainingWhyCameraPermissionIsNeeded: String
        get() = "The camera is needed to capture images and scan documents."

    override val messageExplainingThatPermissionIsPermanentlyDenied: String
        get() = "The camera permission is denied. Allow it in the app settings to capture images and scan documents."

    private var cameraPermissionState = PermissionState.UN_GRANTED

    private var isCameraPermissionGranted = false

    private val containerId = android.R.id.content

    /**
     * Index of the capture on the processing screen; moves one step per processed capture.
     */
    private var processingImageIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this))
        // 0 when the caller sent no size.
        scannerViewModel.remainingFileSize = intent.getLongExtra(EXTRA_REMAINING_FILE_SIZE, 0L)
        VaultScannerUtil.startZohoScanEngine(this)
        // On recreation the fragment manager restores the current fragment, so the permission flow
        // runs only on a first start.
        if (savedInstanceState == null) {
            checkForCameraPermission()
        }
    }

    override fun onCameraPermissionGranted() {
        // The tag check keeps a second scanner fragment from being added if the grant is reported
        // again.
        if (supportFragmentManager.findFragmentByTag(TAG_SCANNER_FRAGMENT) == null) {
            supportFragmentManager.beginTransaction()
                .replace(containerId, DocScannerFragment.createInstance(zuid, isDocumentScan), TAG_SCANNER_FRAGMENT)
                .commit()
        }
    }

    override fun onCameraPermissionDenied() {
        // A denied permission ends the scan with no result intent, which Contract reads as
        // unsuccessful.
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun requireActivity(): Activity = this

    override fun requireContext(): Context = this

    override fun setCameraPermissionState(permissionState: PermissionState) {
        cameraPermissionState = permissionState
    }

    override fun setCameraPermissionGranted(cameraPermissionGranted: Boolean) {
        isCameraPermissionGranted = cameraPermissionGranted
    }

    /**
     * The captures are cached; the first goes to the processing screen.
     */
    override fun onCaptureComplete() {
        showProcessingScreen(0)
    }

    /**
     * One capture is processed: the next one (a document's next page) goes to the processing screen; after the
     * last, all are processed into the output file, which is returned.
     */
    override fun onImageProcessingComplete() {
        // E.g. with three pages, indices 0 and 1 move on to 1 and 2; at 2, 2 + 1 < 3 fails, so all
        // are processed. A photo has one capture and goes straight there.
        if (processingImageIndex + 1 < scannerViewModel.currentCaptures.size()) {
            showProcessingScreen(processingImageIndex + 1)
            return
        }
        // The output path is made absolute and returned with the file name kept in the view model,
        // the one typed on the processing screen.
        scannerViewModel.processAllCapturedImages({ }) { outputFilePath ->
            val outputFile = File(outputFilePath)
            setResult(Activity.RESULT_OK, Intent().apply {
                putExtra(EXTRA_IMAGE_PATH, outputFile.absolutePath)
                putExtra(EXTRA_IMAGE_NAME, scannerViewModel.fileName)
            })
            finish()
        }
    }

    private fun showProcessingScreen(imageIndex: Int) {
        processingImageIndex = imageIndex
        // No back stack entry is added, so each screen replaces the previous one.
        supportFragmentManager.beginTransaction()
            .replace(containerId, SceneProcessingFragment.createInstance(zuid, imageIndex), TAG_PROCESSING_FRAGMENT)
            .commit()
    }

    /**
     * Starts the scanner with the space left for attachments and the kind of capture, and hands
     * back the result as a [ScannedImage].
     */
    class Contract(private val zuid: Long) : ActivityResultContract<PreCaptureInfo, ScannedImage>() {
        /**
         * Set by createIntent for parseResult, since the result intent does not carry it; it
         * matches only the last launch made through this instance.
         */
        private var isDocumentScan = false

        override fun createIntent(context: Context, input: PreCaptureInfo): Intent {
            isDocumentScan = input.isDocumentScan
            return Intent(context, VaultSceneScannerActivity::class.java).apply {
                with(VaultAppScreen) { this@apply.addZuid(zuid) }
                putExtra(EXTRA_REMAINING_FILE_SIZE, input.remainingFileSize)
                putExtra(EXTRA_IS_DOCUMENT_SCAN, input.isDocumentScan)
            }
        }

        /**
         * E.g. a cancel gives RESULT_CANCELED and possibly a null intent, so the result is
         * unsuccessful with a null name and path; RESULT_OK without a path is unsuccessful too.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): ScannedImage {
            val imagePath = intent?.getStringExtra(EXTRA_IMAGE_PATH)
            return ScannedImage(
                isSuccessful = resultCode == Activity.RESULT_OK && imagePath != null,
                imageName = intent?.getStringExtra(EXTRA_IMAGE_NAME),
                imagePath = imagePath,
                isDocumentScan = isDocumentScan
            )
        }
    }

    companion object {
        private const val TAG_SCANNER_FRAGMENT = "tag_scanner_fragment"
        private const val TAG_PROCESSING_FRAGMENT = "tag_processing_fragment"
        private const val EXTRA_REMAINING_FILE_SIZE = "remaining_file_size"
        private const val EXTRA_IS_DOCUMENT_SCAN = "is_document_scan"
        private const val EXTRA_IMAGE_PATH = "image_path"
        private const val EXTRA_IMAGE_NAME = "image_name"
    }
}
