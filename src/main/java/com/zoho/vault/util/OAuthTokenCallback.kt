/*
 * Makes the IAM token callback abstract so subclasses must implement its start, success and
 * failure hooks; @Keep stops code shrinking from removing the class.
 */
package com.zoho.vault.util

import androidx.annotation.Keep

import com.zoho.accounts.zohoaccounts.IAMErrorCodes
import com.zoho.accounts.zohoaccounts.IAMToken
import com.zoho.accounts.zohoaccounts.IAMTokenCallback

/**
 * IAM token callback [IAMTokenCallback]
 *
 * Callback for IAM token fetch operations.
 */
@Keep
abstract class OAuthTokenCallback : IAMTokenCallback() {
  /**
   * Redeclared abstract, so every concrete subclass must handle the fetched token itself.
   */
  abstract override fun onTokenFetchComplete(iamToken: IAMToken)

  abstract override fun onTokenFetchFailed(iamErrorCode: IAMErrorCodes)

  abstract override fun onTokenFetchInitiated()
}
