/*
 * Runs the Android autofill service for the vault app and passes each fill or save request to the
 * default methods of AutofillHandler. onConnected calls onInit, which sets up the handler state.
 * onFillRequest first drops requests from ineligible apps, and also drops them when the
 * accessibility autofill path has priority. It then reads the signed-in user on a background
 * thread and calls the handler on the UI thread, through a callback that forwards the result to
 * the platform. onSaveRequest picks which AssistStructures to parse, based on the ids stored in
 * the client state.
 */
package com.zoho.vault.autofill

import android.annotation.TargetApi
import android.app.assist.AssistStructure
import android.content.BroadcastReceiver
import android.os.Build
import android.os.CancellationSignal
import android.service.autofill.AutofillService
import android.service.autofill.Dataset
import android.service.autofill.FillCallback
import android.service.autofill.FillRequest
import android.service.autofill.FillResponse
import android.service.autofill.SaveCallback
import android.service.autofill.SaveRequest
import android.view.autofill.AutofillId
import android.view.inputmethod.InlineSuggestionsRequest

import androidx.lifecycle.LifecycleOwner

import com.zoho.sdk.vault.autofill.ClientParser
import com.zoho.sdk.vault.autofill.data.ClientViewMetadata
import com.zoho.sdk.vault.autofill.data.source.PackageVerificationDataSource
import com.zoho.sdk.vault.autofill.data.source.local.DigitalAssetLinksRepository
import com.zoho.sdk.vault.autofill.data.source.local.LocalAutofillDataSource
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.extensions.d
import com.zoho.sdk.vault.extensions.isPackageNameInSkipPackages
import com.zoho.sdk.vault.extensions.isPackageNameOfAppLockApp
import com.zoho.sdk.vault.extensions.isPackageNameOfKeyboardApp
import com.zoho.sdk.vault.extensions.isPackageNameOfLauncherApp
import com.zoho.sdk.vault.util.AppExecutor
import com.zoho.sdk.vault.util.AppWithWorkAround
import com.zoho.sdk.vault.util.Util
import com.zoho.vault.autofill.adapter.ResponseAdapter
import com.zoho.vault.extension.toast
import com.zoho.vault.util.VaultDelegate
import com.zoho.vault.util.VaultUtil

import java.util.Timer

@TargetApi(Build.VERSION_CODES.O)
class VaultAutofillService : AutofillService(), AutofillHandler {

  override lateinit var appExecutors: AppExecutor

  override lateinit var packageVerificationRepository: PackageVerificationDataSource

  override lateinit var responseAdapter: ResponseAdapter

  override var multipleAutofillCallCancellingTimer: Timer? = null

  /**
   * Built lazily, on first access, by the handler's factory method.
   */
  override val defaultFieldTypesSource by lazy {
    createDefaultFieldTypesSource()
  }

  override val autofillDao by lazy {
    createAutofillDao()
  }

  override var lifecycleOwner: LifecycleOwner? = null
    /**
     * Can be assigned only from inside this class.
     */
    private set

  override var logoutBroadcastReceiver: BroadcastReceiver? = null

  override lateinit var localAutofillDataSourceCache: LocalAutofillDataSource

  /**
   * Reading an uninitialized lateinit property throws UninitializedPropertyAccessException, so
   * callers check here before touching the cache.
   */
  override fun isLocalAutofillDataSourceInitialized() = this::localAutofillDataSourceCache.isInitialized

  override lateinit var dalRepository: DigitalAssetLinksRepository

  override fun onConnected() {
    super.onConnected()
    onInit()
  }

  override var inlineSuggestionsRequest: InlineSuggestionsRequest? = null

  override lateinit var clientViewMetadata: ClientViewMetadata

  override fun onFillRequest(request: FillRequest, cancellationSignal: CancellationSignal, callback: FillCallback) {
    d { "onFillRequest: $request" }
    onAppEntry()
    // Fill contexts are in chronological order, so the last structure is the screen now asking to
    // be filled.
    val structures = request.fillContexts.map { it.structure }
    val currentStructure = structures.last()
    val packageName = currentStructure.activityComponent.packageName
    val clientState = request.clientState
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      // Only an explicit false drops the inline request. A package not in the workaround list
      // gives null, which counts as supported.
      val inlineSuggestionsRequestTemp = if (AppWithWorkAround.getByPackageName(packageName)?.isSupportsKeyBoardIntegration != false) {
        request.inlineSuggestionsRequest
      } else {
        null
      }
      // Assigned only on Android R and above. On older versions the property keeps whatever value
      // it already had.
      inlineSuggestionsRequest = inlineSuggestionsRequestTemp
    }

    // If the client is a launcher or an unwanted app, starting autofill flow is not valid.
    if (packageName.isPackageNameOfLauncherApp() || packageName.isPackageNameOfKeyboardApp() ||
            packageName.isPackageNameInSkipPackages() || packageName.isPackageNameOfAppLockApp()) {
      d { "The client application is not eligible for auto-filling" }
      callback.onFailure(null)
      return
    }

