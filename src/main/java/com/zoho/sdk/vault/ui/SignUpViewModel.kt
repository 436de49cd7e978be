/*
 * Backs the vault sign-up screen, either for creating only a passphrase (isPassphraseCreationOnly)
 * or for creating a new organisation with an org name and a captcha. The UI writes raw inputs into
 * the MutableLiveData fields, and map, switchMap and MediatorLiveData chains derive strength,
 * policy validity, matching and overall readiness from them. finishSignupToVault picks a flow,
 * checks the current values and attaches the provider's result LiveData to signupToVaultResult. On
 * success the password is kept for openVaultAfterSignup. The master password policy must have been
 * fetched successfully before masterPassword changes while the validation result is observed, or
 * validation throws.
 */
package com.zoho.sdk.vault.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import com.zoho.sdk.vault.R
import com.zoho.sdk.vault.exceptions.VaultResponseException
import com.zoho.sdk.vault.extensions.getIllegalCharacters
import com.zoho.sdk.vault.extensions.isContains
import com.zoho.sdk.vault.interfaces.OnPassphraseErrorListener
import com.zoho.sdk.vault.interfaces.OnSuccessListener
import com.zoho.sdk.vault.model.PasswordValidationResult
import com.zoho.sdk.vault.providers.LoginProvider
import com.zoho.sdk.vault.providers.PasswordPolicyProvider
import com.zoho.sdk.vault.providers.PasswordPolicyProvider.Companion.validatePassword
import com.zoho.sdk.vault.providers.UnlockMode
import com.zoho.sdk.vault.rest.ApiErrorResponse
import com.zoho.sdk.vault.rest.ApiResponse
import com.zoho.sdk.vault.rest.ApiResponse.Companion.apiErrorResponse
import com.zoho.sdk.vault.rest.ApiResponse.Companion.map
import com.zoho.sdk.vault.rest.ApiSuccessResponse
import com.zoho.sdk.vault.util.Util
import java.net.URL
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * isPassphraseCreationOnly picks the flow: true skips org name and captcha entirely, false fetches
 * a captcha digest and sends the policy request with isNewOrg set.
 */
