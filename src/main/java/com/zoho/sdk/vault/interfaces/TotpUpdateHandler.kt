package com.zoho.sdk.vault.interfaces

import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.model.TotpParams

interface TotpUpdateHandler {
  val secret: Secret
  fun setTotpAddedManually(totpAddedManually: Boolean)
  fun updateNewTotpParams(totpParams: TotpParams, isTotpAddedManually: Boolean) {
    // Parameters are clamped before storing so the saved URL stays within vault limits.
    totpParams.coerceWithinVaultLimits()
    newTotpParams = totpParams
    updateNewTotpParams(secret ,newTotpParams)
    setTotpAddedManually(isTotpAddedManually)
  }

  private fun updateNewTotpParams(secret: Secret, newTotpParams: TotpParams?) {
    // if the total params is null, then the user has not entered a new totp and hence the existing value need not be over written
    newTotpParams?.let {
      // Creates the secure holder lazily so the first totp on a secret has somewhere to store its
      // value.
      if (secret.secureTotpUrl == null) {
        secret.secureTotpUrl = secret.newTotpSecureData()
      }
      secret.secureTotpUrl!!.newValue = newTotpParams.totpUrl
    }
  }

  fun removeTotp() {
    newTotpParams = null
    if (secret.secureTotpUrl != null) {
      // An existing stored totp is cleared by setting an empty new value, so the removal is saved;
      // a holder with no stored value is simply dropped.
      if(!secret.secureTotpUrl?.decryptedData.isNullOrEmpty()) {
        secret.secureTotpUrl!!.newValue = ""
      } else {
        secret.secureTotpUrl = null
      }
    }
    // Removing the totp always resets the manual entry flag.
    setTotpAddedManually(false)
  }

  /**
   * Null means the user has not entered a new totp in this session.
   */
  var newTotpParams: TotpParams?
  val hasNewTotpAdded: Boolean
    get() = !(secret.secureTotpUrl?.newValue.isNullOrEmpty())
}
