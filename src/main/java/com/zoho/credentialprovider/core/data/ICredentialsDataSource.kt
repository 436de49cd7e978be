package com.zoho.credentialprovider.core.data

import java.util.HashSet

/**
 * Data source delegate for interacting with user credentials in the host application.
 *
 * The host application implements this interface to:
 *
 * 1. **Navigate Storage**: Query the host app's secure storage directly
 * 2. **Validate Access**: Ensure the calling app has permission to access credentials
 * 3. **Business Logic**: Apply any host app-specific rules or transformations
 *
 * ## Typical Implementation
 *
 * In the host app:
 * ```kotlin
 * class MyCredentialsDataSource(context: Context) : ICredentialsDataSource<MyPasskey, MyPassword, MyPasskeyCredential, MyPasswordCredential> {
 *     override suspend fun credentialsForSite(siteUrl: String, username: String, credentialIds: HashSet<String>, ensureUpdateAccess: Boolean): ISiteWithCredentials<MyPasskey, MyPassword, MyPasskeyCredential, MyPasswordCredential> {
 *         // Query app's encrypted storage
 *         val passwords = securePasswordStore.getForSite(siteUrl)
 *         val passkeys = securePasskeyStore.getForSite(siteUrl)
 *         return MySiteWithCredentials(passwords, passkeys)
 *     }
 *
 *     override val accountId: String
 *         get() = userSessionManager.currentUserId
 *
 *     override val isShowCreateEntryForAccount: Boolean = false
 *     override val accountName : String = "Name"
 * }
 * ```
 *
 * ## Usage Flow
 *
 * 1. The `ProviderActivity` in this library receives credential requests from the OS
 * 2. Host app communicates with respective [ICredentialsDataSource]
 * 3. The data source returns filtered credentials based on the requesting site
 *
 * @param Passkey Type of passkey credentials
 * @param Password Type of password credentials
 * @param PasskeyCredential Composite type containing passkey
 * @param PasswordCredential Composite type containing password
 */
interface ICredentialsDataSource<
        Passkey: IPasskey,
        Password: IPassword,
         PasskeyCredential: CredentialWithPasskey<Passkey>,
         PasswordCredential: CredentialWithPassword<Password>> {

    /**
     * Retrieve all credentials for a specific site URL.
     *
     * This is the primary query method called when the OS needs credentials for autofill.
     *
     * @param siteUrl The website/app requesting credentials
     *                (e.g., "https://example.com:443")
     * @param username Username of the requested credentials
     * @param credentialIds Set of specific credential IDs to filter results
     * @param ensureUpdateAccess true when the returned credentials must be updatable
     * @return Site object containing matching credentials
     */
    suspend fun credentialsForSite(
        siteUrl: String,
        username: String?,
        credentialIds: HashSet<String>?,
        ensureUpdateAccess: Boolean = false,
    ): ISiteWithCredentials<Passkey, Password, PasskeyCredential, PasswordCredential>

    /**
     * Get the current user's account identifier.
     *
     * Used to ensure credential operations are performed on the correct account.
     * Return a consistent ID that persists across app reinstalls if possible.
     *
     * @return Unique account identifier string
     */
    val accountId: String

    /**
     * Get the current user's account name.
     *
     * @return account name
     */
    val accountName: String

    /**
     * Whether to show "Create Entry" button for this account.
     *
     * Set to true if the account supports creating new entries.
     *
     * @return true to show Create Entry button, false to hide it
     */
    val isShowCreateEntryForAccount: Boolean

    /**
     * Retrieve a passkey by its credential ID.
     *
     * Used when a specific passkey is selected for authentication.
     *
     * @param credId The unique identifier of the passkey
     * @return The passkey credential object, or null if not found
     */
    suspend fun getPasskey(credId: String): Passkey?

    /**
     * Get the total count of entries for a site url.
     *
     * @param url The website/app requesting credentials
     * @return The number of entries
     */
    suspend fun getPasswordCount(url: String): Int

    /**
     * Get the total count of entries for a site url.
     *
     * @param siteId The id of the site for which the count is required
     * @return The number of entries
     */
    suspend fun getPasskeysCount(siteId: String): Int

    /**
     * Pre-cache or optimize passkey data before an authentication flow begins.
     *
     * Called when the Credential Manager framework requests passkey credentials,
     * allowing the app to preload or prepare passkey data to improve retrieval speed.
     * Implementations should fetch or warm up any required passkey information
     * (e.g., by querying a local cache, loading encrypted key material, or initializing
     * domain-specific services) so that the subsequent `getPasskey` call can
     * complete faster and with fewer user-visible delays.
     *
     * @param rpId relying party ID of the credential or `null` (e.g., to fetch discoverable credentials).
     * @param username username of the credential or `null` (e.g., to fetch discoverable credentials).
     */
    suspend fun preCachePasskeys(rpId: String? = null, username: String? = null)

    /**
     * Update an existing passkey with new values.
     *
     * @param existingCredentialId The existing credential ID of the passkey to update
     * @param passkey The passkey holding the updated values
     * @return [Result] containing the credential ID that was updated
     */
    suspend fun updatePasskey(
        existingCredentialId: Long,
        passkey: Passkey
    ): Result<String>
}
