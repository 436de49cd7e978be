/*
 * Lets a screen obtain the camera permission and react to the user's answer. The launcher from
 * getRequestCameraPermissionContractInstance sends its result to a callback that sets the
 * permission state and then either calls onCameraPermissionGranted or shows a dialog.
 * checkForCameraPermission starts each request. The rationale dialog's continue button calls it
 * again, so the user can be asked repeatedly. Every negative button goes through
 * onCameraPermissionDenied, which by default finishes the hosting activity.
 */
package com.zoho.vault.ui.scanner.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import com.zoho.vault.R
import com.zoho.vault.ui.scanner.model.PermissionState
import com.zoho.vault.util.VaultAlert

internal interface CameraRequiringScreen {

    /**
     * Launched by checkForCameraPermission; a launcher built by
     * getRequestCameraPermissionContractInstance routes the answer into the state-setting callback
     * below.
     */
    val requestCameraPermissionContract: ActivityResultLauncher<String>

    /**
     * Message which will be displayed along with the permission rationale dialog.
     */
    val messageExplainingWhyCameraPermissionIsNeeded: String

    /**
     * Message which will be displayed along with the dialog which explains that the permission is permanently denied.
     */
    val messageExplainingThatPermissionIsPermanentlyDenied: String

    /**
     * Resets the state to UN_GRANTED before every launch, so an earlier GRANTED or DENIED value is
     * not kept while the system prompt is open.
     */
    fun checkForCameraPermission() {
        setCameraPermissionState(PermissionState.UN_GRANTED)
        requestCameraPermissionContract.launch(Manifest.permission.CAMERA)
    }

    /**
     * Both dialogs' negative buttons end here, so overriding this changes what a refusal does for
     * every denial path.
     */
    fun onCameraPermissionDenied() {
        requireActivity().finish()
    }

    fun onCameraPermissionGranted()

    fun requireActivity(): Activity

    fun requireContext(): Context

    fun setCameraPermissionState(permissionState: PermissionState)

    /**
     * Only the grant branch calls this, always with true; denial branches never reset it to false.
     */
    fun setCameraPermissionGranted(cameraPermissionGranted: Boolean)

    /**
     * Wrapper over [requireActivity().shouldShowRequestPermissionRationale(permission)].
     *
     * Check the documentation of [Activity.shouldShowRequestPermissionRationale] for more info.
     */
    fun shouldShowRequestPermissionRationale(permission: String): Boolean

    /**
     * Wrapper over [requireActivity().registerForActivityResult(contract, callback)].
     *
     * Check the documentation of [requireActivity().registerForActivityResult(contract, callback)] for more info.
     */
    fun <I : Any, O> registerForActivityResult(contract: ActivityResultContract<I, O>, callback: ActivityResultCallback<O>): ActivityResultLauncher<I>

    /**
     * Under AndroidX rules, registration must happen before the host reaches STARTED. The when
     * order matters: a grant is checked first. After a refusal, a true rationale answer means the
     * app may ask again (DENIED). A false answer is treated as permanent (DENIED_PERMANENTLY).
     */
    fun getRequestCameraPermissionContractInstance(): ActivityResultLauncher<String> {
        return registerForActivityResult(ActivityResultContracts.RequestPermission()) { isPermissionGranted ->
            when {
                isPermissionGranted -> {
                    // The flags are set before onCameraPermissionGranted runs, so the handler
                    // already sees GRANTED.
                    setCameraPermissionGranted(true)
                    setCameraPermissionState(PermissionState.GRANTED)
                    onCameraPermissionGranted()
                }

                shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) -> {
                    setCameraPermissionState(PermissionState.DENIED)
                    showDialogToExplainThePermissionRationale()
                }

                else -> {
                    setCameraPermissionState(PermissionState.DENIED_PERMANENTLY)
                    showDialogToExplainThatPermissionIsPermanentlyDenied()
                }
            }
        }
    }

    /**
     * Not cancelable, so the user must either re-request through checkForCameraPermission or
     * refuse through onCameraPermissionDenied.
     */
    private fun showDialogToExplainThePermissionRationale() {
        VaultAlert.showDialog(
            requireContext(),
            positiveButtonResId = R.string.common_continue,
            onPositiveButtonClickListener = {
                checkForCameraPermission()
            },
            message = messageExplainingWhyCameraPermissionIsNeeded,
            isCancelable = false,
            negativeButtonResId = R.string.runtime_permission_dialog_negative_button_text,
            onNegativeButtonClickListener = {
                onCameraPermissionDenied()
            }
        )
    }

    /**
     * The positive button opens this app's system details screen and finishes the activity, so the
     * screen has to be reopened after the permission is changed in settings.
     */
    private fun showDialogToExplainThatPermissionIsPermanentlyDenied() {
        VaultAlert.showDialog(
            requireContext(),
            positiveButtonResId = R.string.vault_scene_scanner_activity_direct_user_to_app_settings,
            onPositiveButtonClickListener = {
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    // A "package" scheme URI carrying this app's package name tells the settings
                    // screen which app to show.
                    data = Uri.fromParts("package", requireContext().packageName, null)
                }
                requireContext().startActivity(intent)

                requireActivity().finish()
            },
            message = messageExplainingThatPermissionIsPermanentlyDenied,
            isCancelable = false,
            negativeButtonResId = R.string.runtime_permission_dialog_negative_button_text,
            onNegativeButtonClickListener = {
                onCameraPermissionDenied()
            }
        )
    }
}
