/*
 * Lists the feature codes. Each constant carries its wire string twice: once as the Gson
 * @SerializedName and once as the code property. This way, JSON parsing and getFromCode match
 * against the same text. Gson maps a JSON string to a constant through the annotation, while plain
 * code lookups go through getFromCode, which scans values() in declaration order. ZVF_UNKNOWN is
 * an ordinary entry with its own code, and getFromCode never returns it as a fallback.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
enum class ZVFeature(val code: String) {
    @SerializedName("MobileAccess")
    ZVF_MOBILE_ACCESS("MobileAccess"),

    @SerializedName("UserGroups")
    ZVF_USER_GROUPS("UserGroups"),

    @SerializedName("ChamberSharing")
    ZVF_CHAMBER_SHARING("ChamberSharing"),

    @SerializedName("ResetAllSharings")
    ZVF_RESET_ALL_SHARINGS("ResetAllSharings"),

    @SerializedName("AcquireOwnership")
    ZVF_ACQUIRE_OWNERSHIP("AcquireOwnership"),

    @SerializedName("FileStoring")
    ZVF_FILE_STORING("FileStoring"),

    @SerializedName("Reports")
    ZVF_REPORTS("Reports"),

    @SerializedName("FineGrainedControls")
    ZVF_FINE_GRAINED_CONTROLS("FineGrainedControls"),

    @SerializedName("IPRestriction")
    ZVF_IP_RESTRICTION("IPRestriction"),

    @SerializedName("Notifications")
    ZVF_NOTIFICATIONS("Notifications"),

    @SerializedName("ADIntegration")
    ZVF_AD_INTEGRATION("ADIntegration"),

    @SerializedName("AccessControl")
    ZVF_ACCESS_CONTROL("AccessControl"),

    @SerializedName("HtmlBackup")
    ZVF_HTML_BACKUP("HtmlBackup"),

    @SerializedName("UserAccessReport")
    ZVF_USER_ACCESS_REPORT("UserAccessReport"),

    @SerializedName("SecretAccessReport")
    ZVF_SECRET_ACCESS_REPORT("SecretAccessReport"),

    @SerializedName("ChamberAccessReport")
    ZVF_CHAMBER_ACCESS_REPORT("ChamberAccessReport"),

    @SerializedName("SharingReport")
    ZVF_SHARING_REPORT("SharingReport"),

    @SerializedName("PasswordExpiryReport")
    ZVF_PASSWORD_EXPIRY_REPORT("PasswordExpiryReport"),

    @SerializedName("PasswordVulnerabilityReport")
    ZVF_PASSWORD_VULNERABILITY_REPORT("PasswordVulnerabilityReport"),

    @SerializedName("PasswordViolationReport")
    ZVF_PASSWORD_VIOLATION_REPORT("PasswordViolationReport"),

    @SerializedName("EmergencyAccess")
    ZVF_EMERGENCY_ACCESS("EmergencyAccess"),

    @SerializedName("FileExpiryNotification")
    ZVF_FILE_EXPIRY_NOTIFICATION("FileExpiryNotification"),

    @SerializedName("SAML_IDP_APP")
    ZVF_SAML_IDP_APP("SAML_IDP_APP"),

    @SerializedName("ChangePassword")
    ZVF_CHANGE_PASSWORD("ChangePassword"),

    @SerializedName("OutsiderSharing")
    ZVF_OUTSIDER_SHARING("OutsiderSharing"),

    @SerializedName("AuditActivity")
    ZVF_AUDIT_ACTIVITY("AuditActivity"),

    @SerializedName("HelpDeskInteg")
    ZVF_HD_INTEGRATION("HelpDeskInteg"),

    @SerializedName("CloudBackup")
    ZVF_CLOUD_BACKUP("CloudBackup"),

    @SerializedName("NEW_UNKNOWN_CODE")
    ZVF_UNKNOWN("NEW_UNKNOWN_CODE");

    companion object {
        @JvmStatic
        fun getFromCode(code: String): ZVFeature? {
            ZVFeature.values().forEach {
                if (it.code == code) {
                    return it
                }
            }
            return null
        }
    }
}
