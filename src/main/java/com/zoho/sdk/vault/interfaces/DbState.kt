/*
 * Tracks when each cached data set was last fetched. Every fetched flag is derived from its
 * timestamp, so implementers supply only the times, and 0 reads as never fetched.
 */
package com.zoho.sdk.vault.interfaces

internal interface DbState {

  val isSecretsFetched: Boolean
    get() = secretsFetchTime > 0
  /**
   * Unlike the other flags, this is true for any non-null time, including 0, because the icon time
   * is nullable.
   */
  val isWebsitesIconsFetched: Boolean
    get() = websiteIconLastFetchTime != null
  val isChambersFetched: Boolean
    get() = chamberFetchTime > 0
  val isAccessRequestsFetched: Boolean
    get() = accessRequestsFetchTime > 0
  val isSecretTypeDetailsFetched: Boolean
    get() = secretTypeDetailsFetchTime > 0
  val isPasswordPolicyFetched: Boolean
    get() = passwordPolicyFetchTime > 0
  val isOrgUsersFetched : Boolean
    get() = orgUsersFetchTime > 0
  val isOrgUsersGroupFetched : Boolean
    get() = orgUsersGroupFetchTime > 0

  val secretsFetchTime: Long
  val websiteIconLastFetchTime: Long?
  val chamberFetchTime: Long
  val accessRequestsFetchTime: Long
  val secretTypeDetailsFetchTime: Long
  val passwordPolicyFetchTime: Long
  val orgUsersFetchTime : Long
  val orgUsersGroupFetchTime : Long


}
