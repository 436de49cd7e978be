/*
 * A re-authentication variant of the passphrase screen. It reports lite mode, applies UI mode 3 as
 * its theme and keeps the root view invisible until full UI is needed. Cancelling swift login
 * returns RESULT_CANCELED to the caller.
 */
package com.zoho.vault.ui.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View

import com.zoho.vault.util.VaultDelegate

open class PassphraseReValidationActivity : PassphraseValidationActivity() {

    override val isReAuthenticationNeeded = true

    override fun setAppTheme() {
        VaultDelegate.INSTANCE.setUiMode(3)
    }

    companion object {

        fun getIntent(context: Context, zuid: Long, isCalledFromAccessibilityService: Boolean = false): Intent {
            val intent = getIntent(
                context, zuid, true, true, false,
                isCalledFromAccessibilityService, true, true, false, false, null
            ).run {
                // Inside run, this is the base intent; only its extras are copied onto a new
                // intent that targets this class.
                Intent(context, PassphraseReValidationActivity::class.java)
                    .also { it.putExtras(this) }
            }
            return intent
        }

    }

    override fun onStart() {
        super.onStart()
        // The root stays invisible from onStart until onFullUINeeded makes it visible.
        if (!isFullUiNeeded) {
            binding.rootView.visibility = View.INVISIBLE
        }
    }

    override fun onFullUINeeded() {
        super.onFullUINeeded()
        binding.rootView.visibility = View.VISIBLE
    }

    override fun onUserCancelSwiftLogin() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun isLiteScreen(): Boolean = true

}
