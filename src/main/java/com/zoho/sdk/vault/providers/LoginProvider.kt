/*
 * Manages the vault unlock flow for the signed-in user. It fetches and stores login details,
 * checks a passphrase either locally or against the server, and opens the vault session on
 * success. validatePassphrase and the legacy variant both lead into prepareAndValidatePassphrase,
 * which runs passphrase validation alongside the login-details, license and open-vault fetches,
 * rechecks access, and validates again if the master password set time changed meanwhile.
 * processValidationResult then either records a wrong attempt (logging out once the count passes
 * four) or resets the count, stores keys and opens the session. Salts, iteration counts, encrypted
 * check JSON, attempt counts and timestamps all live in the injected preference objects, which
 * saving, validation and the offline checks share.
 */
package com.zoho.sdk.vault.providers

import android.annotation.SuppressLint
import android.content.Context
import android.util.Base64
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.zoho.sdk.vault.R
import com.zoho.sdk.vault.exceptions.IAMResponseException
import com.zoho.sdk.vault.exceptions.VaultResponseException
import com.zoho.sdk.vault.extensions.isConnectionError
import com.zoho.sdk.vault.extensions.map
import com.zoho.sdk.vault.extensions.toGeneric
import com.zoho.sdk.vault.interfaces.CurrentUserInfo
import com.zoho.sdk.vault.interfaces.OnErrorListener
import com.zoho.sdk.vault.interfaces.OnPassphraseErrorListener
import com.zoho.sdk.vault.interfaces.OnSuccessListener
import com.zoho.sdk.vault.interfaces.PassphraseValidationCallback
import com.zoho.sdk.vault.interfaces.UserConfig
import com.zoho.sdk.vault.interfaces.VaultAccessState
import com.zoho.sdk.vault.model.AuditType
import com.zoho.sdk.vault.model.GenerateSaltResponse
import com.zoho.sdk.vault.model.IVaultState
import com.zoho.sdk.vault.model.LoginDetail
import com.zoho.sdk.vault.model.LoginType
import com.zoho.sdk.vault.model.LogoutReason
import com.zoho.sdk.vault.model.OpenVaultDetails
import com.zoho.sdk.vault.model.VaultCallback
import com.zoho.sdk.vault.model.VaultState
import com.zoho.sdk.vault.preference.AppStatePref
import com.zoho.sdk.vault.preference.CurrentUserInfoPref
import com.zoho.sdk.vault.preference.DbStatePref
import com.zoho.sdk.vault.preference.LockConfigPref
import com.zoho.sdk.vault.preference.UserConfigPref
import com.zoho.sdk.vault.preference.VaultInfoPref
import com.zoho.sdk.vault.providers.session.SessionManager
import com.zoho.sdk.vault.providers.session.VaultStateBroadcaster
import com.zoho.sdk.vault.providers.session.VaultStateHandle
import com.zoho.sdk.vault.rest.ApiResponse
import com.zoho.sdk.vault.rest.VaultApi
import com.zoho.sdk.vault.security.crypto.CryptoUtil
import com.zoho.sdk.vault.security.crypto.JcaUtil
import com.zoho.sdk.vault.security.jscrypto.CipherOperator
import com.zoho.sdk.vault.util.Util
import com.zoho.sdk.vault.util.Vault
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no persistent state of its own apart from the referrer client. Everything it reads or
 * writes goes through the injected preferences and helpers, so two instances built on the same
 * preferences see the same vault state.
 */
