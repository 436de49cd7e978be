package com.zoho.sdk.vault.providers

import android.content.Context
import com.zoho.sdk.vault.db.DbTypeConverters
import com.zoho.sdk.vault.db.VaultDatabase
import com.zoho.sdk.vault.interfaces.AppState
import com.zoho.sdk.vault.model.CurrentUser
import com.zoho.sdk.vault.preference.DbStatePref
import com.zoho.sdk.vault.providers.session.SessionManager
import com.zoho.sdk.vault.rest.VaultApi
import java.util.regex.Pattern

/**
 * Facade over the injected collaborators: most getters reach a shared dependency through another
 * provider rather than holding it directly, so these accessors fail or change if those providers
 * stop exposing them.
 */
class SecretProvider(
    private val appState: AppState,
    val currentUser: CurrentUser,
    internal val dbTypeConverters: DbTypeConverters,
    internal val fileDataProvider: FileDataProvider,
    private val licenseManager: LicenseManager,
    val websitesProvider: WebsitesProvider,
    internal val auditManager: AuditManager,
    val clipboardHandler: ClipboardHandler,
    private val secretDeletionHandler: SecretDeletionHandler
) {

    // Captures the URL scheme and splits the host into its first label and the remaining domain part
    private val subdomainMatchPattern: Pattern =
        Pattern.compile("(http(?:s?)://)(?:(?:([-\\w]*)((?:\\.(?:[-\\w]*)){2,}/))|(?:([-\\w]*)(\\.(?:[-\\w]*)/)))")

    fun getZuid(): Long = currentUser.getZuid()

    fun getCurrentUserId(): Long = currentUser.getUserId()

    internal fun getContext(): Context = clipboardHandler.context

    fun getSecretTypeProvider(): SecretTypeProvider = websitesProvider.getSecretTypeProvider()

    internal fun getVaultApi(): VaultApi = auditManager.getVaultApi()

    internal fun getVaultErrorHandler(): VaultErrorHandler = auditManager.getVaultErrorHandler()

    /**
     * Goes two hops, through the audit manager's error handler, so the session manager is the one
     * that error handler uses.
     */
    fun getSessionManager(): SessionManager = getVaultErrorHandler().getSessionManager()

    /**
     * The key handle comes from the session manager, so a new session yields a new handle.
     */
    fun getKeyHandle(): KeyHandle = getSessionManager().getKeyHandle()

    internal fun getVaultDb(): VaultDatabase = secretDeletionHandler.getVaultDb()

    internal fun getDbStatePref(): DbStatePref = secretDeletionHandler.getDbStatePref()

    /**
     * Reads the persisted database state flag, not the secret tables, so it stays true until the
     * preference is reset.
     */
    fun isSecretsFetched(): Boolean {
        return getDbStatePref().isSecretsFetched()
    }

    fun clearSecretCache() {
        secretDeletionHandler.clearSecretCache()
    }
}
