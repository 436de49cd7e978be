/*
 * Moves a signed-in user's settings from one shared legacy preference store into a per-account
 * store and an app-wide store, then clears the legacy store. checkAndMigrateToMultiAccount returns
 * early unless both the legacy login flag and the IAM SDK report a signed-in user. It then takes
 * the account id from the current user's zuid, runs the Vault migration for that account and
 * copies legacy values across. SingleUserAppPreference declares the legacy keys and defaults that
 * the copy reads. The unlock-mode extension uses the copied swift-login flag to swap modes for
 * their single-vault variants.
 */
package com.zoho.vault.util

import androidx.annotation.Keep
import com.zoho.sdk.vault.annotation.PreferenceEntry
import com.zoho.sdk.vault.preference.OpenVaultBasePreference
import com.zoho.sdk.vault.providers.UnlockMode
import com.zoho.sdk.vault.util.Vault

object SingleToMultiuserMigrateManager {

    fun checkAndMigrateToMultiAccount() {
        val singleUserPref = SingleUserAppPreference

        val isUserLoggedIn = singleUserPref.isUserLoggedIn

        if (!isUserLoggedIn) {
            return //Avoid vault initialization if the user is not logged in
        }

        // The legacy flag alone is not enough: the IAM SDK must also have a signed-in user,
        // because its current user supplies the account id below.
        if (!VaultDelegate.INSTANCE.iamSdk.isUserSignedIn()) {
            return
        }

        // The !! relies on isUserSignedIn having returned true just above. The zuid is converted
        // to Long to key both the Vault and the per-user preference.
        val userData = VaultDelegate.INSTANCE.iamSdk.getCurrentUser()!!
        val accountId = userData.zuid.toLong()

        // The Vault for this account is migrated before any preference is copied, using the same
        // accountId as the per-user store.
        Vault.getVault(accountId).migrateFromSingleToMultiUser()

        val perUserPref = VaultUtil.getUserPreference(accountId)
        perUserPref.apply {
            isUsingLegacyExportedPassphrase = singleUserPref.isUsingLegacyExportedPassphrase
            isShowVaultActiveNotification = singleUserPref.isShowVaultActiveNotification
            isOpenWithWarningSkippedByUser = singleUserPref.isOpenWithWarningSkippedByUser
            isSupportLegacyApps = singleUserPref.isSupportLegacyApps
            isShowRequestsForApprovalByDefault = singleUserPref.isShowRequestsForApprovalByDefault
            isApplyPendingFilterToRequestsForApproval = singleUserPref.isApplyPendingFilterToRequestsForApproval
            isShowFavoriteSecretsByDefault = singleUserPref.isShowFavoriteSecretsByDefault
            autofillIconX = singleUserPref.autofillIconX
            autofillIconY = singleUserPref.autofillIconY
            vaultUiMode = singleUserPref.vaultUiMode
            perUserAppVersionCode = singleUserPref.versionCode
            isScopeEnhancementNeeded = singleUserPref.isPurchaseScopeEnhancementNeeded
            lastSelectedSwiftLoginMode = singleUserPref.lastSelectedSwiftLoginMode
            // Any stored mode other than the default marker string means a mode was chosen in the
            // single-user app, so the flag is set to true. With the default, the flag keeps
            // whatever value it already had and is not forced to false.
            if(singleUserPref.lastSelectedSwiftLoginMode != "NO_SECONDARY_AUTH_MODE_SELECTED") {
                isSwiftLoginConfiguredInSingleUserApp = true
            }
            isShowPasswordSubtitle = singleUserPref.isShowPasswordSubtitle
        }

        // We are not migrating the passphrase or rememberPassphrase preference

        val appPref = VaultUtil.appPreference
        // The version code goes here and into perUserAppVersionCode above. currentUserZuid records
        // the migrated account as the current one.
        appPref.apply {
            appVersionCode = singleUserPref.versionCode
            isV4WhatsNewShown = singleUserPref.isV4WhatsNewShown
            isShowTutorPageInTour = singleUserPref.isShowTutorPageInTour
            currentUserZuid = accountId
        }

        // This must stay last, because every assignment above reads from singleUserPref.
        singleUserPref.clearAllData()
    }

    // Maps unlock modes to their single-vault variants when swift login was set up in the single-user app
    fun UnlockMode.asSingleOnlyUserCompat(isSwiftLoginConfiguredInSingleUserApp: Boolean): UnlockMode {
        // When the flag is false, every mode is returned as is. When it is true, Pin, Lockscreen
        // and Biometric unlock map to their SingleVault counterparts, and any other mode passes
        // through unchanged.
        if (!isSwiftLoginConfiguredInSingleUserApp) {
            return this
        }
        return when (this) {
            UnlockMode.PinUnlock -> UnlockMode.SingleVaultPinUnlock
            UnlockMode.LockscreenUnlock -> UnlockMode.SingleVaultLockscreenUnlock
            UnlockMode.BiometricUnlock -> {
                UnlockMode.SingleVaultBiometricUnlock
            }
            else -> this
        }
    }

