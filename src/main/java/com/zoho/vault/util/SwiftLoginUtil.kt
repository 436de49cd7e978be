/*
 * Wraps a shared authentication instance so each user, keyed by zuid, can set up, use, disable and
 * clear a quick secondary login. Every call resolves a key tag through getKeyTag, which reads a
 * user preference flag, and setup always uses the per-user tag. Reading the current mode also
 * stores it in user preferences as the last selected mode, so a mode turned off for now can be
 * offered again later. clearSwiftLogin resets state under the old tag before resetLegacySetting
 * clears the flag that chose it.
 */
package com.zoho.vault.util

import android.app.Activity
import android.content.Context
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.Fragment
import com.zoho.authentication.util.AppAuthenticator.Companion.dINSTANCE
import com.zoho.authentication.util.AuthenticationMode
import com.zoho.vault.R
import com.zoho.vault.ui.login.SwiftLoginFingerprintDialog
import com.zoho.vault.ui.login.SwiftLoginPinDialog

object SwiftLoginUtil {

  /**
   * Passes the shared instance's list straight through; callers use it to decide which modes to
   * offer.
   */
  fun getSupportedAuthModes(): ArrayList<AuthenticationMode> {
    return dINSTANCE.getSupportedAuthModes()
  }

  // Swift login set up in the single-user app uses the shared key tag unless a new one is being created
  fun getKeyTag(zuid: Long, isForCreateNew: Boolean = false): String {
    // For zuid 42, with the flag set and isForCreateNew false, the tag is "VAULT_SWIFT_KEY"; in
    // every other case it is "42_VAULT_SWIFT_KEY".
    return if (isForCreateNew || !VaultUtil.getUserPreference(zuid).isSwiftLoginConfiguredInSingleUserApp) {
      "${zuid}_VAULT_SWIFT_KEY"
    } else "VAULT_SWIFT_KEY"
  }

  fun getLastSelectedSwiftLoginMode(zuid: Long): AuthenticationMode {
    val userPreference = VaultUtil.getUserPreference(zuid)
    val selectedAuthenticationMode = userPreference.lastSelectedSwiftLoginMode
    return AuthenticationMode.fromString(selectedAuthenticationMode)
  }

  /**
   * Stores the enum name, which getLastSelectedSwiftLoginMode later passes to
   * AuthenticationMode.fromString.
   */
  fun setLastSelectedSwiftLoginMode(zuid: Long, authenticationMode: AuthenticationMode) {
    val userPreference = VaultUtil.getUserPreference(zuid)
    userPreference.lastSelectedSwiftLoginMode = authenticationMode.name
  }

  fun getLastDisabledSwiftLoginMode(zuid: Long): AuthenticationMode? {
    val currentAuthenticationMode = getCurrentSwiftLoginMode(zuid)
    val lastSelectedModeFromPreference = getLastSelectedSwiftLoginMode(zuid)
    // A remembered mode is returned only when nothing is configured now, so a mode that is still
    // active is never reported as disabled.
    return if (currentAuthenticationMode == AuthenticationMode.NO_SECONDARY_AUTH_MODE_SELECTED && lastSelectedModeFromPreference != AuthenticationMode.NO_SECONDARY_AUTH_MODE_SELECTED) {
      lastSelectedModeFromPreference
    } else null
  }

  fun resetLastDisabledSwiftLoginMode(zuid: Long) {
    setLastSelectedSwiftLoginMode(zuid, AuthenticationMode.NO_SECONDARY_AUTH_MODE_SELECTED)
  }

  /**
   * Not a pure read: any configured mode is written back as the last selected mode, so
   * isSwiftLoginConfigured also updates preferences.
   */
  fun getCurrentSwiftLoginMode(zuid: Long): AuthenticationMode {
    val currentSwiftLoginMode = getSimplifiedCurrentSwiftLoginMode(zuid)
    if (currentSwiftLoginMode != AuthenticationMode.NO_SECONDARY_AUTH_MODE_SELECTED) {
      setLastSelectedSwiftLoginMode(zuid, currentSwiftLoginMode)
    }
    return currentSwiftLoginMode
  }

  // A stored FINGERPRINT mode is reported as BIOMETRICS when biometrics are supported
  private fun getSimplifiedCurrentSwiftLoginMode(zuid: Long): AuthenticationMode {
    val keyTag = getKeyTag(zuid)
    // The stored mode is looked up by the resolved tag, so a user still flagged for the
    // single-user app reads the shared tag's mode.
    val currentAuthenticationMode = dINSTANCE.getCurrentAuthModePreference(keyTag)
    return if (currentAuthenticationMode == AuthenticationMode.FINGERPRINT && dINSTANCE.getSupportedAuthModes().contains(AuthenticationMode.BIOMETRICS)) {
      AuthenticationMode.BIOMETRICS
    } else currentAuthenticationMode
  }

  fun disableSwiftLogin(
    zuid: Long,
    callingFragment: Fragment,
    requestCode: Int,
    isTryReEnableInNextLogin: Boolean
  ) {
    // With isTryReEnableInNextLogin true, the last selected mode is kept, so
    // getLastDisabledSwiftLoginMode can return it once the mode reads as none.
    if (!isTryReEnableInNextLogin) {
      resetLastDisabledSwiftLoginMode(zuid)
    }
    dINSTANCE.setupNoAuthentication(callingFragment, requestCode, getKeyTag(zuid))
  }

