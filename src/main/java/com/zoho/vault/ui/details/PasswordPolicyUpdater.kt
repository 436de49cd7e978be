/*
 * Assigns each policy passed to invoke, null included, straight to the wrapped live data's value,
 * so it must run on the main thread.
 */
package com.zoho.vault.ui.details

import androidx.lifecycle.MutableLiveData

import com.zoho.sdk.vault.db.PasswordPolicy

class PasswordPolicyUpdater(private val passwordPolicyLivaData: MutableLiveData<PasswordPolicy>) :
        (PasswordPolicy?) -> Unit {
    override fun invoke(policy: PasswordPolicy?) {
        passwordPolicyLivaData.value = policy
    }
}
