/*
 * Hosts one SignUpNativeFragment in the fragment container, built from the zuid and a flag saying
 * whether only passphrase creation is wanted. The flag is read from the "createPassphraseOnly"
 * intent extra. On recreation, the value stored under the same key by onSaveInstanceState
 * overrides it. The fragment is added only on first creation. lockOutUserFromAccessingVault and
 * signUpToVault later swap in a fresh fragment, and back presses go to the hosted fragment.
 */
package com.zoho.vault.ui.signup

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zoho.vault.R
import com.zoho.vault.databinding.ActivitySignUpNativeBinding
import com.zoho.vault.ui.common.VaultBaseActivity

class SignUpNative : VaultBaseActivity() {

    private var _binding: ActivitySignUpNativeBinding? = null

    /**
     * Throws if read before onCreate assigns _binding.
     */
    private val binding get() = _binding!!

    private var isPassphraseCreationOnly = false

    // The vault state is handled here, not in the hosted SignUpNativeFragment, so this screen is
    // the lock screen: a lock after sign-up must not open the passphrase screen over it.
    override val isShowingLockScreen: Boolean get() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = ActivitySignUpNativeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.title = ""

        isPassphraseCreationOnly = intent.extras?.getBoolean("createPassphraseOnly") ?: false
        // Saved state wins over the intent because signUpToVault may have changed the flag since
        // launch. For example, launched with true and then switched to false, the activity keeps
        // false after rotation.
        isPassphraseCreationOnly = savedInstanceState?.getBoolean("createPassphraseOnly",
                isPassphraseCreationOnly) ?: isPassphraseCreationOnly

        // After recreation the fragment manager restores the existing fragment; adding again would
        // replace it with a fresh one and lose its state.
        if (savedInstanceState == null) {
            addSignUpFragment()
        }
    }

    private fun addSignUpFragment() {
        val signupFragment = SignUpNativeFragment.newInstance(zuid = zuid,
                isPassphraseCreationOnly = isPassphraseCreationOnly)
        // replace rather than add, so each call swaps out the current fragment instead of stacking
        // another; nothing goes on the back stack.
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, signupFragment)
                .commit()
    }

    override fun lockOutUserFromAccessingVault(errorMessage: String) {
        showRestrictedErrorAlert(errorMessage) {
            addSignUpFragment()
        }
    }

    override fun signUpToVault(isPassphraseCreationOnly: Boolean) {
        // Do the sign up again in this activity only if the current signup isn't
        // of the requested type
        val shouldDoSignUpAgain = (this.isPassphraseCreationOnly != isPassphraseCreationOnly)
        // For example, current false and requested true sets the flag and replaces the fragment;
        // requested false leaves everything as is.
        if (shouldDoSignUpAgain) {
            this.isPassphraseCreationOnly = isPassphraseCreationOnly
            addSignUpFragment()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("createPassphraseOnly", isPassphraseCreationOnly)
    }

    override fun onBackPressed() {
        val currentFragment = supportFragmentManager.findFragmentById(R.id.fragmentContainer)
        // The hosted fragment then owns back handling entirely; the activity does not call super
        // in that case.
        if (currentFragment is SignUpNativeFragment) {
            currentFragment.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }
}
