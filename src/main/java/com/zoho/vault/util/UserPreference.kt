/*
 * Holds per-user settings for one account as Kotlin properties, each delegated to a typed boolean,
 * integer or string manager inherited from OpenVaultBasePreference. Each property carries a
 * PreferenceEntry annotation that gives a name string and a default of the matching type. The base
 * class gets a name built from the zuid, and the encryption overrides read flags that stay false
 * in this class.
 */
package com.zoho.vault.util

import androidx.annotation.Keep

import com.zoho.sdk.vault.annotation.PreferenceEntry
import com.zoho.sdk.vault.preference.OpenVaultBasePreference

/**
 * The name passed to the base joins the zuid and the suffix, so zuid 42 gives "42_user_pref" and
 * each zuid gets its own name.
 */
@Keep
class UserPreference(val zuid: Long) :
    OpenVaultBasePreference(
        "$zuid$USER_PREFERENCE_SUFFIX",
        null
    ) {
    companion object {
        private const val USER_PREFERENCE_SUFFIX = "_user_pref"
    }

    /**
     * Nothing in this class changes this flag, so isEncryptedKey() always returns false.
     */
    private var isEncryptedKey = false

    /**
     * Like isEncryptedKey, this flag is never set here, so isEncryptedValue() returns false.
     */
    private var isEncryptedValue = false

    override fun getMasterKeyAlias() = ""

    override fun isEncryptedKey() = isEncryptedKey

    override fun isEncryptedValue() = isEncryptedValue

    @PreferenceEntry(value = "isUsingLegacyExportedPassphrase", defaultBoolean = true)
    var isUsingLegacyExportedPassphrase: Boolean by booleanPreferenceManager

    @PreferenceEntry(value = "isShowVaultActiveNotification", defaultBoolean = false)
    var isShowVaultActiveNotification: Boolean by booleanPreferenceManager

    @PreferenceEntry(value = "isOpenWithWarningSkippedByUser", defaultBoolean = false)
    var isOpenWithWarningSkippedByUser: Boolean by booleanPreferenceManager

    @PreferenceEntry(value = "isSupportLegacyApps", defaultBoolean = true)
    var isSupportLegacyApps: Boolean by booleanPreferenceManager

    /**
     * The annotation string differs from the property name, so renaming the property leaves the
     * annotation string as it is.
     */
    @PreferenceEntry(value = "isShowRequestsForApprovalsByDefault", defaultBoolean = true)
    var isShowRequestsForApprovalByDefault: Boolean by booleanPreferenceManager
        /**
         * Code outside this module can read this value but cannot assign it.
         */
        internal set

    @PreferenceEntry(value = "isShowPendingRequestsForApprovalsByDefault", defaultBoolean = false)
    var isApplyPendingFilterToRequestsForApproval: Boolean by booleanPreferenceManager

    @PreferenceEntry(value = "show_favorite_secrets_by_default", defaultBoolean = false)
    var isShowFavoriteSecretsByDefault: Boolean by booleanPreferenceManager

    /**
     * Both coordinates default to -1 until a value is stored.
     */
    @PreferenceEntry(value = "autofillIconX", defaultInt = -1)
    var autofillIconX: Int by integerPreferenceManager

    @PreferenceEntry(value = "autofillIconY", defaultInt = -1)
    var autofillIconY: Int by integerPreferenceManager

    @PreferenceEntry(value = "vault_ui_mode", defaultInt = 3)
    var vaultUiMode: Int by integerPreferenceManager

    @PreferenceEntry(value = "show_password_subtitle", defaultBoolean = true)
    var isShowPasswordSubtitle: Boolean by booleanPreferenceManager

    @PreferenceEntry(value = "last_selected_swift_login_mode", defaultSting = "NO_SECONDARY_AUTH_MODE_SELECTED")
    var lastSelectedSwiftLoginMode: String by stringPreferenceManager

    @PreferenceEntry(value = "per_user_app_version_code", defaultInt = -1)
    var perUserAppVersionCode: Int by integerPreferenceManager

    @PreferenceEntry(value = "is_scope_enhancement_needed", defaultBoolean = false)
    var isScopeEnhancementNeeded: Boolean by booleanPreferenceManager

    @PreferenceEntry(value = "is_swift_login_tag_without_zuid", defaultBoolean = false)
    var isSwiftLoginConfiguredInSingleUserApp: Boolean by booleanPreferenceManager
}
