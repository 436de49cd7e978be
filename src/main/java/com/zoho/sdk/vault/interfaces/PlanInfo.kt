package com.zoho.sdk.vault.interfaces

import com.zoho.sdk.vault.model.ZVaultPlan

interface PlanInfo {

  /**
   * Every plan other than the free plan counts as an organisation plan.
   */
  private val isFreeUser : Boolean
    get() = planId == ZVaultPlan.FREE


  val isOrgUser : Boolean
    get() = !isFreeUser

  // will return true for any plan other than the free plan
  val isSharingEnabledPlan : Boolean
    get() = isOrgUser

  val planId : ZVaultPlan
  val planName : String?

}
