/*
 * Keeps one open camera at a time. start configures it and wires its preview callback to the
 * current FrameProcessor, and stop and release tear it down. start and stop are synchronized on
 * the instance. The processor is swapped and used under processorLock, so a frame is never handed
 * to a processor that is being stopped or replaced.
 */
package com.zoho.vault.mlkit.camera

import android.graphics.ImageFormat
import android.hardware.Camera
import android.view.SurfaceHolder
import java.io.IOException
import java.nio.ByteBuffer

/**
 * Opens the back camera, shows its preview on a surface and hands every preview frame to the
 * [FrameProcessor] set with [setFrameProcessor].
 */
@Suppress("DEPRECATION")
class CameraSource(private val graphicOverlay: GraphicOverlay) {

    private var camera: Camera? = null
    private var frameProcessor: FrameProcessor? = null
    /**
     * Guards frameProcessor between the camera's preview callback and setFrameProcessor or
     * release.
     */
    private val processorLock = Object()

    /**
     * Read by GraphicOverlay in setCameraInfo; null until a camera has started.
     */
    var previewSize: Camera.Size? = null
        private set

    /** The flash mode of the open camera, or null when no camera is open. */
    val flashMode: String?
        get() = camera?.parameters?.flashMode

    @Synchronized
    @Throws(IOException::class)
    fun start(surfaceHolder: SurfaceHolder) {
        // A second start while a camera is open does nothing.
        if (camera != null) return
        // Camera.open() with no argument opens the first back-facing camera and returns null when
        // there is none.
        val newCamera = Camera.open() ?: throw IOException("Could not open the camera")
        val parameters = newCamera.parameters
        // Takes the first size the device lists; the list order is the device's.
        parameters.supportedPreviewSizes?.firstOrNull()?.let {
            parameters.setPreviewSize(it.width, it.height)
        }
        parameters.previewFormat = ImageFormat.NV21
        // Continuous focus is set only when the device supports it, otherwise the default mode
        // stays.
        if (parameters.supportedFocusModes?.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) == true) {
            parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
        }
        newCamera.parameters = parameters
        // Only the on-screen preview is rotated; frames stay in the sensor's orientation, so 90 is
        // passed as the rotation below.
        newCamera.setDisplayOrientation(90)
        // Read back after applying, so the size reflects what the camera actually accepted.
        previewSize = newCamera.parameters.previewSize
        // Runs for every preview frame; the frame array is wrapped, not copied.
        newCamera.setPreviewCallback { data, _ ->
            val size = previewSize ?: return@setPreviewCallback
            synchronized(processorLock) {
                frameProcessor?.process(ByteBuffer.wrap(data), size.width, size.height, 90, graphicOverlay)
            }
        }
        newCamera.setPreviewDisplay(surfaceHolder)
        newCamera.startPreview()
        camera = newCamera
        // Must follow the previewSize assignment, because setCameraInfo reads it.
        graphicOverlay.setCameraInfo(this)
    }

    @Synchronized
    fun stop() {
        camera?.let {
            it.stopPreview()
            // Clearing the callback before release stops frames from arriving for a released
            // camera.
            it.setPreviewCallback(null)
            try {
                it.setPreviewDisplay(null)
            } catch (e: IOException) {
                // The preview display is being torn down anyway.
            }
            it.release()
        }
        camera = null
    }

    /**
     * Stops the camera and the processor while holding processorLock, so no frame is being
     * processed while the processor stops.
     */
    fun release() {
        graphicOverlay.clearAnimation()
        synchronized(processorLock) {
            stop()
            frameProcessor?.stop()
            frameProcessor = null
        }
    }

    fun setFrameProcessor(processor: FrameProcessor) {
        graphicOverlay.clearAnimation()
        synchronized(processorLock) {
            // The old processor is stopped before the new one starts receiving frames.
            frameProcessor?.stop()
            frameProcessor = processor
        }
    }

    /**
     * Does nothing without an open camera; the parameters are read, changed and written back as a
     * whole.
     */
    fun updateFlashMode(flashMode: String) {
        val camera = camera ?: return
        val parameters = camera.parameters
        parameters.flashMode = flashMode
        camera.parameters = parameters
    }
}
