/*
 * Drives a password generator screen by turning stored password policies into a generated secret.
 * Policies from the database gain a custom entry, one is picked by id, and an editable copy is
 * adjusted with saved user preferences and a valid length. Every change to that copy produces a
 * new password. The UI callbacks change the copy and assign it back to rerun generation. A
 * separate seekbar maximum for special characters is kept in step with each change.
 */
package com.zoho.vault.ui.passwordgenerator

import android.os.Handler
import android.widget.CompoundButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.zoho.sdk.vault.db.GeneratedPasswordHistory
import com.zoho.sdk.vault.db.PasswordPolicy
import com.zoho.sdk.vault.model.PolicyUsage
import com.zoho.sdk.vault.providers.PasswordPolicyProvider
import com.zoho.sdk.vault.util.Util
import com.zoho.vault.R
import com.zoho.vault.extension.colorize
import com.zoho.vault.extension.setColor
import com.zoho.vault.util.PasswordPolicyPreferences
import com.zoho.vault.util.VaultUtil
import java.util.Random

class PasswordGeneratorViewModel(private val passwordPolicyProvider: PasswordPolicyProvider) :
	ViewModel() {
	/**
	 * Passed to generatePassword as the save-to-history argument; when false, the comparison
	 * against the previous policy is skipped.
	 */
	var isSaveGeneratedPasswordToHistory = false
	/**
	 * Copy of the policy used for the last generation, compared with the next one to build the
	 * check flag.
	 */
	private var previousPolicyForPasswordGeneration: PasswordPolicy? = null

	private var defaultPasswordPolicy: PasswordPolicy? = null
	/**
	 * Built on first access and paged 10 items at a time from the provider's history source.
	 */
	val generatedPasswordHistory: LiveData<PagedList<GeneratedPasswordHistory>> by lazy {
		LivePagedListBuilder(
			passwordPolicyProvider.generatedPasswordHistory(),
			10
		).build()
	}

	/**
	 * A getter, so the preferences are fetched again for the provider's zuid on every access.
	 */
	private val passwordPolicyPreferences: PasswordPolicyPreferences
		get() = VaultUtil.getPasswordPolicyPreferences(passwordPolicyProvider.zuid)

	fun clearAllHistory() {
		Util.bgThread { passwordPolicyProvider.clearAllGeneratedPasswordHistory() }
	}

	fun removePasswordHistory(removedPasswordTimeStamp: Long) {
		Util.bgThread { passwordPolicyProvider.removePasswordHistory(removedPasswordTimeStamp) }
	}

	val currentPasswordPolicyId = MutableLiveData<Long>()

	fun setCurrentPolicyId(passwordPolicyId: Long) {
		// postValue lets any thread call this, but observers receive the id only after the main
		// thread handles it.
		currentPasswordPolicyId.postValue(passwordPolicyId)
	}

	/**
	 * Rebuilt on every database emission. first throws NoSuchElementException if no policy is
	 * marked default.
	 */
	val passwordPoliciesWithCustom: LiveData<List<PasswordPolicy>> =
		passwordPolicies().map { list ->
			val policies = list.toMutableList()
			policies.first { it.isDefault }.let { defaultPolicy ->
				defaultPasswordPolicy = defaultPolicy
				// Custom policy (id -1) is always listed first
				val customePolicy = PasswordPolicy(
					id = -1,
					minimumLength = 8,
					numberOfSpecialCharacters = 4,
					maximumLength = 64,
					isEnforceNumeric = true,
					isEnforceStartWithAlphabet = true,
					isEnforceSpecialCharacters = true,
					charactersNotAllowed = ""
				)
				policies.add(0, customePolicy)
			}
			policies
		}

	/**
	 * Each new id gets a new mediator. Id 0 picks the default policy and -1 picks the custom
	 * entry. An unknown id falls back to the default and posts its id, which runs this switchMap
	 * again with a real id.
	 */
	val selectedPasswordPolicy =
		currentPasswordPolicyId.switchMap { policyId ->
			MediatorLiveData<PasswordPolicy>().apply {
				addSource(passwordPoliciesWithCustom) { policies ->
					val policy = policies.find { policy ->
						when {
							policyId == 0L -> policy.isDefault
							policyId == -1L -> policy.id == -1L
							else -> policy.id == policyId
						}
					} ?: policies.first { it.isDefault }.also {
						currentPasswordPolicyId.postValue(it.id)
					}
					this.postValue(policy)
				}
			}
		}

	/**
	 * Works on a copy so edits made on the screen never change the selected policy itself. A
	 * length that is unset (-1) or outside min..max is replaced by a random one. For min 8 and max
	 * 64 the span is 57, which is cut to 14, so the length falls in 8..21. For min 8 and max 10
	 * the span of 3 is kept as is, giving 8..10.
	 */
	val passwordGeneratorPolicy = MediatorLiveData<PasswordPolicy>().apply {
		addSource(selectedPasswordPolicy) { policy ->
			policy ?: return@addSource
			policy.copy()?.let { passwordPolicy ->
				passwordPolicyPreferences.applyUserPreferenceTo(passwordPolicy)
				if (passwordPolicy.numberOfSpecialCharacters <= 0) {
					passwordPolicy.numberOfSpecialCharacters = 1
				}
				if (passwordPolicy.passwordLength == -1 ||
					passwordPolicy.passwordLength < passwordPolicy.minimumLength ||
					passwordPolicy.passwordLength > passwordPolicy.maximumLength
				) {
					var maxlength = passwordPolicy.maximumLength + 1 - passwordPolicy.minimumLength
					if (maxlength > 4) {
						maxlength /= 4
					}
					passwordPolicy.passwordLength =
						Random().nextInt(maxlength) + passwordPolicy.minimumLength
				}
				// Uses the selected policy's special count, not the copy's. The result is how far
				// the special-character seekbar can go above that minimum. Mixed case reserves 2
				// slots, otherwise start-with-letter reserves 1, and numeric reserves 1 more. For
				// length 12, special 4, mixed case and numeric: 12-4-2-1 = 5.
				val diff = (passwordPolicy.passwordLength - policy.numberOfSpecialCharacters).let {
					when {
						passwordPolicy.isEnforceMixedCase -> it - 2
						passwordPolicy.isEnforceStartWithAlphabet -> it - 1
						else -> it
					}
				}.let { if (passwordPolicy.isEnforceNumeric) it - 1 else it }
				specialCharSeekbarMax.postValue(diff)
				this.postValue(passwordPolicy)
			}
		}
	}

	/**
	 * Same reservation rule as above but applied to maximumLength: for max 64 with mixed case and
	 * numeric this gives 61.
	 */
	private val specialCharacterMaxCount = passwordGeneratorPolicy.map { passwordPolicy ->
		passwordPolicy ?: return@map null
		val diff = passwordPolicy.maximumLength
		val decreaseCount = passwordPolicy.let {
			when {
				it.isEnforceMixedCase -> 2
				it.isEnforceStartWithAlphabet -> 1
				else -> 0
			}
		}.let {
			if (passwordPolicy.isEnforceNumeric) return@let it + 1
			else return@let it
		}
		diff - decreaseCount
	}

	val isCustomPolicySelected = passwordGeneratorPolicy.map { policy: PasswordPolicy ->
		policy.id == -1L
	}

	/**
	 * distinctUntilChanged stops an equal list from the database from rerunning the whole chain.
	 */
	fun passwordPolicies() = passwordPolicyProvider.getPasswordPolicyFromDb().distinctUntilChanged()

	fun onPasswordLengthChanged(
		seekBar: SeekBar,
		progress: Int,
		fromUser: Boolean,
		specialCharCountSeekBar: SeekBar
	) {
		// Seekbar changes made in code are ignored, so setting progress below does not loop back
		// here.
		if (!fromUser) {
			return
		}
		val policy = passwordGeneratorPolicy.value ?: return
		//getting selected password length
		val passwordLength = progress + policy.minimumLength
		//getting spacial char count
		val specialCharCount =
			if (policy.isEnforceSpecialCharacters) selectedPasswordPolicy.value?.numberOfSpecialCharacters
				?: 0 else 0
		//getting app required character for secret string
		val count =
			specialCharCount + (if (policy.isEnforceNumeric) 1 else 0) + if (policy.isEnforceMixedCase) {
				2
			} else if (policy.isEnforceStartWithAlphabet) {
				1
			} else {
				0
			}
		// Refuses a length shorter than the slots that must be filled by special, numeric and
		// letter characters.
		if (passwordLength < count) {
			//can't generate string with given length
			seekBar.progress = policy.passwordLength
			return
		}
		// Must run before passwordLength is updated, because the change in length is measured from
		// the old value.
		policy.numberOfSpecialCharacters = adjustSpecialCharSeekbarMax(
			passwordLength - policy.passwordLength,
			policy.numberOfSpecialCharacters
		)
		policy.passwordLength = passwordLength
		specialCharCountSeekBar.progress = policy.numberOfSpecialCharacters
		// Reassigning the same mutated object still notifies observers, which generates a new
		// secret.
		this.passwordGeneratorPolicy.value = policy
	}

	fun onSpecialCharacterCountChanged(progress: Int, fromUser: Boolean) {
		if (!fromUser) {
			return
		}
		val policy = this.passwordGeneratorPolicy.value ?: return
		policy.numberOfSpecialCharacters =
			progress + (selectedPasswordPolicy.value?.numberOfSpecialCharacters ?: 0)
		this.passwordGeneratorPolicy.value = policy
	}

	fun onStartWithAlphabetStateChange(
		button: CompoundButton,
		state: Boolean
	) {
		// The no-argument Handler uses the calling thread's Looper. The body runs 25 ms later
		// against the policy as it is then.
		Handler().postDelayed({
			var policy = passwordGeneratorPolicy.value ?: return@postDelayed
			// Also absorbs the callback caused when the button is unchecked below.
			if (policy.isEnforceStartWithAlphabet == state) {
				return@postDelayed
			}
			if (policy.charactersNotAllowed.toSet().containsAll(lowerCaseSet)) {
				button.isChecked = false
				return@postDelayed
			}
			// With mixed case on, its 2 reserved slots already include a letter, so the seekbar
			// maximum stays the same.
			if (!policy.isEnforceMixedCase) {
				if (state) {
					val specialCharCount =
						if (policy.isEnforceSpecialCharacters) policy.numberOfSpecialCharacters else 0
					val count = specialCharCount + if (policy.isEnforceNumeric) 1 else 0
					// Refuses if the reserved special and numeric slots leave no room for a
					// leading letter.
					if ((policy.passwordLength - count) <= 0) {
						button.isChecked = false
						return@postDelayed
					}
					policy.numberOfSpecialCharacters = adjustSpecialCharSeekbarMax(
						-1,
						policy.numberOfSpecialCharacters
					)
				} else {
					policy.numberOfSpecialCharacters = adjustSpecialCharSeekbarMax(
						1,
						policy.numberOfSpecialCharacters
					)
				}
			}
			policy.isEnforceStartWithAlphabet = state
			passwordGeneratorPolicy.value = policy
		}, 25)
	}

	fun onMixedCaseStateChange(
		button: CompoundButton,
		state: Boolean
	) {
		Handler().postDelayed({
			var policy = passwordGeneratorPolicy.value ?: return@postDelayed
			if (policy.isEnforceMixedCase == state) {
				return@postDelayed
			}
			val charactersNotAllowedSet = policy.charactersNotAllowed.toSet()
			// Checks run in order: an excluded letter case blocks the change before any length
			// check.
			when {
				charactersNotAllowedSet.containsAll(lowerCaseSet) ||
					charactersNotAllowedSet.containsAll(upperCaseSet) -> {
					button.isChecked = false
					return@postDelayed
				}
				state -> {
					var specialCharCount =
						if (policy.isEnforceSpecialCharacters) policy.numberOfSpecialCharacters else 0
					if (policy.isEnforceNumeric) {
						specialCharCount++
					}
					if (policy.isEnforceStartWithAlphabet) {
						specialCharCount++
					}
					// Turning on mixed case needs one more free slot if start-with-letter is on
					// and two more if not. The maximum drops by 1 or 2 to match, and turning it
					// off gives the same amount back.
					if ((policy.isEnforceStartWithAlphabet && (policy.passwordLength - specialCharCount) <= 0) ||
						(!policy.isEnforceStartWithAlphabet && (policy.passwordLength - specialCharCount) <= 1)
					) {
						button.isChecked = false
						return@postDelayed
					}
					policy.numberOfSpecialCharacters = adjustSpecialCharSeekbarMax(
						if (policy.isEnforceStartWithAlphabet) -1 else -2,
						policy.numberOfSpecialCharacters
					)
				}
				else -> {
					policy.numberOfSpecialCharacters = adjustSpecialCharSeekbarMax(
						if (!policy.isEnforceStartWithAlphabet) 2 else 1,
						policy.numberOfSpecialCharacters
					)
				}
			}
			policy.isEnforceMixedCase = state
			this.passwordGeneratorPolicy.value = policy
		}, 25)
	}

	fun onNumericalStateChange(
		button: CompoundButton,
		state: Boolean
	) {
		Handler().postDelayed({
			var policy = passwordGeneratorPolicy.value ?: return@postDelayed
			if (policy.isEnforceNumeric == state) {
				return@postDelayed
			}
			if (policy.charactersNotAllowed.toSet().containsAll(numericalSet)) {
				button.isChecked = false
				return@postDelayed
			}
			// Turning numeric on takes one slot from the special seekbar maximum, and turning it
			// off gives the slot back.
			if (state) {
				var specialCharCount = policy.numberOfSpecialCharacters
				if (policy.isEnforceNumeric) {
					specialCharCount++
				}
				if (policy.isEnforceMixedCase) {
					specialCharCount += 2
				} else if (policy.isEnforceStartWithAlphabet) {
					specialCharCount++
				}
				if ((policy.passwordLength - specialCharCount) <= 0) {
					button.isChecked = false
					return@postDelayed
				}
				policy.numberOfSpecialCharacters = adjustSpecialCharSeekbarMax(
					-1,
					policy.numberOfSpecialCharacters
				)
			} else {
				policy.numberOfSpecialCharacters = adjustSpecialCharSeekbarMax(
					1,
					policy.numberOfSpecialCharacters
				)
			}
			policy.isEnforceNumeric = state
			this.passwordGeneratorPolicy.value = policy
		}, 25)
	}

	fun onSpecialCharacterStateChange(
		button: CompoundButton,
		state: Boolean
	) {
		Handler().postDelayed({
			var policy = passwordGeneratorPolicy.value ?: return@postDelayed
			if (policy.isEnforceSpecialCharacters == state) {
				return@postDelayed
			}
			if (policy.charactersNotAllowed.toSet().containsAll(specialCharacterSet)) {
				button.isChecked = false
				return@postDelayed
			}
			// Only turning this on is checked. The seekbar maximum is not touched here because
			// special counts are subtracted separately.
			if (state) {
				var specialCharCount =
					if (policy.isEnforceSpecialCharacters) policy.numberOfSpecialCharacters else 0
				if (policy.isEnforceNumeric) {
					specialCharCount++
				}
				if (policy.isEnforceMixedCase) {
					specialCharCount += 2
				} else if (policy.isEnforceStartWithAlphabet && policy.isEnforceNumeric) {
					specialCharCount++
				}
				if (policy.passwordLength - specialCharCount < policy.numberOfSpecialCharacters) {
					button.isChecked = false
					return@postDelayed
				}
			}
			policy.isEnforceSpecialCharacters = state
			this.passwordGeneratorPolicy.value = policy
		}, 25)
	}

	/**
	 * Runs immediately, with no delay, and generates a new secret right away.
	 */
	fun onUnwantedCharacterChange(unWantedChars: String) {
		val policy = passwordGeneratorPolicy.value ?: return
		policy.charactersNotAllowed = unWantedChars
		this.passwordGeneratorPolicy.value = policy
	}

	/**
	 * The password is made inside switchMap, on the thread that delivers the policy. check is true
	 * only when saving is on, a previous policy exists, and the length or special count has
	 * changed. An empty result becomes "ERROR", which setColorizedGeneratedPassword shows in the
	 * error color.
	 */
	val generatedSecret = passwordGeneratorPolicy.switchMap { conditionPolicy: PasswordPolicy ->
		var check = false
		val oldPolicy = previousPolicyForPasswordGeneration
		if (isSaveGeneratedPasswordToHistory) {
			if (oldPolicy != null) {
				check = (conditionPolicy.passwordLength != oldPolicy.passwordLength)
						|| (conditionPolicy.numberOfSpecialCharacters != oldPolicy.numberOfSpecialCharacters)
			}
		}
		val completableFuture: LiveData<String> = MutableLiveData<String>().apply {
			val password =
				passwordPolicyProvider.generatePassword(
					conditionPolicy,
					isSaveGeneratedPasswordToHistory,
					check
				)
			if (password.isNotEmpty()) {
				postValue(password)
			} else {
				postValue("ERROR")
			}
			// Saves each policy used as the user's preference, then keeps a copy so later changes
			// to the shared object do not affect the comparison.
			passwordPolicyPreferences.update(conditionPolicy)
			previousPolicyForPasswordGeneration = conditionPolicy.copy()
		}
		return@switchMap completableFuture
	}

	var specialCharSeekbarMax = MutableLiveData<Int>()
		private set

	/**
	 * Moves the seekbar maximum by the change in length and clamps the special count to fit. If no
	 * maximum is known yet, the count is returned unchanged. For current max 5, diff -1, selected
	 * minimum 4 and count 9: newMax is 4, the limit is 8, and 8 is returned. A limit of 0 returns
	 * 1.
	 */
	private fun adjustSpecialCharSeekbarMax(
		diffInLength: Int,
		policySpecialCharCount: Int
	): Int {
		val currentSuggestedMax = specialCharSeekbarMax.value ?: return policySpecialCharCount
		val newMax = currentSuggestedMax + diffInLength
		// The value is posted, so reads of specialCharSeekbarMax.value before the main thread runs
		// still return the old maximum.
		specialCharSeekbarMax.postValue(newMax)
		val policyBasedMax = newMax + (selectedPasswordPolicy.value?.numberOfSpecialCharacters ?: 0)
		if (policySpecialCharCount > policyBasedMax) {
			if (policyBasedMax == 0) {
				return policyBasedMax + 1
			}
			return policyBasedMax
		}
		return policySpecialCharCount
	}

	companion object {
		/**
		 * Compared against charactersNotAllowed to refuse toggles whose whole character class is
		 * excluded.
		 */
		val lowerCaseSet = "abcdefghijklmnopqrstuvwxyz".toSet()

		val upperCaseSet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toSet()

		val numericalSet = "0123456789".toSet()

		val specialCharacterSet = "!#\$%&()*+,-.:;<=>?@[]^_{|}~".toSet()

		@JvmStatic
		fun TextView.setColorizedGeneratedPassword(text: String?) {
			text ?: return
			if (text == "ERROR") {
				setText(
					text.setColor(
						ContextCompat.getColor(context, R.color.color_error)
					)
				)
			} else {
				setText(text.colorize(context))
			}
		}
	}

	/**
	 * Asks the provider again on every read and does not cache the result.
	 */
	val policyUsage: PolicyUsage get() = passwordPolicyProvider.getPolicyUsage()
}
