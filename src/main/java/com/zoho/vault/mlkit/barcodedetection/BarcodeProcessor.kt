/*
 * Gates each frame on two conditions, the camera being live and no detection running, and then
 * builds an NV21 InputImage and passes it to the ML Kit scanner. The asynchronous result sets the
 * workflow state, and the claim on the processor is released whether detection succeeds or fails.
 */
package com.zoho.vault.mlkit.barcodedetection

import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage
import com.zoho.vault.mlkit.camera.FrameProcessor
import com.zoho.vault.mlkit.camera.GraphicOverlay
import com.zoho.vault.mlkit.camera.WorkflowModel
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Runs ML Kit barcode detection on camera frames, one frame at a time, and reports the first
 * barcode found to the [WorkflowModel].
 */
class BarcodeProcessor(
    private val graphicOverlay: GraphicOverlay,
    private val workflowModel: WorkflowModel,
    options: BarcodeScannerOptions
) : FrameProcessor {

    /**
     * Built once from the options passed in and closed in stop.
     */
    private val scanner: BarcodeScanner = BarcodeScanning.getClient(options)
    /**
     * compareAndSet lets exactly one frame claim the scanner; the complete listener clears the
     * flag after success and failure alike.
     */
    private val isProcessing = AtomicBoolean(false)

    override fun process(data: ByteBuffer, width: Int, height: Int, rotation: Int, graphicOverlay: GraphicOverlay) {
        // Frames that arrive while one is being detected are dropped.
        if (!workflowModel.isCameraLive || !isProcessing.compareAndSet(false, true)) return
        // NV21 matches the preview format that CameraSource configures.
        val image = InputImage.fromByteBuffer(data, width, height, rotation, InputImage.IMAGE_FORMAT_NV21)
        scanner.process(image)
            .addOnSuccessListener { barcodes ->
                val barcode = barcodes.firstOrNull { it.rawValue != null }
                if (barcode == null) {
                    // An empty result keeps the workflow in DETECTING, frame after frame.
                    workflowModel.setWorkflowState(WorkflowModel.WorkflowState.DETECTING)
                } else {
                    // The state is set before the barcode, so an observer of DETECTED may run
                    // before detectedBarcode holds the new value.
                    workflowModel.setWorkflowState(WorkflowModel.WorkflowState.DETECTED)
                    workflowModel.detectedBarcode.value = barcode
                }
            }
            .addOnCompleteListener { isProcessing.set(false) }
    }

    override fun stop() {
        scanner.close()
    }
}