  fun clearSwiftLogin(zuid: Long, isTryReEnableInNextLogin: Boolean) {
    if (!isTryReEnableInNextLogin) {
      resetLastDisabledSwiftLoginMode(zuid)
    }
    // The reset runs first, while the flag still selects the tag that was in use; clearing the
    // flag first would switch to the per-user tag and leave the shared tag's state in place.
    dINSTANCE.callOnSuccessfulUserReset(getKeyTag(zuid))
    resetLegacySetting(zuid)
  }

  fun callOnSuccessfulPrimaryAuthentication(zuid: Long) {
    dINSTANCE.callOnSuccessfulPrimaryAuthentication(getKeyTag(zuid))
  }

  fun isSwiftLoginConfigured(zuid: Long): Boolean {
    return getCurrentSwiftLoginMode(zuid) != AuthenticationMode.NO_SECONDARY_AUTH_MODE_SELECTED
  }

  fun enableSwiftLogin(
    zuid: Long,
    context: Context,
    callingActivity: Activity?,
    callingFragment: Fragment?,
    mode: AuthenticationMode,
    requestCode: Int,
    secretToStore: String
  ) {
    // Setup always writes under the per-user tag. Modes outside these four, such as
    // NO_SECONDARY_AUTH_MODE_SELECTED, start no setup at all.
    when (mode) {
      AuthenticationMode.BIOMETRICS -> dINSTANCE.setupBiometrics(
        callingActivity, callingFragment, requestCode, getKeyTag(zuid, true), secretToStore,
        BiometricPrompt.PromptInfo.Builder().run {
          setTitle(context.getString(R.string.swift_login_biometrics_setup_title))
          // BiometricPrompt needs negative button text when device credentials are not allowed, or
          // build() throws.
          setNegativeButtonText(context.getString(android.R.string.cancel))
          // Lets a passive biometric, such as a face, succeed without an extra confirm tap.
          setConfirmationRequired(false)
          build()
        }
      )
      AuthenticationMode.FINGERPRINT -> dINSTANCE.setupFingerprint(
        callingActivity, callingFragment, requestCode, getKeyTag(zuid, true),
        secretToStore, SwiftLoginFingerprintDialog::class.java
      )
      AuthenticationMode.CONFIRM_CREDENTIALS ->
        dINSTANCE.setupConfirmCredential(
          callingActivity, callingFragment, requestCode, getKeyTag(zuid, true), secretToStore,
          context.getString(R.string.swift_login_conform_credentials_setup_title),
          context.getString(R.string.swift_login_conform_credentials_setup_description)
        )
      AuthenticationMode.PIN_CODE -> dINSTANCE.setupPin(
        callingActivity, callingFragment, requestCode,
        getKeyTag(zuid, true), secretToStore,
        SwiftLoginPinDialog::class.java
      )
      else -> {}
    }
  }

  /**
   * Login uses the tag that getKeyTag resolves without the create-new flag, so it finds a secret
   * stored under either tag.
   */
  fun loginWithSwiftLogin(
    zuid: Long,
    context: Context,
    callingActivity: Activity?,
    callingFragment: Fragment?,
    mode: AuthenticationMode,
    requestCode: Int
  ) {
    when (mode) {
      AuthenticationMode.BIOMETRICS -> dINSTANCE.loginWithBiometrics(
        callingActivity, callingFragment, requestCode, getKeyTag(zuid),
        BiometricPrompt.PromptInfo.Builder().run {
          setTitle(
            context.getString(R.string.swift_login_biometrics_login_title)
          )
          setNegativeButtonText(
            context.getString(R.string.swift_login_biometrics_negative_btn_text)
          )
          setConfirmationRequired(false)
          build()
        }
      )
      AuthenticationMode.FINGERPRINT -> dINSTANCE.loginWithFingerprint(
        callingActivity, callingFragment, requestCode,
        getKeyTag(zuid), SwiftLoginFingerprintDialog::class.java
      )
      AuthenticationMode.CONFIRM_CREDENTIALS -> dINSTANCE.loginWithConfirmCredential(
        callingActivity, callingFragment, requestCode, getKeyTag(zuid),
        context.getString(R.string.swift_login_conform_credentials_login_title),
        context.getString(R.string.swift_login_conform_credentials_login_description)
      )
      AuthenticationMode.PIN_CODE -> dINSTANCE.loginWithPin(
        callingActivity, callingFragment, requestCode, getKeyTag(zuid),
        SwiftLoginPinDialog::class.java
      )
      else -> {}
    }
  }

  /**
   * Clearing isSwiftLoginConfiguredInSingleUserApp makes later getKeyTag calls for this user
   * resolve to the per-user tag.
   */
  fun resetLegacySetting(zuid: Long){
    val userPreference = VaultUtil.getUserPreference(zuid)
    userPreference.isUsingLegacyExportedPassphrase = false
    userPreference.isSwiftLoginConfiguredInSingleUserApp = false
  }
}
