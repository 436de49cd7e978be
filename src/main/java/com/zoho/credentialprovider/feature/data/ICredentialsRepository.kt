package com.zoho.credentialprovider.feature.data

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Icon
import android.os.Bundle

import androidx.credentials.provider.BeginCreateCredentialRequest
import androidx.credentials.provider.BeginCreateCredentialResponse
import androidx.credentials.provider.BeginCreatePasswordCredentialRequest
import androidx.credentials.provider.BeginCreatePublicKeyCredentialRequest
import androidx.credentials.provider.BeginGetCredentialRequest
import androidx.credentials.provider.BeginGetCredentialResponse
import androidx.credentials.provider.BeginGetPasswordOption
import androidx.credentials.provider.BeginGetPublicKeyCredentialOption
import androidx.credentials.provider.CreateEntry
import androidx.credentials.provider.PasswordCredentialEntry
import androidx.credentials.provider.PublicKeyCredentialEntry

import com.zoho.credentialprovider.core.data.CredentialWithPasskey
import com.zoho.credentialprovider.core.data.CredentialWithPassword
import com.zoho.credentialprovider.core.data.ICredentialsDataSource
import com.zoho.credentialprovider.core.data.IPasskey
import com.zoho.credentialprovider.core.data.IPassword
import com.zoho.credentialprovider.fido.PublicKeyCredentialRequestOptions

import java.io.IOException
import java.time.Instant
import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import org.json.JSONObject

/**
 * ICredentialsRepository is an interface to manage abstraction over specific credential data source.
 * It is used to create known intents for specific actions and to use to generate credential manager entries.
 * @param Passkey the passkey type
 * @param Password the password type
 * @param PasskeyCredential the credential with passkey interface handle.
 * @param PasswordCredential the credential password interface handle.
 */
interface ICredentialsRepository<Passkey : IPasskey, Password : IPassword, PasskeyCredential : CredentialWithPasskey<Passkey>, PasswordCredential : CredentialWithPassword<Password>> {

    /**
     * List of credential data source implementation.
     * @return List<ICredentialsDataSource<Passkey, Password, PasskeyCredential, PasswordCredential>>
     */
    val credentialsDataSourceOfAllAccounts: List<ICredentialsDataSource<Passkey, Password, PasskeyCredential, PasswordCredential>>

    /**
     * An intent action to open passkey screen for getting credential.
     * @return String
     */
    val getPasskeyIntentAction: String

    /**
     * An intent action to open passkey screen for creating credential.
     * @return String
     */
    val createPasskeyIntentAction: String

    /**
     * An intent action to open password screen for getting credential.
     * @return String
     */
    val getPasswordIntentAction: String

    /**
     * An intent action to open password screen for creating credential.
     * @return String
     */
    val createPasswordIntentAction: String

    /**
     * An instance of Context.
     * @return Context
     */
    val applicationContext: Context

    /**
     * An [AtomicInteger] to get unique request-codes for unique PendingIntents.
     * If you provide same request-codes, then it will replace the existing-one with the new one.
     * @return AtomicInteger
     */
    val requestCode: AtomicInteger

    /**
     * The counter used for request-codes, which is [requestCode] itself.
     * @return AtomicInteger
     */
    val requestCounter: AtomicInteger
        get() = requestCode

    /**
     * This function returns the last used time shown on the create entry of the given account.
     * @param accountId String
     * @return Instant
     */
    fun getLastUsedTimeForCreateCredential(accountId: String): Instant?

    /**
     * This function is called to retrieve the description for create entry.
     * @param accountId String
     * @param accountName String
     * @return CharSequence
     */
    fun getCreateCredentialDescription(accountId: String, accountName: String): CharSequence

    /**
     * This function is called to retrieve password icon for credential entry
     * @param password Password
     * @return Icon
     */
    fun getPasswordCredentialEntryIcon(password: Password): Icon

    /**
     * This function is called to retrieve password display name for credential entry
     * @param password Password
     * @return CharSequence
     */
    fun getPasswordCredentialEntryDisplayName(password: Password): CharSequence

    /**
     * This function is called to retrieve passkey icon for credential entry
     * @param passkey Passkey
     * @return Icon
     */
    fun getPublicKeyCredentialEntryIcon(passkey: Passkey): Icon

    /**
     * This function is called to retrieve passkey display name for credential entry
     * @param passkey Passkey
     * @return CharSequence
     */
    fun getPublicKeyCredentialEntryDisplayName(passkey: Passkey): CharSequence

