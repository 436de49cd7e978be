/*
 * The interface a CameraSource hands each preview frame to.
 */
package com.zoho.vault.mlkit.camera

import java.nio.ByteBuffer

/** Receives the preview frames of a [CameraSource]. */
interface FrameProcessor {
    /** Processes one NV21 frame of the given size and rotation (in degrees). */
    fun process(data: ByteBuffer, width: Int, height: Int, rotation: Int, graphicOverlay: GraphicOverlay)

    /**
     * Called when the processor is replaced or the camera source is released.
     */
    fun stop()
}
