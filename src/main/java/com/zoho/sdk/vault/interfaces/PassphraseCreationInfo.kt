/*
 * Gives the passphrase set time, preferring a positive last-modified time over the creation time.
 */
package com.zoho.sdk.vault.interfaces

interface PassphraseCreationInfo {
  val passphraseCreationTime: Long
  val passphraseLastModifiedTime: Long
  val passphraseSetTime: Long
    get() = when {
      passphraseLastModifiedTime > 0 -> passphraseLastModifiedTime
      else -> passphraseCreationTime
    }
}