    /**
     * This function is called when create credential operation starts.
     * @param request BeginCreateCredentialRequest
     * @return BeginCreateCredentialResponse?
     */
    suspend fun processCreateCredentialsRequest(request: BeginCreateCredentialRequest): BeginCreateCredentialResponse? =
        withContext(Dispatchers.Default) {
            // The request JSON is read from the candidate bundle under the Jetpack Credentials
            // key. It may be absent, for example for password creation, so every value derived
            // from it falls back to an empty string.
            val candidateQueryData = request.candidateQueryData
            val requestJson =
                candidateQueryData.getString("androidx.credentials.BUNDLE_KEY_REQUEST_JSON")
            val callingApplication = request.callingAppInfo?.packageName
            val relyingParty =
                if (requestJson.isNullOrEmpty()) "" else JSONObject(requestJson).getJSONObject("rp").getString("id")
            val userName =
                if (requestJson.isNullOrEmpty()) "" else JSONObject(requestJson).getJSONObject("user").getString("name")
            // Only password and public-key create requests produce a response; any other request
            // type yields null.
            when (request) {
                is BeginCreatePasswordCredentialRequest -> {
                    handleCreateCredentialQueryForAllAccounts(
                        intentType = createPasswordIntentAction,
                        rpId = relyingParty,
                        userName = userName,
                        callingPackage = callingApplication
                    )
                }

                is BeginCreatePublicKeyCredentialRequest -> {
                    handleCreateCredentialQueryForAllAccounts(
                        intentType = createPasskeyIntentAction,
                        rpId = relyingParty,
                        userName = userName,
                        callingPackage = callingApplication
                    )
                }

                else -> null
            }
        }

    /**
     * This function populates the response builder with password and passkey entries of the given data source.
     * @param isReAuthenticationNeeded Boolean
     * @param credentialsDataSource ICredentialsDataSource<Passkey, Password, PasskeyCredential, PasswordCredential>
     * @param request BeginGetCredentialRequest
     * @param responseBuilder Builder
     * @return Boolean true if any entry was added
     */
    suspend fun processGetCredentialsRequest(
        isReAuthenticationNeeded: Boolean,
        credentialsDataSource: ICredentialsDataSource<Passkey, Password, PasskeyCredential, PasswordCredential>,
        request: BeginGetCredentialRequest,
        responseBuilder: BeginGetCredentialResponse.Builder
    ): Boolean = withContext(Dispatchers.Default) {
        val callingPackageName = request.callingAppInfo?.packageName
        // Without a calling package, no entry is added and the call reports false, even for
        // passkey options.
        if (callingPackageName == null) false
        else {
            // Check if any passkey or password options were available from this account.
            var hasCredentialData = false
            // Each option adds its own entries to the shared builder, so one call can add both
            // password and passkey entries.
            request.beginGetCredentialOptions.forEach { option ->
                val hasPasswordData = (option as? BeginGetPasswordOption)?.let {
                    populatePasswordData(
                        isReAuthenticationNeeded = isReAuthenticationNeeded,
                        credentialsDataSource = credentialsDataSource,
                        packageName = callingPackageName,
                        option = it,
                        builder = responseBuilder
                    ).also { if (it) hasCredentialData = it }
                } ?: false
                // An option that produced password entries is not checked as a passkey option. A
                // password option that found nothing still falls through to the cast, which then
                // yields null.
                if (!hasPasswordData) {
                    (option as? BeginGetPublicKeyCredentialOption)?.let {
                        if (populatePasskeyData(
                                isReAuthenticationNeeded = isReAuthenticationNeeded,
                                credentialsDataSource = credentialsDataSource,
                                option = it,
                                builder = responseBuilder
                            )
                        ) {
                            hasCredentialData = true
                        }
                    }
                }
            }
            hasCredentialData
        }
    }

