/*
 * Keeps the portrait preview size and derives scale factors from view pixels to frame pixels.
 */
package com.zoho.vault.mlkit.camera

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * View drawn over the camera preview. It records the size of the camera preview so frame
 * coordinates can be mapped onto the view.
 */
class GraphicOverlay(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * Zero until setCameraInfo runs with a started camera.
     */
    var previewWidth: Int = 0
        private set
    var previewHeight: Int = 0
        private set

    fun setCameraInfo(cameraSource: CameraSource) {
        val previewSize = cameraSource.previewSize ?: return
        // The preview is shown in portrait, so the camera's landscape size is swapped.
        previewWidth = previewSize.height
        previewHeight = previewSize.width
    }

    /**
     * Falls back to 1 before the preview size is known. Example: a 1080-pixel-wide view over a
     * 1280x720 camera size gives 1080 / 720 = 1.5.
     */
    val widthScaleFactor: Float
        get() = if (previewWidth == 0) 1f else width.toFloat() / previewWidth

    val heightScaleFactor: Float
        get() = if (previewHeight == 0) 1f else height.toFloat() / previewHeight
}
