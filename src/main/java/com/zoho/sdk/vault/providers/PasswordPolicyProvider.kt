/*
 * Keeps password policies and the history of generated passwords in VaultDatabase, and refreshes
 * policies through VaultApi. A full refresh replaces the stored policies in one transaction and
 * records the fetch time and policy usage in preferences. The master password policy comes from a
 * default, the database or the network, depending on a cached policy id and two 30-second
 * freshness windows. Generated passwords can be added to history at once or after a one-second
 * delay that later calls cancel. The companion object checks a password against a policy and turns
 * the first failure into a message.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.db.PasswordPolicy
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.zoho.sdk.vault.R
import com.zoho.sdk.vault.db.GeneratedPasswordHistory
import com.zoho.sdk.vault.db.VaultDatabase
import com.zoho.sdk.vault.exceptions.VaultResponseException
import com.zoho.sdk.vault.extensions.asCSV
import com.zoho.sdk.vault.extensions.detail
import com.zoho.sdk.vault.extensions.getDetail
import com.zoho.sdk.vault.extensions.specialCharactersCount
import com.zoho.sdk.vault.extensions.hasCapsLetters
import com.zoho.sdk.vault.extensions.hasNumbers
import com.zoho.sdk.vault.extensions.isStartsWithAlphabet
import com.zoho.sdk.vault.extensions.switchMap
import com.zoho.sdk.vault.interfaces.OnErrorListener
import com.zoho.sdk.vault.interfaces.OnSuccessListener
import com.zoho.sdk.vault.model.DBSecure
import com.zoho.sdk.vault.model.PasswordValidationResult
import com.zoho.sdk.vault.model.PolicyDetails
import com.zoho.sdk.vault.model.TimeInSeconds
import com.zoho.sdk.vault.model.VaultCallback
import com.zoho.sdk.vault.preference.DbStatePref
import com.zoho.sdk.vault.preference.UserConfigPref
import com.zoho.sdk.vault.rest.ApiResponse
import com.zoho.sdk.vault.rest.ApiSuccessResponse
import com.zoho.sdk.vault.rest.VaultApi
import com.zoho.sdk.vault.util.InvalidPasswordFormatException
import com.zoho.sdk.vault.util.PasswordGenerator
import com.zoho.sdk.vault.util.Util
import java.util.Timer
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Raises minimumLength to at least min and always overwrites maximumLength; with adjustMinMax(8,
 * 100), a policy with 6 and 64 becomes 8 and 100.
 */
private fun PasswordPolicy.adjustMinMax(min: Int, max: Int) {
    if (minimumLength < min) {
        minimumLength = min
    }
    maximumLength = max
}

