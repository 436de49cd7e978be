/*
 * Scans a QR code with the camera, or lets the user enter a secret by hand, then finishes with
 * RESULT_OK, the code's text in "scanned_qr" and an "is_manual_add" flag. onCreate wires the
 * views, the manual-entry launcher and the WorkflowModel observers, then checks camera permission.
 * onResume installs a QR-only BarcodeProcessor and, when permission is GRANTED, moves the workflow
 * to DETECTING. The state observer updates the prompt chip and starts or stops the preview, and
 * the barcode observer returns the first raw value it gets. A denied permission leads straight to
 * manual entry.
 */
package com.zoho.vault.ui.edit

import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.content.Context
import android.content.Intent
import android.hardware.Camera
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.chip.Chip
import com.google.common.base.Objects
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.common.Barcode
import com.zoho.sdk.vault.model.TotpParams
import com.zoho.vault.R
import com.zoho.vault.mlkit.barcodedetection.BarcodeProcessor
import com.zoho.vault.mlkit.camera.CameraSource
import com.zoho.vault.mlkit.camera.CameraSourcePreview
import com.zoho.vault.mlkit.camera.GraphicOverlay
import com.zoho.vault.mlkit.camera.WorkflowModel
import com.zoho.vault.ui.common.VaultAppScreen.Companion.addZuid
import com.zoho.vault.ui.common.VaultBaseActivity
import com.zoho.vault.ui.scanner.activity.CameraRequiringScreen
import com.zoho.vault.ui.scanner.model.PermissionState
import java.io.IOException

class TotpQrScanningActivity : VaultBaseActivity(), CameraRequiringScreen {

    companion object {
        fun getIntent(context: Context, zuid: Long): Intent {
            return Intent(context, TotpQrScanningActivity::class.java).addZuid(zuid)
        }
    }

    private var cameraSource: CameraSource? = null
    private var preview: CameraSourcePreview? = null
    private var graphicOverlay: GraphicOverlay? = null
    /**
     * Last state the observer acted on; repeats of it are ignored, so it is reset to NOT_STARTED
     * on resume and pause to let the same state be handled again.
     */
    private var currentWorkflowState: WorkflowModel.WorkflowState? = null
    private var workflowModel: WorkflowModel? = null
    private var flashButton:MenuItem? = null
    private var manualAddButton:Button? = null
    private var promptChip: Chip? = null
    private var promptChipAnimator: AnimatorSet? = null


    private lateinit var addManuallyLauncher: ActivityResultLauncher<TotpParams?>

    /**
     * Created while the activity is constructed, before onCreate runs.
     */
    override val requestCameraPermissionContract: androidx.activity.result.ActivityResultLauncher<String> =
        getRequestCameraPermissionContractInstance()
    private var cameraPermissionState: PermissionState = PermissionState.UN_GRANTED
    private var isCameraPermissionGranted = false

    override fun setCameraPermissionState(permissionState: PermissionState) {
        cameraPermissionState = permissionState
    }

    override fun setCameraPermissionGranted(cameraPermissionGranted: Boolean) {
        isCameraPermissionGranted = cameraPermissionGranted
    }

    /**
     * Hands the activity itself to CameraRequiringScreen code that needs a FragmentActivity.
     */
    override fun requireActivity(): FragmentActivity {
        return this
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_totp_qr_scanning)
        preview = findViewById(R.id.camera_preview)

        setSupportActionBar(findViewById(R.id.toolbar))
        val toolbarTitleTextView = findViewById<TextView>(R.id.toolbarTitle)
        toolbarTitleTextView.text = getScreenTitle()
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
        findViewById<GraphicOverlay>(R.id.camera_preview_graphic_overlay).apply {
            // An empty click listener makes the overlay clickable, so taps on it are consumed
            // there.
            setOnClickListener { }
            // The overlay is kept in graphicOverlay for the BarcodeProcessor that onResume builds.
            cameraSource = CameraSource(this)
            graphicOverlay = this
        }