class LoginProvider internal constructor(
    internal val appStatePref: AppStatePref,
    private val lockConfigPref: LockConfigPref,
    private val userConfigPref: UserConfigPref,
    internal val vaultInfoPref: VaultInfoPref,
    private val currentUserInfoPref: CurrentUserInfoPref,
    private val keyHandle: KeyHandle,
    private val vaultStateBroadcaster: VaultStateBroadcaster,
    private val secretDeletionHandler: SecretDeletionHandler,
    internal val licenseManager: LicenseManager,
    internal val passwordPolicyProvider: PasswordPolicyProvider,
    private val auditManager: AuditManager,
    internal val geoRangeManager: GeoRangeManager,
    private val vaultStateHandle: VaultStateHandle
) : IVaultState {

    /**
     * Replaced on each fetchReferralUrl call. It is assigned before startConnection, so the
     * listener callbacks always find it set.
     */
    private lateinit var referrerClient: InstallReferrerClient

    /**
     * Read through keyHandle on each access. handleOnPassphraseError passes it on when the user is
     * logged out after too many wrong attempts.
     */
    val zuid: Long get() = keyHandle.zuid

    // region Vault State

    val vaultState: VaultState get() = vaultInfoPref.getVaultState()

    internal val isOrgUser: Boolean get() = vaultInfoPref.isOrgUser

    /**
     * Information about the current logged in user.
     */
    internal val currentUserInfo: CurrentUserInfo get() = currentUserInfoPref

    /**
     * Helper to create API calls.
     */
    internal val vaultApi: VaultApi get() = passwordPolicyProvider.vaultApi

    /**
     * For internal use only.
     * Helper class to check errors.
     */
    internal val vaultErrorHandler: VaultErrorHandler get() = passwordPolicyProvider.vaultErrorHandler

    /**
     * Describes the vault's accessibility for this user.
     */
    val vaultAccessState: VaultAccessState get() = vaultInfoPref

    // endregion

    /**
     * Helper to manage sessions and pending tasks.
     */
    val sessionManager: SessionManager get() = vaultErrorHandler.sessionManager

    /**
     * Like vaultApi and vaultErrorHandler, this is read from passwordPolicyProvider on each
     * access, so all three come from the same provider.
     */
    internal val dbStatePref: DbStatePref get() = passwordPolicyProvider.dbStatePref

    internal val userConfig: UserConfig get() = userConfigPref

    internal val context: Context get() = vaultStateBroadcaster.context

    internal val cipherOperator: CipherOperator get() = keyHandle.cipherOperator

    internal val licenseDetailsFetchTime: Long get() = appStatePref.licenseDetailsFetchTime

    internal val userConfigPreference: UserConfigPref get() = userConfigPref

    // region methods

    fun refreshLoginDetailsLive(): LiveData<ApiResponse<Any>> =
        vaultApi.getLoginDetailsLive().toGeneric { loginDetail -> saveLoginDetails(loginDetail!!) }

    /**
     * Whether the vault is open and available for access.
     */
    fun isVaultOpenForAccess(): Boolean = sessionManager.isVaultOpenForAccess()

    /**
     * Comes straight from keyHandle, unlike isVaultOpenForAccess, which asks the session manager.
     */
    override val isVaultOpen: Boolean get() = keyHandle.isVaultOpen

    /**
     * The network call is asynchronous. Login details are stored before onSuccessListener runs, so
     * the listener can read the updated preferences.
     */
    fun refreshLoginDetails(onSuccessListener: OnSuccessListener, onErrorListener: OnErrorListener): Unit =
        vaultApi.getLoginDetails().enqueue(object : VaultCallback<LoginDetail>(vaultErrorHandler) {
            override fun onSuccess(loginDetail: LoginDetail) {
                saveLoginDetails(loginDetail)
                onSuccessListener.onSuccess()
            }

            override fun onError(exception: VaultResponseException) {
                onErrorListener.onError(exception)
            }
        })

    /**
     * Turns the callback form into a suspend call. It returns normally after the details are
     * saved, or throws the VaultResponseException that the error callback received.
     */
    @Throws(VaultResponseException::class)
    suspend fun refreshLoginDetails() {
        suspendCoroutine { continuation ->
            refreshLoginDetails(
                onSuccessListener = {
                    continuation.resume(Unit)
                },
                onErrorListener = { vaultResponseException ->
                    continuation.resumeWithException(vaultResponseException)
                })
        }
    }

    /**
     * Stores the fetched login details and the salt/iteration data that validate() later reads for
     * the given login type. It then compares the passphrase timestamps to spot a passphrase that
     * changed on the server.
     */
    internal fun saveLoginDetails(loginDetail: LoginDetail) {
        // The fetch time is recorded first, before any of the non-null assertions below can throw.
        appStatePref.passphraseDetailFetchTime = System.currentTimeMillis()
        currentUserInfoPref.userName = loginDetail.user.name
        currentUserInfoPref.emailId = loginDetail.user.emailId
        currentUserInfoPref.userId = loginDetail.user.id
        // zuid and roles are asserted non-null, so a response missing either one throws here,
        // after the name, email and id have already been written.
        currentUserInfoPref.zuid = loginDetail.user.zuid!!
        currentUserInfoPref.roles = loginDetail.user.roles!!

        // PBKDF2_AES users get the salt, iteration count and encrypted JSON that
        // performLocalValidateUsingPBKDF decrypts to check a passphrase.
        if (loginDetail.loginType == LoginType.PBKDF2_AES) {
            vaultInfoPref.saltForPersonalDekPbkdf = loginDetail.salt
            vaultInfoPref.iterationForPersonalDekPbkdf = loginDetail.iteration
            vaultInfoPref.jsonEncryptedWithPersonalDek = loginDetail.jsonEncryptedWithMasterPassword!!
        } else if (loginDetail.loginType == LoginType.SHA256) {
            // SHA256 users only store the salt used to build the auth password for server-side
            // validation.
            vaultInfoPref.saltForAuthPassGeneration = loginDetail.salt
        }

        vaultInfoPref.loginType = loginDetail.loginType
        // Kept in a lambda so that the mismatch branch can hand it to the error handler instead of
        // writing the new timestamps straight away.
        val savePassphraseRelatedTimestamps: () -> Unit = {
            vaultInfoPref.passphraseCreationTime = loginDetail.passphraseCreationTime
            vaultInfoPref.passphraseLastModifiedTime = loginDetail.passphraseLastModifiedTime
            dbStatePref.passphraseSetTimeForSecretsInDb = loginDetail.passphraseSetTime
        }

        // A stored value of 0 means it was never saved, so a first fetch never counts as a
        // mismatch. For example, a stored creation time of 500 against a server value of 600
        // triggers the sync-error path, while a stored 0 just saves 600.
        if ((vaultInfoPref.passphraseCreationTime > 0L && vaultInfoPref.passphraseCreationTime != loginDetail.passphraseCreationTime) ||
            (vaultInfoPref.passphraseLastModifiedTime > 0L && vaultInfoPref.passphraseLastModifiedTime != loginDetail.passphraseLastModifiedTime) ||
            (dbStatePref.passphraseSetTimeForSecretsInDb > 0L && dbStatePref.passphraseSetTimeForSecretsInDb != loginDetail.passphraseSetTime)
        ) {
            // On mismatch, the error handler gets the save lambda and the ready-to-login callback
            // instead of this method running them directly.
            vaultErrorHandler.onPassphraseSyncError(true, true, savePassphraseRelatedTimestamps) { vaultStateHandle.onVaultReadyToLogin() }
        } else {
            savePassphraseRelatedTimestamps()
            vaultStateHandle.onVaultReadyToLogin()
        }
    }

    /**
     * Picks the validation route from the stored login type. PBKDF2_AES is always checked locally.
     * SHA256 is checked locally against the offline parameters saved by
     * saveOfflineLoginParamsSha256User, or on the server otherwise.
     */
    private fun validate(
        passphraseToValidate: String, isLocalAuthentication: Boolean, passphraseValidityCallback: PassphraseValidationCallback
    ): Unit = when (vaultInfoPref.loginType) {
        LoginType.PBKDF2_AES -> performLocalValidateUsingPBKDF(
            LoginType.PBKDF2_AES, passphraseToValidate, vaultInfoPref.saltForPersonalDekPbkdf,
            vaultInfoPref.iterationForPersonalDekPbkdf, vaultInfoPref.jsonEncryptedWithPersonalDek, passphraseValidityCallback
        )

        // isLocalAuthentication only matters for SHA256 users, because PBKDF2_AES ignores it.
        LoginType.SHA256 -> {
            if (isLocalAuthentication) performLocalValidateUsingPBKDF(
                LoginType.SHA256, passphraseToValidate, vaultInfoPref.saltForLocalAuthSha256User,
                vaultInfoPref.iterationForLocalAuthSha256User, vaultInfoPref.jsonEncryptedForLocalAuthSha256User, passphraseValidityCallback
            )
            else performServerSideValidationUsingHashedPassphrase(
                passphraseToValidate, vaultInfoPref.saltForAuthPassGeneration, passphraseValidityCallback
            )
        }

        else -> Unit
    }

    @Deprecated("Should migrate user to PBKDF2_AES based authentication")
    private fun performServerSideValidationUsingHashedPassphrase(
        passphraseToValidate: String, saltForAuthPassGeneration: String, passphraseValidityCallback: PassphraseValidationCallback
    ) {
        // The auth password is sha256(sha256(passphrase) + salt), so the raw passphrase is never
        // sent.
        val hash = JcaUtil.sha256(passphraseToValidate)
        val authPassword = JcaUtil.sha256(hash!! + saltForAuthPassGeneration)

        vaultApi.validatePassphraseAndOpenVault(0, authPassword!!)
            .enqueue(object : VaultCallback<OpenVaultDetails>(vaultErrorHandler) {
                override fun onSuccess(openVaultDetails: OpenVaultDetails) {
                    // On success the secure key handed onward is the cipherOperator jsHash of the
                    // passphrase, computed asynchronously, together with the server's open-vault
                    // details.
                    cipherOperator.jsHash(passphraseToValidate) { passphrase ->
                        passphraseValidityCallback.onSuccess(passphrase, openVaultDetails)
                    }
                }

                override fun onError(vaultResponseException: VaultResponseException) {
                    // Only the httpErrorCode == 200 case counts as a wrong passphrase and proposes
                    // the attempt count plus one. Vault, access, IAM and connection errors, and
                    // any other code, leave the count unchanged and are reported as not wrong.
                    when {
                        vaultResponseException.isVaultError || vaultResponseException.isVaultAccessError ||
                                vaultResponseException.throwable is IAMResponseException || (vaultResponseException.throwable?.let { it.isConnectionError() } == true) -> {
                            passphraseValidityCallback.onError(
                                vaultResponseException = vaultResponseException,
                                isPassphraseValidatedToBeWrong = false,
                                wrongAttemptsCount = vaultInfoPref.wrongPassphraseAttemptsCount
                            )
                        }

                        vaultResponseException.httpErrorCode == 200 -> passphraseValidityCallback.onError(
                            vaultResponseException = vaultResponseException,
                            isPassphraseValidatedToBeWrong = true,
                            wrongAttemptsCount = vaultInfoPref.wrongPassphraseAttemptsCount + 1
                        )

                        else -> passphraseValidityCallback.onError(
                            vaultResponseException = vaultResponseException,
                            isPassphraseValidatedToBeWrong = false,
                            wrongAttemptsCount = vaultInfoPref.wrongPassphraseAttemptsCount
                        )
                    }
                }
            })
    }

    private fun resetWrongPassphraseAttemptsCount() {
        vaultInfoPref.wrongPassphraseAttemptsCount = 0
    }

    /**
     * A passphrase is correct when the key derived from it, with the stored salt and iterations,
     * decrypts the stored blob into text that parses as a JSON object. A parse failure is treated
     * as a wrong passphrase.
     */
    private fun performLocalValidateUsingPBKDF(
        loginType: LoginType, passphraseToValidate: String, saltForPbkdf: String, iterationForPbkdf: Long,
        jsonEncryptedWithPbk: String, passphraseValidityCallback: PassphraseValidationCallback
    ): Unit = cipherOperator.getSecureKey(passphraseToValidate, saltForPbkdf, iterationForPbkdf) { secretKey ->
        cipherOperator.decrypt(jsonEncryptedWithPbk, secretKey!!) { jsonEncryptedWithMasterPassword ->
            try {
                // The parsed object is discarded; the parse only serves as the correctness check.
                JSONObject(jsonEncryptedWithMasterPassword)
                when (loginType) {
                    // For PBKDF2_AES the derived key itself becomes the secure key, and there are
                    // no open-vault details because no server call was made.
                    LoginType.PBKDF2_AES -> passphraseValidityCallback.onSuccess(secretKey, null)
                    // For SHA256 local checks, the secure key is the jsHash of the passphrase,
                    // matching what the server-side path produces.
                    LoginType.SHA256 -> cipherOperator.jsHash(
                        passphraseToValidate
                    ) { jsHashTo64BytePassphrase -> passphraseValidityCallback.onSuccess(jsHashTo64BytePassphrase, null) }
                    else -> Unit
                }
            } catch (e: JSONException) {
                // Proposes the current count plus one; the count is only persisted later, by
                // handleOnPassphraseError.
                passphraseValidityCallback.onError(
                    vaultResponseException = VaultResponseException(Util.getString(R.string.error_wrong_passphrase)),
                    isPassphraseValidatedToBeWrong = true, wrongAttemptsCount = vaultInfoPref.wrongPassphraseAttemptsCount + 1
                )
            }
        }
    }

    /**
     * Persists the new wrong-attempt count and picks a message from it. The listener is always
     * notified as a wrong passphrase, and a logout follows only once the limit is passed.
     */
    private fun handleOnPassphraseError(wrongPassphraseAttemptsCount: Int, onPassphraseErrorListener: OnPassphraseErrorListener): Unit {
        var exceedsMaxPassphraseAttempts = false
        var exception = ""
        vaultInfoPref.wrongPassphraseAttemptsCount = wrongPassphraseAttemptsCount
        // Counts 1 and 2 give the plain message, 3 warns of two attempts left and 4 of one left.
        // Any other value, such as 5, sets the exceeded flag.
        when (wrongPassphraseAttemptsCount) {
            1, 2 -> {
                exception = context.getString(R.string.error_wrong_passphrase)
            }

            3 -> {
                exception = context.getString(R.string.error_wrong_passphrase_2_attempts_left)
            }

            4 -> {
                exception = context.getString(R.string.error_wrong_passphrase_last_one_attempts_left)
            }

            else -> {
                exceedsMaxPassphraseAttempts = true
                exception = context.getString(R.string.error_wrong_passphrase_too_may_wrong_attemps_logging_out)
            }
        }
        // The listener is notified before the logout, so it receives the message together with the
        // exceedsMaxWrongPassphraseAttempts flag.
        onPassphraseErrorListener.onError(
            VaultResponseException(
                errorMessage = exception, exceedsMaxWrongPassphraseAttempts = exceedsMaxPassphraseAttempts
            ), isPassphraseValidatedToBeWrong = true
        )
        // Logs the user out with the multiple-incorrect-attempts reason and the same message, then
        // reports a brute-force logout for this zuid.
        if (exceedsMaxPassphraseAttempts) {
            vaultStateHandle.logOutUser(LogoutReason.MULTIPLE_INCORRECT_LOGIN_ATTEMPTS, exception)
            Vault.onBruteForceLogout(zuid)
        }
    }

    /**
     * True only when all six fetch flags, from app state and database state, are set.
     * isOfflineLoginFeasible requires this.
     */
    private fun isAllBasicVaultDataFetched(): Boolean = (appStatePref.isPassphraseDetailsFetched
            && appStatePref.isOpenVaultDetailsFetched && appStatePref.isLicenseDetailsFetched
            && dbStatePref.isSecretsFetched && dbStatePref.isPasswordPolicyFetched && dbStatePref.isSecretTypeDetailsFetched)

    /**
     * Differs from validatePassphrase in two ways: it decrypts with a fixed associated-data string
     * instead of unlockMode.associatedData, and it takes the online flag from the caller instead
     * of checking connectivity.
     */
    @Deprecated("use validatePassphrase() instead unless you are validating old encrypted passphrase")
    fun validateLegacyExportedPassphrase(
        entryToValidate: String, unlockMode: UnlockMode, isOnlineValidation: Boolean, isReFetchLoginDetailsPreValidation: Boolean,
        isDeviceOnline: Boolean, onSuccessListener: OnSuccessListener, onErrorListener: OnPassphraseErrorListener
    ): Unit = validatePassphraseWithLoginAudit(
        entryToValidate, unlockMode, "zoho_vault_swift_login", isOnlineValidation,
        isReFetchLoginDetailsPreValidation, isDeviceOnline, onSuccessListener, onErrorListener
    )

    /**
     * Validates the entered passphrase (or exported passphrase for non-manual unlocks), audits the attempt and opens
     * the vault session on success.
     *
     * @param entryToValidate Passphrase, or exported passphrase, that should be validated.
     * @param unlockMode The way the user unlocks the vault.
     * @param onSuccessListener Listener that will receive the callback when the validation succeeds.
     * @param onErrorListener Listener that will receive the callback when the validation fails.
     */
    fun validatePassphrase(
        entryToValidate: String, unlockMode: UnlockMode, isAttemptQuickAuthentication: Boolean,
        isForceReFetchOfLoginDetails: Boolean, onSuccessListener: OnSuccessListener, onErrorListener: OnPassphraseErrorListener
    ) {
        // Connectivity is sampled once, here, and that value drives the whole validation.
        validatePassphraseWithLoginAudit(
            entryToValidate, unlockMode, unlockMode.associatedData, isAttemptQuickAuthentication,
            isForceReFetchOfLoginDetails, Util.isAppOnline(), onSuccessListener, onErrorListener
        )
    }

    /**
     * Runs validation on a background coroutine, records a login audit entry on success and on
     * wrong-passphrase failures, and posts the caller's listener onto the main dispatcher.
     */
    private fun validatePassphraseWithLoginAudit(
        entryToValidate: String, unlockMode: UnlockMode, associatedData: String, attemptSwiftOfflineReAuthentication: Boolean,
        forceReFetchLoginDetails: Boolean, online: Boolean, onSuccessListener: OnSuccessListener, onErrorListener: OnPassphraseErrorListener
    ) {
        // A new scope is created per call and not tied to any lifecycle, so the work continues
        // even if the caller goes away.
        CoroutineScope(Dispatchers.Default).launch {
            prepareAndValidatePassphrase(
                entryToValidate, unlockMode, associatedData, attemptSwiftOfflineReAuthentication,
                forceReFetchLoginDetails, online,
                onSuccessListener = {
                    auditManager.auditLoginActivity(
                        when(unlockMode){
                            // Each UnlockMode, single-vault variants included, maps to the audit
                            // type for its unlock method.
                            UnlockMode.ManualUnlock -> AuditType.VAULT_UNLOCKED
                            UnlockMode.BiometricUnlock,UnlockMode.SingleVaultBiometricUnlock -> AuditType.VAULT_UNLOCKED_USING_BIOMETRICS
                            UnlockMode.LockscreenUnlock,UnlockMode.SingleVaultLockscreenUnlock -> AuditType.VAULT_UNLOCKED_USING_DEVICE_LOCK
                            UnlockMode.PinUnlock,UnlockMode.SingleVaultPinUnlock -> AuditType.VAULT_UNLOCKED_USING_VAULT_PIN
                        }
                    )
                    CoroutineScope(Dispatchers.Main).launch { onSuccessListener.onSuccess() }
                },
                onPassphraseErrorListener = { exception, isIncorrect ->
                    if (isIncorrect!!) {
                        // Only failures flagged as an incorrect passphrase are audited. Access,
                        // network and fetch errors are not.
                        auditManager.auditLoginActivity(AuditType.FAILED_VAULT_UNLOCK_ATTEMPT)
                    }
                    CoroutineScope(Dispatchers.Main).launch { onErrorListener.onError(exception, isIncorrect) }
                },
            )
        }
    }

    /**
     * Coordinates validation with the background fetches. It reports exactly one outcome through
     * the listener and uses an early validation result when that result can no longer be out of
     * date.
     */
    private suspend fun prepareAndValidatePassphrase(
        entryToValidate: String, unlockMode: UnlockMode, associatedData: String,
        attemptSwiftOfflineReAuthentication: Boolean, forceReFetchLoginDetails: Boolean,
        online: Boolean, onSuccessListener: OnSuccessListener, onPassphraseErrorListener: OnPassphraseErrorListener
    ) {
        // Several paths below can report an error. The compare-and-set lets only the first one
        // reach the caller and silently drops the rest.
        val errorHandled = AtomicBoolean(false)
        val safeOnPassphraseErrorListener = OnPassphraseErrorListener { exception, isIncorrect ->
            if (errorHandled.compareAndSet(false, true)) {
                onPassphraseErrorListener.onError(exception, isIncorrect)
            }
        }
        // Offline unlocks fail at once if the admin forbids offline access, if offline data is
        // missing, or if the basic vault data is incomplete.
        if (!online) {
            val accessError = getOfflineAccessError()
            if (accessError != null) {
                safeOnPassphraseErrorListener.onError(accessError, false)
                return
            }
        }
        // When online, an access error here does not end the flow, because the fetches below may
        // update the vault state. It is checked again after them.
        val hasAccessErrorBeforeOnline = checkForAccessError()
        if (hasAccessErrorBeforeOnline != null && !online) {
            safeOnPassphraseErrorListener.onError(hasAccessErrorBeforeOnline, false)
            return
        }
        // withContext waits for every child, including the fire-and-forget policy fetch, before
        // this function returns. Listener callbacks may already have run by then.
        withContext(Dispatchers.Default) {
            // Taken before any fetch, so a later change shows that the passphrase was rotated
            // while validation ran.
            val masterPasswordSetTimeBeforeValidation = vaultInfoPref.masterPasswordSetTime

            // Validation starts on the main dispatcher straight away, in parallel with the
            // fetches. It is local when a quick re-authentication is requested or the device is
            // offline.
            val passphraseValidationJob = async(Dispatchers.Main) {
                validateMasterPasswordEntity(
                    entryToValidate, unlockMode, associatedData,
                    isLocalAuthentication = attemptSwiftOfflineReAuthentication || !online
                )
            }

            // Errors are returned as a value instead of thrown, so awaiting this job yields null
            // or the exception to report.
            val fetchLoginDetailsJob = async {
                try {
                    if (forceReFetchLoginDetails || !appStatePref.isPassphraseDetailsFetched) refreshLoginDetails()
                    null
                } catch (vaultResponseException: VaultResponseException) {
                    vaultResponseException
                }
            }

            val fetchLicenseDetailsJob = async {
                if (forceReFetchLoginDetails || !appStatePref.isLicenseDetailsFetched) licenseManager.refreshLicenseDetails()
            }

            // The open-vault call only happens online. processValidationResult awaits it before
            // the session opens.
            val openVaultApiJob = async { if (online) licenseManager.recallOpenVaultSuspended() }

            // Not awaited or checked anywhere here; a failure does not affect the unlock outcome.
            launch { passwordPolicyProvider.fetchPasswordPolicy() }

            // Quick path: use the early validation result unless the passphrase changed meanwhile
            if (attemptSwiftOfflineReAuthentication && hasAccessErrorBeforeOnline == null) {
                // Quick path: only taken when no access error was seen before the fetches started.
                val validationResult = passphraseValidationJob.await()

                // If any fetch has already finished, the vault state may have changed, so access
                // is checked again before the early result is trusted.
                if (fetchLoginDetailsJob.isCompleted || fetchLicenseDetailsJob.isCompleted || openVaultApiJob.isCompleted) {
                    val hasAccessErrorMidFetch = checkForAccessError()
                    if (hasAccessErrorMidFetch != null) {
                        safeOnPassphraseErrorListener.onError(hasAccessErrorMidFetch, false)
                        return@withContext
                    }
                }

                // The early result is used when login details are still loading, or when they
                // loaded without changing the master password set time. Otherwise the flow falls
                // through to the full path below.
                if (!fetchLoginDetailsJob.isCompleted ||
                    masterPasswordSetTimeBeforeValidation == vaultInfoPref.masterPasswordSetTime
                ) {
                    processValidationResult(validationResult, openVaultApiJob, onSuccessListener, safeOnPassphraseErrorListener)
                    return@withContext
                }
            }

            // Full path: login-details and license errors are reported as non-passphrase errors
            // and end the flow.
            try {
                fetchLoginDetailsJob.await()?.let { throw it }
            } catch (vaultResponseException: VaultResponseException) {
                safeOnPassphraseErrorListener.onError(vaultResponseException, false)
                return@withContext
            }

            try {
                fetchLicenseDetailsJob.await()
            } catch (vaultResponseException: VaultResponseException) {
                safeOnPassphraseErrorListener.onError(vaultResponseException, false)
                return@withContext
            }
            // A third access check, now that the fresh login and license details are stored.
            val hasAccessErrorAfterFetch = checkForAccessError()
            if (hasAccessErrorAfterFetch != null) {
                safeOnPassphraseErrorListener.onError(hasAccessErrorAfterFetch, false)
                return@withContext
            }
            // For example, a set time of 1000 before and 2000 after means the passphrase changed,
            // so the early result was checked against outdated data.
            val isMasterPasswordChanged = masterPasswordSetTimeBeforeValidation != vaultInfoPref.masterPasswordSetTime

            // Validates the entry again with isLocalAuthentication false, against the newly
            // fetched parameters. The early validation result is discarded.
            if (isMasterPasswordChanged) {
                processValidationResult(
                    validateMasterPasswordEntity(
                        entryToValidate, unlockMode, associatedData, isLocalAuthentication = false
                    ), openVaultApiJob, onSuccessListener, safeOnPassphraseErrorListener
                )
                return@withContext
            }

            // No change was detected, so the early validation result still holds.
            processValidationResult(passphraseValidationJob.await(), openVaultApiJob, onSuccessListener, safeOnPassphraseErrorListener)
        }
    }

    /**
     * Turns a validation result into the listener outcome. On success it finishes opening the
     * vault, in a fixed order: reset the count, wait for the open-vault call, save the SHA256
     * offline params, apply the server details, store the key, open the session.
     */
    private suspend fun processValidationResult(
        validationResult: PassphraseValidationResult,
        openVaultApiJob: Deferred<Unit>,
        onSuccessListener: OnSuccessListener,
        onErrorListener: OnPassphraseErrorListener
    ) {
        when (validationResult) {
            is PassphraseValidationResult.Error -> when {
                // Only wrong passphrases go through the attempt counting and possible logout.
                // Other errors pass through marked as not incorrect.
                validationResult.isPassphraseValidatedToBeWrong ->
                    handleOnPassphraseError(validationResult.wrongAttemptsCount, onErrorListener)

                else -> onErrorListener.onError(validationResult.exception, false)
            }

            is PassphraseValidationResult.Success -> {
                // The count is reset as soon as the passphrase is known to be right, before the
                // open-vault wait, which may still fail.
                resetWrongPassphraseAttemptsCount()

                try {
                    // A failed open-vault call stops the unlock even though the passphrase was
                    // correct.
                    openVaultApiJob.await()
                } catch (vaultResponseException: VaultResponseException) {
                    onErrorListener.onError(vaultResponseException, false)
                    return
                }

                // Saves local-auth data for a SHA256 user when the stored data is older than the
                // current passphrase. For example, a set time of 0 against a passphrase set time
                // of 1000 triggers the save, which enables later local validation.
                if (vaultInfoPref.loginType == LoginType.SHA256 &&
                    vaultInfoPref.localAuthForSha256UserSetTime < vaultInfoPref.passphraseSetTime
                ) saveOfflineLoginParamsSha256User(validationResult.passphrase)

                // Details are only present when the server validated the passphrase.
                validationResult.openVaultDetails?.let(licenseManager::processOpenVaultResponse)
                // Stores both the plain passphrase and the derived secure key before the session
                // opens.
                licenseManager.updateVaultKey(validationResult.passphrase, validationResult.secureKey)

                sessionManager.openSession()

                onSuccessListener.onSuccess()
            }
        }
    }

    /**
     * Returns null only when the user is signed up, not denied and not geo-restricted. Otherwise
     * the message is the access-denied text, then the geo-restriction text, then a generic
     * out-of-sync message, whichever is set first.
     */
    private fun checkForAccessError(): VaultResponseException? = when {
        vaultAccessState.getVaultState().let { state -> state.isSignedUp && !state.isAccessDenied && !state.isGeoRestricted } -> null

        else -> VaultResponseException(
            vaultState.accessDeniedMessage ?: vaultState.geoRestrictionMessage ?: Util.getString(R.string.error_passphrase_not_in_sync),
            isVaultAccessError = true
        )
    }

    /**
     * The checks run in order, so the admin restriction takes precedence. The third branch can
     * only be reached when offline data exists but some basic vault data has not been fetched.
     */
    private fun getOfflineAccessError(): VaultResponseException? = when {
        userConfig.isAllowOfflineAccess.not() -> VaultResponseException(
            errorMessage = context.getString(R.string.error_offline_login_restricted_by_admin)
        )

        isOfflineLoginDataAvailable().not() -> VaultResponseException(
            errorMessage = context.getString(R.string.error_offline_login_not_possible_login_online_first)
        )

        isOfflineLoginFeasible().not() -> VaultResponseException(
            errorMessage = context.getString(R.string.error_offline_login_currently_not_possible)
        )

        else -> null
    }

    /**
     * Validates the entered passphrase; for unlocks other than manual, the entry is decrypted first.
     */
    internal suspend fun validateMasterPasswordEntity(
        entryToValidate: String, unlockMode: UnlockMode, associatedData: String, isLocalAuthentication: Boolean
    ): PassphraseValidationResult {
        // Manual unlocks validate the typed passphrase. Every other mode first decrypts an
        // exported passphrase produced by getExportedMasterPassphrase.
        val passphraseToValidate = when (unlockMode) {
            UnlockMode.ManualUnlock -> entryToValidate
            else -> try {
                decryptExportedMasterPassphrase(entryToValidate, unlockMode, associatedData)
            } catch (securityException: SecurityException) {
                // A decryption failure counts as a wrong attempt, with the current count plus one,
                // and skips validation entirely.
                return PassphraseValidationResult.Error(
                    exception = VaultResponseException(
                        errorMessage = securityException.message ?: "",
                        throwable = securityException
                    ), isPassphraseValidatedToBeWrong = true, wrongAttemptsCount = (vaultInfoPref.wrongPassphraseAttemptsCount + 1)
                )
            }
        }
        // validate() is started on the main dispatcher, and the coroutine suspends until one of
        // the callbacks below resumes it.
        return withContext(Dispatchers.Main) {
            suspendCoroutine { continuation ->
                validate(
                    passphraseToValidate, isLocalAuthentication,
                    object : PassphraseValidationCallback {
                        override fun onSuccess(secureKey: String, openVaultDetails: OpenVaultDetails?) {
                            continuation.resume(
                                PassphraseValidationResult.Success(passphraseToValidate, secureKey, openVaultDetails)
                            )
                        }

                        override fun onError(
                            vaultResponseException: VaultResponseException, isPassphraseValidatedToBeWrong: Boolean,
                            wrongAttemptsCount: Int
                        ) {
                            continuation.resume(
                                PassphraseValidationResult.Error(
                                    vaultResponseException, isPassphraseValidatedToBeWrong == true, wrongAttemptsCount
                                )
                            )
                        }
                    }
                )
            }
        }

    }

    /**
     * Builds the local-auth data that the SHA256 branch of validate() later decrypts: a fresh
     * salt, a key derived with 310000 iterations, and an encrypted dated JSON object.
     */
    private suspend fun saveOfflineLoginParamsSha256User(
        passphrase: String
    ): Unit {
        // Salt and JSON are created before switching to the main dispatcher, where the cipher
        // calls run.
        val salt = getSalt()
        val dateJsonForPassphraseCreation = getDateJsonForPassphraseCreation()

        withContext(Dispatchers.Main) {
            suspendCoroutine<Unit> { continuation ->
                cipherOperator.getSecureKey(passphrase, salt, 310000L) { secureKey ->
                    cipherOperator.encrypt(dateJsonForPassphraseCreation, secureKey!!) { encryptedJson ->
                        vaultInfoPref.saltForLocalAuthSha256User = salt
                        // Stored together with the salt, so local validation derives the key with
                        // the same parameters.
                        vaultInfoPref.iterationForLocalAuthSha256User = 310000L
                        vaultInfoPref.jsonEncryptedForLocalAuthSha256User = encryptedJson
                        // Stamping with the passphrase set time stops processValidationResult from
                        // redoing this until the passphrase changes again.
                        vaultInfoPref.localAuthForSha256UserSetTime = vaultInfoPref.passphraseSetTime
                        continuation.resume(Unit)
                    }
                }
            }
        }
    }

    /**
     * Only reports whether the offline parameters were stored; isOfflineLoginFeasible also
     * requires the basic data fetch flags.
     */
    private fun isOfflineLoginDataAvailable(): Boolean = vaultInfoPref.isOfflineLoginDataAvailable()

    /**
     * This method will return whether all the necessary conditions for offline login is feasible or not
     */
    fun isOfflineLoginFeasible(): Boolean = isOfflineLoginDataAvailable() && isAllBasicVaultDataFetched()

    /**
     * Returns whether admin has allowed offline access or not
     */
    fun isOfflineLoginAllowedByAdmin(): Boolean = userConfig.isAllowOfflineAccess

    /**
     * Generates a random 64-byte salt, Base64 encoded.
     */
    private fun getSalt(): String {
        // 64 random bytes encode to an 88-character Base64 string without line breaks.
        val random = SecureRandom()
        val salt = ByteArray(64)
        random.nextBytes(salt)
        return Base64.encodeToString(salt, Base64.NO_WRAP)
    }

    /**
     * An empty vault passphrase, as when no key is loaded, gives an empty string. Otherwise the
     * passphrase is AEAD-encrypted with the unlock mode's associated data, which decryption must
     * match exactly.
     */
    @Throws(GeneralSecurityException::class, IOException::class)
    fun getExportedMasterPassphrase(unlockMode: UnlockMode): String = keyHandle.vaultKey.passphrase.let {
        when (it.length) {
            0 -> ""
            else -> CryptoUtil.encrypt(CryptoUtil.getAead(keyHandle.masterKeyAlias, keyHandle.keyMapPreferenceName, "export_passphrase_key"), it, unlockMode.associatedData, "error while encrypting passphrase")
        }
    }


    /**
     * The single-vault unlock modes use a separate AEAD from the migration manager. All other
     * modes use the same export key that getExportedMasterPassphrase encrypts with.
     */
    @Throws(SecurityException::class)
    private fun decryptExportedMasterPassphrase(
        exportedMasterPassword: String, unlockMode: UnlockMode, associatedData: String
    ): String {
        val aead = when (unlockMode) {
            UnlockMode.SingleVaultBiometricUnlock,
            UnlockMode.SingleVaultLockscreenUnlock,
            UnlockMode.SingleVaultPinUnlock -> SingleToMultiVaultMigrationManager.getSingleUserOnlyAead()

            else -> CryptoUtil.getAead(keyHandle.masterKeyAlias,keyHandle.keyMapPreferenceName,"export_passphrase_key")
        }
        // Throws SecurityException when the AEAD or associated data do not match.
        // validateMasterPasswordEntity treats that as a wrong attempt.
        return CryptoUtil.decrypt(aead, exportedMasterPassword, associatedData, "error while decrypting passphrase")
    }

    /**
     * Create the first new passphrase in the vault, and also generate new salt.
     *
     * @param passphrase       The new passphrase that should be used in the vault.
     */
    fun createPassphrase(passphrase: String): LiveData<ApiResponse<String>> = createNewOrgAndPassphrase(
        passphrase = passphrase, iteration = 310000L
    )

    /**
     * Creates an organization and sets the first passphrase in the newly created organization's vault, and a random salt is generated.
     *
     * @param passphrase     The new passphrase that should be used in the vault.
     * @param orgName        The name of the organization.
     * @param isPersonalUser Whether the user should be sandboxed to personal mode or not.
     * @param captchaDigest  The captcha digest shown to the user.
     * @param captchaUserInput The captcha text entered by the user.
     */
    fun createNewOrg(
        passphrase: String, orgName: String, isPersonalUser: Boolean,
        captchaDigest: String, captchaUserInput: String
    ): LiveData<ApiResponse<String>> = createNewOrgAndPassphrase(
        passphrase, orgName, isPersonalUser, captchaDigest, captchaUserInput,
        310000L
    )

    /**
     * Returns the LiveData at once. CreateNewOrgAndPassphraseCallback fills it in once the salt
     * request completes, so observers see no value until then. orgName null means only a
     * passphrase is created, with no organization.
     */
    private fun createNewOrgAndPassphrase(
        passphrase: String, orgName: String? = null, isPersonalUser: Boolean = false,
        captchaDigestForOrgCreation: String = "", captchaUserInputForOrgCreation: String = "", iteration: Long
    ): LiveData<ApiResponse<String>> = MutableLiveData<ApiResponse<String>>().apply {
        // The salt callback encrypts the dated JSON and then calls createOrg or createPassphrase.
        vaultApi.generateSalt().enqueue(CreateNewOrgAndPassphraseCallback(
            this, this@LoginProvider, passphrase, iteration, orgName, isPersonalUser,
            captchaDigestForOrgCreation, captchaUserInputForOrgCreation, vaultErrorHandler
        ))
    }

    /**
     * Connects to the install referrer service and hands onFetch the app's store URL for this
     * package. When a referrer string is available it is appended after an ampersand, for example
     * "&utm_source=x".
     */
    internal fun fetchReferralUrl(onFetch: (String) -> Any) {
        fun endConnectionAndReturn(function: (String) -> Any, returnedString: String? = null): Unit =
            referrerClient.endConnection().let {
                // The connection is ended before onFetch runs. A null referrer appends nothing.
                function("https://play.google.com/store/apps/details?id=${context.packageName}${returnedString?.let { referrer -> "&$referrer" }.orEmpty()}")
            }
        referrerClient = InstallReferrerClient.newBuilder(context.applicationContext).build()
        referrerClient.startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                when (responseCode) {
                    // Only the OK response reads the referrer. FEATURE_NOT_SUPPORTED and
                    // SERVICE_UNAVAILABLE return the bare URL, and other response codes do not
                    // call onFetch.
                    InstallReferrerClient.InstallReferrerResponse.OK -> endConnectionAndReturn(onFetch, referrerClient.installReferrer.installReferrer)
                    InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> endConnectionAndReturn(onFetch)
                    InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> endConnectionAndReturn(onFetch)
                }
            }

            // A disconnect also ends the connection and returns the bare URL.
            override fun onInstallReferrerServiceDisconnected() {
                endConnectionAndReturn(onFetch)
            }
        })
    }

    /**
     * Fetches a captcha digest.
     */
    fun fetchCaptchaDigest(): LiveData<ApiResponse<String>> =
        vaultApi.getGetCaptchaDigest().map(isOnApiErrorOnWorkerThread = true) { it!!.digest }

    // endregion

    sealed class PassphraseValidationResult {
        /**
         * passphrase is the plain passphrase after any export decryption. secureKey is the
         * PBKDF-derived key or the jsHash, depending on the path. openVaultDetails is set only by
         * server validation.
         */
        data class Success(val passphrase: String, val secureKey: String, val openVaultDetails: OpenVaultDetails?) : PassphraseValidationResult()

        /**
         * wrongAttemptsCount is a proposed count; handleOnPassphraseError persists it only when
         * isPassphraseValidatedToBeWrong is true.
         */
        data class Error(
            val exception: VaultResponseException, val isPassphraseValidatedToBeWrong: Boolean, val wrongAttemptsCount: Int,
        ) : PassphraseValidationResult()
    }


    companion object {
        /**
         * A new formatter is built per call, and the trailing Z is a quoted literal rather than a
         * zone field.
         */
        @SuppressLint("SimpleDateFormat")
        private fun getPassphraseCreationTimeFormat() = SimpleDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss.SSS'Z'")

        /**
         * Produces a single-key JSON object whose "date" field holds the current time. Its
         * encrypted form serves as the check blob for local passphrase validation.
         */
        fun getDateJsonForPassphraseCreation(): String = getPassphraseCreationTimeFormat().format(Date()).let { creationTime ->
            JSONObject().put("date", creationTime).toString()
        }
    }
}