class PasswordPolicyProvider internal constructor(
    private val userConfigPref: UserConfigPref,
    internal val vaultDb: VaultDatabase,
    internal val dbStatePref: DbStatePref,
    internal val vaultApi: VaultApi,
    internal val vaultErrorHandler: VaultErrorHandler
) {
    val zuid get() = vaultErrorHandler.zuid

    val isEnforcePolicy get() = userConfigPref.policyUsage.isEnforced

    /**
     * Holds the delayed history insert; each generatePassword call with isAddToHistory cancels it
     * before scheduling anything new.
     */
    private var addToHistoryTimer: Timer? = null

    private val passwordGenerator: PasswordGenerator by lazy {
        PasswordGenerator()
    }

    /**
     * Generates a password for the policy and optionally records it. Rate-limited inserts wait one
     * second, so five passwords generated within that second store only the last one. The
     * timestamp is taken at generation, not at insert. A password the generator rejects with
     * InvalidPasswordFormatException yields an empty string, and nothing is recorded.
     */
    fun generatePassword(
        passwordPolicy: PasswordPolicy,
        isAddToHistory: Boolean,
        isAddToHistoryRateLimited: Boolean
    ): String {
        return try {
            val password = passwordGenerator.generatePassword(passwordPolicy)
            if (isAddToHistory) {
                // A pending delayed insert is dropped so only the latest password gets recorded
                addToHistoryTimer?.cancel()
                val time = System.currentTimeMillis()
                if (isAddToHistoryRateLimited) {
                    addToHistoryTimer = Util.bgThread(1000) {
                        addToHistory(time, password)
                    }
                } else {
                    Util.bgThread {
                        addToHistory(time, password)
                    }
                }
            }
            password
        } catch (e: InvalidPasswordFormatException) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Each insert is followed by deleteOlderHistory(100) on the same DAO.
     */
    private fun addToHistory(time: Long, password: String) {
        val history = vaultDb.generatedPasswordHistory()
        history.insert(GeneratedPasswordHistory(time, DBSecure(password)))
        history.deleteOlderHistory(100)
    }

    fun getPasswordPolicyById(policyId: Long) = vaultDb.passwordPolicy().getPolicyById(policyId)

    /**
     * A null id loads the default policy. The value is posted from a background thread, so
     * observers see it only after the lookup ends.
     */
    fun getPasswordPolicyByIdLive(policyId: Long?): LiveData<PasswordPolicy> {
        val livePolicy = MutableLiveData<PasswordPolicy>()

        Util.bgThread {
            if (policyId == null) {
                livePolicy.postValue(vaultDb.passwordPolicy().getDefaultPolicy())
            } else {
                livePolicy.postValue(vaultDb.passwordPolicy().getPolicyById(policyId))
            }
        }
        return livePolicy
    }

    /**
     * Does the same lookup as getPasswordPolicyByIdLive, with the callback run on the UI thread.
     */
    @Deprecated("use fun getPasswordPolicyById(policyId: Long?): LiveData<PasswordPolicy> instead")
    fun getPasswordPolicyById(
        policyId: Long?,
        callback: (PasswordPolicy?) -> Unit
    ) {

        Util.bgThread {
            if (policyId != null) {
                val policy = vaultDb.passwordPolicy().getPolicyById(policyId)
                Util.uiThread {
                    callback(policy)
                }
            } else {
                val policy = vaultDb.passwordPolicy().getDefaultPolicy()
                Util.uiThread {
                    callback(policy)
                }
            }
        }
    }

    /**
     * Stores a full policy set: the fetch time and policy usage go to preferences first, then the
     * deletion and insertion run inside one runInTransaction block.
     */
    fun insetPasswordPolicy(detail: PolicyDetails) {
        dbStatePref.passwordPolicyFetchTime = System.currentTimeMillis()
        userConfigPref.policyUsage = detail.policyUsage
        vaultDb.runInTransaction {
            vaultDb.passwordPolicy().deleteAll()
            vaultDb.passwordPolicy().insertAll(cleanUp(detail.policies))
        }
    }

    /**
     * Removes duplicate disallowed characters and sorts them by char code, so "zaa#" becomes
     * "#az". The policies are changed in place, and the same list is returned.
     */
    private fun cleanUp(policies: List<PasswordPolicy>): List<PasswordPolicy> {
        policies.forEach {
            val characterNotAllowed = it.charactersNotAllowed.toSet().sorted().joinToString("")
            it.charactersNotAllowed = characterNotAllowed
        }
        return policies;
    }

    fun getPasswordPolicyFromDb() = vaultDb.passwordPolicy().getPoliciesLive()

    fun getDefaultPolicy() = vaultDb.passwordPolicy().getDefaultPolicy()

    fun getPolicyUsage() = userConfigPref.policyUsage

    fun fetchPasswordPolicy() = vaultApi.getGetPasswordPolicies().detail { detail ->
        insetPasswordPolicy(detail!!)
    }

    /**
     * Returned for new organisations and when the fetched master policy id is not positive; only
     * minimumLength is set, to 8.
     */
    fun getDefaultMasterPasswordPolicy(): PasswordPolicy {
        return PasswordPolicy().apply {
            minimumLength = 8
        }
    }

    /**
     * New organisations get the default at once. Otherwise, a negative cached id or a config
     * update 30 seconds old or more triggers a fetch of the policy id: a positive id loads that
     * policy from the network, and any other id yields the default. With a fresh id, 0 gives the
     * default. A positive id is read from the database if policies were fetched less than 30
     * seconds ago, or fetched again otherwise. Example: id 5 cached 10 seconds ago and policies
     * fetched 40 seconds ago lead to a network fetch of policy 5.
     */
    fun fetchMasterPasswordPolicy(isNewOrg: Boolean): LiveData<ApiResponse<PasswordPolicy?>> {
        if (isNewOrg){
            return MediatorLiveData<ApiResponse<PasswordPolicy?>>().apply {
                postValue(ApiSuccessResponse(getDefaultMasterPasswordPolicy(), null))
            }
        }
        val previousPolicyId = userConfigPref.masterPasswordPolicyId
        // The cached policy id is trusted only for a short while after the last config update
        if (previousPolicyId < 0 || System.currentTimeMillis() - userConfigPref.lastConfigUpdatedTime >= TimeInSeconds(30).timeInMilliseconds) {
            return vaultApi.getMasterPasswordPolicyIdNoPassSync()
                .switchMap(MediatorLiveData()) { apiSuccessResponse, mediatorLiveData ->
                    val policyId = apiSuccessResponse.data!!.operation!!.details!!.policyId
                    userConfigPref.masterPasswordPolicyId = policyId
                    if (policyId > 0) {
                        val livePolicy = fetchPolicy(policyId)
                        mediatorLiveData.addSource(livePolicy) { response ->
                            mediatorLiveData.postValue(response)
                        }
                    } else {
                        mediatorLiveData.postValue(ApiSuccessResponse(getDefaultMasterPasswordPolicy(), null))
                    }
                }
        } else {
            if (previousPolicyId == 0L) {
                return MediatorLiveData<ApiResponse<PasswordPolicy?>>().apply {
                    postValue(ApiSuccessResponse(getDefaultMasterPasswordPolicy(), null))
                }
            }
            return if (System.currentTimeMillis() - dbStatePref.passwordPolicyFetchTime < TimeInSeconds(
                    30
                ).timeInMilliseconds
            ) {
                // The database copy is clamped to 8..100 characters, like network results.
                getPasswordPolicyByIdLive(previousPolicyId).map { policy ->
                    policy.adjustMinMax(8, 100)
                    ApiSuccessResponse(policy, null)
                }
            } else {
                return fetchPolicy(previousPolicyId)
            }
        }
    }

    /**
     * Stores the fetched policy through onApiSuccess and clamps the returned policy to 8..100
     * characters before getDetail unwraps it.
     */
    private fun fetchPolicy(policyId: Long): LiveData<ApiResponse<PasswordPolicy?>> {
        return vaultApi.getPolicyByIdNoPassSync(policyId)
            .switchMap(onApiSuccess = {
                vaultDb.passwordPolicy().insert(it!!)
            }) { apiSuccessResponse ->
                apiSuccessResponse.data!!.operation!!.details!!.adjustMinMax(8, 100)
                apiSuccessResponse
            }.getDetail() as LiveData<ApiResponse<PasswordPolicy?>>
    }


    /**
     * Suspends until one of the two listeners fires, resuming with Unit on success or throwing the
     * VaultResponseException on error.
     */
    internal suspend fun fetchPasswordPolicyNoPassSync() = suspendCoroutine<Unit> { continuation ->
        fetchPasswordPolicyNoPassSync(
            onSuccessListener = OnSuccessListener {
                continuation.resume(Unit)
            },
            onErrorListener = OnErrorListener {
                continuation.resumeWithException(it)
            }
        )
    }

    internal fun fetchPasswordPolicyNoPassSync(
        onSuccessListener: OnSuccessListener?,
        onErrorListener: OnErrorListener?
    ) {
        vaultApi.getPasswordPoliciesNoPassSyncCheck().enqueue(object :
            VaultCallback<PolicyDetails>(vaultErrorHandler) {
            override fun onError(vaultResponseException: VaultResponseException) {
                onErrorListener?.onError(vaultResponseException)
            }

            override fun onSuccess(detail: PolicyDetails) {
                // Policies are stored on a background thread, and onSuccess is posted to the UI
                // thread only after that insert has finished; errors go straight to
                // onErrorListener.
                Util.bgThread {
                    insetPasswordPolicy(detail!!)
                    onSuccessListener?.let {
                        Util.uiThread {
                            it.onSuccess()
                        }
                    }
                }
            }
        })
    }

    fun generatedPasswordHistory() = vaultDb.generatedPasswordHistory().getGeneratedPasswordHistory()

    fun clearAllGeneratedPasswordHistory() {
        vaultDb.generatedPasswordHistory().clearAllGeneratedPasswordHistory()
    }

    fun removePasswordHistory(removedPasswordTimeStamp: Long) {
        vaultDb.generatedPasswordHistory()
            .removePasswordHistory(removedPasswordTimeStamp)
    }

    companion object {
        /**
         * Checks every rule and sets a flag for each failure, so a result can carry several errors
         * at once. The special character rule applies only when the policy requires more than
         * zero. Example: minimum 8 with mixed case enforced and password "abc" sets both
         * hasMixedCaseError and hasMinimumCharacterError, with policyMinimumCharacters 8.
         * isPasswordReused is not set here.
         */
        fun PasswordPolicy.validatePassword(password: String, isEnterprisePassword: Boolean) = PasswordValidationResult(isEnterprisePassword).apply {
            if (isEnforceStartWithAlphabet && !password.isStartsWithAlphabet) {
                hasStartWithAlphabetError = true
            }
            if (isEnforceMixedCase && !password.hasCapsLetters) {
                hasMixedCaseError = true
            }
            if (isEnforceNumeric && !password.hasNumbers) {
                hasNumberError = true
            }
            if (isEnforceSpecialCharacters && numberOfSpecialCharacters > 0 && password.specialCharactersCount < numberOfSpecialCharacters) {
                hasSpecialCharacterError = true
                requiredSpecialCharacterCount = numberOfSpecialCharacters
            }
            if (password.length < minimumLength) {
                hasMinimumCharacterError = true
                policyMinimumCharacters = minimumLength
            }
            if (password.length > maximumLength) {
                hasMaximumCharacterError = true
                policyMaximumCharacters = maximumLength
            }
            if (charactersNotAllowed.isNotEmpty()) {
                password.forEach { character ->
                    if (charactersNotAllowed.contains(character)) {
                        invalidCharacters.add(character)
                    }
                }
            }
        }

        /**
         * Reports only the first failure in a fixed order: disallowed characters, leading
         * alphabet, maximum length, minimum length, mixed case, numbers, special characters, then
         * reuse. For "abc" above it returns the minimum length message. A reuse limit of -1 picks
         * the all-history messages, and isEnterprisePassword picks enterprise or personal wording.
         * Returns null when nothing failed.
         */
        fun PasswordValidationResult.getErrorMessage(context: Context): String? {
            return when {
                invalidCharacters.isNotEmpty() -> {
                    context.getString(
                        R.string.error_password_policy_not_allowed_character,
                        invalidCharacters.asCSV
                    )
                }
                hasStartWithAlphabetError -> {
                    context.getString(R.string.error_password_policy_begin_with_alphabet)
                }
                hasMaximumCharacterError -> {
                    context.getString(
                        R.string.error_password_policy_max_character,
                        policyMaximumCharacters
                    )
                }
                hasMinimumCharacterError -> {
                    context.getString(
                        R.string.error_password_policy_min_character,
                        policyMinimumCharacters
                    )
                }
                hasMixedCaseError -> {
                    context.getString(R.string.error_password_policy_mixed_case)
                }
                hasNumberError -> {
                    context.getString(R.string.error_password_policy_atleast_one_number)
                }
                hasSpecialCharacterError -> {
                    context.getString(
                        R.string.error_password_policy_min_special_character,
                        requiredSpecialCharacterCount
                    )
                }
                isPasswordReused -> {
                    when {
                        passwordReuseRestrictionLimit == -1 && isEnterprisePassword -> {
                            context.getString(R.string.error_password_policy_password_reuse_not_allowed_all_history)
                        }
                        passwordReuseRestrictionLimit == -1 -> {
                            context.getString(R.string.error_password_policy_personal_password_matches_all_history)
                        }
                        isEnterprisePassword -> {
                            context.getString(
                                R.string.error_password_policy_password_reuse_not_allowed,
                                passwordReuseRestrictionLimit
                            )
                        }
                        else -> {
                            context.getString(
                                R.string.error_password_policy_personal_password_matches_history,
                                passwordReuseRestrictionLimit
                            )
                        }
                    }
                }
                else -> null
            }
        }
    }
}