        promptChip = findViewById(R.id.bottom_prompt_chip)
        promptChipAnimator =
            (AnimatorInflater.loadAnimator(this, R.animator.bottom_prompt_chip_enter) as AnimatorSet)
                .apply {
                    setTarget(promptChip)
                }

        val customContract = ManualTotpSecretAddActivity.Contract(zuid)
        addManuallyLauncher = registerForActivityResult(customContract) {
            // A non-null totpUrl is returned as a manual entry; a null result or URL finishes
            // without setResult, so the caller sees RESULT_CANCELED.
            it?.totpUrl?.let { totpUrl -> updateTotp(totpUrl, true) } ?: finish()
        }
        manualAddButton = findViewById(R.id.manualAddButton)
        manualAddButton?.setOnClickListener { addManuallyLauncher.launch(null) }
        // Runs here because onResume dereferences workflowModel with !!.
        setUpWorkflowModel()
        checkForCameraPermission()
    }

    override fun getScreenTitle(): String {
        return getString(R.string.totp_qr_scanner_activity_title)
    }
    /**
     * Sets the extras the caller reads and finishes; isManualAdd is true only on the manual-entry
     * path.
     */
    private fun updateTotp(totpUrl:String, isManualAdd:Boolean) {
        val resultIntent = Intent().apply {
            putExtra("scanned_qr", totpUrl)
            putExtra("is_manual_add",isManualAdd)
        }
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.qr_scanninng_camera_view_menu, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        flashButton = menu.findItem(R.id.flash_button).apply {
            isCheckable = true
            // A missing camera source counts as flash off. The icon shows what a tap will do:
            // flash on while off, flash off while the torch is on.
            isChecked = when (cameraSource?.flashMode) {
                null, Camera.Parameters.FLASH_MODE_OFF -> {
                    setIcon(R.drawable.ic_flash_on)
                    false
                }
                else -> {
                    setIcon(R.drawable.ic_flash_off)
                    true
                }
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.flash_button -> {
                item.isCheckable = true
                // isChecked still reflects the current mode, so a checked item turns the flash off
                // and an unchecked one turns the torch on. invalidateOptionsMenu then reruns
                // onPrepareOptionsMenu, which reads the new mode and redraws the icon.
                cameraSource?.updateFlashMode(
                    if (item.isChecked) {
                        Camera.Parameters.FLASH_MODE_OFF
                    } else {
                        Camera.Parameters.FLASH_MODE_TORCH
                    }
                )
                invalidateOptionsMenu()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // Clearing the live flag lets startCameraPreview start the preview again after a pause.
        workflowModel?.markCameraFrozen()
        currentWorkflowState = WorkflowModel.WorkflowState.NOT_STARTED

        // A new QR-only processor is installed on each resume, and the !! relies on onCreate
        // having set both fields.
        cameraSource?.setFrameProcessor(
            BarcodeProcessor(
                graphicOverlay!!,
                workflowModel!!,
                BarcodeScannerOptions.Builder()
                    .setBarcodeFormats(
                        Barcode.FORMAT_QR_CODE
                    )
                    .build()
            ))
        // Without a GRANTED state the workflow is not moved here, so the camera stays off.
        if(cameraPermissionState == PermissionState.GRANTED)
            onCameraPermissionGranted()
    }

    override fun onCameraPermissionGranted() {
        workflowModel?.setWorkflowState(WorkflowModel.WorkflowState.DETECTING)
        // Rebuilds the menu so the flash item matches the camera source's mode.
        invalidateOptionsMenu()
    }

    override val messageExplainingWhyCameraPermissionIsNeeded: String
        get() = getString(R.string.totp_qr_scanner_activity_runtime_permission_rationale_message)

    override val messageExplainingThatPermissionIsPermanentlyDenied: String
        get() = getString(R.string.totp_qr_scanner_activity_permission_permanently_denied_helper_message)

    override fun onCameraPermissionDenied() {
        // Opens manual entry at once; its result either returns a code or closes this screen.
        addManuallyLauncher.launch(null)
    }

    override fun onPause() {
        super.onPause()
        currentWorkflowState = WorkflowModel.WorkflowState.NOT_STARTED
        stopCameraPreview()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The source is released only here; onPause merely stops the preview, so the same source
        // serves every resume.
        cameraSource?.release()
        cameraSource = null
    }

    private fun startCameraPreview() {
        val workflowModel = this.workflowModel ?: return
        val cameraSource = this.cameraSource ?: return
        // The live flag keeps DETECTING followed by CONFIRMING from starting the preview twice.
        if (!workflowModel.isCameraLive) {
            try {
                workflowModel.markCameraLive()
                preview?.start(cameraSource)
            } catch (e: IOException) {
                // The source is released and the field cleared, so later calls return at the
                // cameraSource check above.
                Log.e("LiveBarcodeActivity", "Failed to start camera preview!", e)
                cameraSource.release()
                this@TotpQrScanningActivity.cameraSource = null
            }
        }
    }

    private fun stopCameraPreview() {
        val workflowModel = this.workflowModel ?: return
        if (workflowModel.isCameraLive) {
            workflowModel.markCameraFrozen()
            // Unchecks the flash item so the menu no longer shows the torch as on once the preview
            // stops.
            flashButton?.isChecked = false
            preview?.stop()
        }
    }
    private fun setUpWorkflowModel() {
        workflowModel = ViewModelProviders.of(this).get(WorkflowModel::class.java)

        // Observes workflow state changes and updates the prompt chip and camera preview.
        workflowModel?.workflowState?.observe(
            this
        ) { workflowState ->
            if (workflowState == null || Objects.equal(
                    currentWorkflowState, workflowState)) {
                // Null and repeated states stop here, so each distinct change is acted on once.
                return@observe
            }
            currentWorkflowState = workflowState
            Log.d("LiveBarcodeActivity", "Current workflow state: ${currentWorkflowState!!.name}")

            // Read before the when block changes visibility, so the chip appearing can be
            // detected.
            val wasPromptChipGone = promptChip?.visibility == View.GONE

            when (workflowState) {
                WorkflowModel.WorkflowState.DETECTING -> {
                    promptChip?.visibility = View.VISIBLE
                    promptChip?.setText(
                        R.string.prompt_point_at_a_barcode
                    )
                    startCameraPreview()
                }
                WorkflowModel.WorkflowState.CONFIRMING -> {
                    promptChip?.visibility = View.VISIBLE
                    promptChip?.setText(
                        R.string.prompt_move_camera_closer
                    )
                    startCameraPreview()
                }
                WorkflowModel.WorkflowState.SEARCHING -> {
                    promptChip?.visibility = View.VISIBLE
                    promptChip?.setText(R.string.prompt_searching)
                    stopCameraPreview()
                }
                // DETECTED and SEARCHED hide the chip and stop the preview; any other state, such
                // as NOT_STARTED, only hides the chip and leaves the preview alone.
                WorkflowModel.WorkflowState.DETECTED, WorkflowModel.WorkflowState.SEARCHED -> {
                    promptChip?.visibility = View.GONE
                    stopCameraPreview()
                }
                else -> promptChip?.visibility = View.GONE
            }

            val shouldPlayPromptChipEnteringAnimation =
                wasPromptChipGone && promptChip?.visibility == View.VISIBLE
            // The entering animation plays only when the chip goes from GONE to VISIBLE and is not
            // already running.
            promptChipAnimator?.let {
                if (shouldPlayPromptChipEnteringAnimation && !it.isRunning) {
                    it.start()
                }
            }
        }

        // Any detected barcode with a non-null raw value ends the screen as a scanned result.
        workflowModel?.detectedBarcode?.observe(this) {
            if (it != null) {
                val totpUrl = it?.rawValue
                if(totpUrl != null)
                    updateTotp(totpUrl,false)
            }
        }

    }

}