    /**
     * Passwords are looked up by the calling package name, not by a relying party id.
     */
    private suspend fun populatePasswordData(
        isReAuthenticationNeeded: Boolean,
        credentialsDataSource: ICredentialsDataSource<Passkey, Password, PasskeyCredential, PasswordCredential>,
        packageName: String,
        option: BeginGetPasswordOption,
        builder: BeginGetCredentialResponse.Builder
    ): Boolean =
        try {
            // Get password credentials.
            val passwordCredentials = credentialsDataSource.credentialsForSite(packageName, null, null)
            // Returns true only when at least one password entry was added. An empty list returns
            // false.
            if (passwordCredentials.passwords.isNotEmpty()) {
                // Populate password entries.
                passwordCredentials.passwords.forEach { credential ->
                    val password = credential.requirePassword()
                    val entryBuilder = PasswordCredentialEntry.Builder(
                        context = applicationContext,
                        username = password.username,
                        pendingIntent = createNewPendingIntent(
                            accountId = credentialsDataSource.accountId,
                            action = getPasswordIntentAction,
                            isReAuthenticationNeeded = isReAuthenticationNeeded
                        ),
                        beginGetPasswordOption = option
                    ).apply {
                        setDisplayName(getPasswordCredentialEntryDisplayName(password))
                        setIcon(getPasswordCredentialEntryIcon(password))
                        // lastUsedTimeMs is taken as epoch milliseconds; for example, 1000 becomes
                        // one second after the epoch.
                        setLastUsedTime(Instant.ofEpochMilli(password.lastUsedTimeMs))
                    }
                    entryBuilder.build().also { entry ->
                        builder.addCredentialEntry(entry)
                    }
                }
                true
            } else false
        } catch (exception: IOException) {
            // Only IOException is turned into false. Entries added to the builder before the
            // failure stay there. Other exceptions propagate.
            false
        }

    private suspend fun populatePasskeyData(
        isReAuthenticationNeeded: Boolean,
        credentialsDataSource: ICredentialsDataSource<Passkey, Password, PasskeyCredential, PasswordCredential>,
        option: BeginGetPublicKeyCredentialOption,
        builder: BeginGetCredentialResponse.Builder
    ): Boolean =
        try {
            // The options JSON is parsed before any lookup. An error thrown by this parse that is
            // not an IOException is not caught here.
            val request = PublicKeyCredentialRequestOptions(option.requestJson)
            val allowRegisteredCredentials = hashSetOf<String>()
            // The allow-list ids are collected so the data source can narrow its lookup. An empty
            // set is passed as null.
            request.allowCredentials.forEach { allowRegisteredCredentials.add(it.id) }

            val passkeyCredentials = credentialsDataSource.credentialsForSite(
                request.rpId,
                null,
                allowRegisteredCredentials.takeIf { it.isNotEmpty() })

            // Keep passkeys of the relying party; an empty allow-list accepts all of them.
            val passkeysList = passkeyCredentials.passkeys.filter {
                val passkey = it.requirePasskey()
                // This filter is applied again on the returned passkeys: the rpId must match
                // exactly, and when an allow-list exists, the credId must be in it. An empty
                // allow-list accepts every passkey of the relying party. At most the first 60
                // matches, in data-source order, become entries.
                if (passkey.rpId == request.rpId && (request.allowCredentials.isEmpty() || request.allowCredentials.any { it.id == passkey.credId })) {
                    return@filter true
                }
                return@filter false
            }.take(60)

            // Returns true only when at least one passkey entry was added.
            if (passkeysList.isNotEmpty()) {
                // Populate passkey entries.
                passkeysList.forEach { credential ->
                    val passkey = credential.requirePasskey()
                    createNewPendingIntent(
                        accountId = credentialsDataSource.accountId,
                        action = getPasskeyIntentAction,
                        isReAuthenticationNeeded = isReAuthenticationNeeded,
                        extras = Bundle().apply {
                            // The request JSON and the chosen credId travel in a nested bundle.
                            // createNewPendingIntent stores it under "VAULT_DATA", so the
                            // receiving screen knows which passkey was picked.
                            putString("requestJson", option.requestJson)
                            putString("credId", passkey.credId)
                        },
                    ).also { pendingIntent ->
                        val entryBuilder = PublicKeyCredentialEntry.Builder(
                            context = applicationContext,
                            username = passkey.username,
                            pendingIntent = pendingIntent,
                            beginGetPublicKeyCredentialOption = option
                        ).apply {
                            setDisplayName(getPublicKeyCredentialEntryDisplayName(passkey))
                            setLastUsedTime(Instant.ofEpochMilli(passkey.lastUsedTimeMs))
                            setIcon(getPublicKeyCredentialEntryIcon(passkey))
                        }
                        entryBuilder.build().also { entry ->
                            builder.addCredentialEntry(entry)
                        }
                    }
                }
                true
            } else false
        } catch (exception: IOException) {
            // As with passwords, an IOException leaves earlier entries in the builder and reports
            // false.
            false
        }