class SignUpViewModel(
    val isPassphraseCreationOnly : Boolean,
    private val loginProvider: LoginProvider,
    private val passwordPolicyProvider: PasswordPolicyProvider
) : ViewModel() {

    init {
        // Runs in its own scope on Dispatchers.Default, so construction does not wait for the
        // refresh. Only VaultResponseException is caught and printed; other exceptions are not
        // handled here.
        CoroutineScope(Dispatchers.Default).launch {
            try {
                loginProvider.refreshLoginDetails()
            }catch (exception: VaultResponseException){
                exception.printStackTrace()
            }
        }
    }

    /**
     * Set only when a create call returns ApiSuccessResponse, and read by openVaultAfterSignup; it
     * stays empty until then.
     */
    private var finalMasterPassword = ""

    val zuid : Long
        get() = loginProvider.zuid

    /**
     * Declared as plain LiveData but built as a MediatorLiveData, which both create methods cast
     * back to so they can add provider responses as sources.
     */
    val signupToVaultResult : LiveData<ApiResponse<String>> = MediatorLiveData<ApiResponse<String>>()



    /**
     * Org user input fields
     */
    //This is null type to let the user explicitly make a choice - Personal Org or Enterprise Org
    val isPersonalUser = MediatorLiveData<Boolean?>()

    /**
     * illegalCharsInOrgName runs on the untrimmed name, while isOrgNameValid trims first, so
     * leading or trailing spaces are judged differently by the two.
     */
    val orgName = MutableLiveData<String>()
    /**
     * provides a set of illegal characters in the org name.
     */
    val illegalCharsInOrgName = orgName.map { name ->
        name.getIllegalCharacters(Util.ILLEGAL_CHARACTERS_PATTERN)
    }
    /**
     * Valid only when the trimmed name is non-empty and has no illegal characters, so "   " gives
     * false.
     */
    val isOrgNameValid = orgName.map {name->
        val trimmedName = name.trim()
        trimmedName.isNotEmpty() && trimmedName.getIllegalCharacters(Util.ILLEGAL_CHARACTERS_PATTERN).isEmpty()
    }

    /**
     * User passphrase confirmation
     */
    val masterPassword = MutableLiveData<String>()
    /**
     * Recomputed on each password change with the companion scoring, giving a value from 0 to 100.
     */
    val masterPasswordStrength = masterPassword.map { masteredPassword ->
        passphraseStrengthPercentage(masteredPassword)
    }

    /**
     * triggers whenever a master password policy fetch (for signup) needs to be initialized.
     */
    private val reFetchMasterPasswordPolicyTrigger = MediatorLiveData<Any>().apply {
        // The initial post makes the switchMap below start the first policy fetch as soon as it
        // gains an observer.
        postValue(Any())
    }

    /**
     * exposes the network call made to fetch the master password policy.
     */
    private val masterPasswordPolicyResponse = reFetchMasterPasswordPolicyTrigger.switchMap {
        // switchMap drops the previous fetch's LiveData on each new trigger, so only the latest
        // request's response flows on. isNewOrg is true in the new-org flow.
        passwordPolicyProvider.fetchMasterPasswordPolicy(isNewOrg = !isPassphraseCreationOnly)
    }

    /**
     * exposes the state of master password policy fetch.
     * caution: Master password signup view can be shown only if this state is "Response.Success" else prompts the user to reload the master password policy
     */
    val masterPasswordPolicyFetchedState = masterPasswordPolicyResponse.map { response ->
        when(response) {
            is ApiSuccessResponse -> response.map { Any() }
            is ApiErrorResponse -> response.apiErrorResponse()
        }
    }

    /**
     * exposes the cached master password policy.
     */
    private val masterPasswordPolicy = masterPasswordPolicyResponse.map { apiResponse->
        if(apiResponse is ApiSuccessResponse){
            // Success data is asserted non-null; any error response falls back to the provider's
            // default policy, so this always emits a policy.
            apiResponse.data!!
        }else{
            passwordPolicyProvider.getDefaultMasterPasswordPolicy()
        }
    }

    /**
     * Validates the entered master password against the master password policy,
     * again whenever either the policy or the entered master password changes.
     */
    val masterPasswordValidationResult = MediatorLiveData<PasswordValidationResult>().apply {
        // When the policy arrives or changes, the password already typed, if any, is validated
        // again.
        this.addSource(masterPasswordPolicy){ policy->
            masterPassword.value?.also { password->
                this.postValue(policy.validatePassword(password, loginProvider.isOrgUser))
            }
        }
        this.addSource(masterPassword){ password->
            if(masterPasswordPolicyResponse.value !is ApiSuccessResponse){
                // A password change before a successful policy response throws while this mediator
                // is active, even though masterPasswordPolicy would hold the default policy.
                throw IllegalStateException("Master Password policy is not fetched yet, kindly check the value of masterPasswordPolicyFetchedState before presenting the Master Password signup screen")
            }else{
                // If the mapped policy has not emitted yet, nothing is posted for this change.
                masterPasswordPolicy.value?.also {
                    this.postValue(it.validatePassword(password, loginProvider.isOrgUser))
                }
            }
        }
    }

    /**
     * exposes if the entered master password is valid for set of reasons
     */
    val isMasterPasswordValid = masterPasswordValidationResult.map { it.isValid }


    val confirmationMasterPassword = MutableLiveData<String>()
    /**
     * Pairs the two password fields on every change to either one, with an unset side taken as "".
     * For example, master "abc" with no confirmation yet gives ("abc", "") and so no match.
     */
    private val masterPasswordInputs = MediatorLiveData<Pair<String, String>>().apply {
       addSource(masterPassword) { password ->
           postValue(password to (confirmationMasterPassword.value?:""))
       }
        addSource(confirmationMasterPassword){ confirmationPassword->
            postValue((masterPassword.value?:"") to confirmationPassword)
        }
    }
    /**
     * Plain case-sensitive string equality, so two empty strings also count as matching.
     */
    val isMasterPasswordMatches : LiveData<Boolean> = masterPasswordInputs.map { pair-> pair.first == pair.second }

    /**
     * Null means the terms choice has not been made, as after resetUserInputs; both create methods
     * require true.
     */
    val isTermsAndConditionsAgreed = MutableLiveData<Boolean?>()

    private val digestRefreshTrigger = MediatorLiveData<Any?>().apply {
        // Only the new-org flow posts at construction, so in the passphrase-only flow no digest is
        // fetched unless refreshCaptcha is called.
        if(!isPassphraseCreationOnly) postValue(Any())
    }
    private val digestSource = digestRefreshTrigger.switchMap {
        loginProvider.fetchCaptchaDigest()
    }
    /**
     * Filled only as a side effect of mapping captchaUrl, so it stays null until captchaUrl is
     * observed and a fetch succeeds; createNewOrg refuses to proceed while it is null.
     */
    private var digest: String? = null

    val captchaUrl = digestSource.map { response ->
        response.map {
            digest = it
            // Formats the captcha string resource with the current accounts URL and the digest;
            // the URL constructor throws if the formatted text is not a valid URL.
            URL(loginProvider.context.getString(R.string.captchaUrl, loginProvider.currentUserInfo.accountsUrl, digest))
        }
    }

    val captcha = MutableLiveData<String>()

    /**
     * This [MediatorLiveData] exposes the validity of all the inputs before enabling the "Finish Setup" CTA.
     */
    val isAllInputsValid = MediatorLiveData<Boolean>().apply {
        // Each source passes its fresh value and reads the others' current values, so a change to
        // any one input re-evaluates readiness. The isPersonalUser source passes nothing new
        // because the helper reads that field itself.
        addSource(isOrgNameValid){ isOrgNameValid->
            checkAndPostIfAllInputsValid(this, isOrgNameValid, isMasterPasswordValid.value, isMasterPasswordMatches.value, captchaUrl.value, captcha.value)
        }
        addSource(isMasterPasswordValid){ isMasterPasswordValid->
            checkAndPostIfAllInputsValid(this, isOrgNameValid.value, isMasterPasswordValid, isMasterPasswordMatches.value, captchaUrl.value, captcha.value)
        }
        addSource(isMasterPasswordMatches){ isMasterPasswordMatches->
            checkAndPostIfAllInputsValid(this, isOrgNameValid.value, isMasterPasswordValid.value, isMasterPasswordMatches, captchaUrl.value, captcha.value)
        }
        addSource(captchaUrl){ captchaUrl->
            checkAndPostIfAllInputsValid(this, isOrgNameValid.value, isMasterPasswordValid.value, isMasterPasswordMatches.value, captchaUrl, captcha.value)
        }
        addSource(captcha){ captcha ->
            checkAndPostIfAllInputsValid(this, isOrgNameValid.value, isMasterPasswordValid.value, isMasterPasswordMatches.value, captchaUrl.value, captcha)
        }
        addSource(isPersonalUser){ _ ->
            checkAndPostIfAllInputsValid(this, isOrgNameValid.value, isMasterPasswordValid.value, isMasterPasswordMatches.value, captchaUrl.value, captcha.value)
        }
    }

    /**
     * Lets the UI retry after masterPasswordPolicyFetchedState reports an error.
     */
    fun reFetchMasterPasswordPolicy() = reFetchMasterPasswordPolicyTrigger.postValue(Any())

    fun refreshCaptcha(){
        digestRefreshTrigger.postValue(Any())
    }

    /**
     * Returns true only when a request was started; false means the current inputs failed the
     * checks and nothing was sent.
     */
    fun finishSignupToVault(): Boolean {
        return if (isPassphraseCreationOnly) createPassphrase() else createNewOrg()
    }

    private fun createPassphrase(): Boolean {
        // The passphrase flow checks only match, policy validity and terms; org name and captcha
        // are ignored.
        if (isMasterPasswordMatches.value == true && masterPasswordValidationResult.value?.isValid == true && isTermsAndConditionsAgreed.value == true) {
            val password = masterPassword.value!!
            val passphraseCreationSuccess = loginProvider.createPassphrase(password)
            val result = signupToVaultResult as MediatorLiveData<ApiResponse<String>>
            // The response is forwarded to signupToVaultResult, and on success the password is
            // stored for unlocking.
            result.addSource(passphraseCreationSuccess){ response->
                if(response is ApiSuccessResponse){
                    finalMasterPassword = password
                }
                (signupToVaultResult as MediatorLiveData<ApiResponse<String>>).postValue(response)
            }
            return true
        }
        return false
    }

    private fun createNewOrg(): Boolean {
        if (isMasterPasswordMatches.value == true && masterPasswordValidationResult.value?.isValid == true) {
            // For anyone not explicitly personal (false or null), the org name must be non-blank
            // and the illegal-character list must be known and empty. A null orgName or an
            // unobserved illegalCharsInOrgName both lead to rejection.
            if (isPersonalUser.value != true && (orgName.value?.trim()?.isEmpty() != false || illegalCharsInOrgName.value?.isEmpty() != true)) {
                return false
            }
            // Needs a fetched digest, a non-empty captcha answer and agreed terms; otherwise it
            // falls through and returns false.
            if (digest != null && captcha.value?.isNotEmpty() == true && isTermsAndConditionsAgreed.value == true) {
                val password = masterPassword.value!!
                // A null isPersonalUser is sent as true, and a null orgName as "". The org name
                // goes out trimmed.
                val orgSignupSuccess = loginProvider.createNewOrg(
                    passphrase = password,
                    orgName = orgName.value?.trim() ?: "",
                    isPersonalUser = isPersonalUser.value ?: true,
                    captchaDigest = digest!!,
                    captchaUserInput = captcha.value!!
                )
                val result = signupToVaultResult as MediatorLiveData<ApiResponse<String>>
                result.addSource(orgSignupSuccess){ response->
                    if(response is ApiSuccessResponse){
                        finalMasterPassword = password
                    }
                    (signupToVaultResult as MediatorLiveData<ApiResponse<String>>).postValue(response)
                }
                return true
            }
        }
        return false
    }

    /**
     * Unlocks with the password stored by a successful signup, or with "" if none succeeded yet,
     * using ManualUnlock. The listeners receive the outcome.
     */
    fun openVaultAfterSignup(onSuccessListener: OnSuccessListener, onErrorListener: OnPassphraseErrorListener){
        finalMasterPassword.length.also {
            loginProvider.validatePassphrase(finalMasterPassword, UnlockMode.ManualUnlock,false, true, onSuccessListener, onErrorListener)
        }
    }

    /**
     * Uses setValue, so it must run on the main thread. Clearing isPersonalUser and the terms back
     * to null forces the user to choose again.
     */
    fun resetUserInputs(isRefreshCaptcha: Boolean) {
        isPersonalUser.value = null
        isTermsAndConditionsAgreed.value = null
        orgName.value = ""
        masterPassword.value = ""
        confirmationMasterPassword.value = ""
        captcha.value = ""
        if (isRefreshCaptcha) {
            refreshCaptcha()
        }
    }




    companion object {
        /**
         * Each pattern is searched for anywhere in the passphrase by checkPattern, not matched
         * against the whole string.
         */
        private val HAS_A_NON_SPECIAL_CHAR = Pattern.compile("([a-zA-Z0-9])")
        private val HAS_LOWER_CASE = Pattern.compile("[a-z]")
        private val HAS_UPPER_CASE = Pattern.compile("[A-Z]")
        private val HAS_MIX_OF_CASE = Pattern.compile("([a-z].*[A-Z])|([A-Z].*[a-z])")
        private val HAS_DIGITS = Pattern.compile("\\d+")
        /**
         * Matches whenever at least three digits appear anywhere, with or without letters between
         * them.
         */
        private val HAS_CHAR_NUMBER_MIX = Pattern.compile("(.*[0-9].*[0-9].*[0-9])")
        /**
         * Needs some character before the special one, so a special character only in the first
         * position does not match.
         */
        private val HAS_SPECIAL_CHAR = Pattern.compile(".[!,@#$%^&*?_~]")
        private val HAS_SPECIAL_CHARS = Pattern.compile("(.*[!,@#\$%^&*?_~].*[!,@#\$%^&*?_~])")
        private val HAS_SPECIAL_CHAR_NON_SPECIAL_CHAR_MIX = Pattern.compile("([a-zA-Z0-9].*[!,@#\$%^&*?_~])|([!,@#\$%^&*?_~].*[a-zA-Z0-9])")

        /**
         * Checks whether the passphrase contains a match of the given pattern.
         */
        private fun checkPattern(regex: Pattern, passphrase: String) = passphrase.isContains(regex)

        /**
         * Adds fixed points per satisfied check to a length score and caps the total at 100; all
         * bonuses together reach 118 before capping. For example, "Abc12345" gets 20 (length 8) +
         * 5 + 10 + 15 (case mix) + 10 (digits) + 10 (three digits) + 10 (non-special), which is
         * 80.
         */
        fun passphraseStrengthPercentage(passphrase: String): Int {
            // Initialize variables:
            var digitScore = 0
            var lowerScore = 0
            var upperScore = 0
            var mixOfCaseScore = 0
            var numberCharMixScore = 0
            var specialCharScore = 0
            var multSpecialCharScore = 0
            var nonSpecialCharScore = 0
            var specialCharNonSpecialCharMixScore = 0

            // Check Length:
            var length = 0
            // Length bands are 1–4 → 5, 5–7 → 10, 8–15 → 20 and over 15 → 25. An empty passphrase
            // fails the first test and matches no other band, so it scores 0 for length.
            if (!passphrase.isNullOrEmpty() && passphrase.length < 5)
                length = 5
            else if (passphrase.length in 5..7)
                length = 10
            else if (passphrase.length in 8..15)
                length = 20
            else if (passphrase.length > 15)
                length = 25


            val hasLowerCase = checkPattern(HAS_LOWER_CASE, passphrase)
            val hasUpperCase = checkPattern(HAS_UPPER_CASE, passphrase)
            val hasDigits = checkPattern(HAS_DIGITS, passphrase)
            val hasCharNumberMix = checkPattern(HAS_CHAR_NUMBER_MIX, passphrase)
            val hasSpecialChar = checkPattern(HAS_SPECIAL_CHAR, passphrase)
            val hasSpecialChars = checkPattern(HAS_SPECIAL_CHARS, passphrase)
            val hasMixOfCase = checkPattern(HAS_MIX_OF_CASE, passphrase)
            val hasANonSpecialChar = checkPattern(HAS_A_NON_SPECIAL_CHAR, passphrase)
            val hasSpecialCharNonSpecialCharMix =
                checkPattern(HAS_SPECIAL_CHAR_NON_SPECIAL_CHAR_MIX, passphrase)

            // Score for the lower case:
            if (hasLowerCase) {
                lowerScore = 5
            }

            // Score for the upper case:
            if (hasUpperCase) {
                upperScore = 10
            }

            // Combined bonus for having both of lower and upper characters
            if (hasMixOfCase) {
                mixOfCaseScore = 15
            }

            // Score for the digits:
            if (hasDigits) {
                digitScore = 10
            }

            // Score for the char number mix:
            if (hasCharNumberMix) {
                numberCharMixScore = 10
            }

            // Score for the special characters:
            if (hasSpecialChar) {
                specialCharScore = 8
            }

            // Score for multiple special characters:
            if (hasSpecialChars) {
                multSpecialCharScore = 15
            }

            // Adding bonus score for having non special character:
            if (hasANonSpecialChar) {
                nonSpecialCharScore = 10
            }

            // Adding bonus score for having mix of special and non special characters:
            if (hasSpecialCharNonSpecialCharMix) {
                specialCharNonSpecialCharMixScore = 10
            }

            // Calculate total score:
            var totalScore = length + lowerScore + upperScore + mixOfCaseScore + digitScore +
                    numberCharMixScore + specialCharScore + multSpecialCharScore + nonSpecialCharScore +
                    specialCharNonSpecialCharMixScore

            // The cap keeps the result a percentage for the strength meter.
            if (totalScore > 100)
                totalScore = 100

            return totalScore
        }

        /**
         * This method will be called whenever there is a change for one of these inputs. Only trigger sign up button if all these conditions are met.
         */
        private fun SignUpViewModel.checkAndPostIfAllInputsValid(
            mediator: MediatorLiveData<Boolean>,
            isOrgNameValid: Boolean?,
            isMasterPasswordValid: Boolean?,
            isMasterPasswordMatches: Boolean?,
            captchaUrl: ApiResponse<URL>?,
            captcha: String?
        ) {
            // A null isPersonalUser counts as not valid; a personal user skips the org-name check
            // entirely.
            val isOrgNameValidOrIsPersonalOrg = this.isPersonalUser.value == true || (this.isPersonalUser.value == false && isOrgNameValid == true)
            // The captcha only counts once its URL fetch has succeeded and the typed answer is not
            // blank.
            val isIAmAHumanValid = captchaUrl is ApiSuccessResponse && !captcha.isNullOrBlank()
            // Passphrase-only sign-up needs just a valid, matching password; the new-org flow also
            // needs the org and captcha checks. This does not look at the terms agreement, which
            // the create methods check.
            mediator.postValue(isMasterPasswordValid == true && isMasterPasswordMatches == true &&
                    (isPassphraseCreationOnly || (isOrgNameValidOrIsPersonalOrg && isIAmAHumanValid)))
        }


    }


}
