/*
 * Exposes organization sharing state and identity. Configuration is complete only when sharing is
 * both initiated and approved.
 */
package com.zoho.sdk.vault.interfaces

interface OrgInfo {

  val isSharingConfigurationCompleted: Boolean
    get() = isSharingInitiated && isSharingApproved

  val isSharingApproved: Boolean

  val isSharingInitiated: Boolean
  val orgName : String?
  val accountAutoId : String?
}
