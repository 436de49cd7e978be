/*
 * Holds LiveData for the scan step and the found barcode, plus a plain flag that BarcodeProcessor
 * checks before each frame. The scanning screen observes the LiveData, and the camera side writes
 * to it.
 */
package com.zoho.vault.mlkit.camera

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.google.mlkit.vision.barcode.common.Barcode

/**
 * State of the live barcode scanning workflow, shared between the scanning screen and the frame
 * processor: which step the scan is in, whether the camera is live and the barcode found.
 */
class WorkflowModel(application: Application) : AndroidViewModel(application) {

    enum class WorkflowState {
        NOT_STARTED,
        DETECTING,
        DETECTED,
        CONFIRMING,
        CONFIRMED,
        SEARCHING,
        SEARCHED
    }

    /**
     * Neither LiveData has an initial value; observers see nothing until the first set.
     */
    val workflowState = MutableLiveData<WorkflowState>()
    val detectedBarcode = MutableLiveData<Barcode>()

    /**
     * While false, BarcodeProcessor drops every frame.
     */
    var isCameraLive = false
        private set

    fun markCameraLive() {
        isCameraLive = true
    }

    fun markCameraFrozen() {
        isCameraLive = false
    }

    fun setWorkflowState(workflowState: WorkflowState) {
        // LiveData's setValue must run on the main thread; BarcodeProcessor calls this from its ML
        // Kit success listener.
        this.workflowState.value = workflowState
    }
}
