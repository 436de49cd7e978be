/*
 * Reads the account's zuid from the intent and compares it with the current user's. Only a
 * non-null match while the app is open skips the welcome screen, and a null zuid is handed to the
 * welcome screen as is. The activity finishes in every case.
 */
package com.zoho.vault.ui.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.zoho.vault.ui.common.VaultActivity
import com.zoho.vault.ui.common.VaultAppScreen.Companion.addZuid
import com.zoho.vault.ui.common.VaultAppScreen.Companion.getZuidOrNull
import com.zoho.vault.util.VaultDelegate
import com.zoho.vault.util.VaultUtil

/**
 * Tap target of the "vault is open" notification. It has no UI: when the vault screen of that
 * account is already open, finishing brings its task back to the front; otherwise the app is
 * entered through the welcome screen for that account.
 */
class WelcomeActivityRedirectionActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val zuid = intent.getZuidOrNull()
        if (!(VaultActivity.isAppOpened() && zuid != null && zuid == VaultUtil.getCurrentUserZuid())) {
            VaultUtil.startWelcomeActivity(this, zuid)
        }
        finish()
    }

    companion object {
        /**
         * Builds the intent on VaultDelegate.INSTANCE rather than an activity, and the new-task
         * flag lets it be started from outside an activity, as from a notification.
         */
        fun getIntent(zuid: Long): Intent =
            Intent(VaultDelegate.INSTANCE, WelcomeActivityRedirectionActivity::class.java)
                .addZuid(zuid)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
