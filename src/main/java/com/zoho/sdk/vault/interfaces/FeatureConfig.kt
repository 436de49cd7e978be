/*
 * Derives feature flags from the implementer's ZVFeature set. Each flag is true only when its
 * feature is present in zvFeatures.
 */
package com.zoho.sdk.vault.interfaces

import com.zoho.sdk.vault.model.ZVFeature

interface FeatureConfig {

  /**
   * True only if every given feature is present, and true when called with no arguments.
   */
  private fun hasFeature(vararg features: ZVFeature): Boolean {
    return zvFeatures.containsAll(features.toSet())
  }

  val zvFeatures: HashSet<ZVFeature>

  val hasAccessControlFeature: Boolean
    get() = hasFeature(ZVFeature.ZVF_ACCESS_CONTROL)

  val hasFolderSharing: Boolean
    get() = hasFeature(ZVFeature.ZVF_CHAMBER_SHARING)

  val isUserGroupSharingEnabled: Boolean
    get() = hasFeature(ZVFeature.ZVF_USER_GROUPS)

  val isOutsiderSharingEnabled: Boolean
    get() = hasFeature(ZVFeature.ZVF_OUTSIDER_SHARING)
}
