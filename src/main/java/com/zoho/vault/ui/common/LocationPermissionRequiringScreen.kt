/*
 * Asks for fine and coarse location in one request and sends the outcome to one of three
 * callbacks: granted, rationale needed, or permanently denied. It also reports how long the
 * permission flow took. Each read of locationPermissionContract registers a new launcher, so the
 * implementer reads it once and keeps the result in locationPermissionContractInstance.
 * checkForLocationPermission launches that stored launcher.
 */
package com.zoho.vault.ui.common

import android.Manifest
import android.app.Activity
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts

interface LocationPermissionRequiringScreen {

  // region - location permission stuff
  var timeOfLocationPermissionRequest: Long
  fun setTimeTakenForPermissionFlowInMillis(timeTakenForPermissionFlowInMillis: Long)
  val locationPermissionContractInstance: ActivityResultLauncher<Array<String>>
  val locationPermissionContract: ActivityResultLauncher<Array<String>>
    get() = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
      setTimeTakenForPermissionFlowInMillis(System.currentTimeMillis().minus(timeOfLocationPermissionRequest))
      // Only fine location counts as a grant; a missing entry is treated as denied.
      if (permissions[Manifest.permission.ACCESS_FINE_LOCATION] ?: false) {
        onLocationPermissionGranted(false)
      } else {
        // After a denial, a false rationale flag is treated as permanent denial.
        val isRationaleToBeShown =
          requireActivity().shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)
        if (isRationaleToBeShown) {
          showDialogToExplainThePermissionRationale()
        } else {
          onLocationPermissionPermanentlyDenied()
        }
      }
    }

  fun checkForLocationPermission() {
    // Set before launching so that the result callback can work out the duration.
    timeOfLocationPermissionRequest = System.currentTimeMillis()
    locationPermissionContractInstance.launch(
      arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
      )
    )
  }

  fun requireActivity() : Activity

  fun <I, O> registerForActivityResult(
    contract: ActivityResultContract<I, O>,
    callback: ActivityResultCallback<O>
  ): ActivityResultLauncher<I>

  fun onLocationPermissionGranted(isPermissionGrantedFromAppSettings: Boolean)

  fun onLocationPermissionPermanentlyDenied()

  fun showDialogToExplainThePermissionRationale()
  //endregion - location permission stuff
}
