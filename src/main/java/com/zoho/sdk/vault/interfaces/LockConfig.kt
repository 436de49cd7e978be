/*
 * Declares auto-lock, stay-signed-in, clipboard-clear and lock-trigger settings for implementers.
 */
package com.zoho.sdk.vault.interfaces

internal interface LockConfig {

  val autoLockTimeOut: Long
  val staySignedInFor: Long
  val staySignedInForReferenceTime: Long
  val clearClipboardTimeout: Long
  val isLockOnExit: Boolean
  val isLockOnScreenLock: Boolean
}
