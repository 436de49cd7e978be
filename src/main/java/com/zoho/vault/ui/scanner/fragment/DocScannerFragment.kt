/*
 * Fragment that adjusts the base scene-capturing camera setup to turn on automatic capture and
 * other camera settings. A factory packs the document-scan flag and zuid into its arguments.
 */
package com.zoho.vault.ui.scanner.fragment

import android.annotation.TargetApi
import android.os.Build
import androidx.core.os.bundleOf
import com.zoho.scanner.ZCameraViewManager
import com.zoho.vault.ui.common.VaultAppScreen

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
internal class DocScannerFragment : SceneCapturingFragment() {

    override val fragmentName = "DocScannerFragment"

    /**
     * The base configuration runs first; the settings below are applied on top of it.
     */
    override fun configureCameraViewManger(zCameraViewManager: ZCameraViewManager) {
        super.configureCameraViewManger(zCameraViewManager)

        zCameraViewManager.apply {
            setAutoCapture(true)

            setCameraMode(2)

            // When the auto-frame callback fires, the preview and the progress indicator are
            // shown.
            setAutoFrameListener {
                showPreviewAndProgress(canShow = true)
            }

            setImagePreviewAnimate(
                false,
                arrayListOf(2, 1)
            )
        }
    }

    companion object {

        /**
         * The bundle carries "is_document_scan" plus the zuid added through VaultAppScreen's
         * addZuid.
         */
        fun createInstance(zuid: Long, isDocumentScan: Boolean): DocScannerFragment {
            val docScannerFragment = DocScannerFragment()
            val arguments = bundleOf("is_document_scan" to isDocumentScan)
            with(VaultAppScreen) { arguments.addZuid(zuid) }
            docScannerFragment.arguments = arguments
            return docScannerFragment
        }
    }
}