    private fun createNewPendingIntent(
        accountId: String,
        action: String,
        isReAuthenticationNeeded: Boolean,
        extras: Bundle? = null
    ): PendingIntent {
        // The intent is pinned to this app's own package, so only its own activity handles the
        // action. Each call takes a fresh request code from requestCode. With FLAG_UPDATE_CURRENT,
        // a reused code would overwrite the extras of an earlier pending intent, so every entry
        // would open with the last credId and account. FLAG_MUTABLE leaves the intent open to
        // additions by the sender.
        val intent = Intent(action).setPackage(applicationContext.packageName).apply {
            // Add the extras, the account ID and the re-auth flag to the intent.
            extras?.let { putExtra("VAULT_DATA", it) }
            // The account id is always set, so the receiving screen can find the data source that
            // built the entry.
            putExtra("key_account_id", accountId)
            // The flag is passed through as given. Create entries always pass true.
            putExtra("IS_RE_AUTH_NEEDED", isReAuthenticationNeeded)
        }
        // Declare the pending intent with unique request-code.
        // PendingIntent.FLAG_MUTABLE and PendingIntent.FLAG_UPDATE_CURRENT -> 0x02000000 | 0x08000000
        return PendingIntent.getActivity(
            applicationContext,
            requestCode.incrementAndGet(),
            intent,
            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    private fun handleCreateCredentialQueryForAllAccounts(
        intentType: String,
        rpId: String?,
        userName: String?,
        callingPackage: String?
    ): BeginCreateCredentialResponse {
        // One create entry is added per account that opts in. If no account opts in, the response
        // has no entries.
        val beginCreateCredentialResponseBuilder = BeginCreateCredentialResponse.Builder()
        credentialsDataSourceOfAllAccounts.forEach { credentialsDataSource ->
            val isShowCreateEntryForAccount: Boolean =
                credentialsDataSource.isShowCreateEntryForAccount
            if (isShowCreateEntryForAccount) {
                // Passkey pre-caching is started and not awaited. It runs alongside the counting
                // below, and any failure in it does not reach this response.
                CoroutineScope(Dispatchers.Default).launch {
                    try {
                        credentialsDataSource.preCachePasskeys(rpId, userName)
                    } catch (exception: Exception) {
                        // Pre-caching is best effort; a failure leaves the cache as it was.
                    }
                }
                // runBlocking holds the calling thread until both counts return on the IO
                // dispatcher, so accounts are counted one after another.
                val (passwordCount, passkeyCount) = runBlocking(Dispatchers.IO) {
                    val passwordCount: Int =
                        if (callingPackage.isNullOrBlank()) 0 else {
                            val passwordsFor =
                                credentialsDataSource.getPasswordCount(
                                    callingPackage
                                )
                            passwordsFor
                        }
                    val passkeyCount: Int =
                        if (rpId.isNullOrBlank()) 0 else {
                            val passkeysFor =
                                credentialsDataSource.getPasskeysCount(rpId)
                            passkeysFor
                        }
                    Pair(first = passwordCount, second = passkeyCount)
                }
                beginCreateCredentialResponseBuilder.addCreateEntry(
                    createEntry = createEntry(
                        intentType,
                        passwordCount,
                        passkeyCount,
                        credentialsDataSource.accountId,
                        credentialsDataSource.accountName,
                        true
                    )
                )
            }
        }
        // Accounts are added in the order of credentialsDataSourceOfAllAccounts.
        return beginCreateCredentialResponseBuilder.build()
    }

    private fun createEntry(
        intentType: String,
        passwordCount: Int,
        passkeyCount: Int,
        accountId: String,
        accountName: String,
        isReAuthenticationNeeded: Boolean
    ): CreateEntry {
        // A blank account name throws IllegalArgumentException. This aborts the whole response,
        // not just this account's entry.
        require(accountName.isNotBlank()) { "accountName must not be empty" }
        // Every create entry gets its own pending intent with a new request code. It carries no
        // extras besides the account id and the re-auth flag.
        val pendingIntent = createNewPendingIntent(
            accountId = accountId,
            action = intentType,
            isReAuthenticationNeeded = isReAuthenticationNeeded,
        )
        // Build create entry instance for passkey.
        return CreateEntry.Builder(
            accountName = accountName,
            pendingIntent = pendingIntent
        ).apply {
            val lastUsedTimeForCreateCredential: Instant? =
                getLastUsedTimeForCreateCredential(accountId)
            setLastUsedTime(lastUsedTimeForCreateCredential)
            setPasswordCredentialCount(passwordCount)
            setPublicKeyCredentialCount(passkeyCount)
            // The total is the sum of both counts; for example, 3 passwords and 2 passkeys give 5.
            setTotalCredentialCount(passwordCount + passkeyCount)
            // The description is asked for per account, after the counts and last-used time have
            // been set.
            setDescription(getCreateCredentialDescription(accountId, accountName))
        }.build()
    }

}
