package com.zoho.vault.ui.scanner.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ProgressBar
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.zoho.scanner.ZCameraViewManager
import com.zoho.scanner.listeners.ZCameraCallback
import com.zoho.scanner.model.ImageBitmapModel
import com.zoho.sdk.vault.extensions.d
import com.zoho.sdk.vault.extensions.dpInPx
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

    protected val scannerViewModel: VaultScannerViewModel by lazy {
        ViewModelProvider(requireActivity()).get(VaultScannerViewModel::class.java)
    }

    protected var zCameraViewManager: ZCameraViewManager? = null

    private var progressBar: ProgressBar? = null

    private var captureButton: ImageButton? = null

    private val actionListener: VaultScannerFragmentActionListener?
        get() = activity as? VaultScannerFragmentActionListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val root = FrameLayout(context)
        val cameraViewManager = ZCameraViewManager(context)
        root.addView(cameraViewManager, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        captureButton = ImageButton(context).apply {
            setImageResource(android.R.drawable.ic_menu_camera)
            contentDescription = "Capture"
            setOnClickListener { captureImage() }
        }
        root.addView(captureButton, FrameLayout.LayoutParams(72.dpInPx, 72.dpInPx, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL).apply {
            bottomMargin = 24.dpInPx
        })
        progressBar = ProgressBar(context).apply { isVisible = false }
        root.addView(progressBar, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        zCameraViewManager = cameraViewManager
        configureCameraViewManger(cameraViewManager)
        return root
    }

    /**
     * Sets the capture callback; subclasses add their own camera settings after calling this.
     */
    open fun configureCameraViewManger(zCameraViewManager: ZCameraViewManager) {
        zCameraViewManager.setImageCaptureCallback(object : ZCameraCallback.CameraImageCallback {
            override fun onImageCaptured(model: ImageBitmapModel) {
                onImageCaptured(model)
            }

            override fun onImageFailed(errorMessage: String?) {
                d { "Image capture failed: $errorMessage" }
                showPreviewAndProgress(canShow = false)
            }

            override fun onPreviewImageCaptured(model: ImageBitmapModel) {
                showPreviewAndProgress(canShow = true)
            }
        })
    }

    private fun captureImage() {
        showPreviewAndProgress(canShow = true)
        zCameraViewManager?.captureImage()
    }

    /**
     * Caches the captured image (with the detected corners as its crop) as the first capture.
     */
    open fun onImageCaptured(model: ImageBitmapModel) {
        scannerViewModel.saveTheCapturedImageToCache(0, model, model.point2D_F64List) {
            showPreviewAndProgress(canShow = false)
            actionListener?.onCaptureComplete()
        }
    }

    /**
     * Shows the progress indicator (and hides the capture button) while a capture is handled.
     */
    fun showPreviewAndProgress(canShow: Boolean) {
        progressBar?.isVisible = canShow
        captureButton?.isEnabled = !canShow
    }

    override fun onResume() {
        super.onResume()
        zCameraViewManager?.start()
    }

    override fun onPause() {
        super.onPause()
        zCameraViewManager?.stop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        zCameraViewManager = null
        progressBar = null
        captureButton = null
    }
}