    // The skip list is rebuilt from Util.appsWithWorkAround on every request.
    val skipOreoAutofillList = Util.appsWithWorkAround
            .filter {
              it.isSkipOreoAutofill
            }
            .map { it.packageName }

    if (skipOreoAutofillList.contains(packageName)) {
      d { "temp fix, avoiding app: $packageName" }
      callback.onFailure(null)
      return
    }

    // The infix and binds tighter than !=, so this tests whether the manual-request bit is set in
    // flags.
    val isManualContext: Boolean = request.flags and FillRequest.FLAG_MANUAL_REQUEST != 0

    // Once the user has used the accessibility popup, automatic requests are declined, while
    // manually triggered ones still go ahead.
    if (!isManualContext && AutofillAccessibilityService.hasUserInteractedWithAutofillPopup.get()) {
      callback.onFailure(null)
      return
    }

    // While the accessibility service waits for authentication, every fill request is declined.
    // Otherwise it is told to pause for this package, but only when a user is signed in.
    if (AutofillAccessibilityService.isAccessibilityServiceWaitingForAuthentication.get()) {
      d { "calling callback.onFailure(null) as AutofillAccessibilityService waiting for authentication" }
      callback.onFailure(null)
      return
    } else {
      if (VaultUtil.getCurrentUserZuid() != null) {
        d { "requesting AutofillAccessibilityService to pause for $packageName" }
        AutofillAccessibilityService.broadcastPauseAccessibilityAutofill(packageName)
      } else {
        d { "no signed in user, not requesting AutofillAccessibilityService to pause" }
      }
    }

    // The parser is built before the thread hops, from the current structure only.
    val clientParser = ClientParser(currentStructure, isManualContext)

    // The signed-in user lookup runs off the main thread, and the handler is then called back on
    // the UI thread with the result.
    Util.bgThread {
      val currentSignedInUserZuid = VaultDelegate.INSTANCE.signedInUserProvider.mostRecentlySignedInUsersZuid
      Util.uiThread {
        super<AutofillHandler>.onFillRequest(context, clientParser, currentSignedInUserZuid, null, clientState, object : VaultFillCallback {

          override fun onAutofill(dataSet: Dataset, secret: Secret) {
            // This callback serves only platform fill responses, so the handler calling onAutofill
            // here throws an AssertionError.
            throw AssertionError("we don't autofill here")
          }

          override fun onSuccess(response: FillResponse) {
            // The popup check is repeated because the user may have interacted while the
            // background lookup was running.
            if (!isManualContext && AutofillAccessibilityService.hasUserInteractedWithAutofillPopup.get()) {
              callback.onFailure(null)
            } else {
              callback.onSuccess(response)
            }
          }

          override fun onFailure(message: CharSequence?) {
            // The failure message is shown as a toast only for manual requests on Android Q and
            // above, and only when a message exists.
            if (isManualContext && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && message != null)
              message.toast()
            callback.onFailure(message)
          }
        })
      }
    }
  }

  override fun onSaveRequest(request: SaveRequest, callback: SaveCallback) {
    d { "onSaveRequest: $request" }
    val structures = request.fillContexts.map { it.structure }
    val currentStructure = structures.last()
    val packageName = currentStructure.activityComponent.packageName
    val clientState = request.clientState

    // If the client state holds either a username or a password autofill id, the last two
    // structures are parsed together. Without client state, or with neither id, the choice falls
    // to getClientParser.
    val clientParser = if (clientState != null) {
      val usernameAutofillId = clientState.getParcelable<AutofillId>("username_autofill_id")
      val passwordAutofillId = clientState.getParcelable<AutofillId>("password_autofill_id")

      if (usernameAutofillId == null && passwordAutofillId == null) {
        getClientParser(structures, packageName, currentStructure)
      } else {
        ClientParser(structures.takeLast(2), false)
      }
    } else {
      getClientParser(structures, packageName, currentStructure)
    }

    super<AutofillHandler>.onSaveRequest(clientParser, packageName, clientState, object : VaultSaveCallback {
      override fun onSuccess() {
        callback.onSuccess()
      }

      override fun onFailure(errorMessage: CharSequence?) {
        callback.onFailure(errorMessage)
      }
    })
  }

  private fun getClientParser(structures: List<AssistStructure>, packageName: String, currentStructure: AssistStructure): ClientParser {
    // For example, a known browser with three structures gets only the current one parsed. A
    // single structure, or any other app, gets all structures parsed.
    return if (structures.size != 1 && Util.isKnownBrowser(packageName)) {
      // For a known browser with more than one structure, only the current (last) structure is parsed
      ClientParser(currentStructure, false)
    } else {
      ClientParser(structures, false)
    }
  }

}