    @Keep
    @Deprecated("This preference is no longer used", ReplaceWith("VaultAppPreference"))
    object SingleUserAppPreference : OpenVaultBasePreference("vault_app_pref", null) {
        override fun getMasterKeyAlias(): String {
            return ""
        }

        override fun isEncryptedKey(): Boolean = false
        override fun isEncryptedValue(): Boolean = false
        @PreferenceEntry(defaultBoolean = true, value = "isUsingLegacyExportedPassphrase")
        var isUsingLegacyExportedPassphrase: Boolean by booleanPreferenceManager
        @PreferenceEntry(defaultBoolean = false, value = "isShowVaultActiveNotification")
        var isShowVaultActiveNotification: Boolean by booleanPreferenceManager
        @PreferenceEntry(defaultBoolean = false, value = "isOpenWithWarningSkippedByUser")
        var isOpenWithWarningSkippedByUser: Boolean by booleanPreferenceManager
        @PreferenceEntry(defaultBoolean = true, value = "isSupportLegacyApps")
        var isSupportLegacyApps: Boolean by booleanPreferenceManager
        /**
         * The migration does not copy this value.
         */
        @PreferenceEntry(defaultBoolean = true, value = "isZAnalyticsEnabled")
        var isZAnalyticsEnabled: Boolean by booleanPreferenceManager
        /**
         * The stored key says Approvals while the property says Approval. The key must stay
         * unchanged to read existing data.
         */
        @PreferenceEntry(defaultBoolean = true, value = "isShowRequestsForApprovalsByDefault")
        var isShowRequestsForApprovalByDefault: Boolean by booleanPreferenceManager
            internal set
        /**
         * The stored key names a pending-requests setting and is copied into
         * isApplyPendingFilterToRequestsForApproval.
         */
        @PreferenceEntry(defaultBoolean = false, value = "isShowPendingRequestsForApprovalsByDefault")
        var isApplyPendingFilterToRequestsForApproval: Boolean by booleanPreferenceManager
        @PreferenceEntry(defaultBoolean = false, value = "isUserLoggedIn")
        var isUserLoggedIn: Boolean by booleanPreferenceManager
        @PreferenceEntry(defaultBoolean = false, value = "show_favorite_secrets_by_default")
        var isShowFavoriteSecretsByDefault: Boolean by booleanPreferenceManager
        @PreferenceEntry(defaultInt = -1, value = "autofillIconX")
        var autofillIconX: Int by integerPreferenceManager
        @PreferenceEntry(defaultInt = -1, value = "autofillIconY")
        var autofillIconY: Int by integerPreferenceManager
        /**
         * The default of -100 differs from the -1 used by the other integer entries. The value is
         * copied unchanged into the per-user vaultUiMode.
         */
        @PreferenceEntry(value = "vault_ui_mode", defaultInt = -100)
        var vaultUiMode: Int by integerPreferenceManager
        @PreferenceEntry(defaultBoolean = false, value = "is_v4_whats_new_shown")
        var isV4WhatsNewShown: Boolean by booleanPreferenceManager
        /**
         * This preference is no longer used.
         */
        @PreferenceEntry(defaultBoolean = false, value = "should_show_jargon_change_notice")
        var shouldShowJargonChangeNotice: Boolean by booleanPreferenceManager
        @PreferenceEntry(defaultBoolean = false, value = "is_show_tutor_in_v4_tour")
        var isShowTutorPageInTour: Boolean by booleanPreferenceManager
        /**
         * The value is copied twice: into the per-user perUserAppVersionCode and into the app-wide
         * appVersionCode.
         */
        @PreferenceEntry(defaultInt = -1, value = "app_version_code")
        var versionCode: Int by integerPreferenceManager
        /**
         * The value is copied into the per-user isScopeEnhancementNeeded, whose name differs from
         * this one.
         */
        @PreferenceEntry(defaultBoolean = false, value = "is_purc_scop_enhan_need")
        var isPurchaseScopeEnhancementNeeded: Boolean by booleanPreferenceManager
        /**
         * This default string is the marker that the migration compares against, so the two
         * literals must match exactly.
         */
        @PreferenceEntry(defaultSting = "NO_SECONDARY_AUTH_MODE_SELECTED", value = "last_selected_swift_login_mode")
        var lastSelectedSwiftLoginMode: String by stringPreferenceManager
        @PreferenceEntry(defaultBoolean = true, value = "show_password_subtitle")
        var isShowPasswordSubtitle: Boolean by booleanPreferenceManager
    }

}
