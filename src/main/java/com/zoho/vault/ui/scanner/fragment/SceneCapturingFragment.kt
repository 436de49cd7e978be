/*
 * Drives one capture through the camera view. The capture button, or a preview capture reported by
 * the camera, shows progress and disables the button. The full image is then cached in the
 * activity's view model at the next free index. A photo tells the host at once, while a document
 * shows its latest page in a preview that ends the capture when tapped.
 */
package com.zoho.vault.ui.scanner.fragment

import android.os.Bundle
import android.hardware.Camera
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.zoho.scanner.ZCameraViewManager
import com.zoho.scanner.listeners.ZCameraCallback
import com.zoho.scanner.model.ImageBitmapModel
import com.zoho.sdk.vault.extensions.d
import com.zoho.vault.R
import com.zoho.vault.databinding.FragmentSceneCapturingBinding
import com.zoho.vault.ui.common.VaultBaseFragment
import com.zoho.vault.ui.scanner.model.VaultScannerFragmentActionListener
import com.zoho.vault.ui.scanner.util.point2D_F64List
import com.zoho.vault.ui.scanner.viewmodel.VaultScannerViewModel

/**
 * Camera screen of the scanner: shows the preview of [ZCameraViewManager], captures an image (by
 * the capture button or, when configured, automatically), caches it in the activity's
 * [VaultScannerViewModel] and tells the host through [VaultScannerFragmentActionListener].
 */
internal abstract class SceneCapturingFragment : VaultBaseFragment() {

    /**
     * Looked up on the activity without a factory, so the activity must have created it first.
     */
    protected val scannerViewModel: VaultScannerViewModel by lazy {
        ViewModelProvider(requireActivity()).get(VaultScannerViewModel::class.java)
    }

    /**
     * Kept for subclasses; null once the view is destroyed.
     */
    protected var zCameraViewManager: ZCameraViewManager? = null

    private var binding: FragmentSceneCapturingBinding? = null

    private var isFlashOn = false

    /**
     * Null when detached or when the host does not implement the listener; calls through it are
     * then skipped.
     */
    private val actionListener: VaultScannerFragmentActionListener?
        get() = activity as? VaultScannerFragmentActionListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The listeners below capture this local binding, not the field.
        val binding = FragmentSceneCapturingBinding.inflate(inflater, container, false)
        val cameraViewManager = ZCameraViewManager(requireContext())
        binding.cameraViewContainer.addView(cameraViewManager, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        binding.captureButton.setOnClickListener { captureImage() }
        binding.flashButton.setOnClickListener {
            // The flash state is tracked here, not read back from the camera, and the icon follows
            // it.
            isFlashOn = !isFlashOn
            cameraViewManager.setFlashEnable(isFlashOn)
            binding.flashButton.setImageResource(if (isFlashOn) R.drawable.ic_flash_on else R.drawable.ic_flash_off)
        }
        binding.cameraSwitchButtonContainer.isVisible = cameraViewManager.hasFrontCamera()
        binding.cameraSwitchButton.setOnClickListener {
            // Flips between the back and front camera using the android.hardware.Camera facing
            // constants.
            cameraViewManager.setCameraFacing(if (cameraViewManager.getmCameraFacing() == Camera.CameraInfo.CAMERA_FACING_BACK) Camera.CameraInfo.CAMERA_FACING_FRONT else Camera.CameraInfo.CAMERA_FACING_BACK)
        }
        // The pages of a document scan so far; a tap on them ends the capture.
        binding.imagePreviewContainer.setOnClickListener { actionListener?.onCaptureComplete() }
        this.binding = binding
        zCameraViewManager = cameraViewManager
        configureCameraViewManger(cameraViewManager)
        return binding.root
    }

    /**
     * Sets the capture callback; subclasses add their own camera settings after calling this.
     */
    open fun configureCameraViewManger(zCameraViewManager: ZCameraViewManager) {
        zCameraViewManager.setImageCaptureCallback(object : ZCameraCallback.CameraImageCallback {
            override fun onImageCaptured(model: ImageBitmapModel) {
                this@SceneCapturingFragment.onImageCaptured(model)
            }

            override fun onImageFailed(errorMessage: String?) {
                d { "Image capture failed: $errorMessage" }
                // Hides the progress and enables the capture button again so the user can retry.
                showPreviewAndProgress(canShow = false)
            }

            override fun onPreviewImageCaptured(model: ImageBitmapModel) {
                // Shows progress here too, covering captures that do not start from the capture
                // button.
                showPreviewAndProgress(canShow = true)
            }
        })
    }

    private fun captureImage() {
        // Progress is shown and the button disabled first, so a second tap cannot start another
        // capture while this one is handled.
        showPreviewAndProgress(canShow = true)
        zCameraViewManager?.captureImage()
    }

    /**
     * Caches the captured image (with the detected corners as its crop) after the captures so far. A photo
     * ends the capture; a document scan shows its pages so far and takes the next one.
     */
    open fun onImageCaptured(model: ImageBitmapModel) {
        // The next index is the current count, so with two pages cached the new one is saved at
        // index 2.
        scannerViewModel.saveTheCapturedImageToCache(scannerViewModel.currentCaptures.size(), model, model.point2D_F64List) {
            showPreviewAndProgress(canShow = false)
            if (scannerViewModel.isDocumentScan) {
                // Falls back to the uncropped bitmap when no cropped one is given.
                binding?.imageForPreview?.setImageBitmap(model.croppedBitmap ?: model.unCroppedBitmap)
                binding?.imagePreviewContainer?.isVisible = true
            } else {
                actionListener?.onCaptureComplete()
            }
        }
    }

    /**
     * Shows the progress indicator (and hides the capture button) while a capture is handled.
     */
    fun showPreviewAndProgress(canShow: Boolean) {
        binding?.progressBarContainer?.isVisible = canShow
        binding?.captureButton?.isEnabled = !canShow
    }

    override fun onResume() {
        super.onResume()
        // The camera runs only while the fragment is resumed.
        zCameraViewManager?.start()
    }

    override fun onPause() {
        super.onPause()
        zCameraViewManager?.stop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping both lets the camera view and binding be collected; later callbacks find null
        // and do nothing.
        zCameraViewManager = null
        binding = null
    }
}
