/*
 * Combines six interfaces into one user object by Kotlin delegation, forwarding each member to the
 * matching part. Members that have default bodies in their interfaces are overridden to call those
 * defaults through super, so they are evaluated on this combined object and can read values
 * supplied by the other parts. Equality, hash code and string form are written out over the six
 * parts, as a data class would do.
 */
package com.zoho.sdk.vault.model

import com.zoho.sdk.vault.interfaces.CurrentUserInfo
import com.zoho.sdk.vault.interfaces.FeatureConfig
import com.zoho.sdk.vault.interfaces.LocationConfig
import com.zoho.sdk.vault.interfaces.OrgInfo
import com.zoho.sdk.vault.interfaces.PlanInfo
import com.zoho.sdk.vault.interfaces.UserConfig

class CurrentUser(
        private val info: CurrentUserInfo,
        private val config: UserConfig,
        private val featureConfig: FeatureConfig,
        private val orgInfo: OrgInfo,
        private val planInfo: PlanInfo,
        private val locationConfig: LocationConfig
) : CurrentUserInfo by info, UserConfig by config, FeatureConfig by featureConfig,
        OrgInfo by orgInfo, PlanInfo by planInfo, LocationConfig by locationConfig {

    // Derived values are computed from this combined user, not from the individual parts
    override val accountsUrl
        get() = super<CurrentUserInfo>.accountsUrl

    override val hasAccessControlFeature
        get() = super<FeatureConfig>.hasAccessControlFeature

    override val hasFolderSharing
        get() = super<FeatureConfig>.hasFolderSharing

    override val serviceUrl
        get() = super<CurrentUserInfo>.serviceUrl

    override val isCN
        get() = super<CurrentUserInfo>.isCN

    override val isOrgUser
        get() = super<PlanInfo>.isOrgUser

    override val isOutsiderSharingEnabled
        get() = super<FeatureConfig>.isOutsiderSharingEnabled

    override val isSharingConfigurationCompleted
        get() = super<OrgInfo>.isSharingConfigurationCompleted

    override val isSharingEnabledPlan
        get() = super<PlanInfo>.isSharingEnabledPlan

    override val isUserGeoRestricted
        get() = super<LocationConfig>.isUserGeoRestricted

    /**
     * Unlike its neighbours, this reads the value from the location part itself rather than an
     * interface default evaluated on this object.
     */
    override val isGeoRestrictionEnabled
        get() = locationConfig.isGeoRestrictionEnabled

    override val isUserGroupSharingEnabled
        get() = super<FeatureConfig>.isUserGroupSharingEnabled

    /**
     * Needs the config flag and at least one allowed classification; for example, a true flag with
     * both enterprise and personal secrets disallowed gives false.
     */
    override val isAllowAddSecrets: Boolean
        get() = config.isAllowAddSecrets && (isAllowEnterpriseSecrets || isAllowPersonalSecrets)

    /**
     * Non-org users always get PERSONAL; org users get the UserConfig default, evaluated on this
     * object.
     */
    override val defaultPasswordClassification: Classification
        get() =
            if (isOrgUser) super<UserConfig>.defaultPasswordClassification
            else Classification.PERSONAL

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CurrentUser) return false
        return info == other.info &&
                config == other.config &&
                featureConfig == other.featureConfig &&
                orgInfo == other.orgInfo &&
                planInfo == other.planInfo &&
                locationConfig == other.locationConfig
    }

    /**
     * Chains the six parts' hashes with the multiplier 31, in the same order as equals.
     */
    override fun hashCode(): Int {
        return ((((info.hashCode() * 31 + config.hashCode()) * 31 + featureConfig.hashCode()) * 31 +
                orgInfo.hashCode()) * 31 + planInfo.hashCode()) * 31 + locationConfig.hashCode()
    }

    override fun toString(): String {
        return "CurrentUser(info=" + info + ", config=" + config + ", featureConfig=" + featureConfig +
                ", orgInfo=" + orgInfo + ", planInfo=" + planInfo + ", locationConfig=" + locationConfig + ")"
    }

}
